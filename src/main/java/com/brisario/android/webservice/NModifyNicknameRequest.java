/*
 * Pairs the member's token with the new nickname. Both are strings starting empty, so an unset
 * nickname is "" rather than null.
 */
package com.brisario.android.webservice;

/**
 * Sets the nickname of the current member.
 */
public class NModifyNicknameRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String nickname = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public NModifyNicknameRequest() {
		super();
	}
}
