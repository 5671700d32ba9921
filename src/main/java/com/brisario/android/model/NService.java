/*
 * Holds one service offered by a member: title, description, price or custom reward text, pricing
 * type and tags.
 */
package com.brisario.android.model;

/**
 * A member's own service; type "0" fixed price, "1" custom reward, "2" per use, "3" per hour.
 */
public class NService extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String id = "0";
    private String title = "";
    private String content = "";
    /**
     * Numeric text defaulting to "0"; parse it before any arithmetic.
     */
    private String price = "0";
    /**
     * Free text used with the custom-reward type; empty by default.
     */
    private String custom = "";
    /**
     * Compared as text, so "1" and 1 differ for callers.
     */
    private String type = "0";
    /**
     * An array, not a list, and null until set, unlike the string fields.
     */
    private NServiceTag[] tags;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NServiceTag[] getTags() {
        return tags;
    }

    public void setTags(NServiceTag[] tags) {
        this.tags = tags;
    }
}
