/*
 * Shows a bottom-anchored grid of the titles in CommonCache's star list and reports the tapped
 * title through an NOnMyItemClickListener. A lazily created shared instance keeps the context, the
 * list, the name to highlight and the current PopupWindow between calls. showPopup fetches the
 * list and returns without showing anything if it is null or empty. Otherwise it builds a grid
 * adapter that colours the entry matching the given name, starts fade and slide animations, closes
 * any earlier window and shows a new one. Every dismissal, including the one that follows a tap,
 * reports "cancel".
 */
package com.brisario.android.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NStar;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.cache.CommonCache;

import java.util.List;

public class ConstellationPopupWindow {
	private static ConstellationPopupWindow windowHandler;
	/**
	 * Refetched on every showPopup; getCount and getView read this field directly, so the grid
	 * reflects whatever list it holds.
	 */
	private List<NStar> stars;
	private Context mContext;
	private PopupWindow window;
	/**
	 * Each entry's title is compared with this value using equals; the match is drawn in main_red
	 * and the others in content_gray.
	 */
	private String currentStarName = "";

	/**
	 * Public, so callers can build separate instances in addition to the shared one from
	 * getInstance.
	 */
	public ConstellationPopupWindow() {

	}

	public static synchronized ConstellationPopupWindow getInstance() {
		if (windowHandler == null)
			windowHandler = new ConstellationPopupWindow();
		return windowHandler;
	}

	public void showPopup(final Activity context, View popupView,String starName,
			final NOnMyItemClickListener listener) {
		mContext = context;
		currentStarName = starName;
		Log.e("TTT", "currentStarName = " + currentStarName + "-- starName = "
				+ starName);
		GlobalUtils.hideKeyboard(context, popupView);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_star_layout, null);
		stars = CommonCache.getInstance().getStars();
		// With no cached stars the method returns early, so no window appears and the listener is
		// never called.
		if (stars == null || stars.size() == 0) {
			return;
		}
		GridView gridView = (GridView) view.findViewById(R.id.star_gridview);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			@SuppressLint("ResourceAsColor")
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A new TextView is built on every call and convertView is ignored, so each row is
				// rebuilt from the list each time it is bound.
				final String title = stars.get(position).getTitle();
				TextView textView = new TextView(mContext);
				textView.setPadding(30, 30, 30, 30);
				textView.setGravity(Gravity.CENTER);
				textView.setText(title);
				if (title.equals(currentStarName)) {
					textView.setTextColor(context.getResources().getColor(
							R.color.main_red));
				} else {
					textView.setTextColor(context.getResources().getColor(
							R.color.content_gray));
				}
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// dismissPopup fires the dismiss listener, so the listener receives the
						// tapped title and then "cancel".
						listener.onItemClick(stars.get(position).getTitle());
						dismissPopup();
					}
				});
				return textView;
			}

			@Override
			public long getItemId(int position) {
				// Item ids and items are never looked up; getView reads the list by position
				// instead.
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return stars.size();
			}
		});
		LinearLayout darklayer = (LinearLayout) view
				.findViewById(R.id.popup_star_dark_layout);
		Animation animationFadeIn = AnimationUtils.loadAnimation(
				context, R.anim.fading_in);
		darklayer.setAnimation(animationFadeIn);
		animationFadeIn.start();

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.popup_star_layout);
		Animation animationUp = AnimationUtils.loadAnimation(
				context, R.anim.image_bottom_up);
		layout.setAnimation(animationUp);
		animationUp.start();

		// Tapping the dark layer closes the popup, which then reports "cancel".
		darklayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});

		gridView.requestFocus();

		// Closes a window left from an earlier call before the field is replaced; that earlier
		// window's own dismiss listener then reports "cancel" to its listener.
		dismissPopup();
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		window.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		// Fires on every close, whether it comes from an entry tap, a dark-layer tap or a later
		// showPopup call.
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onItemClick("cancel");
			}
		});
	}

	public void dismissPopup() {
		if (window != null) {
			if (window.isShowing())
				window.dismiss();
			window = null;
		}
	}
}
