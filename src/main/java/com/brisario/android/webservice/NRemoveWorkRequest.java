/*
 * Carries the token and the id of the work to remove. Unlike NRemoveImageRequest it has no mode
 * field.
 */
package com.brisario.android.webservice;

/**
 * Removes one work by id.
 */
public class NRemoveWorkRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String id = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public NRemoveWorkRequest() {
		super();
	}
}
