/*
 * Holds isvalid as a string from a token check, defaulting to "0" until set.
 */
package com.brisario.android.model;

public class NCheckTokenResult extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String isvalid = "0";

    public String getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }
}
