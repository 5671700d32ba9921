/*
 * Wraps the member web API: each send method builds a request object or a form of parameters,
 * stamps it with one of the tag constants and hands it to ConnectionUtil with this instance as the
 * listener. Replies come back through onSuccess or onFailure, which pick the branch by comparing
 * the request tag. That branch stores the reply data in a field here or in the MemberCache
 * singleton, then tells the NActivityListener which tag finished. Callers therefore send a
 * request, wait for onAPIDataSuccess with the matching tag, and only then read the result through
 * the getters, since each field holds just the latest reply of its kind.
 */
package com.brisario.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NApiRequestListener;
import com.brisario.android.model.NAuthentication;
import com.brisario.android.model.NCheckTokenResult;
import com.brisario.android.model.NGetNew;
import com.brisario.android.model.NLetter;
import com.brisario.android.model.NMember;
import com.brisario.android.model.NMessageComment;
import com.brisario.android.model.NMessageLetter;
import com.brisario.android.model.NMessageNotice;
import com.brisario.android.model.NMessagePraise;
import com.brisario.android.model.NService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.utils.net.ConnectionUtil;
import com.brisario.android.webservice.NAddImageRequest;
import com.brisario.android.webservice.NAddImageResponse;
import com.brisario.android.webservice.NAddPhotoRequest;
import com.brisario.android.webservice.NAddPhotoResponse;
import com.brisario.android.webservice.NAddServiceRequest;
import com.brisario.android.webservice.NAddServiceResponse;
import com.brisario.android.webservice.NApiRequest;
import com.brisario.android.webservice.NApiResponse;
import com.brisario.android.webservice.NBackgroundImageRequest;
import com.brisario.android.webservice.NBackgroundImageResponse;
import com.brisario.android.webservice.NBindPhoneRequest;
import com.brisario.android.webservice.NBindPhoneResponse;
import com.brisario.android.webservice.NChangePhoneRequest;
import com.brisario.android.webservice.NChangePhoneResponse;
import com.brisario.android.webservice.NCheckTokenRequest;
import com.brisario.android.webservice.NCheckTokenResponse;
import com.brisario.android.webservice.NClearMessageRequest;
import com.brisario.android.webservice.NClearMessageResponse;
import com.brisario.android.webservice.NClientIDRequest;
import com.brisario.android.webservice.NDelServiceRequest;
import com.brisario.android.webservice.NDelServiceResponse;
import com.brisario.android.webservice.NDeleteLifeRequest;
import com.brisario.android.webservice.NDeleteLifeResponse;
import com.brisario.android.webservice.NFileUploadRequest;
import com.brisario.android.webservice.NFileUploadResponse;
import com.brisario.android.webservice.NForgotRequest;
import com.brisario.android.webservice.NForgotResponse;
import com.brisario.android.webservice.NGetAuthenticationRequest;
import com.brisario.android.webservice.NGetAuthenticationResponse;
import com.brisario.android.webservice.NGetNewRequest;
import com.brisario.android.webservice.NGetNewResponse;
import com.brisario.android.webservice.NGetServiceRequest;
import com.brisario.android.webservice.NGetServiceResponse;
import com.brisario.android.webservice.NLoginRequest;
import com.brisario.android.webservice.NLoginResponse;
import com.brisario.android.webservice.NLogoutRequest;
import com.brisario.android.webservice.NLogoutResponse;
import com.brisario.android.webservice.NMessageCommentRequest;
import com.brisario.android.webservice.NMessageCommentResponse;
import com.brisario.android.webservice.NMessageLetterRequest;
import com.brisario.android.webservice.NMessageLetterResponse;
import com.brisario.android.webservice.NMessageNoticeRequest;
import com.brisario.android.webservice.NMessageNoticeResponse;
import com.brisario.android.webservice.NMessagePraiseRequest;
import com.brisario.android.webservice.NMessagePraiseResponse;
import com.brisario.android.webservice.NMobileRegisterRequest;
import com.brisario.android.webservice.NMobileRegisterResponse;
import com.brisario.android.webservice.NModifyAvatarRequest;
import com.brisario.android.webservice.NModifyAvatarResponse;
import com.brisario.android.webservice.NModifyNicknameRequest;
import com.brisario.android.webservice.NModifyNicknameResponse;
import com.brisario.android.webservice.NModifyServiceRequest;
import com.brisario.android.webservice.NModifyServiceResponse;
import com.brisario.android.webservice.NModifySignatrueRequest;
import com.brisario.android.webservice.NModifySignatrueResponse;
import com.brisario.android.webservice.NModifyWeiboNicknameRequest;
import com.brisario.android.webservice.NModifyWeiboNicknameResponse;
import com.brisario.android.webservice.NOnlyMobileRequest;
import com.brisario.android.webservice.NOnlyMobileResponse;
import com.brisario.android.webservice.NRebackLetterRequest;
import com.brisario.android.webservice.NRebackLetterResponse;
import com.brisario.android.webservice.NRemoveImageRequest;
import com.brisario.android.webservice.NRemoveImageResponse;
import com.brisario.android.webservice.NRemoveWorkRequest;
import com.brisario.android.webservice.NRemoveWorkResponse;
import com.brisario.android.webservice.NReportRequest;
import com.brisario.android.webservice.NReportResponse;
import com.brisario.android.webservice.NSMSVerifyCodeRequest;
import com.brisario.android.webservice.NSMSVerifyCodeResponse;
import com.brisario.android.webservice.NSendLetterRequest;
import com.brisario.android.webservice.NSendLetterResponse;
import com.brisario.android.webservice.NSendLifeRequest;
import com.brisario.android.webservice.NSendLifeResponse;
import com.brisario.android.webservice.NSendWorksRequest;
import com.brisario.android.webservice.NSendWorksResponse;
import com.brisario.android.webservice.NUserDescRequest;
import com.brisario.android.webservice.NUserDescResponse;
import com.brisario.android.webservice.NUserEditRequest;
import com.brisario.android.webservice.NUserEditResponse;
import com.brisario.android.webservice.NUserIndustryRequest;
import com.brisario.android.webservice.NUserIndustryResponse;
import com.brisario.android.webservice.NUserInfoRequest;
import com.brisario.android.webservice.NUserInfoResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

