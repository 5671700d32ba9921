/*
 * Serializable notice with id, type, title, url, content text, time and an optional nested
 * NReportData. The string fields default to "0" or to an empty string, but report_data has no
 * default. It stays null unless it is set, so callers must check it before reading any report
 * fields.
 */
package com.brisario.android.model;

import java.io.Serializable;

public class NMessageNotice extends NAppBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id = "0";// 通知ID
    private String notice_type = "0";// 通知类型
    private String notice_title = "";// 通知标题
    /**
     * Unlike NBannerAd.getHref, this value is returned exactly as stored, with no URL decoding.
     */
    private String notice_url = "";
    private String notice = "";// 通知内容，需要根据格式编码来转义成自然码
    private String ctime = "0";// 通知时间
    private NReportData report_data;// 报告数据，只有当“通知格式”为“报告格式”时，才会存在

    public NReportData getReport_data() {
        return report_data;
    }

    public void setReport_data(NReportData report_data) {
        this.report_data = report_data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
