/*
 * Tests ParsePushJson and the push receiver, whose behaviour depends on whether ActivityManager
 * reports the app's process in front. push sends the push broadcast with a UTF-8 JSON payload and
 * runs the main looper until idle, so the receiver has finished before the asserts run. appIn sets
 * the reported process importance before any push is sent. In front, comment, notice and letter
 * pushes become PushMessage broadcasts and a finished certification shows a dialog; in the
 * background, pushes become notifications keyed by id.
 */
package com.brisario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brisario.android.activity.AboutActivity;
import com.brisario.android.activity.MainActivity;
import com.brisario.android.utils.ParsePushJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** ParsePushJson and NBroadcastReceiver's foreground and background branches. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Marks the app's process as in front (foreground) or not, as ActivityManager reports it. */
	private void appIn(int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = importance;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(process));
	}

	/** A push as the push service delivers it. */
	private void push(String json) {
		Intent intent = new Intent("com.igexin.sdk.action.brisario").setPackage(app.getPackageName());
		intent.putExtra("action", 10001);
		intent.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
		app.sendBroadcast(intent);
		// Without idling, the broadcast would still be queued when the asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Intent> sent(String action) {
		List<Intent> out = new ArrayList<>();
		// The recorded broadcasts include the pushes themselves, hence the filter by action.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				out.add(intent);
			}
		}
		return out;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void parsePushJsonReadsTheLifeidAndTheAuthstatusOnlyForSignupTypes() {
		// Only type "3" reads lifeid and authstatus from data; the type "1" push below gets "0"
		// for both although its data carries an authstatus.
		ParsePushJson signup = new ParsePushJson("{\"alert\":\"有人报名\",\"type\":\"3\",\"data\":{\"lifeid\":\"5\",\"authstatus\":\"3\"}}");
		assertEquals("3", signup.getType());
		assertEquals("有人报名", signup.getAlert());
		assertEquals("3", signup.getAuthstatus());
		assertEquals("5", signup.getLifeid());
		ParsePushJson comment = new ParsePushJson("{\"alert\":\"评论\",\"type\":\"1\",\"data\":{\"authstatus\":\"3\"}}");
		assertEquals("0", comment.getAuthstatus());
		assertEquals("0", comment.getLifeid());
		// Unparsable, empty and null input all fall back to type "0" and an empty alert.
		for (String bad : new String[] {"not json", "", null}) {
			ParsePushJson parsed = new ParsePushJson(bad);
			assertEquals("0", parsed.getType());
			assertEquals("", parsed.getAlert());
		}
	}

	@Test
	public void inFrontCommentNoticeAndLetterPushesLightTheRedDots() {
		appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		push("{\"alert\":\"a\",\"type\":\"1\"}");
		push("{\"alert\":\"b\",\"type\":\"2\",\"data\":{\"authstatus\":\"0\"}}");
		push("{\"alert\":\"c\",\"type\":\"4\"}");
		List<Intent> dots = sent("com.brisario.android.PushMessage");
		// One broadcast per push in sending order, with types 1, 2 and 4 setting newcomment,
		// newnotice and newletter.
		assertEquals(3, dots.size());
		assertEquals(1, dots.get(0).getIntExtra("newcomment", 0));
		assertEquals(1, dots.get(1).getIntExtra("newnotice", 0));
		assertEquals(1, dots.get(2).getIntExtra("newletter", 0));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void inFrontAFinishedCertificationOffersTheCertificatePage() {
		appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		AboutActivity top = TestSupport.open(AboutActivity.class, null);
		// Reports AboutActivity as the top activity, so the certification dialog is shown over it.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, AboutActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));

		push("{\"alert\":\"认证成功\",\"type\":\"3\",\"data\":{\"authstatus\":\"3\"}}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_certify_confirm).performClick();
		Intent page = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The confirm button opens the certificate page in a viewer through ACTION_VIEW.
		assertEquals("http://srvapi.example/html/authview", page.getDataString());
	}

	@Test
	public void inTheBackgroundPushesBecomeNotificationsThatOpenTheMessages() {
		appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push("{\"alert\":\"有人评论了你\",\"type\":\"1\"}");
		// Notes the comment count after the first push so the second one can be checked against
		// it.
		int comments = shadowOf(manager).getNotification(1).number;
		push("{\"alert\":\"又有人评论了你\",\"type\":\"1\"}");
		push("{\"alert\":\"认证未通过\",\"type\":\"3\",\"data\":{\"authstatus\":\"2\"}}");
		push("{\"alert\":\"新私信\",\"type\":\"4\"}");
		assertTrue(sent("com.brisario.android.PushMessage").isEmpty());

		Notification comment = shadowOf(manager).getNotification(1);
		assertEquals("又有人评论了你", shadowOf(comment).getContentText());
		// A second comment push reuses id 1, replacing the text and raising the count by one.
		assertEquals(comments + 1, comment.number);
		// The certification push is posted under id 2 and the letter under id 4.
		assertEquals("认证未通过", shadowOf(shadowOf(manager).getNotification(2)).getContentText());
		Notification letter = shadowOf(manager).getNotification(4);
		assertNotNull(letter);
		Intent open = shadowOf(letter.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// Tapping the letter notification opens MainActivity with the push type as a string extra.
		assertEquals("4", open.getStringExtra("type"));
	}
}
