package com.brisario.android.webservice;

/**
 * Sets the member's background image by the md5 of an uploaded file.
 */
public class NBackgroundImageRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	/**
	 * Starts empty; setBackground stores its argument unchanged.
	 */
	private String background = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public NBackgroundImageRequest() {
		super();
	}
}
