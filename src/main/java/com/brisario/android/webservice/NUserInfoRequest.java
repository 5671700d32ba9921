/*
 * Carries only the token of the member whose information is asked for, empty until set.
 */
package com.brisario.android.webservice;

/**
 * Asks for the current member.
 */
public class NUserInfoRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NUserInfoRequest() {
		super();
	}
}
