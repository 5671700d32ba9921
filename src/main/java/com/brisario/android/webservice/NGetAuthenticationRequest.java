package com.brisario.android.webservice;

/**
 * Asks for the certification details of the current member.
 */
public class NGetAuthenticationRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, not null; setToken stores null as given.
	 */
	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NGetAuthenticationRequest() {
		super();
	}
}
