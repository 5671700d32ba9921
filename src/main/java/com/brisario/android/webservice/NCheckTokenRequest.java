package com.brisario.android.webservice;

/**
 * Asks whether a token is still valid.
 */
public class NCheckTokenRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, not null; null from setToken is stored as is.
	 */
	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NCheckTokenRequest() {
		super();
	}
}
