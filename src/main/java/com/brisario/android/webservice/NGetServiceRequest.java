package com.brisario.android.webservice;

/**
 * Asks for the services of one member.
 */
public class NGetServiceRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as "", so a request built without setUid carries an empty uid, not null.
	 */
	private String uid = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public NGetServiceRequest() {
		super();
	}
}
