package com.brisario.android.webservice;

/**
 * Asks whether a mobile number is still free.
 */
public class NOnlyMobileRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as "", so an unset mobile reads as an empty string.
	 */
	private String mobile = "";

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public NOnlyMobileRequest() {
		super();
	}
}
