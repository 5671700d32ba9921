/*
 * Holds one certified user as plain fields with getters and setters. The string fields start at
 * "0" or empty text, so their getters return non-null values until a setter stores null.
 */
package com.brisario.android.model;

/**
 * Certified user shown in the Find waterfall; imageids stays null until set.
 */
public class NCertifiedUser extends NAppBean {
    /**
     * A fixed serial version keeps serialized copies readable across builds that keep a compatible
     * field layout.
     */
    private static final long serialVersionUID = 1L;

    private String id = "0";// 用户ID
    private String nickname = "";
    /**
     * The fan count is text, so it must be parsed before any arithmetic.
     */
    private String fans_count = "0";// 粉丝数
    private String city_name = "";
    private NImageIds[] imageids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show in this
     * object.
     */
    public NImageIds[] getImageids() {
        return imageids;
    }

    public void setImageids(NImageIds[] imageids) {
        this.imageids = imageids;
    }
}
