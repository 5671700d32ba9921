package com.brisario.android.webservice;

/**
 * Asks for an SMS code sent to a mobile number.
 */
public class NSMSVerifyCodeRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start as "". The mode field carries the purpose of the code alongside the mobile
	 * number.
	 */
	private String mobile = "";
	private String mode = "";

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public NSMSVerifyCodeRequest() {
		super();
	}
}
