/*
 * Holds one service tag: a title and a colour string, both empty until set.
 */
package com.brisario.android.model;

/**
 * Service tag: a title and its colour string.
 */
public class NServiceTag extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String title = "";
    /**
     * Empty by default, so a tag without a colour has no parseable value.
     */
    private String color = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
