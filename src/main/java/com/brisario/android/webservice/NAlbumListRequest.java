package com.brisario.android.webservice;

/**
 * Asks for the album overview of one member.
 */
public class NAlbumListRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, not null; setUid stores null as given.
	 */
	private String uid = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public NAlbumListRequest() {
		super();
	}
}
