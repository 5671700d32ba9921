package com.brisario.android.webservice;

/**
 * Adds images to the member's gallery; image is the comma-joined md5 list.
 */
public class NAddImageRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	/**
	 * Starts empty; the caller joins the md5 values, this class keeps the string unchanged.
	 */
	private String image = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public NAddImageRequest() {
		super();
	}
}
