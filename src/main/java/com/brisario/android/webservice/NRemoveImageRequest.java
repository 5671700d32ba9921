/*
 * Carries the token, the id of the image to remove and a mode string. All three start empty; mode
 * is stored as given and not checked here.
 */
package com.brisario.android.webservice;

/**
 * Removes one image by id; mode says which kind.
 */
public class NRemoveImageRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String id = "";
	private String mode = "";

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

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public NRemoveImageRequest() {
		super();
	}
}
