/*
 * Holds token, start, limit and id for a page of lives. All four are strings, the paging numbers
 * included, so a caller turns numbers into text before setting them. Each defaults to "".
 */
package com.brisario.android.webservice;

/**
 * Pages through the newest lives.
 */
public class NNewsLifeRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String start = "";
	private String limit = "";
	private String id = "";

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

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public NNewsLifeRequest() {
		super();
	}
}
