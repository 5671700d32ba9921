/*
 * Response carrying a list of NComment; setData keeps the list it is given, and getData returns
 * that list or null.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NComment;

import java.util.List;

public class NCommentListResponse extends NApiResponse {

	private static final long serialVersionUID = 1L;
	private List<NComment> data;
	public List<NComment> getData() {
		return this.data;
	}
	public void setData(List<NComment> result) {
		this.data = result;
	}
}
