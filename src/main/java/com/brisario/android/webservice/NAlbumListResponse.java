/*
 * Response whose payload is a single NAlbumList; getData returns null until setData supplies one.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NAlbumList;

public class NAlbumListResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
	private NAlbumList data;

	public NAlbumList getData() {
		return data;
	}

	public void setData(NAlbumList result) {
		this.data = result;
	}
}
