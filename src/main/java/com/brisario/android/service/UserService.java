/*
 * Builds one tagged request object per remote API call and sends it through ConnectionUtil,
 * passing itself as the callback. The responses come back to onSuccess or onFailure. onSuccess
 * picks a branch by matching the request's tag, stores the response data in one of the result
 * fields and then tells the NActivityListener, which gets the same tag back. Callers are expected
 * to read the matching getter after onAPIDataSuccess for that tag. The fields are shared: several
 * request kinds write into the same field, so the response that arrives last decides what a getter
 * returns. The comment-list paging also depends on currentPage, which is set when the request is
 * sent, not when its response arrives.
 */
package com.brisario.android.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NApiRequestListener;
import com.brisario.android.model.NAlbumImage;
import com.brisario.android.model.NAlbumList;
import com.brisario.android.model.NBannerAd;
import com.brisario.android.model.NCertifiedUser;
import com.brisario.android.model.NComment;
import com.brisario.android.model.NFans;
import com.brisario.android.model.NHomepageData;
import com.brisario.android.model.NLife;
import com.brisario.android.model.NNormalUser;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.StringUtils;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.utils.net.ConnectionUtil;
import com.brisario.android.webservice.NAlbumDetailLifeRequest;
import com.brisario.android.webservice.NAlbumDetailLifeResponse;
import com.brisario.android.webservice.NAlbumDetailPhotoRequest;
import com.brisario.android.webservice.NAlbumDetailPhotoResponse;
import com.brisario.android.webservice.NAlbumDetailWorkRequest;
import com.brisario.android.webservice.NAlbumDetailWorkResponse;
import com.brisario.android.webservice.NAlbumListRequest;
import com.brisario.android.webservice.NAlbumListResponse;
import com.brisario.android.webservice.NApiRequest;
import com.brisario.android.webservice.NApiResponse;
import com.brisario.android.webservice.NAuthenticationRequest;
import com.brisario.android.webservice.NAuthenticationResponse;
import com.brisario.android.webservice.NBannerAdRequest;
import com.brisario.android.webservice.NBannerAdResponse;
import com.brisario.android.webservice.NCenterLifeRequest;
import com.brisario.android.webservice.NCenterLifeResponse;
import com.brisario.android.webservice.NCertifiedUserRequest;
import com.brisario.android.webservice.NCertifiedUserResponse;
import com.brisario.android.webservice.NCommentAddRequest;
import com.brisario.android.webservice.NCommentAddResponse;
import com.brisario.android.webservice.NCommentListRequest;
import com.brisario.android.webservice.NCommentListResponse;
import com.brisario.android.webservice.NFansListRequest;
import com.brisario.android.webservice.NFansListResponse;
import com.brisario.android.webservice.NFollowLifeRequest;
import com.brisario.android.webservice.NFollowLifeResponse;
import com.brisario.android.webservice.NFollowListRequest;
import com.brisario.android.webservice.NFollowListResponse;
import com.brisario.android.webservice.NFollowRequest;
import com.brisario.android.webservice.NFollowResponse;
import com.brisario.android.webservice.NHomepageHomeRequest;
import com.brisario.android.webservice.NHomepageHomeResponse;
import com.brisario.android.webservice.NLifeDetailRequest;
import com.brisario.android.webservice.NLifeDetailResponse;
import com.brisario.android.webservice.NLikeRequest;
import com.brisario.android.webservice.NLikeResponse;
import com.brisario.android.webservice.NNewsLifeRequest;
import com.brisario.android.webservice.NNewsLifeResponse;
import com.brisario.android.webservice.NNormalUserRequest;
import com.brisario.android.webservice.NNormalUserResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 * 
 */
