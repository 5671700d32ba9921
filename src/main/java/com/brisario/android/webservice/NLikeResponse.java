/*
 * Response type adding nothing to NApiResponse.
 */
package com.brisario.android.webservice;

public class NLikeResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
}
