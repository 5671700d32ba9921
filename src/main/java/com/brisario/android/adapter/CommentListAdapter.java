/*
 * Lists comments with the sender's avatar, nickname and text, and marks replies with a prefix and
 * the receiver's nickname in color, rendered through Html.fromHtml. Avatar taps are not handled
 * here: each one posts a message to the Handler passed in the constructor, so the owning screen
 * decides what a tap does. The comment list is held as given and read on every bind.
 */
package com.brisario.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.model.NComment;
import com.brisario.android.utils.GlobalUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentListAdapter extends BaseAdapter{

	
	private Context context;
	private List<NComment> comment;
	private Handler mHandler;
	
	public CommentListAdapter(Activity context, List<NComment> comment, Handler handler){
		this.context = context;
		this.comment = comment;
		mHandler = handler;
	}
	
	@Override
	public int getCount() {
		
		// The comment list must be non-null, since its size is the row count.
		return comment.size();
	}

	@Override
	public Object getItem(int position) {
		return comment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.commentlist_item, null);
			viewHolder.headIv = (ImageView)convertView.findViewById(R.id.headview);
			viewHolder.username = (TextView)convertView.findViewById(R.id.username);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.username.setText(comment.get(position).getSender_nickname());
		// A non-empty receiver nickname switches to the reply form, with the name colored #007FB5
		// ahead of the content.
		if (comment.get(position).getReceiver_nickname() != null && !comment.get(position).getReceiver_nickname().equals("")) {
			viewHolder.content.setText(Html.fromHtml("回复<font color=\"#007FB5\">"+comment.get(position).getReceiver_nickname()+"</font>"+comment.get(position).getContent()));
		} else {
			viewHolder.content.setText(comment.get(position).getContent());
		}
		
		
		ImageLoader.getInstance().displayImage(comment.get(position).getSender_avatar(), viewHolder.headIv, GlobalUtils.getHeadDisplayImageOptions());
		
		// The listener is set again on every bind, so a recycled row always reports its current
		// position.
		final int index = position;
		viewHolder.headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Message what 1 marks an avatar tap, and arg1 carries the row index for the
				// handler to look up the comment.
				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.arg1 = index;

				mHandler.sendMessage(message);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView username;
		ImageView headIv;
		TextView content;
	}

}
