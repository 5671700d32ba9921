/*
 * Holds a member uid plus start and limit paging numbers; uid starts empty, while both ints start
 * at 0, so an unset request carries start 0 and limit 0.
 */
package com.brisario.android.webservice;

/**
 * Pages through the life images of one member.
 */
public class NAlbumDetailLifeRequest extends NApiRequest {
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

	public NAlbumDetailLifeRequest() {
		super();
	}
}