public class MemberService implements NApiRequestListener {

	/**
	 * Tag constants: every send method sets exactly one of these on its request, and onSuccess
	 * compares the returned request's tag against them with equals to choose a branch. The same
	 * string is passed to the listener, so one screen can run several calls and tell them apart.
	 * Each value equals its own name, which keeps them distinct; two constants with the same value
	 * would send both replies into whichever branch is tested first.
	 */
	public static final String nLoginRequestTag = "nLoginRequestTag";
	public static final String nLogoutRequestTag = "nLogoutRequestTag";
	public static final String nGetSMSVerifyCodeRequestTag = "nGetSMSVerifyCodeRequestTag";
	public static final String NMobileRegisterRequestTag = "NMobileRegisterRequestTag";
	public static final String NCheckTokenRequestTag = "NCheckTokenRequestTag";
	public static final String NModifyNicknameRequestTag = "NModifyNicknameRequestTag";
	public static final String NModifyWeiboNicknameRequestTag = "NModifyWeiboNicknameRequestTag";
	public static final String NModifySignatrueRequestTag = "NModifySignatrueRequestTag";
	public static final String NModifyAvatarRequestTag = "NModifyAvatarRequestTag";
	public static final String NClientIDRequestTag = "NClientIDRequestTag";
	public static final String NUserInfoRequestTag = "NUserInfoRequestTag";
	public static final String NOnlyMobileRequestTag = "NOnlyMobileRequestTag";
	public static final String NMessageCommentRequestTag = "NMessageCommentRequestTag";
	public static final String NGetAuthenticationRequestTag = "NGetAuthenticationRequestTag";
	public static final String NMessagePraiseRequestTag = "NMessagePraiseRequestTag";
	public static final String NMessageNoticeRequestTag = "NMessageNoticeRequestTag";
	public static final String NClearMessageRequestTag = "NClearMessageRequestTag";
	public static final String NGetNewRequestTag = "NGetNewRequestTag";
	public static final String NChangePhoneRequestTag = "NChangePhoneRequestTag";
	public static final String NBindPhoneRequestTag = "NBindPhoneRequestTag";
	public static final String NReportRequestTag = "NReportRequestTag";
	public static final String NBackgroudImageRequestTag = "NBackgroudImageRequestTag";
	public static final String NDeleteLifeRequestTag = "NDeleteLifeRequestTag";
	public static final String NRemoveWorkRequestTag = "NRemoveWorkRequestTag";
	public static final String NUserDescRequestTag = "NUserDescRequestTag";
	public static final String NUserEditRequestTag = "NUserEditRequestTag";
	public static final String NUserIndustryRequestTag = "NUserIndustryRequestTag";
	public static final String NRemoveImageRequestTag = "NRemoveImageRequestTag";
	public static final String NAddImageRequestTag = "NAddImageRequestTag";
	public static final String NAddPhotoRequestTag = "NAddPhotoRequestTag";
	public static final String NForgotRequestTag = "NForgotRequestTag";

	/**
	 * Shared by both sendImageUpload overloads, so a listener cannot tell a single-image upload
	 * from a list upload by tag alone.
	 */
	public static final String NImageUploadRequestTag = "NImageUploadRequestTag";
	public static final String NSendLifeRequestTag = "NSendLifeRequestTag";
	public static final String NSendWorksRequestTag = "NSendWorksRequestTag";

	/**
	 * Private letter tags: NSendLetterRequestTag fills letter, NRebackLetterRequestTag fills
	 * letters and NMessageLetterRequestTag fills messageLetters.
	 */
	public static final String NSendLetterRequestTag = "NSendLetterRequestTag";
	public static final String NRebackLetterRequestTag = "NRebackLetterRequestTag";
	public static final String NMessageLetterRequestTag = "NMessageLetterRequestTag";

	/**
	 * Service tags: only NGetServiceRequestTag stores data (services); add, modify and delete
	 * replies just notify the listener.
	 */
	public static final String NDelServiceRequestTag = "NDelServiceRequestTag";
	public static final String NAddServiceRequestTag = "NAddServiceRequestTag";
	public static final String NModifyServiceRequestTag = "NModifyServiceRequestTag";
	public static final String NGetServiceRequestTag = "NGetServiceRequestTag";

	/**
	 * Set from the login, register, Weibo nickname and avatar replies; the user info, phone and
	 * photo replies update MemberCache only, so this field can lag behind the cache.
	 */
	private NMember member;
	/**
	 * Starts true and changes only when a check-token reply carries data; a check that returns no
	 * data leaves the previous value in place.
	 */
	private boolean isTokenValid = true;
	private NActivityListener nListener;
	private Handler handler;
	/**
	 * Replaced on each successful image upload reply; if building the map throws, the previous map
	 * stays.
	 */
	private HashMap<String, String> imageMd5;
	/**
	 * Each of these result fields starts null and is overwritten, never merged, by its matching
	 * reply branch in onSuccess. A second page of comments, for example, replaces the first page
	 * rather than appending to it.
	 */
	private NGetNew getNew;
	private List<NMessagePraise> messagePraises;
	private List<NMessageComment> messageComments;
	private List<NMessageNotice> messageNotices;
	private NAuthentication authentication;
	private List<String> backgroud;
	private List<NService> services;
	private List<NLetter> letters;
	private NLetter letter;
	private List<NMessageLetter> messageLetters;
	/**
	 * Used to send the logout broadcast and cast to Activity when opening the login screen, so it
	 * must be an Activity whenever a check-token reply reports an expired token for a logged-in
	 * member, or onFailure receives "relogin"; any other Context fails at that cast.
	 */
	private Context context;

	/**
	 * This constructor leaves nListener null, so onSuccess and onFailure drop every reply for an
	 * instance built this way.
	 */
	public MemberService(Context mContext, Handler handler) {
		this.handler = handler;
		context = mContext;
	}

	/**
	 * The constructor to use when replies matter, because only a non-null listener lets onSuccess
	 * and onFailure do anything.
	 */
	public MemberService(Context mContext, NActivityListener listener) {
		nListener = listener;
		context = mContext;
	}

