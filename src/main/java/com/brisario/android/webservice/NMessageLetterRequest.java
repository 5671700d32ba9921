package com.brisario.android.webservice;

/**
 * Asks for the letter dialogs of the current member.
 */
public class NMessageLetterRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as "", so an unset token reads as an empty string, not null.
	 */
	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NMessageLetterRequest() {
		super();
	}
}
