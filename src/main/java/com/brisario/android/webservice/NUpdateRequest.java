/*
 * Request adding one string id on top of NApiRequest.
 */
package com.brisario.android.webservice;

public class NUpdateRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to "2002" unless setId replaces it.
	 */
	private String id = "2002";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public NUpdateRequest() {
		super();
	}
}
