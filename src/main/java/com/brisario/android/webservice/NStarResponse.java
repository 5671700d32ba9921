/*
 * Response carrying a list of NStar; the list is kept by reference, and getData returns null until
 * setData has run.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NStar;

import java.util.List;

/**
 * 发现-》明星日常
 */
public class NStarResponse extends NApiResponse {

	private static final long serialVersionUID = 1L;
	
	
	private List<NStar> data;

	public List<NStar> getData() {
		return data;
	}

	public void setData(List<NStar> data) {
		this.data = data;
	}

}
