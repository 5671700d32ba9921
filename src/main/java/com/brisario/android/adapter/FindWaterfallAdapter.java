/*
 * Lays out NCertifiedUser records as equal-width cards for a waterfall-style grid, each card's
 * height following its first image's proportion. The constructor computes one card width from the
 * screen width, and getView uses that same width for both the card and its photo so columns stay
 * aligned; the card height is the photo height plus a density-scaled text band. Null entries are
 * kept as hidden cards rather than removed.
 */
package com.brisario.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.model.NCertifiedUser;
import com.brisario.android.model.NImageIds;
import com.brisario.android.utils.GlobalUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindWaterfallAdapter extends BaseAdapter {

	private Context mContext;
	private List<NCertifiedUser> mUsers;
	/**
	 * Card width in pixels: half the screen minus 20, so a 1080-pixel-wide screen gives 540 - 20 =
	 * 520. It is set only in the constructor.
	 */
	private int viewWidth;

	public FindWaterfallAdapter(Context context, List<NCertifiedUser> users) {

		mContext = context;
		mUsers = users;
		viewWidth = GlobalUtils.getWidthPixels(mContext) / 2 - 20;
	}

	@Override
	public int getCount() {
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Replaces the backing list by reference and triggers a rebind; viewWidth keeps the value
	 * computed at construction.
	 */
	public void refreshAdapter(List<NCertifiedUser> users) {
		mUsers = users;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView photoImageView;
		TextView nameTextView, fansTextView, cityTextView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuse only when the tag is this adapter's holder; otherwise inflate and attach a new
		// holder.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.find_waterfall_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.photoImageView = (ImageView) convertView
					.findViewById(R.id.find_waterfall_item_image);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.find_waterfall_item_name);
			viewHolder.fansTextView = (TextView) convertView
					.findViewById(R.id.find_waterfall_item_fans);
			viewHolder.cityTextView = (TextView) convertView
					.findViewById(R.id.find_waterfall_item_city);

			convertView.setTag(viewHolder);
		}

		NCertifiedUser user = mUsers.get(position);

		// A null entry keeps its slot but is hidden; the other branch sets VISIBLE again because a
		// recycled view may have been hidden by an earlier null entry.
		if (user == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);

			// Only the first image record sizes and fills the card.
			NImageIds imageIds = user.getImageids()[0];
			if (imageIds != null) {
				// Item height follows the image's aspect ratio plus room for the text rows
				ViewGroup.LayoutParams converLayoutParams = new ViewGroup.LayoutParams(viewWidth,
						(int) (viewWidth * imageIds.getProportion() + 50 * GlobalUtils
								.getDensity(mContext)));
				convertView.setLayoutParams(converLayoutParams);

				// The photo gets the same width and the proportion-derived height without the text
				// band; with viewWidth 520, proportion 1.5 and density 3, the card is 780 + 150 =
				// 930 pixels tall and the photo 780, leaving 150 for the three text rows.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						viewWidth, (int) (viewWidth * imageIds.getProportion()));
				viewHolder.photoImageView.setLayoutParams(layoutParams);

				ImageLoader.getInstance().displayImage(imageIds.getPic_url(),
						viewHolder.photoImageView,
						GlobalUtils.getDisplayImageOptions());
			} else {
				// No size is set on this branch, so the card and photo keep whatever layout params
				// a recycled view last had.
				ImageLoader.getInstance().displayImage("",
						viewHolder.photoImageView,
						GlobalUtils.getDisplayImageOptions());
			}

			viewHolder.nameTextView.setText(user.getNickname());
			// The fan count goes through GlobalUtils.getCountString before the fixed label is
			// prepended.
			viewHolder.fansTextView.setText("粉丝 "
					+ GlobalUtils.getCountString(user.getFans_count()));
			viewHolder.cityTextView.setText("城市 " + user.getCity_name());
		}

		return convertView;
	}
}
