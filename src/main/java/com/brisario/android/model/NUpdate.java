/*
 * Holds the result of an update check: the newest version string and where to download it.
 */
package com.brisario.android.model;

/**
 * Update info: the newest app version and its download address.
 */
public class NUpdate extends NAppBean {
    private static final long serialVersionUID = 1L;

    /**
     * Empty until set; GlobalUtils.isNewVersion returns false for an empty version string.
     */
    private String appversion = "";
    private String url = "";

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
