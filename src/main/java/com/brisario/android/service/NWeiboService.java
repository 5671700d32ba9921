/*
 * Posts a weibo registration request with the given wbdata to a caller-supplied URL and turns the
 * reply into a listener callback under one tag. When the reply is an NWeiboRegisterResponse
 * carrying a member, that member is kept in a field and becomes the current member in MemberCache.
 * An NWeiboRegistersResponse only reports success, and any other response class reports failure.
 * onFailure has an empty body, so network errors produce no callback.
 */
package com.brisario.android.service;

import com.loopj.android.http.RequestParams;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NApiRequestListener;
import com.brisario.android.model.NMember;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.utils.net.ConnectionUtil;
import com.brisario.android.webservice.NApiRequest;
import com.brisario.android.webservice.NApiResponse;
import com.brisario.android.webservice.NWeiboRegisterRequest;
import com.brisario.android.webservice.NWeiboRegisterResponse;
import com.brisario.android.webservice.NWeiboRegistersResponse;

public class NWeiboService implements NApiRequestListener {

	public static final String kMmdAppWeiboRegisterRequestTag = "kMmdAppWeiboRegisterRequestTag";
	private NActivityListener nListener = null;
	private NMember member;

	public NWeiboService(NActivityListener listener) {
		this.nListener = listener;
	}

	public void sendWeiboRegisterRequest(String wbdata, String url) {
		NWeiboRegisterRequest mRequest = new NWeiboRegisterRequest();
		RequestParams params = new RequestParams();
		params.put("wbdata",wbdata);
		mRequest.setRequestTag(kMmdAppWeiboRegisterRequestTag);
		// wbdata is sent as a form parameter rather than as a field on the request object.
		ConnectionUtil.postUrl(mRequest, this, params, url);
	}
	@Override
	public void onSuccess(NApiResponse result, NApiRequest request, String content) {
		if (request.getRequestTag().equals(kMmdAppWeiboRegisterRequestTag)) {
			if (result instanceof NWeiboRegisterResponse) {
				NWeiboRegisterResponse mResponse = (NWeiboRegisterResponse) result;
				if (mResponse != null) {
					NMember member = mResponse.getData();
					if (member != null) {
						this.setMember(member);
						// save all user information locally
						MemberCache.getInstance().resetCurrentMember();
						MemberCache.getInstance().setCurrentMember(
								member);
					}
				}
				// Success is reported for any NWeiboRegisterResponse, even one with no member, in
				// which case the cached member is left unchanged.
				nListener.onAPIDataSuccess(request.getRequestTag());
			}
			else if(result instanceof NWeiboRegistersResponse){
				nListener.onAPIDataSuccess(request.getRequestTag());
			}else{
				nListener.onAPIDataFailure("微博登录", request.getRequestTag());
			}
		}
	}

	public NMember getMember() {
		return member;
	}

	public void setMember(NMember member) {
		this.member = member;
	}
	@Override
	public void onFailure(String error, NApiRequest request) {

	}
}
