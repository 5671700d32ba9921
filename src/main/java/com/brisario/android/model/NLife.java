/*
 * Holds one life post as text fields: the author's id, avatar and nickname, the content and
 * publish time, the praise and comment counts, and the viewer's praise and follow state. It also
 * holds two lists, one of image ids and one of comments. String fields default to "0" or "", so
 * they never read null unless a setter stores null.
 */
package com.brisario.android.model;

import java.util.List;

/**
 * A life post; flags are the strings "0" and "1", lists stay null until set.
 */
public class NLife extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String id = "0";
    private String uid = "0";
    private String avatar = "";
    private String nickname = "";
    private String content = "";
    private String ctime = "0";// 发布时间
    /**
     * Defaults to "0"; this class defines no other values.
     */
    private String type = "0";
    /**
     * Numeric text, not a number: to add a praise a caller must parse it, add one and store the
     * new text back.
     */
    private String praise_count = "0";// 赞数
    /**
     * Same rule as praise_count: numeric text that starts at "0".
     */
    private String comment_count = "0";// 评论数
    /**
     * Compared as text, so a caller checks equals("1") rather than a boolean.
     */
    private String ispraise = "0";
    private String isfollow = "0";
    /**
     * A post with no images may hold null rather than an empty list, so iterate only after a null
     * check.
     */
    private List<NImageIds> imageids;
    /**
     * Same null rule as imageids; an empty list and null are different states here.
     */
    private List<NComment> comment;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getIspraise() {
        return ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public List<NImageIds> getImageids() {
        return imageids;
    }

    public void setImageids(List<NImageIds> imageids) {
        this.imageids = imageids;
    }

    public List<NComment> getComment() {
        return comment;
    }

    public void setComment(List<NComment> comment) {
        this.comment = comment;
    }
}
