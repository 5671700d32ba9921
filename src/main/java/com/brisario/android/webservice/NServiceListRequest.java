/*
 * Holds the area filter and paging values for a page of services. There is no token field.
 * area_id, start, limit and dateline are all strings that default to "".
 */
package com.brisario.android.webservice;

/**
 * Pages through the services of one area.
 */
public class NServiceListRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String area_id = "";
	private String start = "";
	private String limit = "";
	private String dateline = "";

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public NServiceListRequest() {
		super();
	}
}
