/*
 * Holds the token and the three profile values to change: star_id, sex and areaid. All four start
 * as empty strings. The area field here is named areaid, without the underscore that
 * NNormalUserRequest and NServiceListRequest use in area_id.
 */
package com.brisario.android.webservice;

/**
 * Sets star, sex and area of the current member.
 */
public class NUserEditRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String token = "";
	private String star_id = "";
	private String sex = "";
	private String areaid = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStar_id() {
		return star_id;
	}

	public void setStar_id(String star_id) {
		this.star_id = star_id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public NUserEditRequest() {
		super();
	}
}
