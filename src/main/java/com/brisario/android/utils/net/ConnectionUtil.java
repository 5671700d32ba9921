/*
 * Sends signed API calls over asynchronous HTTP and turns each reply into a typed response object
 * handed to a listener. For each call the response class is found by reflection from the request's
 * own class name. A query string is built from the request's fields plus a sign parameter, and
 * HttpUtil performs the GET or POST. Reply handling reads a numeric code and message from the JSON
 * body: code 0 leads to Gson parsing and onSuccess, while other codes, parse errors and network
 * errors lead to onFailure. The methods return before the request completes, and all results reach
 * the caller only through the listener.
 */
package com.brisario.android.utils.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brisario.android.listener.NApiRequestListener;
import com.brisario.android.utils.ApiURLMaps;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.JsonUtility;
import com.brisario.android.utils.debug.DebugLog;
import com.brisario.android.webservice.NApiRequest;
import com.brisario.android.webservice.NApiResponse;

import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionUtil {

	public static void getUrl(final NApiRequest request,
			final NApiRequestListener requestListener,
			final boolean cacheEnabled) {

		String reqClassName = request.getClass().getSimpleName();
		String packageName = request.getClass().getPackage().getName();
		// Every "Request" in the simple name is swapped, so a class LoginRequest in package p
		// gives respName LoginResponse and dataRespClassName p.LoginResponse; a name without
		// "Request" maps to itself.
		final String respName = reqClassName.replaceAll("Request", "Response");
		final String dataRespClassName = packageName + "." + respName;

		// Runs before objToMap reads the request, so anything it changes on the request ends up in
		// both the signature and the sent query.
		GlobalUtils.setParameter(request);
		// respName is the key for both URL lookups, the relative path here and the default map
		// entry below.
		String relativePath = ApiURLMaps.getRelativeURLPath(respName);

		String queryString;
		String sign;
		try {

			// The signed string is "/" plus the default-map path plus the joined arguments, while
			// the sent URL starts with relativePath; sign is appended last, so it is not part of
			// what is signed.
			String query = "/"
					+ ApiURLMaps.getDefaultUrlMaps().get(respName) + "?"
					+ GlobalUtils.joinArgs(GlobalUtils.objToMap(request, "", false));

			sign = GlobalUtils.getMd5Param(query);
			queryString = relativePath + "?"
					+ GlobalUtils.joinArgs(GlobalUtils.objToMap(request, "", false)) + "&sign=" + sign;

		} catch (Exception e) {
			e.printStackTrace();
			// A failure while building the URL ends the call without notifying the listener, so
			// neither onSuccess nor onFailure is called.
			return;
		}
		DebugLog.d("url", queryString);
		Log.e("TTTT","\turlPath = " + queryString);
		HttpUtil.get(queryString, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// new String(byte[]) decodes with the platform default charset.
				String returnDataString = new String(responseBody);
				Log.e("TTTT", "\tAsyncHttpResponseHandler responseText = \n" + returnDataString);
				JSONObject dataJsonObject = null;
				try {
					dataJsonObject = new JSONObject(returnDataString);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// dataJsonObject stays null when the body is not a JSON object, which leads to the
				// fixed data-error text.
				if (dataJsonObject == null) {
					requestListener.onFailure("数据异常", request);
				} else {
					JsonUtility jsonUtility = new JsonUtility();

					int code = jsonUtility.getJsonIntegerResult(dataJsonObject,
							"code");
					String msg = jsonUtility.getJsonStringResult(
							dataJsonObject, "msg");

					// Code 0 is the only success code; Gson maps the whole body, not a sub-field,
					// onto the derived class, so that class must mirror the top-level JSON.
					if (code == 0) {
						NApiResponse result = null;
						try {
							// If no class named p.XResponse exists, Class.forName throws; that and
							// any Gson error are caught and leave result null.
							Class<NApiResponse> dataRespClass = (Class<NApiResponse>) Class
									.forName(dataRespClassName);
							Gson gson = new Gson();
							result = gson.fromJson(returnDataString, dataRespClass);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("error ",e.getMessage());
						}
						if (result == null) {
							// A null result reports the server msg, or the fixed data-error text
							// when msg is empty.
							requestListener.onFailure(
									msg.equals("") ? "数据异常" : msg, request);

						} else {
							// Listeners also receive the raw body text, decoded again from
							// responseBody.
							requestListener.onSuccess(result, request,
									new String(responseBody));
						}
					} else if (code == 200 || code == 207) {
						// Codes 200 and 207 are reported as the literal string "relogin" instead
						// of msg, so listeners must compare against that exact value.
						requestListener.onFailure("relogin", request);

					} else {
						requestListener.onFailure(msg.equals("") ? "数据异常"
								: msg, request);
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Transport failures such as a non-2xx status or no connection report one fixed
				// network message; statusCode and responseBody are not passed on.
				Log.e("TTTT" , " ERROR " + error.toString());
				requestListener.onFailure("网络可能出问题，请重试.", request);

			}

			@Override
			public void onFinish() {
				// 完成后调用，失败，成功，都要调用

			}
		});

	}


	/**
	 * Uses the same signing and reply handling as getUrl but sends a POST; there is no relogin
	 * branch, so codes 200 and 207 reach the listener as their msg.
	 */
	public static void postUrl(final NApiRequest request,
							  final NApiRequestListener requestListener,
							  RequestParams requestParams) {

		String reqClassName = request.getClass().getSimpleName();
		String packageName = request.getClass().getPackage().getName();
		final String respName = reqClassName.replaceAll("Request", "Response");
		final String dataRespClassName = packageName + "." + respName;

		GlobalUtils.setParameter(request);
		String relativePath = ApiURLMaps.getRelativeURLPath(respName);

		String queryString;
		String sign;
		try {

			String query = "/"
					+ ApiURLMaps.getDefaultUrlMaps().get(respName) + "?"
					+ GlobalUtils.joinArgs(GlobalUtils.objToMap(request, "", false));

			sign = GlobalUtils.getMd5Param(query);
			queryString = relativePath + "?"
					+ GlobalUtils.joinArgs(GlobalUtils.objToMap(request, "", false)) + "&sign=" + sign;

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		DebugLog.d("url", queryString);
		Log.e("TTTT","\turlPath = " + queryString);
		// requestParams travel as the POST body and are not covered by sign, which covers only the
		// query built from the request object.
		HttpUtil.post(queryString, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String returnDataString = new String(responseBody);
				Log.e("TTTT", "\tAsyncHttpResponseHandler responseText = \n" + returnDataString);
				JSONObject dataJsonObject = null;
				try {
					dataJsonObject = new JSONObject(returnDataString);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (dataJsonObject == null) {
					requestListener.onFailure("数据异常", request);
				} else {
					JsonUtility jsonUtility = new JsonUtility();

					int code = jsonUtility.getJsonIntegerResult(dataJsonObject,
							"code");
					String msg = jsonUtility.getJsonStringResult(
							dataJsonObject, "msg");

					if (code == 0) {
						NApiResponse result = null;
						try {
							Class<NApiResponse> dataRespClass = (Class<NApiResponse>) Class
									.forName(dataRespClassName);
							Gson gson = new Gson();
							result = gson.fromJson(returnDataString, dataRespClass);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("error ",e.getMessage());
						}
						if (result == null) {
							requestListener.onFailure(
									msg.equals("") ? "数据异常" : msg, request);

						} else {
							requestListener.onSuccess(result, request,
									new String(responseBody));
						}
					} else {
						requestListener.onFailure(msg.equals("") ? "数据异常"
								: msg, request);
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {
				requestListener.onFailure("网络可能出问题，请重试.", request);

			}

			@Override
			public void onFinish() {
				// 完成后调用，失败，成功，都要调用

			}
		});

	}

	/**
	 * Posts to a caller-supplied full URL instead of a mapped path, and does not call
	 * GlobalUtils.setParameter. completeurl must already hold a query part, because the arguments
	 * follow "&": H/a?x=1 becomes H/a?x=1&k=v&sign=....
	 */
	public static void postUrl(final NApiRequest request,
							   final NApiRequestListener requestListener,
							   RequestParams requestParams, String completeurl) {


		String reqClassName = request.getClass().getSimpleName();
		String packageName = request.getClass().getPackage().getName();
		final String respName = reqClassName.replaceAll("Request", "Response");
		final String dataRespClassName = packageName + "." + respName;


		String queryString;
		String sign;
		try {
			// Removing the host makes the signature cover only path and query: with host H and
			// completeurl H/a?x=1, the signed string is /a?x=1&k=v.
			String apiUrlString = completeurl.replace(ApiURLMaps.getHost(),"");
			String pStr = GlobalUtils.joinArgs(GlobalUtils.objToMap(request, "", false));
			Log.e("TTTT123",apiUrlString + pStr);
			sign = GlobalUtils.getMd5Param(apiUrlString + "&" + pStr);
			queryString = completeurl + "&"
					+ GlobalUtils.joinArgs(GlobalUtils.objToMap(request, "", false)) + "&sign=" + sign;

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Log.e("TTTT","\turlPath = " + queryString);
		HttpUtil.post(queryString, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Here success is judged from the parsed object's getCode, not from a separate
				// JSON read of code and msg.
				Log.e("TTTT","\tAsyncHttpResponseHandler responseText = \n" + new String(responseBody));
				NApiResponse result = null;
				try {
					Class<NApiResponse> dataRespClass = (Class<NApiResponse>) Class
							.forName(dataRespClassName);
					Gson gson = new Gson();
					String json = new String(responseBody);

					result = gson.fromJson(json, dataRespClass);
				} catch (Exception e) {
					// When parsing into the derived class fails for any reason, a second attempt
					// uses a fixed response class; if that also fails, result stays null.
					Log.e("error",e.getMessage());
					// fall back to parsing as a weibo register response
					try {
						Class<NApiResponse> dataRespClass = (Class<NApiResponse>) Class.forName("com.brisario.android.webservice.NWeiboRegistersResponse");
						Gson gson = new Gson();
						String json = new String(responseBody);

						result = gson.fromJson(json, dataRespClass);
					} catch (JsonSyntaxException e1) {
						e1.printStackTrace();
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
					}

				}
				// A null result gives the parse-failure text, while a nonzero code gives
				// result.getMsg() with no fallback for empty text.
				if (result == null || result.getCode() != 0) {
					requestListener.onFailure(result == null ? "json解析失败." : result.getMsg(), request);

				} else {
					requestListener.onSuccess(result, request,
							new String(responseBody));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// responseBody can be null when no reply arrived, hence the guard before decoding.
				Log.d("TTTT ERROR", responseBody == null ? "" : new String(responseBody));
				requestListener.onFailure("网络可能出问题，请重试.", request);

			}

			@Override
			public void onFinish() {
				// 完成后调用，失败，成功，都要调用

			}
		});

	}

	/**
	 * Plain GET to a caller-built URL with no signing or code check; the listener gets null as the
	 * response object and must parse the raw body text itself.
	 */
	public static void getWeiboUrl(final NApiRequest request, String urlPath, final NApiRequestListener requestListener){


		HttpUtil.get(urlPath, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {
				requestListener.onFailure("网络可能出问题，请重试.", request);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				requestListener.onSuccess(null,request,new String(responseBody));
			}
		});

	}

	private static void executeLocalOperationSync(NApiRequest request,
			   final NApiRequestListener requestListener){


	}
	
	private static NApiResponse parseInputStream(InputStream inputStream,NApiRequest request) {

		NApiResponse result = null;
		String reqClassName = request.getClass().getSimpleName();
		String packageName = request.getClass().getPackage().getName();
		final String respName = reqClassName.replaceAll("Request", "Response");
		final String dataRespClassName = packageName + "." + respName;

		return result;
	}
}
