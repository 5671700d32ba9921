/*
 * Pairs the member's token with the description text to store. Both are strings that start empty.
 */
package com.brisario.android.webservice;

/**
 * Sets the description of the current member.
 */
public class NUserDescRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String desc = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public NUserDescRequest() {
		super();
	}
}
