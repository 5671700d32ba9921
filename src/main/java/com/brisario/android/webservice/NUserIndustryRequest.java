/*
 * Pairs the member's token with the new industry text. Both default to empty strings, and the text
 * is stored as given.
 */
package com.brisario.android.webservice;

/**
 * Sets the industry text of the current member.
 */
public class NUserIndustryRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String industry = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public NUserIndustryRequest() {
		super();
	}
}
