/*
 * Shows messages through one shared static Toast on the application context. Every show method
 * first calls toastExist, which cancels the current toast and builds a new one, so a new message
 * replaces the previous one rather than queueing behind it, and no gravity or custom view carries
 * over. The plain-text variants skip text that StringUtils.isEmptyString rejects. The resource,
 * positioned and follow variants show whatever they are given.
 */
package com.brisario.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brisario.android.R;

public final class NToast {	
	/**
	 * Shared by every method. It is null after dismissToast until the next show call rebuilds it.
	 */
	private static Toast toast;
	/**
	 * Default duration for the show methods that take no duration. Nothing in this class changes
	 * it.
	 */
	private static int mDuration = Toast.LENGTH_SHORT;

	@SuppressLint("ShowToast")
	public static void init(final Context context) {
		toast = Toast.makeText(context, "", mDuration);
	}

	public static void showToast(String text) {
		if (!StringUtils.isEmptyString(text)) {
			toastExist();
			toast.setText(text);
			toast.setDuration(mDuration);
			toast.show();
		}
	}

	/**
	 * The duration comes from the argument, which shadows the static default.
	 */
	public static void showLongToast(String text, int mDuration) {
		if (!StringUtils.isEmptyString(text)) {
			toastExist();
			toast.setText(text);
			toast.setDuration(mDuration);
			toast.show();
		}
	}

	public static void showToast(int resId) {
		toastExist();
		toast.setText(resId);
		toast.setDuration(mDuration);
		toast.show();
	}

	public static void showToast(String text, int duration) {
		if (!StringUtils.isEmptyString(text)) {
			toastExist();
			toast.setDuration(duration);
			toast.setText(text);
			toast.show();
		}
	}

	// 取消当前 toast 并新建一个
	@SuppressLint("ShowToast")
	private static void toastExist() {
		// Cancelling first makes the newest call win. The toast is built on the GlobalUtils
		// application context, not on the context passed to init.
		dismissToast();
		toast = Toast.makeText(GlobalUtils.getApplicationContext(), "", Toast.LENGTH_SHORT);
	}

	public static void showCenterToast(String text) {
		toastExist();
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(text);
		toast.setDuration(mDuration);
		toast.show();
	}
    public static void showBottomToast(String text) {
        toastExist();
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setText(text);
        toast.setDuration(mDuration);
        toast.show();
    }
    public static void showTopToast(String text) {
        toastExist();
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setText(text);
        toast.setDuration(mDuration);
        toast.show();
    }

	/**
	 * 主要用于关注toast
     */
	@SuppressLint("InflateParams")
	public static void showFollowToast(boolean isFollow){
		LayoutInflater inflater = (LayoutInflater)  GlobalUtils.getApplicationContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root layout's own layout parameters are not applied.
		View view=inflater.inflate(R.layout.toast_follow, null);
		TextView text=(TextView) view.findViewById(R.id.toast_follow_tv);
		if(isFollow){
			text.setText("关注成功");
			// Only the follow case adds the drawable above the text.
			text.setCompoundDrawablesWithIntrinsicBounds(0,  
                    R.drawable.logo, 0, 0); 
		}else{
			text.setText("已取消关注");
		}
		// Runs after the view is built and before setGravity and setView, because it replaces the
		// toast object those calls configure.
		toastExist();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.setDuration(2000);
        toast.show();
	}
	
	public static void dismissToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
