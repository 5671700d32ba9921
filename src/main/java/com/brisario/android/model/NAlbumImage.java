package com.brisario.android.model;

/**
 * Album image: a home page image that may also be a work with its description.
 */
public class NAlbumImage extends NHomeImage {
    /**
     * The id is explicit, so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String workid = "0";// 作品编号
    private String content = "";// 作品描述

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
