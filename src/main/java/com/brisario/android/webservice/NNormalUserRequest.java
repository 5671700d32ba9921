/*
 * Holds the filters and paging values for a list of normal users. area_id and industry narrow the
 * list, and token identifies the caller. Every field is a string that starts empty, so paging
 * numbers are passed as text and an unset filter is "".
 */
package com.brisario.android.webservice;

/**
 * Pages through normal users by area and industry.
 */
public class NNormalUserRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String area_id = "";
	private String industry = "";
	private String limit = "";
	private String token = "";
	/**
	 * dateline is a third paging value beside start and limit, kept as a string like them.
	 */
	private String dateline = "";
	private String start = "";

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public NNormalUserRequest() {
		super();
	}
}
