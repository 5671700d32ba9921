package com.brisario.android.webservice;

import java.util.List;

/**
 * Payload is a list of background image strings; getData returns null until setData runs.
 */
public class NBackgroundImageResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, unlike msg, so callers check it before iterating.
	 */
	private List<String> data;

	public List<String> getData() {
		return data;
	}

	/**
	 * Stored as given, not copied; later changes to the list show here.
	 */
	public void setData(List<String> data) {
		this.data = data;
	}
}
