/*
 * Response carrying a list of NNormalUser in data; the caller's list is stored as is, so later
 * changes to it are seen by getData.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NNormalUser;

import java.util.List;

public class NNormalUserResponse extends NApiResponse {

	private static final long serialVersionUID = 1L;
	private List<NNormalUser> data;
	
	public List<NNormalUser> getData() {
		return data;
	}
	public void setData(List<NNormalUser> data) {
		this.data = data;
	}
	

}
