/*
 * Runs the app once end to end instead of testing it. It starts the shared server and launches
 * SplashActivity, clicking through the guide dialog whenever it shows. When MainActivity's intent
 * is recorded, it starts that screen from the intent, prints its visible texts and saves a PNG of
 * its window.
 */
package com.brisario.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brisario.android.activity.MainActivity;
import com.brisario.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start (not a test): `mvn -q test -Dtest=Launch` starts the stub API server, points the app at
 * it, starts SplashActivity under Robolectric, goes through the first-run guide, runs until
 * MainActivity shows, prints its visible texts and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] main = new Intent[1];
		// Each poll advances the guide if its dialog is showing and checks the splash screen's
		// next started activity. The loop ends only when that activity is MainActivity.
		TestSupport.await(() -> {
			Dialog guide = ShadowDialog.getLatestDialog();
			if (guide != null && guide.isShowing()) {
				((ViewPager) guide.findViewById(R.id.dialog_guide)).setCurrentItem(3, false);
				View go = guide.findViewById(R.id.guide_btn);
				if (go != null) {
					go.performClick();
				}
			}
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
				main[0] = next;
			}
			return main[0] != null;
		});
		// Robolectric only records started intents, so MainActivity is built from the recorded
		// one.
		Activity screen = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		// Gives the screen 2000 ms to load before its texts are read.
		TestSupport.settle(2000);
		View root = screen.getWindow().getDecorView();
		System.out.println("MainActivity shows:\n" + TestSupport.texts(root));
		// Math.max keeps both sizes at least 1, since createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
		TestSupport.server.stop();
	}
}
