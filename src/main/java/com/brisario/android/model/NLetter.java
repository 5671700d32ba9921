/*
 * Carries one letter inside a dialog as strings: sender, text and send time. Ids and time default
 * to "0" and text to "", so no getter returns null until a setter stores null.
 */
package com.brisario.android.model;

/**
 * One private letter; target_uid is set by the client, not sent by the server.
 */
public class NLetter extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String id = "0";
    /**
     * Groups the letters of one conversation; a letter not yet placed in a dialog reads "0".
     */
    private String dialog_id = "0";
    private String uid = "0";// 发送者ID
    private String content = "";
    /**
     * Kept as text; this class fixes no unit or format for it.
     */
    private String ctime = "0";// 发送时间
    /**
     * Defaults to "0", so a letter with no receiver filled in names user "0".
     */
    private String target_uid = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getTarget_uid() {
        return target_uid;
    }

    public void setTarget_uid(String target_uid) {
        this.target_uid = target_uid;
    }
}
