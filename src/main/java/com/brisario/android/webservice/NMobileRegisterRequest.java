/*
 * Gathers the three inputs of a registration call: the mobile number, the SMS code sent to it and
 * the chosen password. Each is a string that stays empty until its setter runs.
 */
package com.brisario.android.webservice;

/**
 * Registers a mobile number with an SMS code and a password.
 */
public class NMobileRegisterRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String mobile = "";
	private String smscode = "";
	private String pwd = "";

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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public NMobileRegisterRequest() {
		super();
	}
}
