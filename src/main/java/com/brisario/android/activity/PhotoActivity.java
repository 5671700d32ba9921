/*
 * Lets the user review a post's picked pictures page by page and drop some before confirming.
 * onCreate copies Bimp's three parallel lists into local lists and opens the pager at the "ID"
 * extra, or at page 0 when there is none. deleteCurrent edits only those copies. saveAndFinish
 * replaces Bimp's contents with them and lowers Bimp.handledCount, so nothing changes in Bimp
 * until that call. The pager adapter reads the local bitmap list directly, so its page count
 * follows every removal.
 */
package com.brisario.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.utils.pickimage.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the pictures picked for a post (Bimp). Delete removes the current picture from
 * this screen's copy; confirm writes the copy back to Bimp, exit leaves Bimp unchanged.
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager pager;
	private View buttonLayout;
	private PhotoPagerAdapter adapter;
	// Copies of Bimp's parallel lists, one index per picture
	private List<Bitmap> bmp = new ArrayList<Bitmap>();
	private List<String> pickedPaths = new ArrayList<String>();
	private List<String> upload = new ArrayList<String>();
	// pickedPaths entries removed here; Bimp.handledCount counts processed pickedPaths entries,
	// so it drops by this much
	private int deleted = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_layout);
		NApplication.getInstance().addActivity(this);

		bmp.addAll(Bimp.bmp);
		pickedPaths.addAll(Bimp.pickedPaths);
		upload.addAll(Bimp.upload);

		buttonLayout = findViewById(R.id.photoRLId);
		findViewById(R.id.photoExitBtnId).setOnClickListener(this);
		findViewById(R.id.photoDelBtnId).setOnClickListener(this);
		findViewById(R.id.photoEnterBtnId).setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoPagerAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoExitBtnId:
			finish();
			break;
		case R.id.photoDelBtnId:
			deleteCurrent();
			break;
		case R.id.photoEnterBtnId:
			saveAndFinish();
			break;
		default:
			break;
		}
	}

	private void deleteCurrent() {
		int position = pager.getCurrentItem();
		// A current item past the end of the bitmap list leaves all three lists untouched.
		if (position >= bmp.size()) {
			return;
		}
		bmp.remove(position);
		// The lists may differ in length, so each removal has its own size check, and only a
		// pickedPaths removal counts toward deleted. E.g. with 3 bitmaps and 2 picked paths,
		// deleting page 2 removes the bitmap and any upload entry at index 2, but deleted stays
		// the same.
		if (position < pickedPaths.size()) {
			pickedPaths.remove(position);
			deleted++;
		}
		if (position < upload.size()) {
			upload.remove(position);
		}
		// Removing the last picture commits at once, since an empty pager leaves nothing to
		// confirm.
		if (bmp.size() == 0) {
			saveAndFinish();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears and refills Bimp's lists in place rather than assigning new ones, so any other holder
	 * of those list objects sees the new contents.
	 */
	private void saveAndFinish() {
		Bimp.bmp.clear();
		Bimp.bmp.addAll(bmp);
		Bimp.pickedPaths.clear();
		Bimp.pickedPaths.addAll(pickedPaths);
		Bimp.upload.clear();
		Bimp.upload.addAll(upload);
		// handledCount is lowered only here on commit, so deletes thrown away by the exit button
		// never touch it.
		Bimp.handledCount -= deleted;
		finish();
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after a delete.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh ImageView is built per call; because getItemPosition returns POSITION_NONE,
			// notifyDataSetChanged makes the pager rebuild every page from the shrunk list.
			ImageView imageView = new ImageView(PhotoActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(bmp.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap shows or hides the button bar.
					buttonLayout.setVisibility(buttonLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
