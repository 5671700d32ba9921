/*
 * Pairs the member's token with the new signature text. Both start as empty strings, and the class
 * keeps whatever text the setter receives, unchanged.
 */
package com.brisario.android.webservice;

/**
 * Sets the signature of the current member.
 */
public class NModifySignatrueRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String signature = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public NModifySignatrueRequest() {
		super();
	}
}