public class UserService implements NApiRequestListener {
	/**
	 * Each constant is set on its request as the tag, compared against in onSuccess to choose a
	 * branch, and handed back to the listener so callers can tell which call finished.
	 */
	public static final String NCertifiedUserRequestTag = "NCertifiedUserRequestTag";
	public static final String NNormalUserRequestTag = "NNormalUserRequestTag";
	public static final String NFollowRequestTag = "NFollowRequestTag";
	public static final String NFollowLifeRequestTag = "NFollowLifeRequestTag";
	public static final String NNewsLifeRequestTag = "NNewsLifeRequestTag";
	public static final String NCenterLifeRequestTag = "NCenterLifeRequestTag";
	public static final String NFansListRequestTag = "NFansListRequestTag";
	public static final String NFollowListRequestTag = "NFollowListRequestTag";
	public static final String NCommentAddRequestTag = "NCommentAddRequestTag";
	public static final String NHomepageHomeRequestTag = "NHomepageHomeRequestTag";
	public static final String NAlbumListRequestTag = "NAlbumListRequestTag";
	public static final String NBannerAdRequestTag = "NBannerAdRequestTag";
	public static final String NAlbumDetailWorkRequestTag = "NAlbumDetailWorkRequestTag";
	public static final String NAlbumDetailLifeRequestTag = "NAlbumDetailLifeRequestTag";
	public static final String NAlbumDetailPhotoRequestTag = "NAlbumDetailPhotoRequestTag";
	public static final String NLifeDetailRequestTag = "NLifeDetailRequestTag";
	public static final String NLikeRequestTag = "NLikeRequestTag";
	public static final String NCommentListRequestTag = "NCommentListRequestTag";
	public static final String NAuthenticationRequestTag = "NAuthenticationRequestTag";

	/**
	 * The result fields stay null until a matching response arrives; onSuccess then replaces them
	 * wholesale, except for comments.
	 */
	private List<NNormalUser> normalUsers;
	private List<NCertifiedUser> certifiedUsers;
	/**
	 * Written by follow-life, news-life and center-life responses alike, so it holds whichever of
	 * the three came back last.
	 */
	private List<NLife> lifes;
	/**
	 * Filled by both fans-list and follow-list responses, which overwrite each other.
	 */
	private List<NFans> fans;
	/**
	 * Page 1 replaces this list; later pages are merged into it in onSuccess, skipping entries
	 * that are already present.
	 */
	private List<NComment> comments;
	/**
	 * Shared by the work, life and photo album-detail responses.
	 */
	private List<NAlbumImage> albumImages;
	private List<NBannerAd> bannerAds;
	private NLife life;
	private NAlbumList albumList;
	private NHomepageData homepageHomeData;
	/**
	 * Receives every success or failure together with the request tag; onFailure checks it for
	 * null, onSuccess does not.
	 */
	private NActivityListener nListener;
	/**
	 * onFailure casts this to Activity on the "relogin" path, so a plain Context would throw
	 * ClassCastException there.
	 */
	private Context context;
	/**
	 * Recomputed on each comment-list response: false when fewer than 20 comments came back, true
	 * for a full page.
	 */
	private boolean hasMore = true;
	/**
	 * 1-based page of the most recent comment-list request, derived from start and limit at send
	 * time and read when the response comes back.
	 */
	private int currentPage = 1;

	/**
	 * Only stores the listener and context; no request is sent until one of the send methods is
	 * called.
	 */
	public UserService(Context context, NActivityListener listener) {
		nListener = listener;
		this.context = context;

	}

