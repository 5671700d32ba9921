/*
 * Each method builds an Intent for one screen, or for the camera or browser, puts the extras that
 * screen reads under fixed keys, and starts it from the given Activity. Where
 * startActivityForResult is used, the request code must be matched in the caller's
 * onActivityResult. enterMyProfile, enterModifyText and enterGetPicActivity reuse their type as
 * that code, so a caller tells the replies apart by type. No state is kept between calls.
 * enterPhotoFromCamera hands back the output path because the caller must keep it to find the
 * photo once the camera returns.
 */
package com.brisario.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brisario.android.activity.AboutActivity;
import com.brisario.android.activity.CommentDetailsActivity;
import com.brisario.android.activity.FansActivity;
import com.brisario.android.activity.FollowActivity;
import com.brisario.android.activity.GetPicActivity;
import com.brisario.android.activity.HomeActivity;
import com.brisario.android.activity.LetterActivity;
import com.brisario.android.activity.LifeListActivity;
import com.brisario.android.activity.LoginActivity;
import com.brisario.android.activity.MainActivity;
import com.brisario.android.activity.ModifyTextActivity;
import com.brisario.android.activity.MyDataActivity;
import com.brisario.android.activity.MyProfileActivity;
import com.brisario.android.activity.PickBucketActivity;
import com.brisario.android.activity.RecoverPwdActivity;
import com.brisario.android.activity.RegistActivity;
import com.brisario.android.activity.SendLifeActivity;
import com.brisario.android.activity.SendServiceActivity;
import com.brisario.android.activity.UnbindPhoneActivity;
import com.brisario.android.activity.ViewPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Starts the app's screens with the extras each one reads.
 */
public class IntentUtils {

	public static void enterLoginActivity(Activity activity) {
		// FLAG_ACTIVITY_SINGLE_TOP reuses a LoginActivity that is already at the top of the task,
		// delivering the Intent to onNewIntent, instead of stacking a second login screen.
		activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	/**
	 * Request code 0: LoginActivity closes itself when this returns RESULT_OK.
	 */
	public static void enterRegistActivity(Activity activity) {
		activity.startActivityForResult(new Intent(activity, RegistActivity.class), 0);
	}

	public static void enterRetrieve(Activity activity) {
		activity.startActivity(new Intent(activity, RecoverPwdActivity.class));
	}

	/**
	 * type is both the "type" extra and the request code, so onActivityResult sees requestCode ==
	 * type. It must be zero or more, because a negative request code delivers no result at all.
	 */
	public static void enterMyProfile(Activity activity, int type) {
		Intent intent = new Intent(activity, MyProfileActivity.class);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, type);
	}

	/**
	 * Here type is a String, unlike the int types elsewhere. It travels under the same "type" key
	 * that NNotification fills with a push's type.
	 */
	public static void enterMainActivity(Activity activity, String type) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	public static void enterSendLifeActivity(Activity activity) {
		activity.startActivity(new Intent(activity, SendLifeActivity.class));
	}

	public static void enterSendServiceActivity(Activity activity) {
		activity.startActivity(new Intent(activity, SendServiceActivity.class));
	}

	public static void enterMyDataActivity(Activity activity) {
		activity.startActivity(new Intent(activity, MyDataActivity.class));
	}

	public static void enterHomepageActivity(Activity activity, String uid) {
		// Only delegates: both method names open HomeActivity with the same "uid" extra.
		enterHomeActivity(activity, uid);
	}

	public static void enterHomeActivity(Activity activity, String uid) {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}

