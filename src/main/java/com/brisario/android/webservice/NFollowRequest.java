/*
 * Holds followed_uid and a token, both strings that start empty; the underscore form is used in
 * the field and in its getter and setter alike.
 */
package com.brisario.android.webservice;

/**
 * Toggles following of one member.
 */
public class NFollowRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String followed_uid = "";
	private String token = "";

	public String getFollowed_uid() {
		return followed_uid;
	}

	public void setFollowed_uid(String followed_uid) {
		this.followed_uid = followed_uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NFollowRequest() {
		super();
	}
}
