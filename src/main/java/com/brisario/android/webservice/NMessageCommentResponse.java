/*
 * Response carrying a list of NMessageComment in data; setData keeps the list it receives, so the
 * same list comes back from getData.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NMessageComment;

import java.util.List;

public class NMessageCommentResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
	private List<NMessageComment> data;

	public List<NMessageComment> getData() {
		return this.data;
	}

	public void setData(List<NMessageComment> result) {
		this.data = result;
	}
}
