package com.brisario.android.utils.pickimage;

import android.content.Context;
import android.graphics.Bitmap;

import com.brisario.android.utils.GlobalUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the resized images that are uploaded.
 */
public class FileUtils {

	/**
	 * Saves bm as name.jpg in the app's "upload" directory and returns its absolute path.
	 */
	public static String saveBitmap(Bitmap bm, String name) throws IOException {
		Context context = GlobalUtils.getApplicationContext();
		File root = context.getExternalFilesDir(null);
		// getExternalFilesDir gives null when external storage is not available. Internal files
		// are used then.
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, "upload");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The same name overwrites the earlier file.
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// JPEG at quality 90. The finally block closes the stream even if compress throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
