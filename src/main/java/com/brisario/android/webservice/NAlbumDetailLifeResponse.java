/*
 * Response carrying a list of NAlbumImage in data; setData stores the given list itself, and
 * getData returns that same list.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NAlbumImage;

import java.util.List;

public class NAlbumDetailLifeResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	private List<NAlbumImage> data;

	public List<NAlbumImage> getData() {
		return this.data;
	}

	public void setData(List<NAlbumImage> result) {
		this.data = result;
	}
}
