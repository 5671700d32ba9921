package com.brisario.android.webservice;

/**
 * Asks for the counts of new items.
 */
public class NGetNewRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * The token starts as an empty string, so an unset token reads as "" rather than null. The
	 * setter stores whatever it is given, null included.
	 */
	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NGetNewRequest() {
		super();
	}
}
