/*
 * Bean for a private-message dialog between two users. It holds the dialog id, the content, image
 * ids, the update time and a deleted marker. The user fields come in pairs, with uid1 going with
 * nickname1 and avatar1, and uid2 going with nickname2 and avatar2. Every field is a string. The
 * class does not repeat implements Serializable, but it is serializable through NAppBean, so
 * writeToFile can persist it.
 */
package com.brisario.android.model;

public class NMessageLetter extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String dialog_id = "0";// 私信对话编号
    private String uid1 = "0";// 对话用户1的编号
    private String uid2 = "0";// 对话用户2的编号
    private String content = "";// 内容
    /**
     * Callers must split this string themselves; the default empty string holds no ids.
     */
    private String imageids = "";// 图片编号 , 逗号分隔
    /**
     * Kept as text, so sorting letters by it needs a numeric parse first, because "9" sorts after
     * "10" as a string.
     */
    private String uptime = "0";// 更新时间
    private String nickname1 = "";// 用户1昵称
    private String avatar1 = "";// 用户1头像
    private String nickname2 = "";// 用户2昵称
    private String avatar2 = "";// 用户2头像
    private String deleted = "";// 私信是否已经删除。值为“” 或 “true”

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getUid1() {
        return uid1;
    }

    public void setUid1(String uid1) {
        this.uid1 = uid1;
    }

    public String getUid2() {
        return uid2;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageids() {
        return imageids;
    }

    public void setImageids(String imageids) {
        this.imageids = imageids;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getNickname1() {
        return nickname1;
    }

    public void setNickname1(String nickname1) {
        this.nickname1 = nickname1;
    }

    public String getAvatar1() {
        return avatar1;
    }

    public void setAvatar1(String avatar1) {
        this.avatar1 = avatar1;
    }

    public String getNickname2() {
        return nickname2;
    }

    public void setNickname2(String nickname2) {
        this.nickname2 = nickname2;
    }

    public String getAvatar2() {
        return avatar2;
    }

    public void setAvatar2(String avatar2) {
        this.avatar2 = avatar2;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }
}