	/**
	 * Certified-user query with paging and filters, plus a dateline taken from the current time in
	 * milliseconds as a string; the result lands in certifiedUsers.
	 */
	public void sendCertifiedUserRequest(String start, String limit,
			String indusStringId, String areaStringId, String token) {
		NCertifiedUserRequest req = new NCertifiedUserRequest();
		req.setArea_id(areaStringId);
		req.setIndustry(indusStringId);
		req.setLimit(limit);
		req.setDateline(System.currentTimeMillis() + "");
		req.setToken(token);
		req.setStart(start);
		req.setRequestTag(NCertifiedUserRequestTag);

		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Same shape as the certified-user query, with the result stored in normalUsers.
	 */
	public void sendNormalUserRequest(String start, String limit,
			String indusStringId, String areaStringId, String token) {
		NNormalUserRequest req = new NNormalUserRequest();
		req.setArea_id(areaStringId);
		req.setIndustry(indusStringId);
		req.setLimit(limit);
		req.setToken(token);
		req.setDateline(System.currentTimeMillis() + "");
		req.setStart(start);
		req.setRequestTag(NNormalUserRequestTag);

		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * No data from the follow response is kept; success is only forwarded to the listener.
	 */
	public void sendFollowRequest(String token, String followedUserId) {
		NFollowRequest req = new NFollowRequest();

		req.setFollowed_uid(followedUserId);
		req.setToken(token);
		req.setRequestTag(NFollowRequestTag);

		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Paged fans query for uid; the result goes to fans.
	 */
	public void sendFansListRequest(String uid, String token, String start,
			String limit) {
		NFansListRequest req = new NFansListRequest();

		req.setUid(uid);
		req.setToken(token);
		req.setStart(start);
		req.setDateline(System.currentTimeMillis() + "");
		req.setLimit(limit);
		req.setRequestTag(NFansListRequestTag);

		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Also stored in fans, so it replaces any fans-list data that arrived before it.
	 */
	public void sendFollowListRequest(String uid, String token, String start,
			String limit) {
		NFollowListRequest req = new NFollowListRequest();

		req.setUid(uid);
		req.setToken(token);
		req.setStart(start);
		req.setDateline(System.currentTimeMillis() + "");
		req.setLimit(limit);
		req.setRequestTag(NFollowListRequestTag);

		ConnectionUtil.getUrl(req, this, false);
	}

	/**
	 * Unlike the list queries, the life feeds set no dateline; the result goes to lifes.
	 */
	public void sendFollowLifeRequest(String token, String start,
			String limit, String id) {
		NFollowLifeRequest request = new NFollowLifeRequest();

		request.setToken(token);
		request.setStart(start);
		request.setLimit(limit);
		request.setId(id);
		request.setRequestTag(NFollowLifeRequestTag);

		ConnectionUtil.getUrl(request, this, false);
	}

	/**
	 * Result also goes to lifes, replacing any follow or center feed already held there.
	 */
	public void sendNewsLifeRequest(String token, String start, String limit,
			String id) {
		NNewsLifeRequest request = new NNewsLifeRequest();

		request.setToken(token);
		request.setStart(start);
		request.setLimit(limit);
		request.setId(id);
		request.setRequestTag(NNewsLifeRequestTag);

		ConnectionUtil.getUrl(request, this, false);
	}

	/**
	 * Takes its token from MemberCache instead of a parameter; the result goes to lifes.
	 */
	public void sendCenterLifeRequest(String uid, String start, String limit,
			String id) {
		NCenterLifeRequest request = new NCenterLifeRequest();

		request.setToken(MemberCache.getInstance().getToken());
		request.setStart(start);
		request.setLimit(limit);
		request.setUid(uid);
		request.setId(id);
		request.setRequestTag(NCenterLifeRequestTag);

		ConnectionUtil.getUrl(request, this, false);
	}

	/**
	 * The single homepage object in the response is stored in homepageHomeData.
	 */
	public void sendHomepageHomeRequest(String token, String uid) {
		NHomepageHomeRequest request = new NHomepageHomeRequest();

		request.setToken(token);
		request.setUid(uid);
		request.setRequestTag(NHomepageHomeRequestTag);

		ConnectionUtil.getUrl(request, this, false);
	}

	/**
	 * Only uid is sent; the result goes to albumList.
	 */
	public void sendAlbumListRequest(String uid) {
		NAlbumListRequest request = new NAlbumListRequest();

		request.setUid(uid);
		request.setRequestTag(NAlbumListRequestTag);

		ConnectionUtil.getUrl(request, this, false);
	}

	/**
	 * Paging arrives as ints here, not strings; work, life and photo details all write
	 * albumImages.
	 */
	public void sendAlbumDetailWorkRequest(String uid, int start, int limit) {
		NAlbumDetailWorkRequest request = new NAlbumDetailWorkRequest();

		request.setUid(uid);
		request.setStart(start);
		request.setLimit(limit);
		request.setRequestTag(NAlbumDetailWorkRequestTag);

		ConnectionUtil.getUrl(request, this, false);
	}

	public void sendAlbumDetailLifeRequest(String uid, int start, int limit) {
		NAlbumDetailLifeRequest request = new NAlbumDetailLifeRequest();

		request.setUid(uid);
		request.setStart(start);
		request.setLimit(limit);
		request.setRequestTag(NAlbumDetailLifeRequestTag);

		ConnectionUtil.getUrl(request, this, false);
	}

	/**
	 * Photo variant; shares albumImages with the other two album-detail requests.
	 */
	public void sendAlbumDetailPhotoRequest(String uid, int start, int limit) {
		NAlbumDetailPhotoRequest request = new NAlbumDetailPhotoRequest();

		request.setUid(uid);
		request.setStart(start);
		request.setLimit(limit);
		request.setRequestTag(NAlbumDetailPhotoRequestTag);

		ConnectionUtil.getUrl(request, this, false);
	}

	/**
	 * Carries nothing but its tag; the response list goes to bannerAds.
	 */
	public void sendBannerAdRequest() {
		NBannerAdRequest request = new NBannerAdRequest();
		request.setRequestTag(NBannerAdRequestTag);
		ConnectionUtil.getUrl(request, this, false);
	}
	
	/**
	 * Single-item fetch whose response object is stored in life.
	 */
	public void sendLifeDetailRequest(String token,String id){
		NLifeDetailRequest request=new NLifeDetailRequest();
		request.setToken(token);
		request.setId(id);
		request.setRequestTag(NLifeDetailRequestTag);
		ConnectionUtil.getUrl(request, this, false);
	}
	
	/**
	 * Both start and limit must be numeric strings, and limit must be non-zero.
	 */
	public void sendCommentListRequest(String oid,String type,String start,String limit){
		NCommentListRequest request=new NCommentListRequest();
		request.setOid(oid);
		request.setType(type);
		request.setStart(start);
		request.setDateline(System.currentTimeMillis()+"");
		request.setLimit(limit);
		request.setToken(MemberCache.getInstance().getToken());
		// Integer division maps an offset to a page: start "40", limit "20" gives 40/20+1 = 3, and
		// start "0" gives 1. A non-numeric value throws NumberFormatException and limit "0" throws
		// ArithmeticException, and in both cases nothing is sent. If two requests overlap, the
		// later send decides how both responses are treated.
		currentPage = Integer.parseInt(start) / Integer.parseInt(limit) + 1;
		request.setRequestTag(NCommentListRequestTag);
		ConnectionUtil.getUrl(request, this, false);
	}

	/**
	 * Every field is passed through as given; only the token is added, taken from MemberCache.
	 */
	public void sendAuthenticationRequest(String industry,String otherindustry,String card,String callname,String photos,String businesses,
			String areaid,String address,String tel,String introduction){
		NAuthenticationRequest request=new NAuthenticationRequest();
		request.setIndustry(industry);
		request.setOtherindustry(otherindustry);
		request.setCard(card);
		request.setCallname(callname);
		request.setPhotos(photos);
		request.setBusinesses(businesses);
		request.setAreaid(areaid);
		request.setAddress(address);
		request.setTel(tel);
		request.setIntroduction(introduction);
		request.setToken(MemberCache.getInstance().getToken());
		request.setRequestTag(NAuthenticationRequestTag);
		ConnectionUtil.getUrl(request, this, false);
	}
	
	
	/**
	 * Like toggle or submit for object oid of the given type; success is only forwarded, no data
	 * is stored.
	 */
	public void sendLikeRequest(String oid,String type){
		NLikeRequest request=new NLikeRequest();
		request.setOid(oid);
		request.setType(type);
		request.setToken(MemberCache.getInstance().getToken());
		request.setRequestTag(NLikeRequestTag);
		ConnectionUtil.getUrl(request, this, false);
	}

	/**
	 * The only POST in the class: the values travel in RequestParams, and the request object
	 * carries just the tag.
	 */
	public void sendCommentAddRequest(String oid, String type, String content,
			String sender_id, String receiver_id) {
		NCommentAddRequest request = new NCommentAddRequest();
		RequestParams params = new RequestParams();
		params.put("oid", oid);
		params.put("type", type);
		params.put("token", MemberCache.getInstance().getToken());
		params.put("content", content);
		params.put("sender_id", sender_id);
		params.put("receiver_id", receiver_id);
		request.setRequestTag(NCommentAddRequestTag);
		ConnectionUtil.postUrl(request, this, params);
	}

	/**
	 * Each branch checks that the response has the expected type, stores its data, notifies
	 * success and returns. A type mismatch, or a tag that matches no branch, falls through to the
	 * generic failure at the end. The first comparisons call equals on the tag, so every request
	 * must carry a non-null tag.
	 */
	@Override
	public void onSuccess(NApiResponse result, NApiRequest request,
			String content) {
		// Certified-user data replaces certifiedUsers before the listener is told, so the getter
		// is already current inside onAPIDataSuccess.
		if(request.getRequestTag().equals(NCertifiedUserRequestTag)){
			if (result instanceof NCertifiedUserResponse) {
				NCertifiedUserResponse mResponse = (NCertifiedUserResponse) result;
				if (mResponse != null) {
					setCertifiedUsers(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		}
		else if(request.getRequestTag().equals(NNormalUserRequestTag)){
			if (result instanceof NNormalUserResponse) {
				NNormalUserResponse mResponse = (NNormalUserResponse) result;
				if (mResponse != null) {
					setNormalUsers(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		}else if(request.getRequestTag().equals(NFollowRequestTag)){
			// No payload is read for a follow; the type check alone decides between success and
			// failure.
			if(result instanceof NFollowResponse){
				nListener.onAPIDataSuccess(request.getRequestTag());
				return;
			}
		}else if(request.getRequestTag().equals(NFollowLifeRequestTag)){
			if(result instanceof NFollowLifeResponse){
				NFollowLifeResponse mResponse=(NFollowLifeResponse)result;
				if(mResponse!=null){
					setLifes(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		}else if(request.getRequestTag().equals(NNewsLifeRequestTag)){
			if(result instanceof NNewsLifeResponse){
				NNewsLifeResponse mResponse=(NNewsLifeResponse) result;
				if(mResponse!=null){
					setLifes(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		}else if(request.getRequestTag().equals(NCenterLifeRequestTag)){
			if(result instanceof NCenterLifeResponse){
				NCenterLifeResponse mResponse=(NCenterLifeResponse)result;
				if(mResponse!=null){
					setLifes(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		}else if (request.getRequestTag().equals(NFansListRequestTag)) {
			if (result instanceof NFansListResponse) {
				NFansListResponse mResponse = (NFansListResponse) result;
				if (mResponse != null) {
					setFans(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		} else if (request.getRequestTag().equals(NFollowListRequestTag)) {
			if (result instanceof NFollowListResponse) {
				NFollowListResponse mResponse = (NFollowListResponse) result;
				if (mResponse != null) {
					// Follow-list data is stored as fans, the same field the fans-list branch
					// uses.
					setFans(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		} else if (request.getRequestTag().equals(NCommentAddRequestTag)) {
			if (result instanceof NCommentAddResponse) {
				// Logs the server message at error level under the tag "TTTT" before reporting
				// success.
				Log.e("TTTT", result.getMsg());
				nListener.onAPIDataSuccess(request.getRequestTag());
				return;
			} else {
				nListener.onAPIDataFailure("数据异常", request.getRequestTag());
				return;
			}

		} else if (request.getRequestTag().equals(NHomepageHomeRequestTag)) {
			if (result instanceof NHomepageHomeResponse) {
				NHomepageHomeResponse mResponse = (NHomepageHomeResponse) result;
				if (mResponse != null) {
					setHomepageHomeData(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		} else if (request.getRequestTag().equals(NAlbumListRequestTag)) {
			if (result instanceof NAlbumListResponse) {
				NAlbumListResponse mResponse = (NAlbumListResponse) result;
				if (mResponse != null) {
					setAlbumList(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		} else if (request.getRequestTag().equals(NBannerAdRequestTag)) {
			if (result instanceof NBannerAdResponse) {
				NBannerAdResponse mResponse = (NBannerAdResponse) result;
				if (mResponse != null) {
					setBannerAds(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		} else if (request.getRequestTag().equals(NAlbumDetailLifeRequestTag)) {
			if (result instanceof NAlbumDetailLifeResponse) {
				NAlbumDetailLifeResponse mResponse = (NAlbumDetailLifeResponse) result;
				if (mResponse != null) {
					setAlbumImages(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		} else if (request.getRequestTag().equals(NAlbumDetailWorkRequestTag)) {
			if (result instanceof NAlbumDetailWorkResponse) {
				NAlbumDetailWorkResponse mResponse = (NAlbumDetailWorkResponse) result;
				if (mResponse != null) {
					setAlbumImages(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		} else if (request.getRequestTag().equals(NAlbumDetailPhotoRequestTag)) {
			if (result instanceof NAlbumDetailPhotoResponse) {
				NAlbumDetailPhotoResponse mResponse = (NAlbumDetailPhotoResponse) result;
				if (mResponse != null) {
					setAlbumImages(mResponse.getData());
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		} else if (StringUtils.isEqual(request.getRequestTag() , NLifeDetailRequestTag)) {
			if (result instanceof NLifeDetailResponse) {
				NLifeDetailResponse response = (NLifeDetailResponse) result;

				// The detail is stored without a null check, so life can become null even when
				// success is reported.
				setLife(response.getData());
				
				nListener.onAPIDataSuccess(request.getRequestTag());
				return;
			}
		} else if (StringUtils.isEqual(request.getRequestTag() , NLikeRequestTag)) {
			if (result instanceof NLikeResponse) {
				nListener.onAPIDataSuccess(request.getRequestTag());
				return;
			}
		} else if (StringUtils.isEqual(request.getRequestTag() , NAuthenticationRequestTag)) {
			// Authentication stores nothing; a response of the right type is enough for success.
			if (result instanceof NAuthenticationResponse) {
				NAuthenticationResponse response = (NAuthenticationResponse) result;

				if(response!=null){
					nListener.onAPIDataSuccess(request.getRequestTag());
					return;
				}
			}
		} else if (StringUtils.isEqual(request.getRequestTag() , NCommentListRequestTag)) {
			if (result instanceof NCommentListResponse) {
				// currentPage is the page the last comment-list request asked for.
				NCommentListResponse response = (NCommentListResponse) result;

				List<NComment> comments = response.getData();

				// An empty or missing first page is reported through onAPIDataFailure with an
				// empty message, and comments keeps its previous contents.
				if (currentPage == 1 
						&& (comments == null || comments.size() == 0)) {
					nListener.onAPIDataFailure("", request.getRequestTag());
					return;
				}
				// a full page of 20 means more comments may follow
				if (comments == null || comments.size() < 20) {
					this.hasMore = false;
				} else {
					this.hasMore = true;
				}

				// Page 1 keeps the response's own list object, which also becomes what getComments
				// returns.
				if (currentPage == 1) {
					this.comments = comments;
				} else {
					if (comments != null) {
						for (NComment info : comments) {
							// Created lazily, because an earlier page 1 may have left comments
							// null or never have arrived.
							if (this.comments == null) {
								this.comments = new ArrayList<NComment>();
							}
							
							// contains uses NComment's equals and scans the whole list for each
							// new item, so the merge is quadratic in the list size.
							if (!this.comments.contains(info)) {
								this.comments.add(info);
							}
						}
					}
				}
				
				nListener.onAPIDataSuccess(request.getRequestTag());
				return;
			}
		}
		// Reached by any tag with no branch and by any branch whose response type did not match.
		nListener.onAPIDataFailure("数据异常", request.getRequestTag());
	}

	/**
	 * Nothing happens when no listener is set. The error string must be non-null, since equals is
	 * called on it.
	 */
	@Override
	public void onFailure(String error, NApiRequest request) {
		if (nListener != null) {
			// For "relogin" the user sees a toast and is sent to the login screen; the listener is
			// not notified in that case.
			if (error.equals("relogin")) {
				NToast.showToast("请重新登录");
				IntentUtils.enterLoginActivity((Activity) context);
			} else {
				nListener.onAPIDataFailure(error, request.getRequestTag());
			}
		}
	}

	/**
	 * Like the other getters, this returns the stored reference itself, which may still be null if
	 * no response has arrived.
	 */
	public List<NNormalUser> getNormalUsers() {
		return normalUsers;
	}

	public void setNormalUsers(List<NNormalUser> normalUsers) {
		this.normalUsers = normalUsers;
	}

	public List<NCertifiedUser> getCertifiedUsers() {
		return certifiedUsers;
	}

	public void setCertifiedUsers(List<NCertifiedUser> certifiedUsers) {
		this.certifiedUsers = certifiedUsers;
	}

	public List<NLife> getLifes() {
		return lifes;
	}

	public NLife getLife(){
		return life;
	}
	
	public void setLifes(List<NLife> lifes) {
		this.lifes = lifes;
	}
	
	public void setLife(NLife life){
		this.life=life;
	}

	public List<NFans> getFans() {
		return fans;
	}

	public void setFans(List<NFans> fans) {
		this.fans = fans;
	}

	public NHomepageData getHomepageHomeData() {
		return homepageHomeData;
	}

	public void setHomepageHomeData(NHomepageData homepageHomeData) {
		this.homepageHomeData = homepageHomeData;
	}

	/**
	 * There is no setter; only the comment-list branch of onSuccess changes this list.
	 */
	public List<NComment> getComments() {
		return comments;
	}

	public NAlbumList getAlbumList() {
		return albumList;
	}

	public void setAlbumList(NAlbumList albumList) {
		this.albumList = albumList;
	}

	public List<NBannerAd> getBannerAds() {
		return bannerAds;
	}

	public void setBannerAds(List<NBannerAd> bannerAds) {
		this.bannerAds = bannerAds;
	}

	/**
	 * Holds whichever of the three album-detail responses arrived last.
	 */
	public List<NAlbumImage> getAlbumImages() {
		return albumImages;
	}

	public void setAlbumImages(List<NAlbumImage> albumImages) {
		this.albumImages = albumImages;
	}

}
