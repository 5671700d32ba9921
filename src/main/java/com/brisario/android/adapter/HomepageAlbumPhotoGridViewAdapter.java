/*
 * Fills a three-column grid with square album image cells. When isMe is true, the first cell is
 * reserved for the R.drawable.paizhao drawable and image i appears at position i + 1. maxCount
 * limits the number of cells. refreshView replaces the data and redraws the grid, and cell views
 * are recycled through a ViewHolder tag.
 */
package com.brisario.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisario.android.R;
import com.brisario.android.model.NAlbumImage;
import com.brisario.android.utils.GlobalUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomepageAlbumPhotoGridViewAdapter extends BaseAdapter {
	
	private Context mContext;
	private NAlbumImage[] images;
	private boolean isMe;
	/**
	 * The constructor's maxCount argument always replaces this initial value.
	 */
	private int maxCount = 9;
	
	public HomepageAlbumPhotoGridViewAdapter(Context context, NAlbumImage[] data, boolean isMe, int maxCount) {
		mContext = context;
		images = data;
		this.isMe = isMe;
		this.maxCount = maxCount;
	}
	
	/**
	 * Examples with maxCount 9. With isMe true and 4 images, there are 5 cells. With isMe true and
	 * 12 images, the count is capped at 9. With isMe false and a null array, there are 0 cells.
	 * With isMe false and 12 images, there are 9 cells.
	 */
	@Override
	public int getCount() {
		if (isMe) {
			if (images == null) {
				return 1;
			} else {
				return images.length + 1 >= maxCount ? maxCount : images.length + 1;
			}
		} else {
			if (images == null) {
				return 0;
			} else {
				return images.length >= maxCount ? maxCount : images.length;
			}
		}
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
	 * The new array is stored by reference; passing null leaves either one cell or none, depending
	 * on isMe.
	 */
	public void refreshView(NAlbumImage[] data) {
		images = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view is reused only when its tag holds this adapter's ViewHolder; otherwise a
		// new cell is inflated.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_album_gridview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.homepage_album_gridview_item_iv);
			// Three equal square cells per row from the screen width less 36 pixels. For example,
			// 720 pixels gives (720 - 36) / 3 = 228.
			int width = (GlobalUtils.getWidthPixels(mContext) - 36) / 3;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
			viewHolder.imageView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		}
		
		// When isMe is true, the image index is position - 1, because position 0 holds the
		// drawable.
		if (isMe) {
			if (position <= 0) {
				viewHolder.imageView.setImageResource(R.drawable.paizhao);
			} else {
				ImageLoader.getInstance().displayImage(images[position-1].getSmall(), viewHolder.imageView, GlobalUtils.getSquareOptions());
			}
		} else {
			ImageLoader.getInstance().displayImage(images[position].getSmall(), viewHolder.imageView, GlobalUtils.getSquareOptions());
		}
		
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView imageView;
	}

}
