/*
 * Renders NFans records as rows of the same myfans_listview_item layout that FansListViewAdapter
 * inflates, but its own-entry check compares the followed user's id, not the fan's id, with the
 * cached member id. Each row shows avatar, nickname, signature and a follow-state image; taps on
 * the follow image and the avatar are posted to the constructor's Handler with the row index in
 * arg1. The Handler side must resolve that index against the list currently held here, which
 * refreshAdapter replaces.
 */
package com.brisario.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.model.NFans;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.cache.MemberCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowListViewAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	/**
	 * Stored as passed, without copying; a null list yields zero rows in getCount.
	 */
	private List<NFans> mUsers;

	public FollowListViewAdapter(Context context, Handler handler,
			List<NFans> users) {
		mContext = context;
		mHandler = handler;
		mUsers = users;
	}

	@Override
	public int getCount() {
		return mUsers == null ? 0 : mUsers.size();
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
	 * Replaces the list and asks the attached view to rebind; indexes sent in earlier messages
	 * refer to the previous list's order.
	 */
	public void refreshAdapter(List<NFans> users) {
		mUsers = users;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView headImageView, fallowImageView;
		TextView nameTextView, signatureTextView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a view whose tag is this adapter's holder is reused; any other view is replaced by
		// a fresh inflation that stores its holder as the tag.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myfans_listview_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.headImageView = (ImageView) convertView
					.findViewById(R.id.myfans_listview_item_head);
			viewHolder.fallowImageView = (ImageView) convertView
					.findViewById(R.id.myfans_listview_item_fallow_iv);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.myfans_listview_item_name);
			viewHolder.signatureTextView = (TextView) convertView
					.findViewById(R.id.myfans_listview_item_text);

			convertView.setTag(viewHolder);
		}

		NFans user = mUsers.get(position);
		ImageLoader.getInstance().displayImage(user.getAvatar(),
				viewHolder.headImageView,
				GlobalUtils.getHeadDisplayImageOptions());
		viewHolder.nameTextView.setText(user.getNickname());
		viewHolder.signatureTextView.setText(user.getSignature());

		// No follow button for the current user's own entry
		if (user.getFollowed_uid().equals(
				MemberCache.getInstance().getUid())) {
			viewHolder.fallowImageView.setVisibility(View.GONE);
		} else {
			// Visibility must be set on every bind since a recycled row may have been hidden for
			// the current user; isfollow equal to "0" shows guanzhu, anything else shows quxiao.
			viewHolder.fallowImageView.setVisibility(View.VISIBLE);
			if (user.getIsfollow().equals("0")) {
				viewHolder.fallowImageView.setImageResource(R.drawable.guanzhu);
			} else {
				viewHolder.fallowImageView.setImageResource(R.drawable.quxiao);
			}
		}

		// New listeners are set on each bind so that a reused row sends its present position
		// rather than the one from its first bind.
		final int clickPosition = position;

		// what = 0: follow button clicked
		viewHolder.fallowImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Message comes from mHandler's pool already targeted at it, so sendMessage
				// handles it on that Handler's looper thread.
				Message message = mHandler.obtainMessage();
				message.what = 0;
				message.arg1 = clickPosition;
				mHandler.sendMessage(message);
			}
		});
		// what = 1: avatar clicked
		viewHolder.headImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.arg1 = clickPosition;
				mHandler.sendMessage(message);
			}
		});

		return convertView;
	}
}
