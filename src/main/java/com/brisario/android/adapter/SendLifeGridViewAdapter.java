package com.brisario.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisario.android.R;
import com.brisario.android.utils.Const;
import com.brisario.android.utils.pickimage.Bimp;

import java.util.List;

/**
 * Picked pictures of a post plus one trailing "add" cell, shown while fewer than
 * Const.PICK_MAX_COUT are picked. With a null list it reads Bimp.bmp afresh on every call,
 * because that list is filled from a background thread.
 */
public class SendLifeGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Bitmap> bitmaps;

	public SendLifeGridViewAdapter(Context context, List<Bitmap> bitmaps) {
		mContext = context;
		this.bitmaps = bitmaps;
	}

	/**
	 * A list passed in is used as is. Without one, Bimp.bmp is looked up on each call.
	 */
	private List<Bitmap> getBitmaps() {
		return bitmaps != null ? bitmaps : Bimp.bmp;
	}

	@Override
	public int getCount() {
		int size = getBitmaps().size();
		// For example, with 3 pictures and a higher limit there are 4 cells and the last is "add".
		// At the limit there is no "add" cell.
		if (size < Const.PICK_MAX_COUT) {
			return size + 1;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no item or id, so click handlers must work from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sendlife_gridview_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.sendlife_gridview_item_iv);
		List<Bitmap> list = getBitmaps();
		// Any position past the pictures is the "add" cell.
		if (position < list.size()) {
			imageView.setImageBitmap(list.get(position));
		} else {
			imageView.setImageResource(R.drawable.icon_addpic_unfocused);
		}
		return convertView;
	}
}
