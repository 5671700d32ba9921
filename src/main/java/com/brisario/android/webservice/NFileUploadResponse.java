/*
 * Response whose payload is one NImageUpload in data; getData yields null until setData has
 * supplied a value.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NImageUpload;

public class NFileUploadResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
	
	private NImageUpload data;

	public NImageUpload getData() {
		return data;
	}

	public void setData(NImageUpload data) {
		this.data = data;
	}
	
}
