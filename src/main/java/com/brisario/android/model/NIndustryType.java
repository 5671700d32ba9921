/*
 * Holds one industry type as plain strings; each field starts as "0" or "", so getters return text
 * rather than null until a setter stores null.
 */
package com.brisario.android.model;

/**
 * Industry type; color is a "#RRGGBB" string.
 */
public class NIndustryType extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String id = "0";
    private String name = "";
    /**
     * Empty by default, which is not a "#RRGGBB" value, so code parsing it must expect a failure.
     */
    private String color = "";
    private String icon = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
