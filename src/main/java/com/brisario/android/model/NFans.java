/*
 * One person in a fans or follow list. It holds the ids on both sides of the follow, the avatar,
 * nickname and signature to display, and the viewer's follow flag. Every field is a string with a
 * non-null default: "0" for both ids and the flag, empty text for the rest. All access is through
 * plain getters and setters.
 */
package com.brisario.android.model;

/**
 * Row of the fans or follow list; isfollow is "0" when the viewer does not follow.
 */
public class NFans extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String fans_uid = "0";// 粉丝ID
    private String followed_uid = "0";// 被关注者ID
    private String avatar = "";
    private String nickname = "";
    private String signature = "";
    /**
     * The flag is text rather than a boolean, so it must be compared as a string.
     */
    private String isfollow = "0";

    public String getFans_uid() {
        return fans_uid;
    }

    public void setFans_uid(String fans_uid) {
        this.fans_uid = fans_uid;
    }

    public String getFollowed_uid() {
        return followed_uid;
    }

    public void setFollowed_uid(String followed_uid) {
        this.followed_uid = followed_uid;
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
