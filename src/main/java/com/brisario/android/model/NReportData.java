/*
 * Report payload with content text, report type, an oid and an array of NImageIds, used as the
 * report_data of NMessageNotice.
 */
package com.brisario.android.model;

/*
 * 报告格式
 */
public class NReportData extends NAppBean {
    private static final long serialVersionUID = 1L;
    private String content = "";// 自动报告内容
    private String report_type = "";// 报告类型
    /**
     * Null until setImageids runs, unlike the string fields, which default to an empty string or
     * "0".
     */
    private NImageIds[] imageids;
    private String oid = "0";

    public NImageIds[] getImageids() {
        return imageids;
    }

    public void setImageids(NImageIds[] imageids) {
        this.imageids = imageids;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
