/*
 * Feeds a Gallery an apparently endless banner: it reports Integer.MAX_VALUE items and wraps every
 * position onto the ad list with modulo. The list must therefore be non-empty, because a size of 0
 * makes the modulo throw ArithmeticException. Each banner fills the screen width and is 45% as
 * tall.
 */
package com.brisario.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brisario.android.R;
import com.brisario.android.model.NBannerAd;
import com.brisario.android.utils.GlobalUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerGalleryAdapter extends BaseAdapter{

	
	private Context context;
	private List<NBannerAd> lists;
	private Gallery gallery;
	
	public BannerGalleryAdapter(Context cnt, List<NBannerAd> list, Gallery gallery){
		this.context = cnt;
		this.lists = list;
		this.gallery = gallery;
	}
	
	@Override
	public int getCount() {
		
		// The huge count lets the gallery keep scrolling; the list repeats, so with 3 ads,
		// position 7 shows ad 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		
		return lists.get(position % lists.size());
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.find_banner_item, null);
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.find_banner_item_image);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);  //裁剪式缩放图片
		
		int w = GlobalUtils.getWidthPixels(context);
		// Height is 45% of the width; for example, a 1080 px width gives 486 px.
		int h = (int)(w * 0.45);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		viewHolder.imageView.setLayoutParams(params);
		
		// getImageid supplies the URI that the image loader fetches, using the same modulo mapping
		// as getItem.
		ImageLoader.getInstance().displayImage(lists.get(position % lists.size()).getImageid(), viewHolder.imageView, GlobalUtils.getDisplayImageOptions());
		
		return convertView;
	}
	
	public class ViewHolder{
		ImageView imageView;
	}

}
