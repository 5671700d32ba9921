/*
 * Plain holder of one comment: the sender's id, nickname and avatar, the reply target's nickname,
 * and the text. Every field is a string with a non-null default, "0" for the sender id and empty
 * text for the rest, so getters return non-null values until a setter stores null.
 */
package com.brisario.android.model;

/**
 * Comment on a life; receiver_nickname is empty unless the comment is a reply.
 */
public class NComment extends NAppBean {
    /**
     * A fixed serial version keeps serialized comments readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The sender id is kept as text and reads "0" until set.
     */
    private String sender_id = "0";
    private String sender_nickname = "";
    private String sender_avatar = "";
    private String receiver_nickname = "";
    private String content = "";

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public String getSender_avatar() {
        return sender_avatar;
    }

    public void setSender_avatar(String sender_avatar) {
        this.sender_avatar = sender_avatar;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
