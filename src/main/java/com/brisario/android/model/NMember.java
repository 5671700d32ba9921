/*
 * Holds a member's profile as text: identity, contact number, sex, area, star sign, industry and a
 * free description, with a list of photo ids. Id-like fields default to "0" and other text to "",
 * so a fresh instance reads as member "0" with blank details.
 */
package com.brisario.android.model;

import java.util.List;

/**
 * Member as the server returns it, token included; photos stays null until set.
 */
public class NMember extends NAppBean {
    private static final long serialVersionUID = 1L;

    /**
     * A fresh member reads as uid "0", which callers can use to tell an unset member apart.
     */
    private String uid = "0";
    /**
     * Empty until set; whoever serialises, logs or stores this object carries the token along with
     * it.
     */
    private String token = "";
    private String nickname = "";
    private String avatar = "";
    private String mobile = "";
    /**
     * Kept as text; apart from the value named in the existing note, this class defines no other
     * values.
     */
    private String sex = "0";// "2"为女
    /**
     * Empty by default, unlike uid's "0", so an unset area reads as "".
     */
    private String areaid = "";
    private String star = "";// 星座名
    /**
     * Separate from industry; both default to "" and neither is checked here.
     */
    private String otherindustry = "";
    private String industry = "";
    private String desc = "";
    /**
     * May be null for a member with no photos, so check it before reading its size.
     */
    private List<NImageIds> photos;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getOtherindustry() {
        return otherindustry;
    }

    public void setOtherindustry(String otherindustry) {
        this.otherindustry = otherindustry;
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

    public List<NImageIds> getPhotos() {
        return photos;
    }

    public void setPhotos(List<NImageIds> photos) {
        this.photos = photos;
    }
}
