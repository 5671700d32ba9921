/*
 * Collects what one member's home page shows: follow state, avatar, nickname, region, star sign,
 * industry, description, services, a life entry, counts, a fan list and image ids. Strings default
 * to empty text or "0", the ints to 0 and the follow flag to false. Each field has a plain getter
 * and setter, with no checks or derived values.
 */
package com.brisario.android.model;

/**
 * Home page of one member; arrays and nested objects stay null until set.
 */
public class NHomepageData extends NAppBean {
    private static final long serialVersionUID = 1L;

    /**
     * A real boolean here, unlike the string flag in NFans; its getter is isIsfollow, the bean
     * pattern of prefixing "is" to the field name.
     */
    private boolean isfollow = false;
    private String avatar = "";
    private String nickname = "";
    /**
     * Holds an NRegion object, not text, despite the field name.
     */
    private NRegion region_name;
    private String star = "0";// 星座，"0"为无
    private String industry = "";
    private String desc = "";
    private NService[] srvcontent;
    /**
     * A single NLife, not an array, while life_count holds a separate number.
     */
    private NLife life_data;
    /**
     * The counts are set on their own, so nothing ties fanscount to the length of fans, or
     * life_count to life_data.
     */
    private int life_count;
    private int fanscount;
    private NMember[] fans;
    private NImageIds[] imageids;

    public boolean isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public NRegion getRegion_name() {
        return region_name;
    }

    public void setRegion_name(NRegion region_name) {
        this.region_name = region_name;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public NService[] getSrvcontent() {
        return srvcontent;
    }

    public void setSrvcontent(NService[] srvcontent) {
        this.srvcontent = srvcontent;
    }

    public NLife getLife_data() {
        return life_data;
    }

    public void setLife_data(NLife life_data) {
        this.life_data = life_data;
    }

    public int getLife_count() {
        return life_count;
    }

    public void setLife_count(int life_count) {
        this.life_count = life_count;
    }

    public int getFanscount() {
        return fanscount;
    }

    public void setFanscount(int fanscount) {
        this.fanscount = fanscount;
    }

    public NMember[] getFans() {
        return fans;
    }

    public void setFans(NMember[] fans) {
        this.fans = fans;
    }

    public NImageIds[] getImageids() {
        return imageids;
    }

    public void setImageids(NImageIds[] imageids) {
        this.imageids = imageids;
    }
}
