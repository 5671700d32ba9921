/*
 * Gets an image file path for the screen that starts it: the "type" extra 48 opens a gallery pick,
 * 49 the camera, and anything else finishes with a toast. When the "crop" extra is true, the
 * picked or shot image goes through a square crop intent first. A JPEG file made on external
 * storage serves as the camera and crop output. The path goes back in the "url" extra, with type
 * itself used as the result code.
 */
package com.brisario.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.utils.NToast;

import java.io.File;
import java.io.IOException;

public class GetPicActivity extends BaseActivity {

	/**
	 * Also used as the result code in setResult, so the caller gets 48 or 49 back rather than
	 * RESULT_OK.
	 */
	private int type = 48;
	private File imageTempFile;
	/**
	 * Replaced in onCreate, where a missing extra gives false.
	 */
	private boolean crop = true;
	/**
	 * Request codes that onActivityResult matches against to tell the three steps apart.
	 */
	private final int CAMERA = 12290;
	private final int ALBUM = 12289;
	private final int CROP = 12291;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NApplication.getInstance().addActivity(this);
		type = this.getIntent().getIntExtra("type", 48);
		crop = this.getIntent().getBooleanExtra("crop", false);
		initTempImageFile();
		// Without an SD card there is no file to pick or shoot into: the toast is shown and the
		// screen closes with no result.
		if (imageTempFile != null) {
			init();
		} else {
			finish();
		}
	}

	private void init() {
		switch (type) {
		case 48: // 打开相册
			Intent intentAlbum = new Intent(Intent.ACTION_PICK);
			intentAlbum.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Most pickers ignore EXTRA_OUTPUT for ACTION_PICK, so with crop off the chosen
			// image's own path is returned (see onActivityResult).
			intentAlbum.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(imageTempFile));
			startActivityForResult(intentAlbum, ALBUM);
			break;
		case 49: // 打开照相机
			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(imageTempFile));
			startActivityForResult(intentCamera, CAMERA);
			break;
		default:
			NToast.showToast("出错了，一定是您的打开方式不对，请重试……");
			finish();
			break;
		}
	}

	/**
	 * Creates a unique path of the form <external storage>/nan37/<current millis>.jpg. If storage
	 * is not mounted, imageTempFile stays null and onCreate closes the screen.
	 */
	private void initTempImageFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + "nan37" + File.separator;
			File pathFile = new File(path);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			imageTempFile = new File(path + System.currentTimeMillis() + ".jpg");
			try {
				// An IOException is only printed; imageTempFile stays set, so onCreate still goes
				// on to init.
				imageTempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			NToast.showToast("未检测到SD卡");
		}
	}

	/**
	 * Asks for a 1:1 crop scaled to 1024x1024, written as JPEG into imageTempFile; with
	 * return-data false the result is the file and not a bitmap in the intent. A null uri starts
	 * nothing.
	 */
	public void cropPhoto(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");

			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(imageTempFile));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());

			intent.putExtra("crop", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 1024);
			intent.putExtra("outputY", 1024);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, CROP);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TTTT", "GetPicActivity onActivityResult");
		// Any other code, including a cancel, just finishes without a result.
		if (resultCode == RESULT_OK) {
			if (requestCode == ALBUM) {
				Log.i("TTTT", "ALBUM");
				if (crop) {
					cropPhoto(data.getData());
				} else {
					// Reads the first row of the DATA column of the picked content URI to get a
					// file path.
					Cursor cursor = getContentResolver().query(data.getData(),
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					Intent intent = new Intent();
					intent.putExtra("url", cursor.getString(0));
					cursor.close();
					setResult(type, intent);
					this.finish();
				}

			} else if (requestCode == CAMERA) {
				Log.i("TTTT", "CAMERA");
				if (crop) {
					// The camera wrote into imageTempFile, so the same file is both the crop input
					// and its output.
					cropPhoto(Uri.fromFile(imageTempFile));
				} else {
					Intent intent = new Intent();
					intent.putExtra("url", imageTempFile.getAbsolutePath());
					setResult(type, intent);
					this.finish();
				}
			} else if (requestCode == CROP) {
				Log.i("TTTT", "CROP");
				Intent intent = new Intent();
				// The crop intent was given imageTempFile as EXTRA_OUTPUT, so its path is the
				// result.
				intent.putExtra("url", imageTempFile.getAbsolutePath());
				setResult(type, intent);
				this.finish();
			} else {
				Log.i("TTTT", "CANCEL");
				this.finish();
			}

		} else {
			Log.i("TTTT", "CANCEL");
			this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
