/*
 * Singleton over SharedPreferencesUtils' stored member. Each getter loads the member afresh and
 * turns null fields into "", so callers can call length() or equals() without null checks. Each
 * setter does read-modify-write: it loads the member, changes one field and stores the whole
 * member back. With no member stored, the setters do nothing. The phone number is kept in its own
 * SharedPreferencesUtils entry rather than in NMember.
 */
package com.brisario.android.utils.cache;

import com.brisario.android.model.NMember;
import com.brisario.android.utils.SharedPreferencesUtils;

/**
 * The logged-in member, kept by SharedPreferencesUtils as the register member. Getters give ""
 * when there is no member.
 */
public class MemberCache {

	private static MemberCache instance;

	private MemberCache() {
	}

	public static synchronized MemberCache getInstance() {
		if (instance == null) {
			instance = new MemberCache();
		}
		return instance;
	}

	/**
	 * Null when no member is stored.
	 */
	public NMember getcurrentMember() {
		return SharedPreferencesUtils.getRegistMember();
	}

	/**
	 * A null member is ignored.
	 */
	public void setCurrentMember(NMember member) {
		SharedPreferencesUtils.setRegisterMember(member);
	}

	public void resetCurrentMember() {
		SharedPreferencesUtils.resetRegisterMember();
	}

	/**
	 * A member counts as logged in only with a token.
	 */
	public boolean isLoginMember() {
		// A member whose token is null or empty counts as logged out, the same as no member at
		// all.
		return getToken().length() > 0;
	}

	public boolean isMe(String uid) {
		// The empty check keeps isMe("") false when logged out. Otherwise getUid's "" would equal
		// an empty uid.
		return getUid().length() > 0 && getUid().equals(uid);
	}

	public String getToken() {
		NMember member = getcurrentMember();
		return member != null ? nonNull(member.getToken()) : "";
	}

	public String getUid() {
		NMember member = getcurrentMember();
		return member != null ? nonNull(member.getUid()) : "";
	}

	public String getMobile() {
		NMember member = getcurrentMember();
		return member != null ? nonNull(member.getMobile()) : "";
	}

	public String getNickname() {
		NMember member = getcurrentMember();
		return member != null ? nonNull(member.getNickname()) : "";
	}

	public String getDesc() {
		NMember member = getcurrentMember();
		return member != null ? nonNull(member.getDesc()) : "";
	}

	/**
	 * The member's own industry text (otherindustry), as setOtherIndustry writes it.
	 */
	public String getIndustry() {
		NMember member = getcurrentMember();
		return member != null ? nonNull(member.getOtherindustry()) : "";
	}

	public String getAvatar() {
		NMember member = getcurrentMember();
		return member != null ? nonNull(member.getAvatar()) : "";
	}

	public void setNickname(String nickname) {
		NMember member = getcurrentMember();
		// With no stored member the new nickname is dropped, not kept for a later login.
		if (member != null) {
			member.setNickname(nickname);
			setCurrentMember(member);
		}
	}

	public void setDesc(String desc) {
		NMember member = getcurrentMember();
		if (member != null) {
			member.setDesc(desc);
			setCurrentMember(member);
		}
	}

	public void setOtherIndustry(String industry) {
		NMember member = getcurrentMember();
		if (member != null) {
			member.setOtherindustry(industry);
			setCurrentMember(member);
		}
	}

	public void saveCurrentPhoneNumber(String phone) {
		SharedPreferencesUtils.setPhoneNumber(phone);
	}

	public String getCurrentPhoneNumber() {
		return SharedPreferencesUtils.getPhoneNumber();
	}

	private String nonNull(String str) {
		return str != null ? str : "";
	}
}
