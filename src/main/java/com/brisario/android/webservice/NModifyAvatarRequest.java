package com.brisario.android.webservice;

/**
 * Sets the avatar by the md5 of an uploaded image.
 */
public class NModifyAvatarRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start as "". The avatar field carries the md5 of an image that was already
	 * uploaded, not the image itself.
	 */
	private String token = "";
	private String avatar = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public NModifyAvatarRequest() {
		super();
	}
}
