/*
 * Request that adds one string, wbdata, to what NApiRequest carries; the setter stores it as
 * given.
 */
package com.brisario.android.webservice;

public class NWeiboRegisterRequest extends NApiRequest {

    private static final long serialVersionUID = 1L;
    private String wbdata;

    public String getWbdata() {
        return wbdata;
    }

    public void setWbdata(String wbdata) {
        this.wbdata = wbdata;
    }

}
