package com.brisario.android.utils.pickimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Images being picked for a post or an avatar, shared between the picker screens and the screen
 * that sends them.
 */
public class Bimp {
	/**
	 * How many entries of pickedPaths have been turned into bmp and upload entries.
	 */
	public static int handledCount = 0;
	/**
	 * These static lists live across screens until reset is called.
	 */
	public static List<String> pickedPaths = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> upload = new ArrayList<String>();

	public static String path;
	public static Bitmap bitmp;
	public static String uploadone;
	public static boolean ischooseBoolean = false;

	/**
	 * Decodes the image at path, halving its size until neither side exceeds 1000 px.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds, only outWidth and outHeight are filled. They are -1 when the
		// file cannot be decoded, so the loop stops at 1 and the second decode fails.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: 3000x2000 at 2 is 1500x1000, still too wide. At 4 it is 750x500, so 4 is used.
		while (options.outWidth / sampleSize > 1000 || options.outHeight / sampleSize > 1000) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		return bitmap;
	}

	/**
	 * Clears handledCount too, so the next pick starts from the first path.
	 */
	public static void reset() {
		handledCount = 0;
		pickedPaths.clear();
		bmp.clear();
		upload.clear();
		path = null;
		bitmp = null;
		uploadone = null;
		ischooseBoolean = false;
	}
}
