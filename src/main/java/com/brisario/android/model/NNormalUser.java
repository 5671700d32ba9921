/*
 * Holds one user row in a list: id, avatar, nickname and signature, plus the viewer's follow flag.
 * Each value is a string defaulting to "0" or "", so a fresh instance returns no nulls.
 */
package com.brisario.android.model;

/**
 * Normal user row; isfollow is "0" when the viewer does not follow.
 */
public class NNormalUser extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String id = "0";
    private String avatar = "";
    private String nickname = "";
    /**
     * Empty by default; any length is accepted here.
     */
    private String signature = "";
    /**
     * This class does no checking, so values other than "0" are left to callers to read.
     */
    private String isfollow = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }
}
