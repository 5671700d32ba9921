/*
 * Lists private-letter conversations, one row per NMessageLetter, showing the other participant's
 * avatar and nickname, the content and the update time. The other side is chosen by comparing uid1
 * and uid2 with the member id read from MemberCache in the constructor. Rows are recycled through
 * a ViewHolder in the view tag. Avatar taps send what 0 with the row position to the supplied
 * Handler, and refreshAdapter replaces the list and redraws.
 */
package com.brisario.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.model.NMessageLetter;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.MyTimeUtils;
import com.brisario.android.utils.cache.MemberCache;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgLetterListAdapter extends BaseAdapter {

	private List<NMessageLetter> mLetters;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Assigned only in the constructor, so every row is compared against the member id cached when
	 * the adapter was built.
	 */
	private String currentUserId = "0";
	
	public MsgLetterListAdapter(Context context, List<NMessageLetter> data, Handler handler) {
		mContext = context;
		mLetters = data;
		mHandler = handler;
		currentUserId = MemberCache.getInstance().getUid();
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return mLetters == null ? 0 : mLetters.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void refreshAdapter(List<NMessageLetter> letters){
		mLetters = letters;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows whose tag is not this adapter's ViewHolder are inflated again with a new holder.
		if (convertView != null && convertView.getTag() instanceof ViewHolder){
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_letter_item_layout, null);
			if (convertView != null){
				viewHolder = new ViewHolder();
				viewHolder.head = (CircleImageView)convertView.findViewById(R.id.msg_letter_item_iv_head);
				viewHolder.title = (TextView)convertView.findViewById(R.id.msg_letter_item_tv_title);
				viewHolder.content = (TextView)convertView.findViewById(R.id.msg_letter_item_tv_content);
				viewHolder.ctime = (TextView)convertView.findViewById(R.id.msg_letter_item_tv_ctime);
				convertView.setTag(viewHolder);
			}
		}
		final int index = position;
		NMessageLetter mLetter = mLetters.get(position);
		if (mLetter != null){
			// Example: with currentUserId "7", uid1 "3" and uid2 "7" shows nickname1 and avatar1,
			// while uid1 "7" and uid2 "3" shows nickname2 and avatar2. If neither matches, title
			// and head are left as they were.
			if (mLetter.getUid2().equals(currentUserId)){
				viewHolder.title.setText(mLetter.getNickname1());
				ImageLoader.getInstance().displayImage(mLetter.getAvatar1(), viewHolder.head, GlobalUtils.getHeadDisplayImageOptions());
			} else if (mLetter.getUid1().equals(currentUserId)){
				viewHolder.title.setText(mLetter.getNickname2());
				ImageLoader.getInstance().displayImage(mLetter.getAvatar2(), viewHolder.head, GlobalUtils.getHeadDisplayImageOptions());
			}
			// Replaced on each bind so a recycled row reports its current position.
			viewHolder.head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = index;
					mHandler.sendMessage(msg);
				}
			});
			viewHolder.content.setText(mLetter.getContent());
			// Shows uptime, not a creation time; it must parse as an int or Integer.parseInt
			// throws.
			viewHolder.ctime.setText(MyTimeUtils.getTime(Integer.parseInt(mLetter.getUptime())));
		}
		
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView head;
		TextView title;
		TextView content;
		TextView ctime;
	}

}