	public NMember getMember() {
		return member;
	}

	/**
	 * Sets only the local field; the reply branches that also want the cache updated call
	 * MemberCache themselves.
	 */
	public void setMember(NMember member) {
		this.member = member;
	}

	/**
	 * Logs in by mobile and password; the reply stores the member here and in MemberCache. The
	 * false flag is passed through to ConnectionUtil.getUrl unchanged, as in every GET request in
	 * this class.
	 */
	public void sendLoginRequest(String mobile, String password) {
		NLoginRequest req = new NLoginRequest();
		req.setMobile(mobile);
		req.setPwd(password);

		req.setRequestTag(MemberService.nLoginRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * The cache is cleared when the reply arrives, not when the request is sent, so a failed
	 * logout keeps the member logged in locally.
	 */
	public void sendLogoutRequest(String token) {
		NLogoutRequest req = new NLogoutRequest();
		req.setToken(token);

		req.setRequestTag(MemberService.nLogoutRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Refreshes the cached member; the reply updates MemberCache but not the member field.
	 */
	public void sendUserInfoRequest(String token) {
		NUserInfoRequest req = new NUserInfoRequest();
		req.setToken(token);

		req.setRequestTag(MemberService.NUserInfoRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Takes the token from MemberCache instead of a parameter, so a member must already be logged
	 * in; the reply replaces the cached member.
	 */
	public void sendChangePhoneRequest(String smscode, String mobile) {
		NChangePhoneRequest req = new NChangePhoneRequest();
		req.setMobile(mobile);
		req.setSmscode(smscode);
		req.setToken(MemberCache.getInstance().getToken());
		req.setRequestTag(MemberService.NChangePhoneRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Same shape as sendChangePhoneRequest, with its own tag and reply branch.
	 */
	public void sendBindPhoneRequest(String smscode, String mobile) {
		NBindPhoneRequest req = new NBindPhoneRequest();
		req.setMobile(mobile);
		req.setSmscode(smscode);
		req.setToken(MemberCache.getInstance().getToken());
		req.setRequestTag(MemberService.NBindPhoneRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * The mode string is sent as given; its reply only reports success, it carries no code back.
	 */
	public void sendGetSMSVerifyCodeRequest(String mobile, String mode) {
		NSMSVerifyCodeRequest req = new NSMSVerifyCodeRequest();
		req.setMobile(mobile);
		req.setMode(mode);

		req.setRequestTag(MemberService.nGetSMSVerifyCodeRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	public void sendMobileRegisterRequest(String mobile, String verifyCode,
			String password) {
		NMobileRegisterRequest req = new NMobileRegisterRequest();
		req.setMobile(mobile);
		req.setSmscode(verifyCode);
		req.setPwd(password);

		req.setRequestTag(MemberService.NMobileRegisterRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Both password fields are sent as given; no comparison of pwd and repwd happens here.
	 */
	public void sendForgotRequest(String mobile, String pwd, String repwd,
			String smsCode) {
		NForgotRequest req = new NForgotRequest();
		req.setMobile(mobile);
		req.setPwd(pwd);
		req.setRepwd(repwd);
		req.setSmscode(smsCode);
		req.setRequestTag(MemberService.NForgotRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * The reply decides isTokenValid and may log the member out; see the check-token branch in
	 * onSuccess.
	 */
	public void sendCheckTokenRequest(String token) {
		NCheckTokenRequest req = new NCheckTokenRequest();
		req.setToken(token);

		req.setRequestTag(MemberService.NCheckTokenRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Joins the hashes with commas and no trailing comma, for example {"a1","b2","c3"} becomes
	 * "a1,b2,c3". A null or empty array only logs, so no request is sent and the listener never
	 * hears back.
	 */
	public void sendAddImageRequest(String token, String[] imageMd5) {
		if (imageMd5 != null && imageMd5.length > 0) {
			StringBuffer imageStringBuffer = new StringBuffer();
			for (int i = 0; i < imageMd5.length; i++) {
				imageStringBuffer.append(imageMd5[i]);
				if (i < imageMd5.length - 1) {
					imageStringBuffer.append(",");
				}
			}
			NAddImageRequest req = new NAddImageRequest();
			req.setToken(token);
			req.setImage(imageStringBuffer.toString());
			req.setRequestTag(MemberService.NAddImageRequestTag);
			ConnectionUtil.getUrl(req, this, false);
		} else
			Log.e("TTTT", "imageMd5 length is error");
	}

	/**
	 * Same joining and empty-input rule as sendAddImageRequest, but the string goes into the
	 * photos field and the reply replaces the cached member.
	 */
	public void sendAddPhotoRequest(String token, String[] imageMd5) {
		if (imageMd5 != null && imageMd5.length > 0) {
			StringBuffer imageStringBuffer = new StringBuffer();
			for (int i = 0; i < imageMd5.length; i++) {
				imageStringBuffer.append(imageMd5[i]);
				if (i < imageMd5.length - 1) {
					imageStringBuffer.append(",");
				}
			}
			NAddPhotoRequest req = new NAddPhotoRequest();
			req.setToken(token);
			req.setPhotos(imageStringBuffer.toString());
			req.setRequestTag(MemberService.NAddPhotoRequestTag);
			ConnectionUtil.getUrl(req, this, false);
		} else
			Log.e("TTTT", "imageMd5 length is error");
	}

	/**
	 * The nickname is written to the log before sending.
	 */
	public void sendModifyNicknameRequest(String token, String nickname) {
		NModifyNicknameRequest req = new NModifyNicknameRequest();
		req.setToken(token);
		req.setNickname(nickname);
		Log.e("TTTT-nickname", nickname);
		req.setRequestTag(MemberService.NModifyNicknameRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Identifies the account by wbid rather than by token; the reply replaces the member here and
	 * in MemberCache.
	 */
	public void sendModifyWeiboNicknameRequest(String wbid, String nickname) {
		NModifyWeiboNicknameRequest req = new NModifyWeiboNicknameRequest();
		req.setNickname(nickname);
		req.setWbid(wbid);
		Log.e("TTTT-nickname", nickname);
		req.setRequestTag(MemberService.NModifyWeiboNicknameRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	public void sendSignatrueRequest(String token, String signature) {
		NModifySignatrueRequest req = new NModifySignatrueRequest();
		req.setToken(token);
		req.setSignature(signature);

		req.setRequestTag(MemberService.NModifySignatrueRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Parameters arrive as areaid, sex, starid and are mapped to their setters by name, so callers
	 * must keep that order.
	 */
	public void sendUserEditRequest(String token, String areaid, String sex,
			String starid) {
		NUserEditRequest req = new NUserEditRequest();
		req.setToken(token);
		req.setStar_id(starid);
		req.setSex(sex);
		req.setAreaid(areaid);
		req.setRequestTag(MemberService.NUserEditRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Token comes from MemberCache; the reply replaces the member here and in the cache.
	 */
	public void sendModifyAvatarRequest(String avatar) {
		NModifyAvatarRequest req = new NModifyAvatarRequest();

		req.setToken(MemberCache.getInstance().getToken());
		req.setAvatar(avatar);
		req.setRequestTag(MemberService.NModifyAvatarRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * The cid argument is sent in the mark field.
	 */
	public void sendClientIDRequest(String token, String cid) {
		NClientIDRequest req = new NClientIDRequest();
		req.setToken(token);
		req.setMark(cid);
		req.setRequestTag(MemberService.NClientIDRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * A reply of any other type gets no callback at all from onSuccess, so a caller waiting on
	 * this tag may wait forever.
	 */
	public void sendOnlyMobileRequest(String mobile) {
		NOnlyMobileRequest req = new NOnlyMobileRequest();
		req.setMobile(mobile);
		req.setRequestTag(MemberService.NOnlyMobileRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Sends a single hash; the reply's list of strings is stored in backgroud.
	 */
	public void sendBackgroundImageRequest(String token, String backgroundMd5) {
		NBackgroundImageRequest req = new NBackgroundImageRequest();
		req.setToken(token);
		req.setBackground(backgroundMd5);
		req.setRequestTag(MemberService.NBackgroudImageRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Pages through comments with start and limit; dateline is the current time in milliseconds as
	 * a decimal string, so each call sends a fresh value. The reply list replaces messageComments.
	 */
	public void sendMessageCommentRequest(String token, int start, int limit) {
		NMessageCommentRequest req = new NMessageCommentRequest();
		req.setToken(token);
		req.setStart(start);
		req.setDateline(System.currentTimeMillis() + "");
		req.setLimit(limit);
		req.setRequestTag(MemberService.NMessageCommentRequestTag);
		ConnectionUtil.getUrl(req, this, false);

	}

	/**
	 * Same paging and dateline rule as the comment request; the reply replaces messagePraises.
	 */
	public void sendMessagePraiseRequest(String token, int start, int limit) {
		NMessagePraiseRequest req = new NMessagePraiseRequest();
		req.setToken(token);
		req.setStart(start);
		req.setDateline(System.currentTimeMillis() + "");
		req.setLimit(limit);
		req.setRequestTag(MemberService.NMessagePraiseRequestTag);
		ConnectionUtil.getUrl(req, this, false);

	}

	/**
	 * Same paging and dateline rule; the reply replaces messageNotices.
	 */
	public void sendMessageNoticeRequest(String token, int start, int limit) {
		NMessageNoticeRequest req = new NMessageNoticeRequest();
		req.setToken(token);
		req.setDateline(System.currentTimeMillis() + "");
		req.setStart(start);
		req.setLimit(limit);
		req.setRequestTag(MemberService.NMessageNoticeRequestTag);
		ConnectionUtil.getUrl(req, this, false);

	}

	/**
	 * The reply object is stored whole in getNew.
	 */
	public void sendGetNewRequest(String token) {
		NGetNewRequest req = new NGetNewRequest();
		req.setToken(token);
		req.setRequestTag(MemberService.NGetNewRequestTag);
		ConnectionUtil.getUrl(req, this, false);

	}

	/**
	 * Sent as a POST: token and ids go into the form parameters, not into the request object, so
	 * the request object carries only the tag.
	 */
	public void sendClearMessageRequest(String token, String[] ids) {
		NClearMessageRequest req = new NClearMessageRequest();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("ids", ids);
		req.setRequestTag(MemberService.NClearMessageRequestTag);
		ConnectionUtil.postUrl(req, this, params);

	}

	/**
	 * Deletes one work by id; the reply only reports success.
	 */
	public void sendRemoveWorkRequest(String token, String id) {
		NRemoveWorkRequest req = new NRemoveWorkRequest();
		req.setToken(token);
		req.setId(id);
		req.setRequestTag(MemberService.NRemoveWorkRequestTag);
		ConnectionUtil.getUrl(req, this, false);

	}

	/**
	 * The description is sent as given; the reply stores nothing.
	 */
	public void sendUserDescRequest(String token, String desc) {
		NUserDescRequest req = new NUserDescRequest();
		req.setToken(token);
		req.setDesc(desc);
		req.setRequestTag(MemberService.NUserDescRequestTag);
		ConnectionUtil.getUrl(req, this, false);

	}

	/**
	 * The industry value is sent as given; the reply stores nothing.
	 */
	public void sendUserIndustryRequest(String token, String industry) {
		NUserIndustryRequest req = new NUserIndustryRequest();
		req.setToken(token);
		req.setIndustry(industry);
		req.setRequestTag(MemberService.NUserIndustryRequestTag);
		ConnectionUtil.getUrl(req, this, false);

	}

	/**
	 * The mode string is passed through with the id; the reply only reports success.
	 */
	public void sendRemoveImageRequest(String token, String id, String mode) {
		NRemoveImageRequest req = new NRemoveImageRequest();
		req.setToken(token);
		req.setId(id);
		req.setMode(mode);
		req.setRequestTag(MemberService.NRemoveImageRequestTag);
		ConnectionUtil.getUrl(req, this, false);

	}

	public void sendImageUpload(List<String> images, String token) {
		if (images != null && images.size() > 0) {
			NFileUploadRequest req = new NFileUploadRequest();
			req.setToken(token);
			RequestParams params = new RequestParams();
			try {
				for (int i = 0; i < images.size(); i++) {

					Log.e("TTTTT地址1", images.get(i));
					// Entries naming a bundled drawable are left out because they have no file to
					// send.
					if (!images.get(i).contains("drawable://")) {

						if (images.get(i).contains("http://")
								|| images.get(i).contains("https://")) {

							// remote images are uploaded from the local cache copy
							File file = GlobalUtils.getInCacheFile(
									images.get(i),
									GlobalUtils.getApplicationContext());
							params.put("image" + (i + 1), file,
									"application/octet-stream");
						} else {

							// A local path that does not exist is logged and skipped, so the
							// upload still goes out with the remaining files.
							File file = new File(images.get(i));
							if (file.exists()) {
								// Size is logged in thousands of bytes: a 2,500,000-byte file logs
								// as 2500KB.
								Log.e("TTTT",
										"upload images size = "
												+ file.length() / 1000 + "KB");
								params.put("image" + (i + 1), file,
										"application/octet-stream");
							} else {
								Log.e("TTTT", "file not exist ");
							}
						}

					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			req.setRequestTag(MemberService.NImageUploadRequestTag);
			ConnectionUtil.postUrl(req, this, params);
		}
	}

	/**
	 * Single-file form of the upload above: the only field is always image1, and the same
	 * drawable, remote and missing-file rules apply. A null or empty path sends nothing.
	 */
	public void sendImageUpload(String image, String token) {
		if (image != null && image.length() > 0) {
			NFileUploadRequest req = new NFileUploadRequest();
			req.setToken(token);
			RequestParams params = new RequestParams();
			try {
				Log.e("TTTTTurl", image);
				if (!image.contains("drawable://")) {

					if (image.contains("http://") || image.contains("https://")) {

						// remote images are uploaded from the local cache copy
						File file = GlobalUtils.getInCacheFile(image,
								GlobalUtils.getApplicationContext());
						params.put("image1", file, "application/octet-stream");
					} else {
						File file = new File(image);
						if (file.exists()) {
							Log.e("TTTT", "upload images size = "
									+ file.length() / 1000 + "KB");
							params.put("image1", file,
									"application/octet-stream");
						} else {
							Log.e("TTTT", "file not exist ");
						}
					}

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			req.setRequestTag(MemberService.NImageUploadRequestTag);
			ConnectionUtil.postUrl(req, this, params);
		}
	}

	/**
	 * Posts text plus image hashes as an array parameter. Unlike sendWorksRequest, it has no empty
	 * check, so it also sends with no hashes.
	 */
	public void sendLifeRequest(String token, String content,
			String[] imageMD5Strings) {
		NSendLifeRequest req = new NSendLifeRequest();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("content", content);
		params.put("images_md5", imageMD5Strings);
		req.setRequestTag(MemberService.NSendLifeRequestTag);
		ConnectionUtil.postUrl(req, this, params);
	}

	/**
	 * Posts only when at least one hash is given; otherwise nothing is sent and no callback
	 * follows. contents and images_md5 go as two separate arrays.
	 */
	public void sendWorksRequest(String token, String[] content,
			String[] imageMD5Strings) {
		if (imageMD5Strings != null && imageMD5Strings.length > 0) {
			NSendWorksRequest req = new NSendWorksRequest();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("contents", content);
			params.put("images_md5", imageMD5Strings);
			req.setRequestTag(MemberService.NSendWorksRequestTag);
			ConnectionUtil.postUrl(req, this, params);
		}
	}

	/**
	 * Posts the service fields as form parameters; the reply only reports success.
	 */
	public void sendAddServiceRequest(String token, String title,
			String content, String price, String type, String custom) {
		NAddServiceRequest req = new NAddServiceRequest();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("content", content);
		params.put("price", price);
		params.put("title", title);
		params.put("type", type);
		params.put("custom", custom);
		req.setRequestTag(MemberService.NAddServiceRequestTag);
		ConnectionUtil.postUrl(req, this, params);
	}

	/**
	 * Same form as sendAddServiceRequest plus the id of the service being replaced.
	 */
	public void sendModifyServiceRequest(String token, String title,
			String content, String price, String type, String custom,
			String id) {
		NModifyServiceRequest req = new NModifyServiceRequest();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("content", content);
		params.put("price", price);
		params.put("id", id);
		params.put("title", title);
		params.put("type", type);
		params.put("custom", custom);
		req.setRequestTag(MemberService.NModifyServiceRequestTag);
		ConnectionUtil.postUrl(req, this, params);
	}

	/**
	 * Deletes by id over GET; the reply only reports success.
	 */
	public void sendDelServiceRequest(String token, String id) {
		NDelServiceRequest req = new NDelServiceRequest();
		req.setToken(token);
		req.setId(id);
		req.setRequestTag(MemberService.NDelServiceRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Looks services up by user id alone, with no token; the reply list replaces services.
	 */
	public void sendGetServiceRequest(String uid) {
		NGetServiceRequest req = new NGetServiceRequest();
		req.setUid(uid);
		req.setRequestTag(MemberService.NGetServiceRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * The reply list replaces messageLetters.
	 */
	public void sendMessageLetterRequest(String token) {
		NMessageLetterRequest req = new NMessageLetterRequest();
		req.setToken(token);
		req.setRequestTag(MemberService.NMessageLetterRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Fetches one dialog: dialog id, receiver id and dateline are sent as given, and the reply
	 * list replaces letters.
	 */
	public void sendRebackLetterRequest(String token, String dialogId,
			String dateline, String receiverId) {
		NRebackLetterRequest req = new NRebackLetterRequest();
		req.setToken(token);
		req.setDialog_id(dialogId);
		req.setReceiver_uid(receiverId);
		req.setDateline(dateline);
		req.setRequestTag(MemberService.NRebackLetterRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Posts the message; the single letter in the reply replaces letter.
	 */
	public void sendSendLetterRequest(String token, String content,
			String receiver_uid) {
		NSendLetterRequest req = new NSendLetterRequest();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("content", content);
		params.put("receiver_uid", receiver_uid);
		req.setRequestTag(MemberService.NSendLetterRequestTag);
		ConnectionUtil.postUrl(req, this, params);
	}

	/**
	 * Token comes from MemberCache; the listener is told of success whenever the reply has the
	 * expected type.
	 */
	public void sendReportRequest(String oid, String type, String content) {
		NReportRequest req = new NReportRequest();
		RequestParams params = new RequestParams();
		params.put("token", MemberCache.getInstance().getToken());
		params.put("oid", oid);
		params.put("type", type);
		params.put("content", content);
		req.setRequestTag(MemberService.NReportRequestTag);
		ConnectionUtil.postUrl(req, this, params);

	}

	/**
	 * Token comes from MemberCache; the reply only reports success.
	 */
	public void sendDeleteLifeRequest(String id) {
		NDeleteLifeRequest req = new NDeleteLifeRequest();
		RequestParams params = new RequestParams();
		params.put("token", MemberCache.getInstance().getToken());
		params.put("id", id);
		req.setRequestTag(MemberService.NDeleteLifeRequestTag);
		ConnectionUtil.postUrl(req, this, params);
	}

	/**
	 * Token comes from MemberCache; the reply data replaces authentication.
	 */
	public void sendGetAuthentication() {
		NGetAuthenticationRequest req = new NGetAuthenticationRequest();
		req.setToken(MemberCache.getInstance().getToken());
		req.setRequestTag(MemberService.NGetAuthenticationRequestTag);
		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Runs one branch per tag. Each branch checks the reply type, stores any data, then reports
	 * with the same tag. Because instanceof is false for null, the later mResponse null checks
	 * always pass once the type matches.
	 */
	@Override
	public void onSuccess(NApiResponse result, NApiRequest request,
			String content) {
		// Returning here also skips every field and MemberCache update below, so results are not
		// stored when no listener is set.
		if (nListener == null) {
			return;
		}
		// Login: success needs both the right type and non-null member data; either missing falls
		// through to the failure call.
		if (request.getRequestTag().equals(MemberService.nLoginRequestTag)) {
			if (result instanceof NLoginResponse) {
				NLoginResponse mResponse = (NLoginResponse) result;
				if (mResponse != null) {
					NMember member = mResponse.getData();
					if (member != null) {
						setMember(member);
						// The cache is reset before the new member is stored, so nothing from a
						// previous session carries over.
						MemberCache.getInstance().resetCurrentMember();
						MemberCache.getInstance().setCurrentMember(member);
						nListener.onAPIDataSuccess(request.getRequestTag());
						// The early return keeps the failure call below from also firing after a
						// successful login.
						return;
					}
				}
			}
			nListener.onAPIDataFailure("数据异常", request.getRequestTag());
		} else if (request.getRequestTag().equals(
				MemberService.nLogoutRequestTag)) {
			// The cache is reset before notifying, so the listener already sees a logged-out
			// state.
			if (result instanceof NLogoutResponse) {
				MemberCache.getInstance().resetCurrentMember();
				NLogoutResponse mResponse = (NLogoutResponse) result;
				Log.e("TTTT", "成功退出登录");
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
			} else {
				nListener.onAPIDataFailure("出现异常", request.getRequestTag());
			}
		}

		else if (request.getRequestTag().equals(
				MemberService.nGetSMSVerifyCodeRequestTag)) {
			// The reply message is logged; the listener only learns the request succeeded.
			if (result instanceof NSMSVerifyCodeResponse) {
				Log.e("TTTT", result.getMsg());
				NSMSVerifyCodeResponse mResponse = (NSMSVerifyCodeResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}
		} else if (request.getRequestTag().equals(
				MemberService.NMobileRegisterRequestTag)) {
			// Register works like login, storing the new member in both places, but reports
			// failure from its own else branches instead of by falling through.
			if (result instanceof NMobileRegisterResponse) {
				NMobileRegisterResponse mResponse = (NMobileRegisterResponse) result;
				Log.e("TTTT", result.getMsg());
				if (mResponse != null) {
					NMember member = mResponse.getData();
					if (member != null) {
						setMember(member);
						MemberCache.getInstance().resetCurrentMember();
						MemberCache.getInstance().setCurrentMember(member);
						nListener.onAPIDataSuccess(request.getRequestTag());
					} else {
						nListener.onAPIDataFailure("数据异常",
								request.getRequestTag());
					}
				}
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}
		} else if (request.getRequestTag().equals(
				MemberService.NCheckTokenRequestTag)) {
			// Check token: only the string "1" counts as valid. Any other value, for example "0",
			// marks the token invalid, shows a toast and sends the logout broadcast. If a member
			// is logged in, it also opens the login screen and then clears the cache.
			if (result instanceof NCheckTokenResponse) {
				NCheckTokenResponse mResponse = (NCheckTokenResponse) result;
				if (mResponse != null) {
					NCheckTokenResult checkTokenResult = mResponse.getData();
					if (checkTokenResult != null) {
						if (checkTokenResult.getIsvalid().equals("1")) {
							setTokenValid(true);
						} else {
							setTokenValid(false);
							NToast.showToast("用户信息已过期，请重新登录");
							if (MemberCache.getInstance().isLoginMember()) {
								IntentUtils
										.enterLoginActivity((Activity) context);
								MemberCache.getInstance().resetCurrentMember();
							}
							// The broadcast goes out even when no member was logged in, so its
							// receivers run on every invalid result.
							context.sendBroadcast(new Intent(
									"com.brisario.android.Logout"));
						}
					}
					// Success is reported for valid and invalid tokens alike, so the listener must
					// read isTokenValid() to tell them apart.
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}
		} else if (request.getRequestTag().equals(
				MemberService.NModifyNicknameRequestTag)) {
			// Only reports success; the member and the cache keep the old nickname until they are
			// refreshed.
			if (result instanceof NModifyNicknameResponse) {
				NModifyNicknameResponse mResponse = (NModifyNicknameResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NGetAuthenticationRequestTag)) {
			// The data is stored even when it is null, replacing any earlier value.
			if (result instanceof NGetAuthenticationResponse) {
				NGetAuthenticationResponse mResponse = (NGetAuthenticationResponse) result;
				if (mResponse != null) {
					setAuthentication(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NForgotRequestTag)) {
			if (result instanceof NForgotResponse) {
				NForgotResponse mResponse = (NForgotResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}
		} else if (request.getRequestTag().equals(
				MemberService.NOnlyMobileRequestTag)) {
			// No else branch here: a reply of another type produces no callback.
			if (result instanceof NOnlyMobileResponse) {
				NOnlyMobileResponse mResponse = (NOnlyMobileResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			}
		} else if (request.getRequestTag().equals(
				MemberService.NModifyWeiboNicknameRequestTag)) {
			// As with login, the member is stored here and in the cache; a wrong reply type
			// produces no callback.
			if (result instanceof NModifyWeiboNicknameResponse) {
				NModifyWeiboNicknameResponse mResponse = (NModifyWeiboNicknameResponse) result;
				if (mResponse != null) {
					NMember member = mResponse.getData();
					if (member != null) {
						setMember(member);
						MemberCache.getInstance().resetCurrentMember();
						MemberCache.getInstance().setCurrentMember(member);
						nListener.onAPIDataSuccess(request.getRequestTag());
					} else {
						nListener.onAPIDataFailure("数据异常",
								request.getRequestTag());
					}
				}
			}
		} else if (request.getRequestTag().equals(
				MemberService.NModifyAvatarRequestTag)) {
			// Same handling as the Weibo nickname branch, including no callback for a wrong reply
			// type.
			if (result instanceof NModifyAvatarResponse) {
				NModifyAvatarResponse mResponse = (NModifyAvatarResponse) result;
				if (mResponse != null) {
					NMember member = mResponse.getData();
					if (member != null) {
						setMember(member);
						MemberCache.getInstance().resetCurrentMember();
						MemberCache.getInstance().setCurrentMember(member);
						nListener.onAPIDataSuccess(request.getRequestTag());
					} else {
						nListener.onAPIDataFailure("数据异常",
								request.getRequestTag());
					}

				}
			}
		} else if (request.getRequestTag().equals(
				MemberService.NModifySignatrueRequestTag)) {
			// Success only; a wrong reply type produces no callback.
			if (result instanceof NModifySignatrueResponse) {
				NModifySignatrueResponse mResponse = (NModifySignatrueResponse) result;
				Log.e("TTTT", result.getMsg());
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
			}
		} else if (request.getRequestTag().equals(
				MemberService.NImageUploadRequestTag)) {
			// The upload reply is turned into the imageMd5 map by GlobalUtils.objToMap with the
			// arguments "image" and true.
			if (result instanceof NFileUploadResponse) {
				NFileUploadResponse mResponse = (NFileUploadResponse) result;
				if (mResponse != null) {
					try {
						setImageMd5(GlobalUtils.objToMap(mResponse.getData(),
								"image", true));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NSendLifeRequestTag)) {
			if (result instanceof NSendLifeResponse) {
				NSendLifeResponse mResponse = (NSendLifeResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NSendWorksRequestTag)) {
			if (result instanceof NSendWorksResponse) {
				NSendWorksResponse mResponse = (NSendWorksResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NMessageCommentRequestTag)) {
			// Message comment, praise and notice replies each replace their list, even with null
			// data, before notifying.
			if (result instanceof NMessageCommentResponse) {
				NMessageCommentResponse mResponse = (NMessageCommentResponse) result;
				if (mResponse != null) {
					setMessageComments(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NMessagePraiseRequestTag)) {
			if (result instanceof NMessagePraiseResponse) {
				NMessagePraiseResponse mResponse = (NMessagePraiseResponse) result;
				if (mResponse != null) {
					setMessagePraises(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NMessageNoticeRequestTag)) {
			if (result instanceof NMessageNoticeResponse) {
				NMessageNoticeResponse mResponse = (NMessageNoticeResponse) result;
				if (mResponse != null) {
					setMessageNotices(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag()
				.equals(MemberService.NGetNewRequestTag)) {
			if (result instanceof NGetNewResponse) {
				NGetNewResponse mResponse = (NGetNewResponse) result;
				if (mResponse != null) {
					setGetNew(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NClearMessageRequestTag)) {
			if (result instanceof NClearMessageResponse) {
				NClearMessageResponse mResponse = (NClearMessageResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NChangePhoneRequestTag)) {
			// Unlike login, the cache is set without a reset first and without a null check on the
			// data.
			if (result instanceof NChangePhoneResponse) {
				NChangePhoneResponse mResponse = (NChangePhoneResponse) result;
				if (mResponse != null) {
					MemberCache.getInstance().setCurrentMember(
							mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NBindPhoneRequestTag)) {
			// Same handling as the change-phone branch.
			if (result instanceof NBindPhoneResponse) {
				NBindPhoneResponse mResponse = (NBindPhoneResponse) result;
				if (mResponse != null) {
					MemberCache.getInstance().setCurrentMember(
							mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NReportRequestTag)) {
			// Success depends only on the reply type; nothing is stored.
			if (result instanceof NReportResponse) {
				nListener.onAPIDataSuccess(request.getRequestTag());
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NBackgroudImageRequestTag)) {
			// The list of strings from the reply replaces backgroud.
			if (result instanceof NBackgroundImageResponse) {
				NBackgroundImageResponse mResponse = (NBackgroundImageResponse) result;
				if (mResponse != null) {
					setBackgroud(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NDeleteLifeRequestTag)) {
			if (result instanceof NDeleteLifeResponse) {
				NDeleteLifeResponse mResponse = (NDeleteLifeResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NRemoveWorkRequestTag)) {
			if (result instanceof NRemoveWorkResponse) {
				NRemoveWorkResponse mResponse = (NRemoveWorkResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NRemoveImageRequestTag)) {
			if (result instanceof NRemoveImageResponse) {
				NRemoveImageResponse mResponse = (NRemoveImageResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NUserEditRequestTag)) {
			if (result instanceof NUserEditResponse) {
				NUserEditResponse mResponse = (NUserEditResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NAddImageRequestTag)) {
			if (result instanceof NAddImageResponse) {
				NAddImageResponse mResponse = (NAddImageResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NAddPhotoRequestTag)) {
			// Add photo: non-null data replaces the cached member after a reset, but not the
			// member field; null data reports failure.
			if (result instanceof NAddPhotoResponse) {
				NAddPhotoResponse mResponse = (NAddPhotoResponse) result;
				if (mResponse != null) {
					if (mResponse.getData() != null) {
						MemberCache.getInstance().resetCurrentMember();
						MemberCache.getInstance().setCurrentMember(
								mResponse.getData());
						nListener.onAPIDataSuccess(request.getRequestTag());
					} else {
						nListener.onAPIDataFailure("数据异常",
								request.getRequestTag());
					}
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NGetServiceRequestTag)) {
			// The service list replaces services even when null.
			if (result instanceof NGetServiceResponse) {
				NGetServiceResponse mResponse = (NGetServiceResponse) result;
				if (mResponse != null) {
					setServices(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NModifyServiceRequestTag)) {
			if (result instanceof NModifyServiceResponse) {
				NModifyServiceResponse mResponse = (NModifyServiceResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NAddServiceRequestTag)) {
			if (result instanceof NAddServiceResponse) {
				NAddServiceResponse mResponse = (NAddServiceResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NDelServiceRequestTag)) {
			if (result instanceof NDelServiceResponse) {
				NDelServiceResponse mResponse = (NDelServiceResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NMessageLetterRequestTag)) {
			// Letter branches: message letters fill messageLetters, a sent letter fills letter,
			// and a dialog reply fills letters.
			if (result instanceof NMessageLetterResponse) {
				NMessageLetterResponse mResponse = (NMessageLetterResponse) result;
				if (mResponse != null) {
					setMessageLetters(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NSendLetterRequestTag)) {
			if (result instanceof NSendLetterResponse) {
				NSendLetterResponse mResponse = (NSendLetterResponse) result;
				if (mResponse != null) {
					setLetter(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NRebackLetterRequestTag)) {
			if (result instanceof NRebackLetterResponse) {
				NRebackLetterResponse mResponse = (NRebackLetterResponse) result;
				if (mResponse != null) {
					setLetters(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NUserDescRequestTag)) {
			if (result instanceof NUserDescResponse) {
				NUserDescResponse mResponse = (NUserDescResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NUserIndustryRequestTag)) {
			if (result instanceof NUserIndustryResponse) {
				NUserIndustryResponse mResponse = (NUserIndustryResponse) result;
				if (mResponse != null) {
					nListener.onAPIDataSuccess(request.getRequestTag());
				}
				Log.e("TTTT", result.getMsg());
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
			}

		} else if (request.getRequestTag().equals(
				MemberService.NUserInfoRequestTag)) {
			// Updates MemberCache but not the member field, so getMember() may still return an
			// older member after this reply. A wrong reply type produces no callback.
			if (result instanceof NUserInfoResponse) {
				NUserInfoResponse mResponse = (NUserInfoResponse) result;
				if (mResponse != null) {
					NMember member = mResponse.getData();
					if (member != null) {
						MemberCache.getInstance().resetCurrentMember();
						MemberCache.getInstance().setCurrentMember(member);
						nListener.onAPIDataSuccess(request.getRequestTag());
					} else {
						nListener.onAPIDataFailure("数据异常",
								request.getRequestTag());
					}
				}
				Log.e("TTTT", result.getMsg());

			}

		}
	}

	/**
	 * Network or server failure path. When the listener is set and the error is exactly "relogin",
	 * the code shows a toast and opens the login screen instead of notifying the listener. Any
	 * other error string is passed on with the request's tag.
	 */
	@Override
	public void onFailure(String error, NApiRequest request) {
		if (nListener != null) {
			if (error.equals("relogin")) {
				NToast.showToast("请重新登录");
				IntentUtils.enterLoginActivity((Activity) context);
			} else
				nListener.onAPIDataFailure(error, request.getRequestTag());
		}
	}

	/**
	 * Reflects the last check-token reply that carried data; before any check it is true.
	 */
	public boolean isTokenValid() {
		return isTokenValid;
	}

	public void setTokenValid(boolean isTokenValid) {
		this.isTokenValid = isTokenValid;
	}

	/**
	 * Holds whatever the last image upload reply produced, or null before any upload.
	 */
	public HashMap<String, String> getImageMd5() {
		return imageMd5;
	}

	public void setImageMd5(HashMap<String, String> imageMd5) {
		this.imageMd5 = imageMd5;
	}

	/**
	 * Each getter below returns the value stored by its reply branch, or null until that reply
	 * arrives while a listener is set.
	 */
	public List<NMessagePraise> getMessagePraises() {
		return messagePraises;
	}

	public void setMessagePraises(List<NMessagePraise> messagePraises) {
		this.messagePraises = messagePraises;
	}

	public List<NMessageComment> getMessageComments() {
		return messageComments;
	}

	public void setMessageComments(List<NMessageComment> messageComments) {
		this.messageComments = messageComments;
	}

	public NGetNew getGetNew() {
		return getNew;
	}

	public void setGetNew(NGetNew getNew) {
		this.getNew = getNew;
	}

	public NAuthentication getAuthentication() {
		return authentication;
	}

	public void setAuthentication(NAuthentication authentication) {
		this.authentication = authentication;
	}

	public List<NMessageNotice> getMessageNotices() {
		return messageNotices;
	}

	public void setMessageNotices(List<NMessageNotice> messageNotices) {
		this.messageNotices = messageNotices;
	}

	public List<String> getBackgroud() {
		return backgroud;
	}

	public void setBackgroud(List<String> backgroud) {
		this.backgroud = backgroud;
	}

	public List<NService> getServices() {
		return services;
	}

	public void setServices(List<NService> services) {
		this.services = services;
	}

	public List<NLetter> getLetters() {
		return letters;
	}

	public void setLetters(List<NLetter> letters) {
		this.letters = letters;
	}

	public NLetter getLetter() {
		return letter;
	}

	public void setLetter(NLetter letter) {
		this.letter = letter;
	}

	public List<NMessageLetter> getMessageLetters() {
		return messageLetters;
	}

	public void setMessageLetters(List<NMessageLetter> messageLetters) {
		this.messageLetters = messageLetters;
	}

}
