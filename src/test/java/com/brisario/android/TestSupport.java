package com.brisario.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brisario.android.activity.MainActivity;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.utils.pickimage.AlbumHelper;
import com.brisario.android.views.BannerGallery;
import com.brisario.stub.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs the app's screens and services under Robolectric against the stub API server. */
public final class TestSupport {

	/**
	 * The stub server of the running test; startServer stops the previous one first, so only one
	 * listens at a time.
	 */
	public static ApiServer server;

	private TestSupport() {
	}

	/** A fresh stub server for each test; the app's API host setting points at it. */
	public static ApiServer startServer() {
		// Any value of LOGCAT sends Robolectric's log output to stdout.
		if (System.getenv("LOGCAT") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		if (server != null) {
			server.stop();
		}
		server = ApiServer.start();
		return server;
	}

	/** Runs the main looper until the condition holds, while the HTTP threads answer. */
	public static void await(Callable<Boolean> condition) {
		// Waits at most 20 s of wall time. fail throws an AssertionError, which is an Error and so
		// passes the catch below unwrapped; only exceptions thrown by the condition get wrapped.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				// Moves the paused main-looper clock on 20 ms and runs whatever falls due, such as
				// callbacks the HTTP threads posted.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				// A real sleep, so the stub server's threads get time to answer; the condition is
				// checked once per round.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets pending requests and delayed messages run for the given time. */
	public static void settle(long millis) {
		// Counts wall time, not looper time. An interrupt ends the wait early without an error.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A finger drags the list up to its end and rests there before lifting, so the list stops without a fling. */
	public static void scrollToEnd(AbsListView list) {
		// All events share one down time. Times run ahead of the uptime clock, so only their
		// differences matter.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
		// 200 moves, each 100 px higher and 10 ms later: 20000 px in 2 s.
		for (int y = 1; y <= 200; y++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y * 10, MotionEvent.ACTION_MOVE, 50, 300 - y * 100, 0));
		}
		// The finger stays at the last point until 4000 ms, 2 s of rest, so the velocity at
		// ACTION_UP is near zero and the list gets no fling.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 4000, MotionEvent.ACTION_MOVE, 50, 300 - 20000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 4000, MotionEvent.ACTION_UP, 50, 300 - 20000, 0));
	}

	/**
	 * MainActivity once its two banners show. The banner's auto-move is then stopped: under Robolectric the
	 * clock stands still within one looper pass, so a gallery fling, once started, would never end.
	 */
	public static MainActivity openMain() {
		// The two indicator dots appear only after the banner data has come back from the stub
		// server.
		MainActivity main = open(MainActivity.class, null);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.find_banner_indicator);
		await(() -> dots.getChildCount() == 2);
		((BannerGallery) main.findViewById(R.id.find_bannergallery)).setAutoMove(false);
		return main;
	}

	/** The network drops (every API call fails) or comes back. */
	public static void network(boolean up) {
		// With "/down" every request path begins with /down/, which matches no route in ApiServer,
		// so each call gets a 404. Needs startServer to have run first.
		System.setProperty("brisario.api.host", server.baseUrl() + (up ? "" : "/down"));
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		// setup() takes the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity the given one started, or fails if it started none of that class. */
	public static Intent started(Activity from, Class<?> target) {
		Intent next;
		// Takes intents off the queue, so started intents of other classes before the match are
		// dropped, and a later call starts after it.
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
				return next;
			}
		}
		throw new AssertionError("did not start " + target.getSimpleName());
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			// fail throws, so performClick is never reached with a null view.
			fail("no view " + activity.getResources().getResourceEntryName(id));
		}
		view.performClick();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The texts a person sees under the view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Writes a small one-colour JPEG to the file and returns its path. */
	public static String photo(File file) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The opaque colour comes from the file name's hash, so the same name always gives the
		// same picture and different names usually give different ones.
		bitmap.eraseColor(0xff000000 | file.getName().hashCode());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}

	/** Puts the photos into the device's album, as the media store lists them, with the SD card in. */
	public static void album(Context context, File... photos) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new MediaRows is registered on each call, so the album holds only the photos of the
		// latest call.
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		for (File photo : photos) {
			ContentValues row = new ContentValues();
			row.put(Media.DATA, photo(photo));
			// Every photo lands in one bucket.
			row.put(Media.BUCKET_ID, "7");
			row.put(Media.BUCKET_DISPLAY_NAME, "Camera");
			context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
		}
		// the album helper keeps what it read in an earlier test; read this test's album
		AlbumHelper.getHelper().init(context);
		AlbumHelper.getHelper().getImagesBucketList(true);
	}

	/** Stands in for the device's media store: the image rows the album picker reads. */
	public static class MediaRows extends ContentProvider {
		private final List<ContentValues> images = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// the album, or one picture of it by id
			boolean one = !uri.equals(Media.EXTERNAL_CONTENT_URI);
			if (one && !uri.toString().startsWith(Media.EXTERNAL_CONTENT_URI + "/")) {
				return null;
			}
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < images.size(); i++) {
				// Ids are 1-based positions in insertion order, matching what insert returns.
				if (one && ContentUris.parseId(uri) != i + 1) {
					continue;
				}
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					// _ID is computed from the row's position. Other columns are returned as
					// stored strings, and columns never inserted are null.
					row[c] = columns[c].equals(Media._ID) ? String.valueOf(i + 1) : images.get(i).getAsString(columns[c]);
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		public Uri insert(Uri uri, ContentValues values) {
			images.add(values);
			// The first insert gives …/1, the second …/2.
			return ContentUris.withAppendedId(uri, images.size());
		}

		/** The scan a camera intent asks for answers with the photo file itself. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The method and extras are ignored; any call answers with a file URI for the path in
			// arg.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Records what a service reports to its screen. */
	public static class Reply implements NActivityListener {
		public String success;
		public String failure;

		public void onAPIDataSuccess(String tag) {
			success = tag;
		}

		/**
		 * Keeps only the error text; the tag is dropped.
		 */
		public void onAPIDataFailure(String error, String tag) {
			failure = error;
		}

		public boolean done() {
			return success != null || failure != null;
		}

		public Reply reset() {
			success = null;
			failure = null;
			return this;
		}
	}

	/** Registers a member through the app's MemberService and leaves it logged in. Returns its token. */
	public static String register(Activity activity, String mobile, String password, String nickname) {
		final Reply reply = new Reply();
		MemberService members = new MemberService(activity, reply);
		members.sendGetSMSVerifyCodeRequest(mobile, "reg");
		await(reply::done);
		members.sendMobileRegisterRequest(mobile, server.smsCode(mobile), password);
		// reset() runs once, when the method reference is built, which is before await, so the
		// previous step's reply cannot end the wait.
		await(reply.reset()::done);
		String token = MemberCache.getInstance().getToken();
		members.sendModifyNicknameRequest(token, nickname);
		await(reply.reset()::done);
		// Only the reply to the nickname step is checked here.
		if (reply.failure != null) {
			fail(reply.failure);
		}
		return token;
	}

	/** Logs a member in through the app's MemberService. */
	public static void login(Activity activity, String mobile, String password) {
		Reply reply = new Reply();
		new MemberService(activity, reply).sendLoginRequest(mobile, password);
		await(reply::done);
		if (reply.failure != null) {
			fail(reply.failure);
		}
	}
}
