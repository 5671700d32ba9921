/*
 * Holds a token and a photos string, each starting empty rather than null, alongside the common
 * fields from NApiRequest; the class only stores values.
 */
package com.brisario.android.webservice;

/**
 * Adds profile photos; photos is the comma-joined md5 list.
 */
public class NAddPhotoRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String photos = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public NAddPhotoRequest() {
		super();
	}
}
