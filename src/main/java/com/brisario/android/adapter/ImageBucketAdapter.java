/*
 * Fills an album grid from a list of NAppImageBucket. Each cell shows the bucket name, its count
 * field, and a cover loaded asynchronously by Universal Image Loader with the square options from
 * GlobalUtils. A ViewHolder tag on each inflated cell lets recycled cells skip the view lookups.
 */
package com.brisario.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.model.NAppImageBucket;
import com.brisario.android.model.NAppImageItem;
import com.brisario.android.utils.GlobalUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Album cells: the first image as cover, the album name and its image count.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Context mContext;
	private List<NAppImageBucket> dataList;

	public ImageBucketAdapter(Context context, List<NAppImageBucket> list) {
		mContext = context;
		dataList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pick_bucket_image_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NAppImageBucket bucket = dataList.get(position);
		viewHolder.nameView.setText(bucket.bucketName);
		// The number shown is the bucket's count field, not the size of imageList.
		viewHolder.countView.setText(String.valueOf(bucket.count));
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			NAppImageItem cover = bucket.imageList.get(0);
			String path = cover.thumbnailPath != null ? cover.thumbnailPath : cover.imagePath;
			ImageLoader.getInstance().displayImage("file://" + path, viewHolder.imageView, GlobalUtils.getSquareOptions());
		} else {
			// A bucket with no images clears the cover, so a recycled cell does not keep another
			// album's picture.
			viewHolder.imageView.setImageBitmap(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView countView;
	}
}
