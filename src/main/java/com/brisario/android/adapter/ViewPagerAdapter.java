/*
 * Builds each page of a swipeable image viewer from image_detail_layout. The page's "url" is
 * loaded into a PhotoView through Universal Image Loader with the display options from
 * GlobalUtils. A spinner on the page stays visible until that load ends. Pages are inflated anew
 * in instantiateItem and dropped in destroyItem, so only pages the pager keeps in range hold
 * views.
 */
package com.brisario.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brisario.android.R;
import com.brisario.android.utils.GlobalUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

import java.util.HashMap;
import java.util.List;

/**
 * Zoomable pages of the image viewer; each map's "url" is the picture of its page.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Activity mContext;
	private List<HashMap<String, String>> images;

	public ViewPagerAdapter(Activity context, List<HashMap<String, String>> images) {
		mContext = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.image_detail_layout, container, false);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.image_detail_photoview);
		// Declared final so the listener below can capture it; each page's listener hides only
		// that page's own spinner.
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.image_detail_progressbar);

		ImageLoader.getInstance().displayImage(images.get(position).get("url"), photoView,
				GlobalUtils.getDisplayImageOptions(), new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}

					// The spinner is hidden on failure too, so a broken image leaves an empty
					// PhotoView instead of an endless spinner.
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}
				});

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
