/*
 * Holds a mobile number, a new password with its repeat, and an SMS code, all strings that start
 * empty; pwd and repwd are stored separately and this class never compares them. It has no token
 * field, unlike the bind and change phone requests.
 */
package com.brisario.android.webservice;

/**
 * Resets the password of a mobile number with an SMS code.
 */
public class NForgotRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String mobile = "";
	private String pwd = "";
	private String repwd = "";
	private String smscode = "";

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

	public String getRepwd() {
		return repwd;
	}

	public void setRepwd(String repwd) {
		this.repwd = repwd;
	}

	public String getSmscode() {
		return smscode;
	}

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

	public NForgotRequest() {
		super();
	}
}