	public static void enterFansActivity(Activity activity, String uid) {
		// Same "uid" extra key as HomeActivity, FollowActivity and LifeListActivity.
		Intent intent = new Intent(activity, FansActivity.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}

	public static void enterFollowActivity(Activity activity, String uid) {
		Intent intent = new Intent(activity, FollowActivity.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}

	public static void enterLifeListActivity(Activity activity, String uid) {
		Intent intent = new Intent(activity, LifeListActivity.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}

	public static void enterLetterActivity(Activity activity, String uid, String nickname, String avatar,
			String dialogId) {
		Intent intent = new Intent(activity, LetterActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("nickname", nickname);
		intent.putExtra("avatar", avatar);
		// The key is the lowercase "dialogid", so LetterActivity must read it spelled that way,
		// not as "dialogId".
		intent.putExtra("dialogid", dialogId);
		activity.startActivity(intent);
	}

	/**
	 * type: 0 life album, 1 works, 2 photos, 3 post images.
	 */
	public static void enterImageDetail(Activity activity, List<HashMap<String, String>> images, int position,
			int type, boolean isMe) {
		Intent intent = new Intent(activity, ViewPagerActivity.class);
		// The list is copied into an ArrayList because putExtra needs a Serializable value.
		// ArrayList and HashMap both are, while an arbitrary List implementation need not be.
		intent.putExtra("image", new ArrayList<HashMap<String, String>>(images));
		// position is the index in images that the pager opens at; for example, 2 shows the third
		// image first.
		intent.putExtra("position", position);
		intent.putExtra("type", type);
		intent.putExtra("isme", isMe);
		activity.startActivity(intent);
	}

	public static void enterCommentDetails(Activity activity, String lifeid) {
		Intent intent = new Intent(activity, CommentDetailsActivity.class);
		intent.putExtra("lifeid", lifeid);
		activity.startActivity(intent);
	}

	/**
	 * ModifyTextActivity answers with the type as its result code.
	 */
	public static void enterModifyText(Activity activity, String content, int type) {
		Intent intent = new Intent(activity, ModifyTextActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("type", type);
		// The request code equals type, so one screen can edit several fields and still tell the
		// replies apart.
		activity.startActivityForResult(intent, type);
	}

	/**
	 * type 48 album, 49 camera; GetPicActivity answers with the type as its result code and "url".
	 */
	public static void enterGetPicActivity(Activity activity, int type, boolean crop) {
		Intent intent = new Intent(activity, GetPicActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("crop", crop);
		// With the request code equal to type, a screen that offers both sources gets back 48 for
		// the album and 49 for the camera.
		activity.startActivityForResult(intent, type);
	}

	/**
	 * type 0 picks one image (avatar), 1 several; the picks come back through Bimp.
	 */
	public static void enterPickBucketActivity(Activity activity, int type) {
		Intent intent = new Intent(activity, PickBucketActivity.class);
		intent.putExtra("type", type);
		// This is started without a result, so nothing arrives in onActivityResult. The caller has
		// to read Bimp's static fields to get the picks.
		activity.startActivity(intent);
	}

	/**
	 * Opens the camera writing to <external storage>/nan37/<millis>.jpg and returns that path.
	 */
	public static String enterPhotoFromCamera(Activity activity, int requestCode) {
		// The folder lives under the shared external storage root. It is created on first use and
		// reused after that.
		File dir = new File(Environment.getExternalStorageDirectory(), "nan37");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is named after the current time in milliseconds, so calls made at least a
		// millisecond apart get different files.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
		// The path is returned before the photo exists. The file is only filled once the camera
		// finishes with RESULT_OK.
		return file.getAbsolutePath();
	}

	public static void enterUnbindPhoneActivity(Activity activity) {
		activity.startActivity(new Intent(activity, UnbindPhoneActivity.class));
	}

	public static void enterAboutActivity(Activity activity) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}

	/**
	 * Opens url in the browser; title and flag are not used there.
	 */
	public static void enterWebViewActivity(Activity activity, String title, String url, String flag) {
		// A null or empty url opens nothing and fails silently.
		if (!StringUtils.isEmptyString(url)) {
			// ACTION_VIEW lets the system choose the app for the Uri. If no installed app handles
			// it, startActivity throws ActivityNotFoundException.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
