package com.brisario.android.model;

/**
 * One city-tree entry: a name and its 2-, 4- or 6-character area code.
 */
public class NCity extends NAppBean {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields default to empty rather than null.
     */
    private String city = "";
    private String areaid = "";

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }
}
