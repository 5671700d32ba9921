/*
 * Holds a member uid, a token and paging values start, dateline and limit as strings, each empty
 * until set. Its fields match NFansListRequest exactly, so the class chosen decides which list the
 * same values refer to.
 */
package com.brisario.android.webservice;

/**
 * Pages through the members one member follows.
 */
public class NFollowListRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String uid = "";
	private String token = "";
	private String start = "";
	private String dateline = "";
	private String limit = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public NFollowListRequest() {
		super();
	}
}
