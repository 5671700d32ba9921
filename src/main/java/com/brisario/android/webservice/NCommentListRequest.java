/*
 * Holds an object id and its type, paging values start, dateline and limit, and a token, all
 * strings that start empty.
 */
package com.brisario.android.webservice;

/**
 * Pages through the comments on one object.
 */
public class NCommentListRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String oid = "";
	/**
	 * type is free text here; the code puts no limit on which values it may hold.
	 */
	private String type = "";
	private String start = "";
	private String dateline = "";
	private String limit = "";
	/**
	 * token starts empty like the other fields, so an unset token reads back as an empty string,
	 * not null.
	 */
	private String token = "";

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NCommentListRequest() {
		super();
	}
}
