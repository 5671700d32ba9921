/*
 * Adds no fields; an instance carries only the inherited common fields.
 */
package com.brisario.android.webservice;

public class NClearMessageRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	public NClearMessageRequest() {
		super();
	}
}
