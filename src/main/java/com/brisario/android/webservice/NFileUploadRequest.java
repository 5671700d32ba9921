package com.brisario.android.webservice;

/**
 * Uploads image files; only the token goes in the query, the files go in the body.
 */
public class NFileUploadRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, not null; setToken stores whatever it is given, null included.
	 */
	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NFileUploadRequest() {
		super();
	}
}
