/*
 * Holds one praise notice as text: the notice id, the praising user's id, avatar, nickname and
 * industry, a content string, a picture and a text for the praised post, and a time. It mirrors
 * NMessageComment field for field.
 */
package com.brisario.android.model;

/**
 * Praise message; industry stays null when the server sends none.
 */
public class NMessagePraise extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String id = "0";// 消息ID
    private String uid = "0";
    private String oid = "0";// 动态ID
    private String avatar = "";
    private String nickname = "";
    /**
     * No default object is created, so any use of getName or getColor needs a null check first.
     */
    private NIndustryType industry;
    private String content = "";
    /**
     * Defaults to "", so a praised post without a picture gives an empty string, not null.
     */
    private String obj_img = "";
    private String obj_text = "";
    /**
     * A string with "0" as default; this class sets no unit or format.
     */
    private String ctime = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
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

    public NIndustryType getIndustry() {
        return industry;
    }

    public void setIndustry(NIndustryType industry) {
        this.industry = industry;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getObj_img() {
        return obj_img;
    }

    public void setObj_img(String obj_img) {
        this.obj_img = obj_img;
    }

    public String getObj_text() {
        return obj_text;
    }

    public void setObj_text(String obj_text) {
        this.obj_text = obj_text;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
