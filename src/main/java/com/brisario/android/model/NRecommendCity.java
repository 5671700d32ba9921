/*
 * Pairs a city's display name with its area code, both text.
 */
package com.brisario.android.model;

/**
 * Recommended city: a name and its area code.
 */
public class NRecommendCity extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String city = "";
    /**
     * Kept as text; empty rather than "0" when unset.
     */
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
