/*
 * Carries a nickname and a wbid, both empty strings by default. Unlike the other modify requests
 * it has no token field; wbid is the only key it holds.
 */
package com.brisario.android.webservice;

/**
 * Sets the nickname of a Weibo member.
 */
public class NModifyWeiboNicknameRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	private String nickname = "";
	private String wbid = "";

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getWbid() {
		return wbid;
	}

	public void setWbid(String wbid) {
		this.wbid = wbid;
	}

	public NModifyWeiboNicknameRequest() {
		super();
	}
}
