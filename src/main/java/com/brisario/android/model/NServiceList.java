/*
 * Holds one row of the service feed: the poster's uid and nickname, the service title, price,
 * custom text and pricing type, and arrays of image ids and tags. It shares price, custom, type
 * and tags with NService but adds the poster and images.
 */
package com.brisario.android.model;

/**
 * Service feed row; arrays stay null until set.
 */
public class NServiceList extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String uid = "0";
    private String nickname = "";
    private String title = "";
    /**
     * Numeric text defaulting to "0", to be parsed before use.
     */
    private String price = "0";
    private String custom = "";
    /**
     * Text with "0" as default; the same type codes as NService's apply only if callers treat them
     * so.
     */
    private String type = "0";
    /**
     * May be null for a row without images; check before reading length.
     */
    private NImageIds[] imageids;
    private NServiceTag[] tags;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public NImageIds[] getImageids() {
        return imageids;
    }

    public void setImageids(NImageIds[] imageids) {
        this.imageids = imageids;
    }

    public NServiceTag[] getTags() {
        return tags;
    }

    public void setTags(NServiceTag[] tags) {
        this.tags = tags;
    }
}
