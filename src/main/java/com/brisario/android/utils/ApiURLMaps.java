/*
 * Builds, once at class load, a map from each API response class name to its endpoint path, and
 * joins paths to a host read from a system property. Callers pass a response class name to
 * getRelativeURLPath to get the full URL.
 */
package com.brisario.android.utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * API paths keyed by response class name: the name without its leading "N" and trailing
 * "Response", in lower case (NLoginResponse gives "login"). The host comes from the system
 * property brisario.api.host.
 */
public class ApiURLMaps {

	private static final String DEFAULT_HOST = "http://api-test.example";

	/**
	 * The path is derived from each name, so renaming a response class changes its path.
	 */
	private static final String[] RESPONSE_NAMES = {
			"NAddImageResponse", "NAddPhotoResponse", "NAddServiceResponse", "NAlbumDetailLifeResponse",
			"NAlbumDetailPhotoResponse", "NAlbumDetailWorkResponse", "NAlbumListResponse",
			"NAuthenticationResponse", "NBackgroundImageResponse", "NBannerAdResponse",
			"NBindPhoneResponse", "NCenterLifeResponse", "NCertifiedUserResponse", "NChangePhoneResponse",
			"NCheckTokenResponse", "NClearMessageResponse", "NClientIDResponse", "NCommentAddResponse",
			"NCommentListResponse", "NDelServiceResponse", "NDeleteLifeResponse", "NFansListResponse",
			"NFileUploadResponse", "NFollowLifeResponse", "NFollowListResponse", "NFollowResponse",
			"NForgotResponse", "NGetAuthenticationResponse", "NGetCityResponse", "NGetNewResponse",
			"NGetServiceResponse", "NHomepageHomeResponse", "NIndustryTypeResponse", "NLifeDetailResponse",
			"NLikeResponse", "NLoginResponse", "NLogoutResponse", "NMessageCommentResponse",
			"NMessageLetterResponse", "NMessageNoticeResponse", "NMessagePraiseResponse",
			"NMobileRegisterResponse", "NModifyAvatarResponse", "NModifyNicknameResponse",
			"NModifyServiceResponse", "NModifySignatrueResponse", "NModifyWeiboNicknameResponse",
			"NNewsLifeResponse", "NNormalUserResponse", "NOnlyMobileResponse", "NRebackLetterResponse",
			"NRecommendCityResponse", "NRemoveImageResponse", "NRemoveWorkResponse", "NReportResponse",
			"NSMSVerifyCodeResponse", "NSendLetterResponse", "NSendLifeResponse", "NSendWorksResponse",
			"NServiceListResponse", "NStarResponse", "NUpdateResponse", "NUserDescResponse",
			"NUserEditResponse", "NUserIndustryResponse", "NUserInfoResponse", "NWeiboRegisterResponse"
	};

	private static final HashMap<String, String> urlMaps = new HashMap<String, String>();

	static {
		for (String name : RESPONSE_NAMES) {
			// Cuts the first character and the eight of "Response": NSMSVerifyCodeResponse gives
			// "smsverifycode". Locale.US keeps "I" as "i", so NIndustryTypeResponse gives
			// "industrytype" on any device locale.
			urlMaps.put(name, name.substring(1, name.length() - "Response".length())
					.toLowerCase(Locale.US));
		}
	}

	/**
	 * Paths have no leading '/'.
	 */
	public static HashMap<String, String> getDefaultUrlMaps() {
		// Returns the shared map itself, so a caller's put or remove changes what every later
		// lookup sees.
		return urlMaps;
	}

	/**
	 * The API host, from the system property brisario.api.host.
	 */
	public static String getHost() {
		// Read on every call, so setting the property at run time redirects later URLs; unset, the
		// built-in default host is used.
		return System.getProperty("brisario.api.host", DEFAULT_HOST);
	}

	/**
	 * Absolute URL of the path: host + "/" + path.
	 */
	public static String getRelativeURLPath(String key) {
		// A key missing from the map makes get return null, and the concatenation then writes
		// "null" as the path.
		return getHost() + "/" + getDefaultUrlMaps().get(key);
	}
}
