/*
 * Shows system notices as plain rows of title, body and time, recycling rows through a ViewHolder
 * in the view tag. It takes no Handler and sets no click listeners. refreshAdapter replaces the
 * list and redraws.
 */
package com.brisario.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.model.NMessageNotice;
import com.brisario.android.utils.MyTimeUtils;

import java.util.List;

public class MsgSystemListAdapter extends BaseAdapter {

	private List<NMessageNotice> mNotices;
	private Context mContext;
	
	public MsgSystemListAdapter(Context context, List<NMessageNotice> data) {
		mContext = context;
		mNotices = data;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows until refreshAdapter supplies one.
		return mNotices == null ? 0 : mNotices.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void refreshAdapter(List<NMessageNotice> notices){
		// Keeps the passed list itself, not a copy, then asks the widget to rebind.
		mNotices = notices;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Reuses a row only when its tag is this adapter's ViewHolder; otherwise inflates a new
		// one.
		if (convertView != null && convertView.getTag() instanceof ViewHolder){
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_notice_item_layout, null);
			if (convertView != null){
				viewHolder = new ViewHolder();
				viewHolder.content = (TextView)convertView.findViewById(R.id.msg_notice_item_tv_content);
				viewHolder.title = (TextView)convertView.findViewById(R.id.msg_notice_item_tv_title);
				viewHolder.ctime = (TextView)convertView.findViewById(R.id.msg_notice_item_tv_ctime);
				convertView.setTag(viewHolder);
			}
		}
		
		NMessageNotice mNotice = mNotices.get(position);
		if (mNotice != null){
			viewHolder.title.setText(mNotice.getNotice_title());
			viewHolder.content.setText(mNotice.getNotice());
			// ctime has to be an int-range decimal string, or Integer.parseInt throws
			// NumberFormatException.
			viewHolder.ctime.setText(MyTimeUtils.getTime(Integer.parseInt(mNotice.getCtime())));
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView content;
		TextView ctime;
	}

}
