/*
 * Posts one system notification per push kind through the private notify helper. Each public
 * method first raises a static counter, then posts under a fixed id, so a new push of the same
 * kind replaces the earlier notification and only its shown number grows. Comments have their own
 * counter, while notices and letters share noticeCount. The counters only go down when other code
 * resets the public fields.
 */
package com.brisario.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brisario.android.R;
import com.brisario.android.activity.MainActivity;

/**
 * System notifications for pushes that arrive while the app is not in the foreground. Tapping one
 * opens MainActivity with the push's type; the counters say how many arrived since the list was
 * last looked at.
 */
public class NNotification {

	private static final String CHANNEL_ID = "push";
	/**
	 * These ids are also the PendingIntent request codes. Each kind therefore keeps its own
	 * PendingIntent, and FLAG_UPDATE_CURRENT replaces only that kind's "type" extra.
	 */
	private static final int COMMENT_ID = 1;
	private static final int NOTICE_ID = 2;
	private static final int LETTER_ID = 4;

	public static int commentCount = 0;
	public static int noticeCount = 0;

	private static NNotification instance;

	private NNotification() {
	}

	public static synchronized NNotification getInstance() {
		if (instance == null) {
			instance = new NNotification();
		}
		return instance;
	}

	public void setCommentNewNotification(Context context, String type, String alert) {
		commentCount++;
		notify(context, COMMENT_ID, type, alert, commentCount);
	}

	/**
	 * authstatus is accepted but not read.
	 */
	public void setNoticeNewNotification(Context context, String type, String alert, String authstatus) {
		noticeCount++;
		notify(context, NOTICE_ID, type, alert, noticeCount);
	}

	public void setLetterNewNotification(Context context, String type, String alert) {
		// Letters raise noticeCount rather than a counter of their own. For example, after one
		// notice and then one letter, the letter notification shows 2.
		noticeCount++;
		notify(context, LETTER_ID, type, alert, noticeCount);
	}

	private void notify(Context context, int id, String type, String alert, int count) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String appName = context.getString(R.string.app_name);

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("type", type);
		// NEW_TASK is required because context may be a Service or receiver rather than an
		// Activity. CLEAR_TOP brings an existing MainActivity forward and closes the screens above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// This runs on every post. Creating a channel whose id already exists leaves the one
			// channel in place.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.notify_icon)
				.setContentTitle(appName)
				.setContentText(alert)
				.setTicker(alert)
				.setNumber(count)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		manager.notify(id, builder.build());
	}
}
