/*
 * Drives each account job through its real screens under Robolectric: registering with an SMS code
 * and finishing the profile, logging in, recovering a password, changing the bound phone, logging
 * out, and being sent to login when the stored token is no longer known. setUp starts the stub
 * server and tearDown stops it. Each test registers its own phone numbers, none shared with
 * another test. Screens are chained: a click makes one activity start another, open builds the
 * target from that started intent, and await or toast then waits for the server's reply before the
 * assertions read MemberCache or the views.
 */
package com.brisario.android;

import static com.brisario.android.TestSupport.await;
import static com.brisario.android.TestSupport.click;
import static com.brisario.android.TestSupport.started;
import static com.brisario.android.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brisario.android.activity.LoginActivity;
import com.brisario.android.activity.MainActivity;
import com.brisario.android.activity.MyProfileActivity;
import com.brisario.android.activity.PickBucketActivity;
import com.brisario.android.activity.PickImageGridActivity;
import com.brisario.android.activity.RecoverPwdActivity;
import com.brisario.android.activity.RegistActivity;
import com.brisario.android.activity.UnbindPhoneActivity;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.cache.MemberCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Account jobs run from their screens against the stub API server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.server.stop();
	}

	/**
	 * Waits through await until ShadowToast reports a toast with exactly this text shown at any
	 * point in the test, not only the latest one. An earlier toast with the same text would
	 * satisfy it too.
	 */
	private static void toast(String text) {
		await(() -> ShadowToast.showedToast(text));
	}

	/**
	 * Builds the target from the intent that from has already started for it, read back by
	 * TestSupport.started. It then runs setup(), so the target is created, started, resumed and
	 * visible. The click that starts the target must come before this call.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> target) {
		return Robolectric.buildActivity(target, started(from, target)).setup().get();
	}

	/**
	 * MainActivity created, started and resumed but not attached to a window: attached, its
	 * banner's auto-move runs a Gallery fling that never ends on the paused looper's frozen clock.
	 */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().get();
	}

	/**
	 * Counts only VISIBLE as shown; INVISIBLE and GONE both give false.
	 */
	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A member that exists on the server but is not logged in here. */
	private static void existing(String mobile, String password) {
		// register needs a context, and a bare Activity that has been set up is enough.
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		TestSupport.register(any, mobile, password, "老会员");
		// register leaves the member logged in. Clearing the cache keeps the account on the server
		// while the app starts as a visitor.
		MemberCache.getInstance().resetCurrentMember();
	}

	/** Whether the server accepts this phone and password, asked through the app's MemberService. */
	private static boolean logsIn(String mobile, String password) {
		// The answer is read from reply.success once reply::done turns true. A refused password
		// and an unknown number both leave it null, so both give false.
		TestSupport.Reply reply = new TestSupport.Reply();
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		new MemberService(any, reply).sendLoginRequest(mobile, password);
		await(reply::done);
		return reply.success != null;
	}

	@Test
	public void registerThenProfileWithAlbumAvatar() throws Exception {
		// 13800000001 is made known to the server first, so asking for a code for it is refused
		// with the already-registered toast.
		existing("13800000001", "secret1");
		Activity main = main();
		click(main, R.id.main_tab_regist_tv);
		RegistActivity regist = open(main, RegistActivity.class);
		type(regist, R.id.regist_et_phone, "13800000001");
		click(regist, R.id.regist_bt_getVerificationCode);
		toast("手机号已注册");
		type(regist, R.id.regist_et_phone, "13800000002");
		click(regist, R.id.regist_bt_getVerificationCode);
		// The code is typed only after the stub server has recorded one for this number; until
		// then smsCode gives null.
		await(() -> TestSupport.server.smsCode("13800000002") != null);
		type(regist, R.id.regist_et_passworld, "secret2");
		// Submitting with the code field still empty is rejected before any code is checked.
		click(regist, R.id.regist_bt_sure);
		toast("请输入验证码");
		// A code the server did not send is refused with the wrong-code toast.
		type(regist, R.id.regist_et_verificationCode, "12345");
		click(regist, R.id.regist_bt_sure);
		toast("验证码错误");
		// Only the code the server recorded for 13800000002 completes registration.
		type(regist, R.id.regist_et_verificationCode, TestSupport.server.smsCode("13800000002"));
		click(regist, R.id.regist_bt_sure);
		await(() -> shadowOf(regist).peekNextStartedActivity() != null);
		Intent toProfile = started(regist, MyProfileActivity.class);
		// getIntExtra falls back to 1 when the extra is missing, so reading 0 shows that
		// registration set type to 0.
		assertEquals(0, toProfile.getIntExtra("type", 1));
		// Registration alone, before the profile is completed, already leaves the member logged
		// in.
		assertTrue(MemberCache.getInstance().isLoginMember());

		// one picture in the album
		TestSupport.album(RuntimeEnvironment.getApplication(),
				new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg"));

		// The profile is built from the very intent registration started, so it sees the same type
		// extra.
		ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class, toProfile)
				.setup();
		MyProfileActivity profile = controller.get();
		// a cancelled camera crops nothing
		click(profile, R.id.myprofile_iv_headphoto);
		// Choosing the camera in the head-photo popup starts an activity for result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_select_pic_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		// Skips other started-for-result intents until request 33, the camera one, which the
		// cancelled result must answer.
		while (camera.requestCode != 33) {
			camera = shadowOf(profile).getNextStartedActivityForResult();
		}
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// Drains everything started after that and checks that none is request 17, the crop
		// request waited for later. A cancelled camera therefore starts no crop.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(profile).getNextStartedActivityForResult()) != null;) {
			assertNotEquals(17, next.requestCode);
		}
		type(profile, R.id.myprofile_et_nickname, "小新");
		ImageView head = (ImageView) profile.findViewById(R.id.myprofile_iv_headphoto);
		// The placeholder is kept by reference, so the later await can tell when a different
		// drawable arrives.
		Drawable placeholder = head.getDrawable();
		click(profile, R.id.myprofile_iv_headphoto);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.pop_select_pic_album).performClick();
		// Choosing the album starts the bucket picker. Tapping its first bucket starts the image
		// grid.
		PickBucketActivity buckets = open(profile, PickBucketActivity.class);
		((GridView) buckets.findViewById(R.id.gridviewGvId)).performItemClick(null, 0, 0);
		PickImageGridActivity grid = open(buckets, PickImageGridActivity.class);
		((GridView) grid.findViewById(R.id.gridviewGvId)).performItemClick(null, 0, 0);
		// Picking the only image finishes the grid at once.
		assertTrue(grid.isFinishing());
		// The profile is paused and resumed, as when it returns to the front, before the crop
		// request is looked for.
		controller.pause().resume();
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		// The same skipping loop as for the camera, this time stopping at request 17.
		while (crop.requestCode != 17) {
			crop = shadowOf(profile).getNextStartedActivityForResult();
		}
		// A 96 by 96 solid blue bitmap comes back under the data extra as the cropped image.
		Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Compares by identity, so the wait ends as soon as any new drawable replaces the
		// placeholder.
		await(() -> head.getDrawable() != placeholder);
		// the screens told of the login already see the new nickname
		String[] nicknameAtLogin = new String[1];
		// Registered before completion, so it records the nickname held in MemberCache at the
		// moment the Login broadcast arrives.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				nicknameAtLogin[0] = MemberCache.getInstance().getNickname();
			}
		}, new IntentFilter("com.brisario.android.Login"));
		click(profile, R.id.myprofile_bt_complete);

		// The cached avatar string becomes non-empty only once the upload and avatar change have
		// been answered.
		await(() -> MemberCache.getInstance().getAvatar().length() > 0);
		// The broadcast already saw the new nickname, so the cache was updated before it was sent.
		assertEquals("小新", nicknameAtLogin[0]);
		assertEquals("小新", MemberCache.getInstance().getNickname());
		assertTrue(profile.isFinishing());
		// Back on main, the logged-in tab layout shows and the login layout is hidden.
		assertTrue(shown(main, R.id.main_tab_layout));
		assertFalse(shown(main, R.id.main_tab_login_layout));
	}

	@Test
	public void logInWithLastPhonePrefilled() {
		existing("13800000011", "secret1");
		Activity main = main();
		click(main, R.id.main_tab_login_tv);
		LoginActivity login = open(main, LoginActivity.class);
		type(login, R.id.login_et_phone, "13800000011");
		// A wrong password is refused with a toast and leaves no one logged in.
		type(login, R.id.login_et_passworld, "wrong99");
		click(login, R.id.login_bt_login);
		toast("手机号或密码错误");
		assertFalse(MemberCache.getInstance().isLoginMember());
		type(login, R.id.login_et_passworld, "secret1");
		click(login, R.id.login_bt_login);
		toast("登录成功");
		// A successful login closes the login screen and stores the typed mobile in the cache.
		assertTrue(login.isFinishing());
		assertEquals("13800000011", MemberCache.getInstance().getMobile());
		assertTrue(MemberCache.getInstance().isLoginMember());
		assertTrue(shown(main, R.id.main_tab_layout));

		// A fresh login screen, opened with no intent, finds the phone field filled with the
		// number that last logged in.
		LoginActivity again = TestSupport.open(LoginActivity.class, null);
		assertEquals("13800000011", ((EditText) again.findViewById(R.id.login_et_phone)).getText().toString());
	}

	@Test
	public void recoverPassword() {
		existing("13800000021", "oldpass");
		// The login screen is opened directly, with no main screen behind it.
		LoginActivity login = TestSupport.open(LoginActivity.class, null);
		click(login, R.id.login_tv_forgetpassworld);
		RecoverPwdActivity recover = open(login, RecoverPwdActivity.class);
		// The code sent at registration is kept, so the wait below can tell when a new one has
		// been issued.
		String regCode = TestSupport.server.smsCode("13800000021");
		type(recover, R.id.recoverpassworld_et_phone, "13800000021");
		click(recover, R.id.recoverpassworld_bt_getVerificationCode);
		// Waits until the stored code for this number differs from the registration code. That
		// shows the recovery screen asked for a fresh one.
		await(() -> !regCode.equals(TestSupport.server.smsCode("13800000021")));
		type(recover, R.id.recoverpassworld_et_verificationCode, TestSupport.server.smsCode("13800000021"));
		type(recover, R.id.recoverpassworld_et_newpassworld, "newpass");
		type(recover, R.id.recoverpassworld_et_repassworld, "newpass");
		click(recover, R.id.recoverpassworld_bt_sure);
		toast("密码修改成功");
		assertTrue(recover.isFinishing());
		// Both answers come from the server through logsIn: the old password is refused and the
		// new one accepted.
		assertFalse(logsIn("13800000021", "oldpass"));
		assertTrue(logsIn("13800000021", "newpass"));
	}

	@Test
	public void invalidTokenOnStartSendsToLogin() {
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers and logs in, leaving a token in MemberCache.
		TestSupport.register(any, "13800000031", "secret1", "旧会话");
		// the server restarts: every token it gave out is gone
		TestSupport.startServer();
		// Main starts with the cached token, which the new server does not know.
		MainActivity main = main();
		// meanwhile the member has gone on to the find page
		click(main, R.id.main_tab_find_layout);
		// Two toasts are awaited: the expired-session one, then the plain re-login one.
		toast("用户信息已过期，请重新登录");
		toast("请重新登录");
		await(() -> !MemberCache.getInstance().isLoginMember() && shown(main, R.id.main_tab_login_layout));
		// both the check's reply and the user info's code 200 open it, single-top: one screen to log in on
		for (int i = 0; i < 2; i++) {
			// started is called twice, once for each of the two LoginActivity starts. Each must
			// carry FLAG_ACTIVITY_SINGLE_TOP.
			assertTrue((started(main, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		}
		// the home page is shown again, and the find page is hidden
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content).isHidden());
	}

	@Test
	public void changePhone() {
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		TestSupport.register(any, "13800000041", "secret1", "换号");
		// Opened directly, with the member from register still logged in.
		UnbindPhoneActivity unbind = TestSupport.open(UnbindPhoneActivity.class, null);
		// The current number appears somewhere in the screen's text.
		assertTrue(TestSupport.texts(unbind.getWindow().getDecorView()).contains("13800000041"));
		type(unbind, R.id.unbind_et_phone, "13900000042");
		click(unbind, R.id.unbind_bt_getVerificationCode);
		// The code goes to the new number, 13900000042, not to the one being replaced.
		await(() -> TestSupport.server.smsCode("13900000042") != null);
		type(unbind, R.id.unbind_et_verificationCode, TestSupport.server.smsCode("13900000042"));
		click(unbind, R.id.unbind_bt_sure);
		toast("换绑成功");
		assertTrue(unbind.isFinishing());
		// After the rebind the cache holds the new number and the member stays logged in.
		assertEquals("13900000042", MemberCache.getInstance().getMobile());
		assertTrue(MemberCache.getInstance().isLoginMember());
		// The password carries over to the new number, and the old number no longer logs in.
		assertTrue(logsIn("13900000042", "secret1"));
		assertFalse(logsIn("13800000041", "secret1"));
	}

	@Test
	public void logOutFromMine() {
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		// The token is kept so the server can be asked about it after logout.
		String token = TestSupport.register(any, "13800000051", "secret1", "要走");
		Activity main = main();
		// Lets main settle before the Mine tab is tapped. The shorter settle after the tap lets
		// the Mine page appear.
		TestSupport.settle(500);
		click(main, R.id.main_tab_mine_layout);
		TestSupport.settle(200);
		click(main, R.id.mine_logout_layout);
		// The logout button opens a confirm dialog; only its confirm button starts the logout.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.findViewById(R.id.confirm_dialog_confirm).performClick();
		toast("成功退出登录");
		await(() -> shown(main, R.id.main_tab_login_layout));
		assertFalse(MemberCache.getInstance().isLoginMember());

		TestSupport.Reply reply = new TestSupport.Reply();
		MemberService members = new MemberService(main, reply);
		members.sendCheckTokenRequest(token);
		await(reply::done);
		// Once logout succeeded, the server no longer accepts the old token.
		assertFalse(members.isTokenValid());

		// the Mine page goes away while the logout is on its way: the reply still ends it calmly
		TestSupport.register(any, "13800000052", "secret1", "也走");
		// A second member repeats the logout on a second main screen, this time removing the page
		// part-way.
		MainActivity other = main();
		click(other, R.id.main_tab_mine_layout);
		TestSupport.settle(200);
		click(other, R.id.mine_logout_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
		// The Mine fragment is removed and the transaction executed at once, before the logout
		// reply can arrive.
		Fragment mine = other.getSupportFragmentManager().findFragmentById(R.id.main_content);
		other.getSupportFragmentManager().beginTransaction().remove(mine).commit();
		other.getSupportFragmentManager().executePendingTransactions();
		// Even with the page gone, the reply still clears the cache.
		await(() -> !MemberCache.getInstance().isLoginMember());
	}
}
