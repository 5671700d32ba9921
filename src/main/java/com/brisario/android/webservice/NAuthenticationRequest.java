/*
 * Gathers eleven form strings into one serializable object on top of the inherited common fields;
 * all eleven start as empty strings, so getters return empty rather than null until a setter runs.
 * It does no validation or formatting: callers set each value and read it back through the
 * getters.
 */
package com.brisario.android.webservice;

/**
 * Submits the certification form of the current member.
 */
public class NAuthenticationRequest extends NApiRequest {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String industry = "";
	private String otherindustry = "";
	private String card = "";
	private String callname = "";
	/**
	 * photos is one string, so several photos have to be combined into it by the caller.
	 */
	private String photos = "";
	private String businesses = "";
	/**
	 * areaid is held as a string, not a number, and is never parsed here.
	 */
	private String areaid = "";
	private String address = "";
	private String tel = "";
	private String introduction = "";
	private String token = "";

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getOtherindustry() {
		return otherindustry;
	}

	public void setOtherindustry(String otherindustry) {
		this.otherindustry = otherindustry;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCallname() {
		return callname;
	}

	public void setCallname(String callname) {
		this.callname = callname;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getBusinesses() {
		return businesses;
	}

	public void setBusinesses(String businesses) {
		this.businesses = businesses;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NAuthenticationRequest() {
		super();
	}
}
