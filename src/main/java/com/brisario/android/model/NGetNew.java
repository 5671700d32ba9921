/*
 * Serializable set of unread counters, kept as strings that each default to "0", with three
 * boolean checks over them. hasNewNotice combines four counters, while new_fans and new_life are
 * each tested on their own and are not part of hasNewNotice.
 */
package com.brisario.android.model;

import java.io.Serializable;

public class NGetNew extends NAppBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cmt_count = "0";// 	新回复数
    private String praise_count = "0";//		新参赞数
    private String notice_count = "0";//		新通知数
    private String new_fans = "0";
    private String new_life = "0";
    private String dialog_count = "0";// 新私信数

    public String getCmt_count() {
        return cmt_count;
    }

    public void setCmt_count(String cmt_count) {
        this.cmt_count = cmt_count;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getNotice_count() {
        return notice_count;
    }

    public void setNotice_count(String notice_count) {
        this.notice_count = notice_count;
    }

    public String getNew_fans() {
        return new_fans;
    }

    public void setNew_fans(String new_fans) {
        this.new_fans = new_fans;
    }

    public String getNew_life() {
        return new_life;
    }

    public void setNew_life(String new_life) {
        this.new_life = new_life;
    }

    public boolean hasNewNotice() {
        // Compares text, not numbers, so "00" or " 0" counts as new, and a counter set to null
        // through its setter throws NullPointerException here.
        return !cmt_count.equals("0") || !praise_count.equals("0")
                || !notice_count.equals("0") || !dialog_count.equals("0");
    }

    public boolean hasNewFans() {
        // Uses the same text comparison as hasNewNotice, so any value other than exactly "0"
        // counts as new.
        return !new_fans.equals("0");
    }

    public boolean hasNewLife() {
        return !new_life.equals("0");
    }

    public String getDialog_count() {
        return dialog_count;
    }

    public void setDialog_count(String dialog_count) {
        this.dialog_count = dialog_count;
    }
}
