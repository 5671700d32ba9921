/*
 * Holds a member uid and int paging values start and limit; uid starts as an empty string and both
 * ints as 0 until their setters run, with no range checks.
 */
package com.brisario.android.webservice;

/**
 * Pages through the profile photos of one member.
 */
public class NAlbumDetailPhotoRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String uid = "";
	private int start;
	private int limit;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public NAlbumDetailPhotoRequest() {
		super();
	}
}
