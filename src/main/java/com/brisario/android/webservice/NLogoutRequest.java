/*
 * Carries only the token to log out. It starts as an empty string until setToken replaces it.
 */
package com.brisario.android.webservice;

/**
 * Logs out the token.
 */
public class NLogoutRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NLogoutRequest() {
		super();
	}
}
