/*
 * Holds the token and uid for one home-page call. Both start as empty strings, so a field that is
 * never set carries "" unless a setter is given null.
 */
package com.brisario.android.webservice;

/**
 * Asks for the home page data of one member.
 */
public class NHomepageHomeRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String uid = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public NHomepageHomeRequest() {
		super();
	}
}
