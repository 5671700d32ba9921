/*
 * Holds a token and a mark string, both empty until set; mark is stored exactly as given, with no
 * checks on its content.
 */
package com.brisario.android.webservice;

/**
 * Reports the push client id, sent as mark.
 */
public class NClientIDRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String mark = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public NClientIDRequest() {
		super();
	}
}
