package com.brisario.android.utils.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One shared AsyncHttpClient; URLs must be absolute, with raw (unencoded) query values.
 */
public class HttpUtil {

	/**
	 * All requests share this one client and its settings.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The client's own encoding URL-decodes the URL first: '+' turns into a space and a '%'
		// value throws. Query values are encoded here instead.
		client.setURLEncodingEnabled(false);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(encodeQuery(url), responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(encodeQuery(url), params, responseHandler);
	}

	/**
	 * Percent-encodes each query value (UTF-8, space as %20), so the server decodes back the text
	 * that was signed. A raw '&' inside a value still splits it.
	 */
	private static String encodeQuery(String url) {
		// Only the first '?' splits the URL. A URL without one is returned unchanged.
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		// The -1 limit keeps empty pairs, so "a=1&" keeps its last '&'.
		String[] pairs = url.substring(q + 1).split("&", -1);
		try {
			for (int i = 0; i < pairs.length; i++) {
				// A pair without '=' passes through unencoded. Only the text after the first '='
				// is encoded: "q=a b+c" becomes "q=a%20b%2Bc". Already encoded values get encoded
				// again, "%20" becoming "%2520".
				int e = pairs[i].indexOf('=');
				sb.append(i > 0 ? "&" : "").append(e < 0 ? pairs[i] : pairs[i].substring(0, e + 1)
						+ URLEncoder.encode(pairs[i].substring(e + 1), "UTF-8").replace("+", "%20"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
