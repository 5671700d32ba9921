/*
 * Province, city and district names whose getters turn a null that was stored through the setters
 * into an empty string, so readers of these getters never receive null.
 */
package com.brisario.android.model;

public class NRegion extends NAppBean {
    private static final long serialVersionUID = 1L;
    private String province_name = "";
    private String city_name = "";
    private String district_name = "";

    public String getProvince_name() {
        // Only the getters guard against null; the field itself still holds null after
        // setProvince_name(null).
        return province_name != null ? province_name : "";
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name != null ? city_name : "";
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistrict_name() {
        return district_name != null ? district_name : "";
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }
}
