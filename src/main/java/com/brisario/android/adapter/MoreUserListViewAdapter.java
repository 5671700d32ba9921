/*
 * Lists users with avatar, nickname, signature and a follow icon, which is hidden on the current
 * member's own row. Follow icon taps post a Message with what 0 and avatar taps one with what 1 to
 * the caller's Handler, both carrying the row position in arg1. The adapter changes no data
 * itself, and refreshAdapter swaps in a new list and redraws.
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
import com.brisario.android.model.NNormalUser;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.cache.MemberCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreUserListViewAdapter extends BaseAdapter {

	static class ViewHolder {
		ImageView fallowImageView;
		ImageView headImageView;
		TextView nicknameTextView;
		TextView signatureTextView;
	}

	private Context mContext;
	private List<NNormalUser> mUsers;
	private Handler mHandler;

	public MoreUserListViewAdapter(Context context, Handler handler, List<NNormalUser> users) {
		super();
		this.mContext = context;
		this.mHandler = handler;
		this.mUsers = users;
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

	public void refreshAdapter(List<NNormalUser> users) {
		this.mUsers = users;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled view whose tag is not a ViewHolder is inflated anew instead of cast, so only
		// rows built here are reused.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.moreuser_listview_item, parent, false);

			holder = new ViewHolder();

			holder.fallowImageView = (ImageView) convertView.findViewById(R.id.moreuser_listview_item_fallow_iv);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.moreuser_listview_item_head);
			holder.nicknameTextView = (TextView) convertView.findViewById(R.id.moreuser_listview_item_name);
			holder.signatureTextView = (TextView) convertView.findViewById(R.id.moreuser_listview_item_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NNormalUser user = mUsers.get(position);
		ImageLoader.getInstance().displayImage(user.getAvatar(), holder.headImageView,
				GlobalUtils.getHeadDisplayImageOptions());
		holder.nicknameTextView.setText(user.getNickname());
		holder.signatureTextView.setText(user.getSignature());

		// Compares with the cached member uid, so getId must not be null; for other users an
		// isfollow of "0" shows guanzhu and any other value shows quxiao.
		if (user.getId().equals(MemberCache.getInstance().getUid())) {
			holder.fallowImageView.setVisibility(View.GONE);
		} else {
			holder.fallowImageView.setVisibility(View.VISIBLE);
			if (user.getIsfollow().equals("0")) {
				holder.fallowImageView.setImageResource(R.drawable.guanzhu);
			} else {
				holder.fallowImageView.setImageResource(R.drawable.quxiao);
			}
		}

		// Listeners are set on every bind, even when the follow icon is hidden, so the captured
		// position matches the row's current user; a hidden view gets no taps.
		final int clickPosition = position;

		holder.fallowImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = mHandler.obtainMessage();
				message.what = 0;
				message.arg1 = clickPosition;
				mHandler.sendMessage(message);
			}
		});

		holder.headImageView.setOnClickListener(new View.OnClickListener() {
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
