/*
 * Response carrying a list of NAlbumImage; the setter keeps the caller's list reference, so later
 * changes to that list show through getData.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NAlbumImage;

import java.util.List;

public class NAlbumDetailPhotoResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
	private List<NAlbumImage> data;
	public List<NAlbumImage> getData() {
		return data;
	}
	public void setData(List<NAlbumImage> data) {
		this.data = data;
	}
	
	
}
