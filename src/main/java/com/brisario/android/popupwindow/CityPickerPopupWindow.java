/*
 * Shows a city picker popup anchored to the bottom of the screen and reports the outcome through
 * an NCityClickListener. A lazily created shared instance holds the current PopupWindow. showPopup
 * inflates the layout, starts a fade on the dark layer and a slide on the content, wires the close
 * and confirm taps, and then shows the window. Confirm passes code 1 with the picker's
 * getCity_string and getCity_code_string values. Every dismissal passes code 0 with empty strings.
 */
package com.brisario.android.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.listener.NCityClickListener;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.views.CityPicker;

public class CityPickerPopupWindow {
	private static CityPickerPopupWindow windowHandler;
	private PopupWindow window;

	/**
	 * Creates the instance on first use; synchronized so two concurrent first calls cannot each
	 * create one.
	 */
	public static synchronized CityPickerPopupWindow getInstance() {
		if (windowHandler == null)
			windowHandler = new CityPickerPopupWindow();
		return windowHandler;
	}

	public void showPopup(Activity context, View popupView,
			final NCityClickListener listener) {
		GlobalUtils.hideKeyboard(context, popupView);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.city_picker_popupwindow, null);

		LinearLayout darklayer = (LinearLayout) view
				.findViewById(R.id.popup_city_dark_layout);
		Animation animationFadeIn = AnimationUtils.loadAnimation(
				context, R.anim.fading_in);
		darklayer.setAnimation(animationFadeIn);
		animationFadeIn.start();

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.popup_city_layout);
		Animation animationUp = AnimationUtils.loadAnimation(
				context, R.anim.image_bottom_up);
		layout.setAnimation(animationUp);
		animationUp.start();
		
		// Not focusable, so the popup does not take input focus from the activity's window.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		RelativeLayout all = (RelativeLayout) view
				.findViewById(R.id.city_lyout_all);
		// A tap anywhere on the root layout outside the inner controls closes the popup, and that
		// close reports code 0 through the dismiss listener.
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		final CityPicker city = (CityPicker) view
				.findViewById(R.id.citypicker);
		TextView cancel = (TextView) view
				.findViewById(R.id.city_tv_cancel);
		TextView sure = (TextView) view
				.findViewById(R.id.city_tv_sure);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dismissPopup fires the dismiss listener set below, so after a confirm the
				// listener receives this code-1 call and then the code-0 call with empty strings.
				listener.onItemClick(1, city.getCity_string(), city.getCity_code_string());
				dismissPopup();
			}
		});
		window.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		// The listener is registered after the window is shown, but it is in place before any tap
		// can close the window.
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onItemClick(0, "", "");
			}
		});
	}

	public void dismissPopup() {
		if (window != null) {
			if (window.isShowing())
				window.dismiss();
			// Clearing the field makes later calls do nothing until showPopup creates a new
			// window.
			window = null;
		}
	}
}
