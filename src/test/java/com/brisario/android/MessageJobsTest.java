/*
 * Drives private letters, the message tab and push delivery end to end against the shared server
 * under Robolectric. Members are set up through TestSupport.register and the service classes, and
 * each call's Reply or counting listener is awaited before the next. The cached member changes
 * with each register or login, so screens act as whoever signed in last, and tests log in again
 * before switching sides. A bare Activity built in setUp is the context for every service call and
 * login.
 */
package com.brisario.android;

import static com.brisario.android.TestSupport.await;
import static com.brisario.android.TestSupport.click;
import static com.brisario.android.TestSupport.login;
import static com.brisario.android.TestSupport.open;
import static com.brisario.android.TestSupport.register;
import static com.brisario.android.TestSupport.scrollToEnd;
import static com.brisario.android.TestSupport.settle;
import static com.brisario.android.TestSupport.started;
import static com.brisario.android.TestSupport.texts;
import static com.brisario.android.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brisario.android.TestSupport.Reply;
import com.brisario.android.activity.CommentDetailsActivity;
import com.brisario.android.activity.HomeActivity;
import com.brisario.android.activity.LetterActivity;
import com.brisario.android.activity.MainActivity;
import com.brisario.android.activity.NoticeDetailActivity;
import com.brisario.android.database.DBManager;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.model.NLife;
import com.brisario.android.service.MemberService;
import com.brisario.android.service.UserService;
import com.brisario.android.utils.cache.MemberCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/** Letters, the message tab and push messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// A plain host activity that gives services and login helpers a context without opening
		// any app screen.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.server.stop();
	}

	/** Bob writes to Alice from her home, Alice reads and answers, Bob sees both (DB + fetch). */
	@Test
	public void lettersBothWays() {
		String aliceToken = register(host, "13800000001", "secret1", "Alice");
		String alice = MemberCache.getInstance().getUid();
		Reply reply = new Reply();
		// The first member offers a service, so her home page shows the letter button. The second
		// member, registered next, becomes the current user who writes.
		new MemberService(host, reply).sendAddServiceRequest(aliceToken, "修电脑", "上门", "50", "2", "");
		await(reply::done);
		register(host, "13800000002", "secret2", "Bob");
		String bob = MemberCache.getInstance().getUid();

		HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("uid", alice));
		// The letter button is only waited on as visible after the home data has loaded.
		await(() -> home.findViewById(R.id.home_service_letter).getVisibility() == View.VISIBLE);
		click(home, R.id.home_service_letter);
		Intent toAlice = started(home, LetterActivity.class);
		LetterActivity bobSide = open(LetterActivity.class, toAlice);
		send(bobSide, "你好，Alice");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		settle(1100); // letters are stamped in seconds; the answer comes a second later

		// Logging in as the first member switches whom the letter screens send as.
		login(host, "13800000001", "secret1");
		// The reply screen is opened with extras that name the second member as the other side,
		// using dialogid 0.
		LetterActivity aliceSide = open(LetterActivity.class, new Intent(app, LetterActivity.class)
				.putExtra("uid", bob).putExtra("nickname", "Bob").putExtra("avatar", "").putExtra("dialogid", "0"));
		await(() -> letters(aliceSide).contains("你好，Alice"));
		send(aliceSide, "你好，Bob");

		login(host, "13800000002", "secret2");
		// Reopening with the first intent shows the second member's view of the same conversation.
		LetterActivity again = open(LetterActivity.class, toAlice);
		await(() -> letters(again).contains("你好，Bob"));
		// The regex deletes every line not starting with the greeting prefix, which leaves the two
		// letters in sending order.
		assertEquals("你好，Alice\n你好，Bob\n", letters(again).replaceAll("(?m)^(?!你好).*\n", ""));
		// Both letters were also stored in the local database under the first member's uid.
		assertEquals(2, new DBManager(again).queryLetter(alice).size());
	}

	/** Alice reads Bob's comment, praise, report notice and letter on the message tab, then clears comments. */
	@Test
	public void messageTab() {
		String aliceToken = register(host, "13800000011", "secret1", "Alice");
		String alice = MemberCache.getInstance().getUid();
		Reply reply = new Reply();
		// Setup: the first member posts one life, and the second member likes it, comments on it,
		// writes a letter and reports it. Reply is reset before each wait, so done reflects only
		// the latest call.
		new MemberService(host, reply).sendLifeRequest(aliceToken, "今天去爬山", new String[0]);
		await(reply::done);
		UserService users = new UserService(host, reply.reset());
		users.sendCenterLifeRequest(alice, "0", "20", "0");
		await(reply::done);
		// The member has posted only this life, so the first entry of her list is it.
		String life = users.getLifes().get(0).getId();
		String bobToken = register(host, "13800000012", "secret2", "Bob");
		// This runs as the second member, since the cache now holds his login.
		users.sendLikeRequest(life, "1");
		await(reply.reset()::done);
		users.sendCommentAddRequest(life, "1", "风景真好", MemberCache.getInstance().getUid(), alice);
		await(reply.reset()::done);
		MemberService members = new MemberService(host, reply.reset());
		members.sendSendLetterRequest(bobToken, "周末一起去？", alice);
		await(reply::done);
		members.sendReportRequest(life, "1", "广告");
		await(reply.reset()::done);
		login(host, "13800000011", "secret1");

		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.main_tab_message_layout);
		// The message fragment's view only exists after the tab switch has been processed.
		await(() -> main.findViewById(R.id.message_tab_content) != null);
		View tab = main.findViewById(R.id.message_tab_content);
		await(() -> texts(tab).contains("风景真好"));
		// Each sub-list is checked by tapping its first row. Comment and praise rows open the
		// life's comments, the notice row opens its detail, and the letter row opens the letter
		// screen with the writer's nickname.
		clickRow(tab);
		assertEquals(life, started(main, CommentDetailsActivity.class).getStringExtra("lifeid"));
		click(main, R.id.message_praise_layout);
		await(() -> texts(tab).contains("Bob"));
		clickRow(tab);
		assertEquals(life, started(main, CommentDetailsActivity.class).getStringExtra("lifeid"));
		click(main, R.id.message_system_layout);
		await(() -> texts(tab).contains("你发布的内容被举报：广告"));
		clickRow(tab);
		NoticeDetailActivity notice = open(NoticeDetailActivity.class, started(main, NoticeDetailActivity.class));
		assertTrue(texts(notice.getWindow().getDecorView()).contains("广告"));
		click(main, R.id.message_letter_layout);
		await(() -> texts(tab).contains("周末一起去？"));
		clickRow(tab);
		assertEquals("Bob", started(main, LetterActivity.class).getStringExtra("nickname"));

		click(main, R.id.message_comment_layout);
		// The clear button sits in a title bar above the fragment. It opens a popup, and the
		// popup's confirm sends the clear request.
		messageTitleRight(main).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_clear_confirm).performClick();
		await(() -> !texts(tab).contains("风景真好"));
		// Asking the server again confirms the comments were removed there and not only from the
		// list.
		members.sendMessageCommentRequest(MemberCache.getInstance().getToken(), 0, 50);
		await(reply.reset()::done);
		assertEquals(0, members.getMessageComments().size());
	}

	/**
	 * Message list paging: 51 comments, praises and notices each show 50; a further page that failed comes on the next
	 * stop at the bottom, and after the empty page no more is asked.
	 */
	@Test
	public void messageListsPageOn() {
		String aliceToken = register(host, "13800000031", "secret1", "Alice");
		String alice = MemberCache.getInstance().getUid();
		// One counter for successes across both services, so the waits below compare it with the
		// number of calls made so far.
		int[] answered = {0};
		NActivityListener count = new NActivityListener() {
			public void onAPIDataSuccess(String tag) {
				answered[0]++;
			}

			public void onAPIDataFailure(String error, String tag) {
			}
		};
		MemberService members = new MemberService(host, count);
		UserService users = new UserService(host, count);
		for (int i = 0; i < 51; i++) {
			members.sendLifeRequest(aliceToken, "动态" + i, new String[0]);
		}
		// 51 posts are one more than a page of 50, so a second page exists.
		await(() -> answered[0] == 51);
		// A limit of 60 fetches all 51 lives in one answer.
		users.sendCenterLifeRequest(alice, "0", "60", "0");
		await(() -> answered[0] == 52);
		register(host, "13800000032", "secret2", "Bob");
		String bob = MemberCache.getInstance().getUid();
		for (NLife life : users.getLifes()) {
			users.sendLikeRequest(life.getId(), "1");
			users.sendCommentAddRequest(life.getId(), "1", "好" + life.getContent(), bob, alice);
			members.sendReportRequest(life.getId(), "1", "广告");
		}
		// Three calls per life: 52 + 3 × 51 = 205.
		await(() -> answered[0] == 52 + 3 * 51);
		login(host, "13800000031", "secret1");

		MainActivity main = TestSupport.openMain();
		click(main, R.id.main_tab_message_layout);
		await(() -> main.findViewById(R.id.message_tab_content) != null);
		View tab = main.findViewById(R.id.message_tab_content);
		// The same paging check runs for comments, praises and notices in turn.
		for (int list : new int[] {R.id.message_comment_layout, R.id.message_praise_layout, R.id.message_system_layout}) {
			click(main, list);
			await(() -> shownList(tab) != null && shownList(tab).getAdapter().getCount() == 50);
			ListView shown = shownList(tab);
			// With the network off, reaching the end asks for the next page, and the failure shows
			// a toast.
			int toasts = ShadowToast.shownToastCount();
			TestSupport.network(false);
			scrollToEnd(shown);
			await(() -> ShadowToast.shownToastCount() > toasts);
			TestSupport.network(true);
			// Back online, another stop at the end fetches the missed page: 50 + 1 = 51 rows.
			scrollToEnd(shown);
			await(() -> shown.getAdapter().getCount() == 51);
			// A further stop fetches the now empty page. After that, a stop with the network off
			// adds no toast, which shows that no request was sent.
			scrollToEnd(shown);
			settle(300);
			int atEnd = ShadowToast.shownToastCount();
			TestSupport.network(false);
			scrollToEnd(shown);
			settle(300);
			TestSupport.network(true);
			assertEquals(atEnd, ShadowToast.shownToastCount());
		}
	}

	/** Pushes of types 1, 2, 4 light the red dot in front, and post notifications in the background. */
	@Test
	public void pushMessages() {
		register(host, "13800000021", "secret1", "Alice");
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.main_tab_message_layout);
		// Opening the message tab once lets its first load finish before the dot is checked.
		settle(1500);
		View dot = main.findViewById(R.id.main_tab_message_point);
		for (String type : new String[] {"1", "2", "4"}) {
			// Switching to home and back to the message tab clears the dot. Each push type must
			// then light it again.
			click(main, R.id.main_tab_home_layout);
			click(main, R.id.main_tab_message_layout);
			assertFalse(dot.getVisibility() == View.VISIBLE);
			push(type);
			await(() -> dot.getVisibility() == View.VISIBLE);
		}

		// Marking the app's own process as cached makes it count as in the background, so the
		// pushes below become notifications.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 0, null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(background));
		for (String type : new String[] {"1", "2", "4"}) {
			push(type);
		}
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// One notification per push type, three in all.
		assertEquals(3, shown.size());
		Intent letterTap = null;
		for (Notification n : shown) {
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
			// The notification text is the push alert, which push builds as the fixed prefix plus
			// the type.
			assertEquals("新消息" + tap.getStringExtra("type"), n.extras.getString(Notification.EXTRA_TEXT));
			// Keeps the tap intent of the type-4 push for opening below.
			letterTap = "4".equals(tap.getStringExtra("type")) ? tap : letterTap;
		}
		MainActivity opened = open(MainActivity.class, letterTap); // the letter push opens the letter list
		await(() -> opened.findViewById(R.id.message_letter_tv) != null);
		// The letter tab label is red when the letter list is the one shown.
		assertEquals(opened.getResources().getColor(R.color.main_red),
				((TextView) opened.findViewById(R.id.message_letter_tv)).getCurrentTextColor());
		push("4"); // the letter list was seen: the next letter counts from one again
		// Notification id 4 holds the letter pushes, and its count starts again at 1.
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(4).number);
	}

	private void push(String type) {
		// Delivers a push the way the app's push receiver gets it: the SDK action limited to this
		// package, action extra 10001 and a JSON payload of alert, type and data as UTF-8 bytes.
		String payload = "{\"alert\":\"新消息" + type + "\",\"type\":\"" + type + "\",\"data\":{\"authstatus\":\"0\"}}";
		app.sendBroadcast(new Intent("com.igexin.sdk.action.brisario").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));
		// Gives the receiver 100 ms to handle the broadcast.
		settle(100);
	}

	private static void send(LetterActivity screen, String text) {
		type(screen, R.id.contentEt, text);
		click(screen, R.id.sendBtnLayout);
		// Waits until the sent text appears in the screen's letter list.
		await(() -> letters(screen).contains(text));
	}

	private static String letters(Activity screen) {
		return texts(screen.findViewById(R.id.letter_listview));
	}

	/** Taps the first row of the list the message fragment shows now. */
	private static void clickRow(View tab) {
		ListView list = shownList(tab);
		// performItemClick gets the row view, position and id, so the list's item listener runs as
		// on a real tap.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
	}

	private static ListView shownList(View view) {
		// Hidden branches are skipped, so only the list on screen can match. The search is
		// depth-first, and the first match wins.
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = shownList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View messageTitleRight(MainActivity main) {
		View bar = main.findViewById(R.id.message_tab_content);
		// Walks up from the fragment's view until an ancestor holds the title bar's right button.
		while (bar.findViewById(R.id.titlebar_tv_right) == null) {
			bar = (View) bar.getParent();
		}
		return bar.findViewById(R.id.titlebar_tv_right);
	}
}
