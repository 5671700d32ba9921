/*
 * Holds one star sign entry: an id defaulting to "0" and a title defaulting to "".
 */
package com.brisario.android.model;

/**
 * Star sign: id and name.
 */
public class NStar extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String id = "0";
    private String title = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
