/*
 * Builds five kinds of popup from one lazily created shared instance: an industry-type dropdown, a
 * city dropdown, and full-screen choosers for a picture source, a publish mode and a clear
 * confirmation. Each create method stores its listener in a field that the shared click listeners
 * read. It then closes any window still open and keeps the new PopupWindow in a single field, so
 * only one popup is tracked at a time. Choices are reported as strings: fixed codes such as "-1"
 * and "0", grid positions, industry type ids, or fixed words. The three full-screen popups also
 * report "default" on every dismissal, including the one right after a choice.
 */
package com.brisario.android.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.adapter.FindCitySelectorGridViewAdapter;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NIndustryType;
import com.brisario.android.model.NRecommendCity;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.NToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ItemClickPopupWindow {

	private static ItemClickPopupWindow windowHandler;

	private PopupWindow window;
	/**
	 * Overwritten by every create method, so the shared click listeners always report to the
	 * caller of the most recent create method.
	 */
	private NOnMyItemClickListener listener;
	/**
	 * Cities shown in the city grid; grid positions 1 through n map to index position - 1, because
	 * position 0 is the fixed "全国" entry.
	 */
	private List<NRecommendCity> mCities;
	private List<NIndustryType> mIndustryTypes;
	/**
	 * Set to the number of cities plus 3, which is one more than the entries added to the grid
	 * list. For example, 4 cities give 7, so "更多" sits at position 5 = 7 - 2.
	 */
	private int recommendCityCount = 0;
	/**
	 * Compared with the tapped entry so that tapping the entry that is already current reports
	 * nothing and leaves the popup open.
	 */
	private String currentCityString;
	private FindCitySelectorGridViewAdapter citySelectorGridViewAdapter;

	private ItemClickPopupWindow() {
	}

	public static synchronized ItemClickPopupWindow getInstance() {
		if (windowHandler == null)
			windowHandler = new ItemClickPopupWindow();
		return windowHandler;
	}

	/**
	 * Added to each type row's index to form its tag and subtracted when the tag is read back; for
	 * example, row 2 is tagged 50 and decodes to index 2.
	 */
	private static final int INDUSTRY_TYPE_BASE_ID = 48;

	private View.OnClickListener typeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_select_type_layout_all:
				listener.onItemClick("-1");
				break;
			case R.id.pop_select_type_layout_more:
				listener.onItemClick("0");
				break;
			case R.id.pop_select_type_layout:
				// If the tag is missing or is not an Integer, the exception is swallowed and index
				// 0 is used, so the first type's id is reported.
				int typeIndex = 0;
				try {
					typeIndex = (Integer) v.getTag() - INDUSTRY_TYPE_BASE_ID;
				} catch (Exception e) {

				}
				// Reports the type's id rather than its position in the list.
				listener.onItemClick(mIndustryTypes.get(typeIndex).getId());
				break;
			default:
				break;
			}
			// Runs after every click, including ids that match no case above.
			dismissPopup();
		}
	};

	/**
	 * @desc create the select industry type popup
	 * @param context
	 * @param popupView
	 * @param listener
	 * @param types
	 */
	public void createSelectTypePopup(Activity context, View popupView,
			final NOnMyItemClickListener listener, List<NIndustryType> types) {
		this.listener = listener;
		mIndustryTypes = types;
		GlobalUtils.hideKeyboard(context, popupView);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_select_type, null);

		view.findViewById(R.id.pop_select_type_layout_all).setOnClickListener(
				typeClickListener);
		// Type rows are appended to this container between the fixed all row and the fixed more
		// row, which keep their own ids and report "-1" and "0".
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.pop_select_type_linearlayout);

		// With null or empty types, only the two fixed rows appear.
		if (types != null && types.size() > 0) {
			for (int i = 0; i < types.size(); i++) {
				View v = LayoutInflater.from(context).inflate(
						R.layout.find_industrytype_list_item, null);
				LinearLayout lienarLayout = (LinearLayout) v
						.findViewById(R.id.pop_select_type_layout);
				lienarLayout.setTag(i + INDUSTRY_TYPE_BASE_ID);
				lienarLayout.setOnClickListener(typeClickListener);
				TextView textView = (TextView) v
						.findViewById(R.id.pop_select_type_text);
				textView.setText(types.get(i).getName());
				// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
				// each type's colour must be a valid colour string.
				textView.setTextColor(Color.parseColor(types.get(i).getColor()));
				ImageView imageView = (ImageView) v
						.findViewById(R.id.pop_select_type_image);
				ImageLoader.getInstance().displayImage(types.get(i).getIcon(),
						imageView,
						GlobalUtils.getSmallCircleDisplayImageOptions());
				linearLayout.addView(v);
			}
		}
		view.findViewById(R.id.pop_select_type_layout_more)
				.setOnClickListener(typeClickListener);

		// Any earlier popup is closed before the field is replaced; a full-screen one reports
		// "default" to the listener it was opened with.
		dismissPopup();

		// The width matches the anchor view. The popup is focusable, and together with the
		// background set next this lets touches outside it dismiss it.
		window = new PopupWindow(view, popupView.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent));
		window.showAsDropDown(popupView);
	}

	private OnItemClickListener cityItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is "全国" and reports "-1". Position count - 1 lies past the entries added
			// to the grid list and reports nothing.
			if (position == 0) {
				if (!currentCityString.equals("全国")) {
					listener.onItemClick("-1");
					dismissPopup();
				}
			} else if (position == recommendCityCount - 1) {
			} else if (position == recommendCityCount - 2) {
				// Position count - 2 is the last added entry, "更多", and reports "0" unless "更多" is
				// already the current value.
				if (!currentCityString.equals("更多")) {
					listener.onItemClick("0");
					dismissPopup();
				}
			} else {
				// A city tap reports its grid position as a string; for example, the second city
				// sits at position 2 and reports "2".
				if (!currentCityString.equals(mCities.get(position - 1)
						.getCity())) {
					listener.onItemClick(position + "");
					dismissPopup();
				}
			}
		}
	};

	/**
	 * @desc create the select city popup
	 * @param context
	 * @param popupView
	 * @param listener
	 * @param cities
	 *            : the list cities to recommend
	 * @param currentCityString
	 *            : current city of the client
	 */
	public void createSelectCityPopup(Activity context, View popupView,
			final NOnMyItemClickListener listener, List<NRecommendCity> cities,
			String currentCityString) {
		this.listener = listener;
		GlobalUtils.hideKeyboard(context, popupView);
		// Stored for the item click listener, which reads these fields after this method returns.
		mCities = cities;
		this.currentCityString = currentCityString;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_select_city, null);

		GridView gridView = (GridView) view
				.findViewById(R.id.pop_select_city_gridview);
		List<String> dataList = new ArrayList<String>();
		dataList.add("全国");
		// This stays 3 when cities is null or empty. The grid then holds only "全国" at position 0
		// and "更多" at position 1, and 3 - 2 = 1 still maps to "更多".
		recommendCityCount = 3;
		if (cities != null && cities.size() > 0) {
			recommendCityCount = cities.size() + 3;
			for (int i = 0; i < cities.size(); i++) {
				dataList.add(cities.get(i).getCity());
			}
		}
		dataList.add("更多");
		// The adapter also receives the current city string.
		citySelectorGridViewAdapter = new FindCitySelectorGridViewAdapter(
				context, dataList, currentCityString);
		gridView.setAdapter(citySelectorGridViewAdapter);
		gridView.setOnItemClickListener(cityItemClickListener);

		dismissPopup();
		// The dropdown is half the screen width, as reported by GlobalUtils.getWidthPixels.
		window = new PopupWindow(view, GlobalUtils.getWidthPixels(context) / 2,
				LayoutParams.WRAP_CONTENT, true);

		window.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent));
		window.showAsDropDown(popupView);
	}

	/**
	 * Album and camera are reported only when GlobalUtils.isSDCardExists returns true. Otherwise a
	 * centred toast shows "请插入SD卡" and nothing is reported, but the popup still closes and reports
	 * "default".
	 */
	private View.OnClickListener picClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_select_pic_album:
				if (GlobalUtils.isSDCardExists())
					listener.onItemClick("album");
				else
					NToast.showCenterToast("请插入SD卡");
				break;
			case R.id.pop_select_pic_camera:
				if (GlobalUtils.isSDCardExists())
					listener.onItemClick("camera");
				else
					NToast.showCenterToast("请插入SD卡");
				break;
			default:
				break;
			}
			dismissPopup();
		}
	};

	/**
	 * @desc create the select picture popup
	 * @param context
	 * @param popupView
	 * @param listener
	 */
	public void createSelectPicturePopup(Activity context, View popupView,
			final NOnMyItemClickListener listener) {
		this.listener = listener;
		GlobalUtils.hideKeyboard(context, popupView);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_select_pic2, null);

		// The hide layout and the hide text fall through to the default branch, so tapping them
		// only closes the popup.
		view.findViewById(R.id.popup_pic_hide_layout).setOnClickListener(
				picClickListener);
		view.findViewById(R.id.popup_pic_hide_text).setOnClickListener(
				picClickListener);
		TextView album = (TextView) view.findViewById(R.id.pop_select_pic_album);
		TextView camera = (TextView) view
				.findViewById(R.id.pop_select_pic_camera);
		album.setOnClickListener(picClickListener);
		camera.setOnClickListener(picClickListener);

		LinearLayout darklayer = (LinearLayout) view
				.findViewById(R.id.popup_pic_dark_layout);
		Animation animationFadeIn = AnimationUtils.loadAnimation(context,
				R.anim.fading_in);
		darklayer.setAnimation(animationFadeIn);
		animationFadeIn.start();

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.pop_select_pic_layout);
		Animation animationUp = AnimationUtils.loadAnimation(context,
				R.anim.image_bottom_up);
		layout.setAnimation(animationUp);
		animationUp.start();

		// One animation instance is shared by both buttons, so they scale together and a single
		// start call drives both.
		Animation animationScaleLarge = AnimationUtils.loadAnimation(context,
				R.anim.scale_large);
		album.setAnimation(animationScaleLarge);
		camera.setAnimation(animationScaleLarge);
		animationScaleLarge.start();
		dismissPopup();

		// The popup covers the whole window and is focusable; popupView here only serves to hide
		// the keyboard, and the popup is placed over the activity's decor view.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		window.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent));
		window.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		// Registered after showing; it fires on every close, so a reported choice is always
		// followed by "default".
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Reports to the listener this popup was opened with.
				listener.onItemClick("default");
			}
		});
	}

	/**
	 * Only the two publish buttons report a mode; the other wired views fall to the default branch
	 * and only close the popup.
	 */
	private View.OnClickListener publishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_select_publish_service:
				listener.onItemClick("send_service");
				break;
			case R.id.pop_select_publish_life:
				listener.onItemClick("send_life");
				break;
			default:
				break;
			}
			dismissPopup();
		}
	};

	/**
	 * @desc create the send_service/send_life popup
	 * @param context
	 * @param popupView
	 * @param listener
	 */
	public void createSelectPublishModePopup(Activity context, View popupView,
			final NOnMyItemClickListener listener) {
		this.listener = listener;
		GlobalUtils.hideKeyboard(context, popupView);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_select_publish, null);

		// The dark layer and the hide text both fall to the default branch of
		// publishClickListener, so tapping them closes the popup and reports "default".
		view.findViewById(R.id.popup_publish_dark_layout).setOnClickListener(
				publishClickListener);
		view.findViewById(R.id.popup_pic_hide_text).setOnClickListener(
				publishClickListener);
		TextView life = (TextView) view.findViewById(R.id.pop_select_publish_life);
		TextView service = (TextView) view
				.findViewById(R.id.pop_select_publish_service);
		life.setOnClickListener(publishClickListener);
		service.setOnClickListener(publishClickListener);

		dismissPopup();

		LinearLayout darklayer = (LinearLayout) view
				.findViewById(R.id.popup_publish_dark_layout);
		Animation animationFadeIn = AnimationUtils.loadAnimation(context,
				R.anim.fading_in);
		darklayer.setAnimation(animationFadeIn);
		animationFadeIn.start();

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.pop_select_publish_layout);
		Animation animationUp = AnimationUtils.loadAnimation(context,
				R.anim.image_bottom_up);
		layout.setAnimation(animationUp);
		animationUp.start();

		Animation animationScaleLarge = AnimationUtils.loadAnimation(context,
				R.anim.scale_large);
		life.setAnimation(animationScaleLarge);
		service.setAnimation(animationScaleLarge);
		animationScaleLarge.start();

		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// Outside touches are turned off, but the popup covers the whole window, so tap-to-close
		// goes through the dark layer's click listener.
		window.setOutsideTouchable(false);
		window.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent));
		window.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onItemClick("default");
			}
		});
	}

	/**
	 * Only the confirm button reports "confirm"; the hide layout and the cancel button only close
	 * the popup, and every close then reports "default".
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_clear_confirm:
				listener.onItemClick("confirm");
				break;
			default:
				break;
			}
			dismissPopup();
		}
	};

	/**
	 * @desc create the confirm popup
	 * @param context
	 * @param listener
	 */
	public void createClearConfirmPopup(Activity context, String confirmString,
			final NOnMyItemClickListener listener) {
		// Unlike the other create methods, this one takes no anchor view and does not hide the
		// keyboard.
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_clear_message_confirm,
				null);
		view.findViewById(R.id.popup_pic_hide_layout).setOnClickListener(
				clearClickListener);
		view.findViewById(R.id.popup_clear_cancel).setOnClickListener(
				clearClickListener);
		Button button = (Button) view.findViewById(R.id.popup_clear_confirm);
		// When the inflated layout has no confirm button, the popup still shows, but confirmString
		// is never displayed and "confirm" can never be reported.
		if (button != null) {
			button.setOnClickListener(clearClickListener);
			button.setText(confirmString);
		}

		dismissPopup();

		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		window.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent));
		// The popup is placed at the origin of the activity's decor view and covers the whole
		// window.
		window.showAtLocation(
				context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,
				0);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onItemClick("default");
			}
		});
	}

	/**
	 * @desc dismiss the popupWindow
	 * */
	public void dismissPopup() {
		// Every create method calls this before building its window, so it must handle the case
		// where no popup has been shown yet.
		if (window != null) {
			if (window.isShowing())
				window.dismiss();
			// Clearing the field makes repeated calls do nothing until a create method assigns a
			// new window.
			window = null;
		}
	}
}
