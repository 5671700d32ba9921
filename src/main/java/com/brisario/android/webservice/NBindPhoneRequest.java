/*
 * Holds a mobile number, an SMS code and a token as strings, each empty until set; setters store
 * values exactly as given, with no trimming or format checks, so any validation happens before
 * they are called.
 */
package com.brisario.android.webservice;

/**
 * Binds a mobile number to the current member with an SMS code.
 */
public class NBindPhoneRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String mobile = "";
	private String smscode = "";
	private String token = "";

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSmscode() {
		return smscode;
	}

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NBindPhoneRequest() {
		super();
	}
}
