/*
 * Covers the first start, the main screen's tabs and badges, profile editing, cache clearing,
 * update check and download, the about screen and a run of service calls, all against the shared
 * server. Most tests register members with an AboutActivity as context, then open the screen under
 * test and drive it by clicks, popups and touch events. Robolectric only records started intents,
 * so helpers such as pickPicture and modifyText open the started screen themselves and pass its
 * result back to the caller by hand.
 */
package com.brisario.android;

import static com.brisario.android.TestSupport.await;
import static com.brisario.android.TestSupport.click;
import static com.brisario.android.TestSupport.login;
import static com.brisario.android.TestSupport.open;
import static com.brisario.android.TestSupport.register;
import static com.brisario.android.TestSupport.server;
import static com.brisario.android.TestSupport.settle;
import static com.brisario.android.TestSupport.started;
import static com.brisario.android.TestSupport.texts;
import static com.brisario.android.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisario.android.activity.AboutActivity;
import com.brisario.android.activity.GetPicActivity;
import com.brisario.android.activity.MainActivity;
import com.brisario.android.activity.ModifyTextActivity;
import com.brisario.android.activity.MyDataActivity;
import com.brisario.android.activity.RegistActivity;
import com.brisario.android.activity.SplashActivity;
import com.brisario.android.async.UpdateService;
import com.brisario.android.model.NMember;
import com.brisario.android.service.CommonService;
import com.brisario.android.service.MemberService;
import com.brisario.android.service.NWeiboService;
import com.brisario.android.service.UserService;
import com.brisario.android.utils.ApiURLMaps;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.SharedPreferencesUtils;
import com.brisario.android.utils.cache.CommonCache;
import com.brisario.android.utils.cache.ListDataCache;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.views.ScrollerNumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** First start, main shell, profile, cache, update, about, service calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		// The picture picker and the update download both check for mounted external storage.
		// Tests that unmount it set it back afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstStartShowsTheGuideOnlyOnce() {
		SplashActivity splash = open(SplashActivity.class, null);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog guide = ShadowDialog.getLatestDialog();
		((ViewPager) guide.findViewById(R.id.dialog_guide)).setCurrentItem(3, false);
		settle(100);
		visibleGuideButton(guide.findViewById(R.id.dialog_guide)).performClick();
		started(splash, MainActivity.class);
		assertFalse(guide.isShowing());

		// The second start shows no new dialog, so the count of shown dialogs stays the same.
		int dialogs = ShadowDialog.getShownDialogs().size();
		SplashActivity second = open(SplashActivity.class, null);
		await(() -> shadowOf(second).peekNextStartedActivity() != null);
		started(second, MainActivity.class);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// with the network down the start still moves on, once
		TestSupport.network(false);
		SplashActivity offline = open(SplashActivity.class, null);
		settle(2500);
		// Even offline, the splash screen has started MainActivity exactly once after 2500 ms.
		assertEquals(1, mains(offline));
	}

	@Test
	public void mainShellTabsBarAndRedDots() {
		ActivityController<MainActivity> loggedOut = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity guest = loggedOut.get();
		// Without a login the register/login bar is visible and the tab bar is gone.
		assertEquals(View.VISIBLE, guest.findViewById(R.id.main_tab_login_layout).getVisibility());
		assertEquals(View.GONE, guest.findViewById(R.id.main_tab_layout).getVisibility());
		// The register/login bar stands where the tabs would be: a tap where the home tab sits reaches 注册.
		int[] at = new int[2];
		guest.findViewById(R.id.main_tab_home_layout).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		View window = guest.getWindow().getDecorView();
		// A down and up pair 5 px inside the home tab's spot is dispatched to the whole window, so
		// whichever view lies on top receives it.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		settle(100);
		started(guest, RegistActivity.class);
		// The guest screen is taken through pause, stop and destroy before the members are made.
		loggedOut.pause().stop().destroy();
		// Member A posts a life; member B follows A and comments on it.
		Activity screen = anyScreen();
		String tokenA = register(screen, "13800000021", "pw1234", "阿甲");
		String uidA = MemberCache.getInstance().getUid();
		TestSupport.Reply reply = new TestSupport.Reply();
		new MemberService(screen, reply).sendLifeRequest(tokenA, "今天去爬山", new String[0]);
		await(reply::done);
		UserService users = new UserService(screen, reply.reset());
		users.sendCenterLifeRequest(uidA, "0", "20", "0");
		await(reply::done);
		String lifeId = users.getLifes().get(0).getId();
		String tokenB = register(screen, "13800000022", "pw1234", "阿乙");
		users.sendFollowRequest(tokenB, uidA);
		await(reply.reset()::done);
		users.sendCommentAddRequest(lifeId, "1", "风景真好", MemberCache.getInstance().getUid(), uidA);
		await(reply.reset()::done);
		// success holds the tag of the request that succeeded.
		assertEquals(UserService.NCommentAddRequestTag, reply.success);

		// Back as member A, who now has a follower and a comment, so the waits below expect both
		// the message dot and the mine dot.
		login(screen, "13800000021", "pw1234");
		MainActivity main = open(MainActivity.class, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_login_layout).getVisibility());
		await(() -> main.findViewById(R.id.main_tab_message_point).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.main_tab_mine_point).getVisibility() == View.VISIBLE);

		int[] tabs = {R.id.main_tab_find_layout, R.id.main_tab_message_layout, R.id.main_tab_mine_layout,
				R.id.main_tab_home_layout};
		String[] titles = {"发现", "消息", "我的", "服务"};
		// Each tab must show its title followed by a line break in the content area. The home tab
		// is clicked last.
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			settle(100);
			assertTrue(titles[i], texts(main.findViewById(R.id.main_content)).contains(titles[i] + "\n"));
		}

		// the Mine page's fans badge follows the count, also after the page's view is made again
		Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// The new-fans broadcast goes out before and after the Mine fragment's view is torn down
		// and rebuilt by detach and attach. The badge must show the later count, 2.
		main.sendBroadcast(new Intent("com.brisario.android.GetNewMessage").putExtra("newfans", 1));
		settle(50);
		main.getSupportFragmentManager().beginTransaction().detach(mine).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(mine).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.sendBroadcast(new Intent("com.brisario.android.GetNewMessage").putExtra("newfans", 2));
		settle(50);
		assertEquals("我的粉丝\n2\n", texts(mine.getView().findViewById(R.id.mine_myfans_point_layout)));
	}

	@Test
	public void editProfile() throws Exception {
		Activity screen = anyScreen();
		String token = register(screen, "13800000019", "pw1234", "旧名");
		TestSupport.Reply reply = new TestSupport.Reply();
		// City and star lists are loaded first, and both are awaited in CommonCache before the
		// profile screen opens.
		new CommonService(screen, reply).sendGetCityRequest();
		await(reply::done);
		assertEquals(CommonService.NGetCityRequestTag, reply.success);
		new CommonService(screen, reply.reset()).sendStarRequest();
		await(() -> CommonCache.getInstance().getCities() != null && CommonCache.getInstance().getStars() != null);

		MyDataActivity data = open(MyDataActivity.class, null);
		click(data, R.id.mydata_layout_headview);
		// Changes the avatar through the popup, picker and crop. Success is read from the toast.
		pickPicture(data);
		await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		click(data, R.id.mydata_imageview1);
		pickPicture(data);
		await(() -> "形象照添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// One photo after adding. The next tap on the same slot brings the confirm dialog that
		// deletes it.
		assertEquals(1, MemberCache.getInstance().getcurrentMember().getPhotos().size());
		click(data, R.id.mydata_imageview1);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
		await(() -> "形象照删除成功".equals(ShadowToast.getTextOfLatestToast()));

		// with cropping off the album hands back the picked picture itself
		File picked = new File(data.getCacheDir(), "IMG_7.jpg");
		TestSupport.album(data, picked);
		// Type 48 opens the gallery at the external images URI. The chosen content URI comes back
		// as the path of the file registered with TestSupport.album.
		GetPicActivity album = open(GetPicActivity.class, new Intent(data, GetPicActivity.class).putExtra("type", 48));
		Intent gallery = shadowOf(album).getNextStartedActivity();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		shadowOf(album).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
		assertEquals(picked.getAbsolutePath(), shadowOf(album).getResultIntent().getStringExtra("url"));
		// without an SD card the picker says so and closes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, the picker finishes at once with a toast, and the state is
		// restored right after.
		GetPicActivity noCard = open(GetPicActivity.class, new Intent(data, GetPicActivity.class).putExtra("type", 49));
		assertTrue(noCard.isFinishing());
		assertEquals("未检测到SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// an edit at the very start of a nickname over the limit trims it there
		ModifyTextActivity overlong = open(ModifyTextActivity.class, new Intent(data, ModifyTextActivity.class)
				.putExtra("type", 18).putExtra("content", "甲乙丙丁戊己庚辛壬癸子丑"));
		EditText loaded = (EditText) overlong.findViewById(R.id.modifytext_ed_content);
		loaded.setSelection(1);
		loaded.getText().delete(0, 1);
		assertEquals("丙丁戊己庚辛壬癸子丑", loaded.getText().toString());
		assertEquals(0, loaded.getSelectionStart());

		modifyText(data, R.id.mydata_layout_nickname, "小明");
		modifyText(data, R.id.mydata_layout_industry, "摄影师");
		modifyText(data, R.id.mydata_layout_describtion, "喜欢拍照");
		click(data, R.id.mydata_female);

		click(data, R.id.mydata_layout_city);
		// Cancel first and then reopen, so the second popup must still work.
		latestPopup().findViewById(R.id.city_tv_cancel).performClick();
		click(data, R.id.mydata_layout_city);
		View cities = latestPopup();
		// The server's city tree has four provinces; the wheel lists each once.
		assertEquals(4, ((ScrollerNumberPicker) cities.findViewById(R.id.province)).getListSize());
		// Dragging both wheels to the end picks the last province and district, which the checks
		// below see as the city text and area id 440106.
		dragToEnd(cities.findViewById(R.id.province));
		dragToEnd(cities.findViewById(R.id.couny));
		cities.findViewById(R.id.city_tv_sure).performClick();

		click(data, R.id.mydata_layout_constellation);
		GridView stars = (GridView) latestPopup().findViewById(R.id.star_gridview);
		settle(100);
		// The star grid's cell at index 7 is the constellation expected below.
		stars.getChildAt(7).performClick();
		assertEquals("小明\n摄影师\n喜欢拍照\n广东广州天河区\n天蝎座\n",
				text(data, R.id.mydata_tv_nickname) + text(data, R.id.mydata_tv_industry)
						+ text(data, R.id.mydata_tv_describtion) + text(data, R.id.mydata_tv_city)
						+ text(data, R.id.mydata_tv_constellation));

		// Saving finishes the screen and updates the cached member's area id, and the server's
		// success toast follows.
		click(data, R.id.titlebar_tv_right);
		assertTrue(data.isFinishing());
		assertEquals("440106", MemberCache.getInstance().getcurrentMember().getAreaid());
		await(() -> "资料修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Refetching user info checks what the server stored: sex 2 after tapping female, and no
		// photos left after the delete.
		new MemberService(screen, reply.reset()).sendUserInfoRequest(token);
		await(reply::done);
		NMember saved = MemberCache.getInstance().getcurrentMember();
		assertEquals(Arrays.asList("小明", "摄影师", "喜欢拍照", "2", "440106", "天蝎座", 0),
				Arrays.asList(saved.getNickname(), saved.getOtherindustry(), saved.getDesc(), saved.getSex(),
						saved.getAreaid(), saved.getStar(), saved.getPhotos().size()));
		// The avatar URL points at the server's image path.
		assertTrue(saved.getAvatar().startsWith(server.baseUrl() + "/img/"));
	}

	@Test
	public void clearCache() throws Exception {
		MainActivity main = openMine("13800000023");
		File cache = new File(GlobalUtils.getCacheDirectory());
		// One image file in the cache directory and one cached list, so both kinds of clearing can
		// be seen.
		png(new File(cache, "cached-image"));
		ListDataCache.getInstance().saveDataLsit(Arrays.asList("服务一"), "service_list");
		click(main, R.id.mine_clearcache_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
		// the clearing can't be called off with the back key
		Dialog clearing = ShadowDialog.getLatestDialog();
		clearing.onBackPressed();
		assertTrue(clearing.isShowing());
		// The wait ends only when the toast shows and the cache directory itself is gone.
		await(() -> "成功清除缓存".equals(ShadowToast.getTextOfLatestToast()) && !cache.exists());
		assertNull(ListDataCache.getInstance().getDataList("service_list", String.class));
	}

	@Test
	public void updateCheckAndDownload() throws Exception {
		MainActivity main = openMine("13800000024");
		click(main, R.id.mine_update_layout);
		// Before any update is published, the check reports none.
		await(() -> "暂无更新版本".equals(ShadowToast.getTextOfLatestToast()));

		// From here on the server offers version 1.1.
		server.publishUpdate("1.1");
		// On a later start, declining the offered update opens the main screen once.
		SharedPreferencesUtils.setFristEntry();
		SplashActivity splash = open(SplashActivity.class, null);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_cancel).performClick();
		settle(500);
		assertEquals(1, mains(splash));

		click(main, R.id.mine_update_layout);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
		// Confirming starts UpdateService. Robolectric only records that, so the service is built
		// from the recorded intent.
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, download).create();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls notification id 0 until its text reports the download complete.
		await(() -> {
			Notification n = shadowOf(notifications).getNotification(0);
			return n != null && "下载完成,点击安装。".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		});
		// The notification's tap intent views the downloaded file, and its size is checked against
		// the served file.
		Intent install = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// reference.json serves a 65536-byte update file.
		assertEquals(65536, new File(install.getData().getPath()).length());

		// after that confirm, an offer closed with the back key is declined too
		SplashActivity later = open(SplashActivity.class, null);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().onBackPressed();
		settle(500);
		assertEquals(1, mains(later));

		// without an SD card the download tells so and does not start
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The same intent with storage unmounted: creating the service only shows the toast.
		Robolectric.buildService(UpdateService.class, download).create();
		assertEquals("SD卡未插入，更新程序无法进行", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutRowOpensAbout() {
		MainActivity main = openMine("13800000026");
		click(main, R.id.mine_about_layout);
		AboutActivity about = open(AboutActivity.class, started(main, AboutActivity.class));
		String shown = texts(about.getWindow().getDecorView());
		// The about screen lists its title, the app name and version 1.0 on consecutive lines.
		assertTrue(shown, shown.contains("关于\n" + about.getString(R.string.app_name) + "\n版本 1.0\n"));
	}

	@Test
	public void serviceCallsNoScreenMakes() throws Exception {
		Activity screen = anyScreen();
		final String token = register(screen, "13800000028", "pw1234", "服务者");
		final String uid = MemberCache.getInstance().getUid();
		final TestSupport.Reply reply = new TestSupport.Reply();
		final MemberService members = new MemberService(screen, reply);
		final UserService users = new UserService(screen, reply);
		// The uploaded picture yields the md5 that the later calls use as an image reference.
		File picture = png(new File(screen.getFilesDir(), "work.png"));
		members.sendImageUpload(picture.getPath(), token);
		await(reply::done);
		final String md5 = members.getImageMd5().get("image1");
		final NWeiboService weibo = new NWeiboService(reply);

		// A LinkedHashMap keeps insertion order, so the calls run as listed. The bind-phone call
		// needs the SMS code requested just before it.
		Map<String, Runnable> calls = new LinkedHashMap<>();
		calls.put(UserService.NNormalUserRequestTag, () -> users.sendNormalUserRequest("0", "20", "-1", "-1", token));
		calls.put(UserService.NNewsLifeRequestTag, () -> users.sendNewsLifeRequest(token, "0", "20", "0"));
		calls.put(UserService.NFollowLifeRequestTag, () -> users.sendFollowLifeRequest(token, "0", "20", "0"));
		calls.put(UserService.NAuthenticationRequestTag, () -> users.sendAuthenticationRequest("1", "摄影",
				"110101199001011234", "王先生", md5, md5, "110101", "东城区1号", "13800000028", "专业摄影"));
		calls.put(MemberService.NGetAuthenticationRequestTag, members::sendGetAuthentication);
		calls.put(CommonService.NIndustryTypeRequestTag, new CommonService(screen, reply)::sendIndustryTypeRequest);
		calls.put(MemberService.NModifySignatrueRequestTag, () -> members.sendSignatrueRequest(token, "认真生活"));
		calls.put(MemberService.NBackgroudImageRequestTag, () -> members.sendBackgroundImageRequest(token, md5));
		calls.put(MemberService.NAddImageRequestTag, () -> members.sendAddImageRequest(token, new String[] {md5}));
		calls.put(MemberService.NSendWorksRequestTag,
				() -> members.sendWorksRequest(token, new String[] {"山景"}, new String[] {md5}));
		calls.put(UserService.NAlbumListRequestTag, () -> users.sendAlbumListRequest(uid));
		calls.put(MemberService.nGetSMSVerifyCodeRequestTag,
				() -> members.sendGetSMSVerifyCodeRequest("13900000028", "bind"));
		calls.put(MemberService.NBindPhoneRequestTag,
				() -> members.sendBindPhoneRequest(server.smsCode("13900000028"), "13900000028"));
		calls.put(NWeiboService.kMmdAppWeiboRegisterRequestTag, () -> weibo.sendWeiboRegisterRequest("weibo-5501",
				ApiURLMaps.getRelativeURLPath("NWeiboRegisterResponse") + "?"));
		for (Map.Entry<String, Runnable> call : calls.entrySet()) {
			reply.reset();
			call.getValue().run();
			await(reply::done);
			// The message carries the failure text, so a failed call shows why.
			assertEquals(call.getKey() + ": " + reply.failure, call.getKey(), reply.success);
		}
		assertEquals(uid, users.getNormalUsers().get(0).getId());
		assertFalse(CommonCache.getInstance().getIndustryType().isEmpty());
		assertTrue(members.getBackgroud().get(0).endsWith("/img/" + md5));
		assertEquals("山景", users.getAlbumList().getWorks()[0].getContent());
		assertEquals(1, users.getAlbumList().getPhotos().length);
		assertTrue(weibo.getMember().getUid().length() > 0);
		// The bound number now logs in to the same member.
		login(screen, "13900000028", "pw1234");
		assertEquals(uid, MemberCache.getInstance().getUid());
	}

	/** How many times the screen opened MainActivity. */
	private static int mains(Activity from) {
		int mains = 0;
		// Drains every recorded started intent of the screen, so a second call on the same screen
		// counts only newer starts.
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;) {
			mains += next.getComponent().getClassName().equals(MainActivity.class.getName()) ? 1 : 0;
		}
		return mains;
	}

	/** Registers a member and shows the Mine tab of the main screen. */
	private static MainActivity openMine(String mobile) {
		// Registers with an AboutActivity as context and then opens MainActivity on the Mine tab.
		register(anyScreen(), mobile, "pw1234", "我");
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.main_tab_mine_layout);
		settle(100);
		return main;
	}

	/**
	 * A plain screen that gives the services a context. (A MainActivity left open for more than 4 s of
	 * looper time hangs the looper: BannerGallery's auto move starts a Gallery fling whose runnable
	 * reposts itself while Robolectric's clock stands still.)
	 */
	private static Activity anyScreen() {
		return open(AboutActivity.class, null);
	}

	/** Picks a picture from the gallery through the open picture popup, GetPicActivity and cropping. */
	private static void pickPicture(Activity screen) throws IOException {
		latestPopup().findViewById(R.id.pop_select_pic_album).performClick();
		Intent toPicker = started(screen, GetPicActivity.class);
		GetPicActivity picker = open(GetPicActivity.class, toPicker);
		// GetPicActivity starts the gallery as soon as it opens.
		Intent gallery = shadowOf(picker).getNextStartedActivity();
		File photo = png(new File(picker.getFilesDir(), "gallery.png"));
		// The picked file comes back as a file URI, and the picker then starts the crop.
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(picker).getNextStartedActivity();
		// The crop output is written to the path the picker asked for in EXTRA_OUTPUT.
		png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
		// Passes the picker's result code and intent to the calling screen as Android would.
		shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Edits one text row of MyDataActivity in ModifyTextActivity and brings its result back. */
	private static void modifyText(MyDataActivity data, int row, String text) {
		click(data, row);
		Intent edit = started(data, ModifyTextActivity.class);
		ModifyTextActivity screen = open(ModifyTextActivity.class, edit);
		type(screen, R.id.modifytext_ed_content, text);
		click(screen, R.id.titlebar_tv_right);
		shadowOf(data).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Drags a picker wheel far upwards, so it settles on its last row. */
	private static void dragToEnd(View wheel) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// A move to y -10000 over 1 s goes far past any wheel's height, so the wheel ends on its
		// last row.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, -10000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, -10000, 0));
		settle(100);
	}

	private static View latestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	private static View visibleGuideButton(View pager) {
		ViewGroup pages = (ViewGroup) pager;
		// Each page may hold a guide_btn, and only a visible one counts.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View go = pages.getChildAt(i).findViewById(R.id.guide_btn);
			if (go != null && go.getVisibility() == View.VISIBLE) {
				return go;
			}
		}
		throw new AssertionError("no enter button");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText() + "\n";
	}

	/** Writes a small real PNG picture to the file. */
	private static File png(File file) throws IOException {
		// Creates missing parent directories, since the crop output path may not exist yet.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
