/*
 * Holds the mobile number and password for a login call as plain strings, both empty until set.
 * The password is kept exactly as the caller passes it.
 */
package com.brisario.android.webservice;

/**
 * Logs in with mobile number and password.
 */
public class NLoginRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String mobile = "";
	private String pwd = "";

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public NLoginRequest() {
		super();
	}
}
