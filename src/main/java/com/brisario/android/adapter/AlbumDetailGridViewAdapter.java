/*
 * Grid adapter for album thumbnails, drawn as equal squares three to a row. For the owner,
 * position 0 is a camera cell and image i sits at position i + 1, except when type 2 holds exactly
 * 9 images: then the camera cell is dropped and positions map straight to images. refreshView
 * swaps in a new list and redraws. getItem and getItemId return fixed values, so callers map
 * positions themselves.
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

import java.util.List;

public class AlbumDetailGridViewAdapter extends BaseAdapter {

	private List<NAlbumImage> images;
	private Context mContext;
	private boolean isMe;
	private int type;

	public AlbumDetailGridViewAdapter(Context context, List<NAlbumImage> data, boolean isMe, int type) {
		mContext = context;
		images = data;
		this.isMe = isMe;
		this.type = type;
	}

	@Override
	public int getCount() {
		// Counts for the owner: 4 images give 5 cells, type 2 with 9 images gives 9, and a null
		// list gives 1 (the camera only); other viewers get the list size, or 0 for null.
		if (isMe) {
			if (images == null) {
				return 1;
			} else if (images.size() == 9 && type == 2) {  //已满9张，不显示拍照入口
				return images.size();
			} else {
				return images.size() + 1;
			}
		} else {
			if (images == null) {
				return 0;
			} else {
				return images.size();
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
	
	public void refreshView(List<NAlbumImage> data) {
		images = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new view is inflated when the recycled one carries no ViewHolder tag.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_album_gridview_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.homepage_album_gridview_item_iv);

			// Cell side is (screen width - 8) / 3; for example, a 1080 px screen gives 357 px
			// squares.
			int width = (GlobalUtils.getWidthPixels(mContext) - 8) / 3;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
			viewHolder.imageView.setLayoutParams(params);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (isMe) { // 我的相册

			// A null list counts as 1 cell for the owner: the camera entry.
			if (position <= 0) {  //第一张
				if (images != null && images.size() == 9 && type == 2) {   //有9张图片
					ImageLoader.getInstance().displayImage(images.get(position).getSmall(), viewHolder.imageView, GlobalUtils.getSquareOptions());
				} else { //没有9张图片
					viewHolder.imageView.setImageResource(R.drawable.paizhao);
				}
			} else {//position > 0
				// Past the first cell, the full type 2 grid reads index position directly, and
				// every other grid reads position - 1; for example, cell 3 shows image 2.
				if (images.size() == 9 && type == 2) {   //有9张图片
					ImageLoader.getInstance().displayImage(images.get(position).getSmall(), viewHolder.imageView, GlobalUtils.getSquareOptions());
				} else { //没有9张图片
					ImageLoader.getInstance().displayImage(images.get(position-1).getSmall(), viewHolder.imageView, GlobalUtils.getSquareOptions());
				}
			}
		} else {
			// 展示缩略图
			ImageLoader.getInstance().displayImage(images.get(position).getSmall(), viewHolder.imageView, GlobalUtils.getSquareOptions());
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
	}

}
