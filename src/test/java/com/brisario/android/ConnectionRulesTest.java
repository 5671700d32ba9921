/*
 * Checks how ConnectionUtil turns an HTTP answer into a listener callback, and how GlobalUtils
 * builds and signs request parameters. Most tests point the app at a one-off local HttpServer
 * through the brisario.api.host system property. They then send a request with get or post and
 * wait until the Answer listener holds either a result or a failure text. Every test starts the
 * shared test server first. tearDown stops both servers and clears the property, so the next test
 * reaches the shared server again.
 */
package com.brisario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brisario.android.activity.AboutActivity;
import com.brisario.android.listener.NApiRequestListener;
import com.brisario.android.model.NImageUpload;
import com.brisario.android.utils.ApiURLMaps;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.utils.net.ConnectionUtil;
import com.brisario.android.webservice.NApiRequest;
import com.brisario.android.webservice.NApiResponse;
import com.brisario.android.webservice.NClearMessageRequest;
import com.brisario.android.webservice.NLoginRequest;
import com.brisario.android.webservice.NStarResponse;
import com.brisario.android.webservice.NStarRequest;
import com.brisario.android.webservice.NUserInfoRequest;
import com.brisario.android.webservice.NUserInfoResponse;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/** ConnectionUtil's answer handling and GlobalUtils' request signing. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionRulesTest {

	/**
	 * The extra server made by answerWith. It stays null until a test needs a fixed reply, and
	 * each further call replaces it.
	 */
	private HttpServer odd;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (odd != null) {
			odd.stop(0);
		}
		TestSupport.server.stop();
		System.clearProperty("brisario.api.host");
	}

	/** What ConnectionUtil hands its listener. */
	static class Answer implements NApiRequestListener {
		NApiResponse result;
		String failure;

		public void onSuccess(NApiResponse response, NApiRequest request, String content) {
			result = response;
		}

		public void onFailure(String error, NApiRequest request) {
			failure = error;
		}
	}

	private static Answer get(NApiRequest request) {
		Answer answer = new Answer();
		ConnectionUtil.getUrl(request, answer, false);
		// ConnectionUtil answers through the listener, so the helper waits until one of the two
		// callbacks has filled its field and then returns both for the assertions.
		TestSupport.await(() -> answer.result != null || answer.failure != null);
		return answer;
	}

	private static Answer post(NApiRequest request, RequestParams params) {
		Answer answer = new Answer();
		ConnectionUtil.postUrl(request, answer, params);
		TestSupport.await(() -> answer.result != null || answer.failure != null);
		return answer;
	}

	/** A throwaway server that answers every path with this status and body; the app is pointed at it. */
	private void answerWith(int status, String body) throws Exception {
		if (odd != null) {
			odd.stop(0);
		}
		// Port 0 lets the system pick a free port, which is read back below to build the host
		// property.
		odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		odd.createContext("/", ex -> {
			// The request body is read fully before the reply headers go out, so POST bodies are
			// consumed the same way as GETs.
			ex.getRequestBody().readAllBytes();
			// For an empty body the length -1 tells HttpServer that no body follows. A length of 0
			// would instead mean a chunked body of unknown size.
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			if (bytes.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
			}
			ex.close();
		});
		odd.start();
		// The property is set last, so requests come here only once the server is listening.
		System.setProperty("brisario.api.host", "http://127.0.0.1:" + odd.getAddress().getPort());
	}

	@Test
	public void codeZeroMapsTheWholeBodyOntoTheResponseClass() {
		// Against the shared server, code 0 gives a typed NStarResponse whose data list has 12
		// entries with non-empty titles.
		Answer answer = get(new NStarRequest());
		assertNull(answer.failure);
		NStarResponse stars = (NStarResponse) answer.result;
		assertEquals(0, stars.getCode());
		assertEquals(12, stars.getData().size());
		assertFalse(stars.getData().get(0).getTitle().isEmpty());
	}

	@Test
	public void codes200And207MeanReloginOnGetButNotOnPost() throws Exception {
		NUserInfoRequest info = new NUserInfoRequest();
		info.setToken("no-such-token");
		// With a token the server does not know, a GET ends with the fixed relogin text, while a
		// POST passes the server's own message through.
		assertEquals("relogin", get(info).failure);
		RequestParams params = new RequestParams();
		params.put("token", "no-such-token");
		assertEquals("请重新登录", post(new NClearMessageRequest(), params).failure);

		// A code 207 inside an HTTP 200 answer: GET again gives relogin, and POST gives the msg
		// field unchanged.
		answerWith(200, "{\"code\":207,\"msg\":\"登录已过期\",\"data\":null}");
		assertEquals("relogin", get(new NStarRequest()).failure);
		assertEquals("登录已过期", post(new NClearMessageRequest(), new RequestParams()).failure);
	}

	@Test
	public void otherCodesGiveTheServerMessageOrDataError() throws Exception {
		// Any other code yields msg when present. The next reply, with msg null, shows the
		// fallback to the fixed data-error text.
		answerWith(200, "{\"code\":5,\"msg\":\"服务器忙\",\"data\":null}");
		assertEquals("服务器忙", get(new NStarRequest()).failure);
		answerWith(200, "{\"code\":5,\"msg\":null,\"data\":null}");
		assertEquals("数据异常", get(new NStarRequest()).failure);
		// no code at all is not success
		answerWith(200, "{\"msg\":\"缺少code\",\"data\":[]}");
		// A body without a code field counts as a failure carrying its msg, even though data is
		// present.
		assertEquals("缺少code", post(new NClearMessageRequest(), new RequestParams()).failure);
	}

	@Test
	public void codeZeroWithDataTheResponseClassCannotTakeIsDataError() throws Exception {
		// Code 0 still fails when data cannot be mapped onto NStarResponse's list.
		answerWith(200, "{\"code\":0,\"msg\":\"\",\"data\":\"not a list\"}");
		assertEquals("数据异常", get(new NStarRequest()).failure);
	}

	@Test
	public void bodyThatIsNotJsonIsDataError() throws Exception {
		// A non-JSON body fails the same way on GET and POST.
		answerWith(200, "<html>gateway</html>");
		assertEquals("数据异常", get(new NStarRequest()).failure);
		assertEquals("数据异常", post(new NClearMessageRequest(), new RequestParams()).failure);
	}

	@Test
	public void transportFailureGivesTheNetworkMessage() throws Exception {
		// A 502 with no body never reaches JSON parsing, and both verbs report the fixed network
		// text.
		answerWith(502, "");
		assertEquals("网络可能出问题，请重试.", get(new NStarRequest()).failure);
		assertEquals("网络可能出问题，请重试.", post(new NClearMessageRequest(), new RequestParams()).failure);
	}

	@Test
	public void objToMapTakesTheRequestAndItsSuperclassButNoStaticTransientOrNullField() throws Exception {
		NLoginRequest login = new NLoginRequest();
		login.setMobile("13800000001");
		login.setPwd(null);
		login.setRequestTag("tag");
		GlobalUtils.setParameter(login);
		// setParameter has filled appversion, deviceid and timestamp, which come from the
		// superclass. The expected key set shows that the null pwd and requestTag are dropped.
		HashMap<String, String> map = GlobalUtils.objToMap(login, "", false);
		assertEquals(new TreeSet<>(Arrays.asList("appversion", "deviceid", "mobile", "timestamp")),
				new TreeSet<>(map.keySet()));
		assertEquals("1.0", map.get("appversion"));
		assertFalse(map.get("deviceid").isEmpty());

		// the upload reply form: only prefixed, non-empty fields
		NImageUpload upload = new NImageUpload();
		upload.setImage1("md5a");
		upload.setImage2("");
		// With prefix image and the flag true, only image1 remains, because image2 is empty.
		assertEquals(Map.of("image1", "md5a"), GlobalUtils.objToMap(upload, "image", true));
	}

	@Test
	public void joinArgsJoinsInSortedKeyOrderWithRawValues() {
		Map<String, String> map = new HashMap<>();
		map.put("timestamp", "1");
		map.put("mobile", "138");
		map.put("pwd", "密 码");
		map.put("appversion", "1.0");
		// Keys come out sorted (appversion, mobile, pwd, timestamp), and values are joined
		// unescaped, so the space and the Chinese stay as typed. An empty map gives an empty
		// string.
		assertEquals("appversion=1.0&mobile=138&pwd=密 码&timestamp=1", GlobalUtils.joinArgs(map));
		assertEquals("", GlobalUtils.joinArgs(new HashMap<>()));
	}

	@Test
	public void valuesGoOutAsSignedAndAChangedOneIsRefused() throws Exception {
		// '+', '%', spaces and Chinese reach the server as typed, under a sign it accepts
		AboutActivity screen = TestSupport.open(AboutActivity.class, null);
		// The password and nickname hold '+', '%' and spaces, which change meaning if a value is
		// escaped wrongly. The nickname read back must match exactly.
		TestSupport.register(screen, "13800000001", "a+b 50%", "C++ 小明 100%");
		TestSupport.login(screen, "13800000001", "a+b 50%");
		NUserInfoRequest info = new NUserInfoRequest();
		info.setToken(MemberCache.getInstance().getToken());
		assertEquals("C++ 小明 100%", ((NUserInfoResponse) get(info).result).getData().getNickname());

		// a request signed as the app signs it, then one value changed before sending
		NLoginRequest login = new NLoginRequest();
		login.setMobile("13800000001");
		login.setPwd("secret");
		GlobalUtils.setParameter(login);
		String args = GlobalUtils.joinArgs(GlobalUtils.objToMap(login, "", false));
		// The sign is the MD5 helper applied to '/' + the mapped path + '?' + the joined args, in
		// the order the app builds it.
		String sign = GlobalUtils.getMd5Param("/" + ApiURLMaps.getDefaultUrlMaps().get("NLoginResponse") + "?" + args);
		String base = ApiURLMaps.getRelativeURLPath("NLoginResponse") + "?";
		// With a matching sign the server goes on to check the credentials and answers with its
		// wrong-login message, which shows the sign was accepted.
		assertEquals("手机号或密码错误", fetch(base + args + "&sign=" + sign).getString("msg"));
		// Only the mobile is changed after signing, so the same sign no longer fits and the server
		// must answer code 101.
		JSONObject changed = fetch(base + args.replace("13800000001", "13800000002") + "&sign=" + sign);
		assertEquals(101, changed.getInt("code"));
		assertEquals("签名错误", changed.getString("msg"));
	}

	private static JSONObject fetch(String url) throws Exception {
		// There is no status check here: for an error status getInputStream throws, which fails
		// the test.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
