/*
 * Shows one album's images as a grid built from the "imagelist" extra and turns taps into picks
 * stored in Bimp's static fields, which is how the result leaves this screen. In single mode a tap
 * writes Bimp and finishes at once. In multi mode taps only toggle isSelected on the items, and
 * Bimp changes only when the complete button copies the selected paths. Const.PICK_MAX_COUT is
 * enforced in two places: onItemClick refuses new selections, and onClick stops appending. The
 * inner grid adapter reads dataList and type straight from the activity.
 */
package com.brisario.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.model.NAppImageItem;
import com.brisario.android.utils.Const;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.pickimage.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of one album. Type 0 picks one image for the avatar (Bimp.path, Bimp.ischooseBoolean);
 * type 1 picks several for a post and appends their paths to Bimp.pickedPaths.
 */
public class PickImageGridActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private List<NAppImageItem> dataList;
	private int type;
	private ImageGridAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_image_grid);
		NApplication.getInstance().addActivity(this);

		setTitle(R.string.title_pick_image);
		setLeftMenuBack(0);

		// A missing extra gives an empty grid instead of a null list.
		dataList = (List<NAppImageItem>) getIntent().getSerializableExtra("imagelist");
		if (dataList == null) {
			dataList = new ArrayList<NAppImageItem>();
		}
		// Every check compares with 0, so any other value acts as multiple-pick mode.
		type = getIntent().getIntExtra("type", 0);

		GridView gridView = (GridView) findViewById(R.id.gridviewGvId);
		adapter = new ImageGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		View completeButton = findViewById(R.id.completeBtnId);
		if (type == 0) {
			// A single pick finishes on the tap itself.
			completeButton.setVisibility(View.GONE);
		} else {
			completeButton.setOnClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NAppImageItem item = dataList.get(position);
		if (type == 0) {
			Bimp.path = item.imagePath;
			Bimp.ischooseBoolean = true;
			finish();
			return;
		}
		// Only a new selection is checked; deselecting always passes. E.g. with 6 paths already in
		// Bimp and 3 items selected here, the sum is 9, and if that reaches the cap a fourth tap
		// shows the toast and changes nothing.
		if (!item.isSelected && Bimp.pickedPaths.size() + getSelectedCount() >= Const.PICK_MAX_COUT) {
			NToast.showToast("最多选择" + Const.PICK_MAX_COUT + "张图片");
			return;
		}
		item.isSelected = !item.isSelected;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.completeBtnId) {
			// Paths are appended in grid order, not tap order. The size test is repeated for each
			// item, so this loop never grows Bimp.pickedPaths past the cap.
			for (NAppImageItem item : dataList) {
				if (item.isSelected && Bimp.pickedPaths.size() < Const.PICK_MAX_COUT) {
					Bimp.pickedPaths.add(item.imagePath);
				}
			}
			finish();
		}
	}

	/**
	 * Walks the whole album on every call, so each multi-mode tap costs one full pass.
	 */
	private int getSelectedCount() {
		int count = 0;
		for (NAppImageItem item : dataList) {
			if (item.isSelected) {
				count++;
			}
		}
		return count;
	}

	private class ImageGridAdapter extends BaseAdapter {

		private Context mContext;

		public ImageGridAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageIvId);
				viewHolder.selectedView = (TextView) convertView.findViewById(R.id.isSelectedTvId);
				viewHolder.maskView = (TextView) convertView.findViewById(R.id.gridTextTvId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			NAppImageItem item = dataList.get(position);
			String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
			ImageLoader.getInstance().displayImage("file://" + path, viewHolder.imageView, GlobalUtils.getSquareOptions());

			// Both branches set the badge and mask, because a recycled cell still shows the state
			// of the item it held before.
			if (item.isSelected) {
				viewHolder.selectedView.setBackgroundResource(R.drawable.pick_image_selected);
				viewHolder.maskView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedView.setBackgroundResource(R.drawable.pick_image_checkbox);
				viewHolder.maskView.setVisibility(View.GONE);
			}
			// The single pick shows no check marks.
			viewHolder.selectedView.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView imageView;
		TextView selectedView;
		TextView maskView;
	}
}
