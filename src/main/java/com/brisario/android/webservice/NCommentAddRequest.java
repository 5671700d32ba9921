/*
 * Declares no fields of its own, only the inherited NApiRequest ones.
 */
package com.brisario.android.webservice;

public class NCommentAddRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	public NCommentAddRequest() {
		super();
	}
}
