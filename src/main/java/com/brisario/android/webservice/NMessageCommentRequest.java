/*
 * Holds the token and paging values for the comment-message list. start and limit are ints that
 * stay 0 when never set, unlike the string start and limit of NNewsLifeRequest and
 * NServiceListRequest. dateline is a string that starts empty.
 */
package com.brisario.android.webservice;

/**
 * Pages through the comment messages of the current member.
 */
public class NMessageCommentRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private int start;
	private String dateline = "";
	private int limit;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public NMessageCommentRequest() {
		super();
	}
}
