/*
 * Bundles oid, type and token for one like call. All three are strings that start empty. The class
 * only stores them and checks none of their values.
 */
package com.brisario.android.webservice;

/**
 * Toggles a like on one object.
 */
public class NLikeRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String oid = "";
	private String type = "";
	private String token = "";

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NLikeRequest() {
		super();
	}
}
