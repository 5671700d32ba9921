/*
 * Renders a private-message conversation as chat bubbles. A letter whose uid matches the current
 * member goes in the right-hand layout with the member's avatar; any other goes in the left-hand
 * layout with the avatar passed to the constructor. A tap on either avatar posts a Message with
 * what 0, the position in arg1 and the sender uid in obj to the caller's Handler. Each row also
 * decides whether to show a time header by comparing its timestamp with the previous letter's.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.model.NLetter;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.MyTimeUtils;
import com.brisario.android.utils.cache.MemberCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class LetterListViewAdapter extends BaseAdapter {

	static class ViewHolder {
		LinearLayout leftView;
		LinearLayout rightView;

		ImageView leftHeadImageView;
		TextView leftContentTextView;

		ImageView rightHeadImageView;
		TextView rightContentTextView;

		TextView dateTextView;
	}

	private Context mContext;
	private List<NLetter> mLetters;
	private Handler mHandler;
	private boolean isMe = false;// 是否是自己的发布的私信
	/**
	 * Member uid, avatar and year are read once in the constructor, so a change to the cached
	 * member after creation is not seen by this adapter; the year is compared as a string with
	 * MyTimeUtils.getYear.
	 */
	private String currentUserUid = "0";
	private String otherAvatar = "";
	private String myAvatar = "";
	private String currentYear = "2014";

	public LetterListViewAdapter(Context context, Handler handler, List<NLetter> letters, String otherAvatar) {
		super();
		this.mContext = context;
		this.mHandler = handler;
		this.mLetters = letters;

		this.otherAvatar = otherAvatar;
		myAvatar = MemberCache.getInstance().getAvatar();
		currentUserUid = MemberCache.getInstance().getUid();
		currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	@Override
	public int getCount() {
		return mLetters == null ? 0 : mLetters.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void refreshAdapter(List<NLetter> letters) {
		this.mLetters = letters;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NLetter letter = mLetters.get(position);
		final int index = position;
		ViewHolder holder;

		if (convertView == null) {

			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params without adding it to the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.letter_listview_item, parent, false);

			holder = new ViewHolder();

			holder.leftView = (LinearLayout) convertView.findViewById(R.id.letter_listview_item_left_layout);
			holder.rightView = (LinearLayout) convertView.findViewById(R.id.letter_listview_item_right_layout);

			holder.leftHeadImageView = (ImageView) convertView.findViewById(R.id.letter_listview_item_left_head);
			holder.leftContentTextView = (TextView) convertView.findViewById(R.id.letter_listview_item_left_content);

			holder.rightHeadImageView = (ImageView) convertView.findViewById(R.id.letter_listview_item_right_head);
			holder.rightContentTextView = (TextView) convertView.findViewById(R.id.letter_listview_item_right_content);

			holder.dateTextView = (TextView) convertView.findViewById(R.id.letter_listview_item_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both halves are set on every bind because a recycled row may have shown a letter from
		// the other side.
		if (letter.getUid().equals(currentUserUid)) {
			holder.leftView.setVisibility(View.GONE);
			holder.rightView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(myAvatar, holder.rightHeadImageView,
					GlobalUtils.getHeadDisplayImageOptions());
			holder.rightHeadImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Takes a pooled Message from the handler; what 0 with the position and uid
					// tells the handler whose avatar in which row was tapped.
					Message message = mHandler.obtainMessage();
					message.what = 0;
					message.arg1 = index;
					message.obj = letter.getUid();
					mHandler.sendMessage(message);
				}
			});
			holder.rightContentTextView.setText(letter.getContent());

		} else {
			holder.leftView.setVisibility(View.VISIBLE);
			holder.rightView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(otherAvatar, holder.leftHeadImageView,
					GlobalUtils.getHeadDisplayImageOptions());
			holder.leftHeadImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = mHandler.obtainMessage();
					message.what = 0;
					message.arg1 = index;
					message.obj = letter.getUid();
					mHandler.sendMessage(message);
				}
			});
			holder.leftContentTextView.setText(letter.getContent());

		}

		// Both times stay 0 when parsing fails. The first row has no previous letter, so its gap
		// is its whole timestamp and the header normally shows.
		long previousDateTime = 0;
		long currentDateTime = 0;
		String currentDateTimeString = letter.getCtime();

		try {
			currentDateTime = Long.parseLong(currentDateTimeString);
		} catch (Exception ex) {

		}

		// Compares only with the letter directly above, so the headers depend on the list being in
		// time order.
		if (position > 0) {
			try {
				previousDateTime = Long.parseLong(mLetters.get(position - 1).getCtime());
			} catch (Exception ex) {
				previousDateTime = 0;
			}
		}
		/**
		 * 当年的私信与上一条相隔超过180秒时显示时间；往年的私信与上一条相隔超过一天时显示带年份的时间
		 */

		if (MyTimeUtils.getYear(Integer.parseInt(currentDateTimeString)).equals(currentYear)) {

			// Current-year letters show a header after a gap over 180 seconds: previous 1000 and
			// current 1200 give 200, so the time shows; 1100 gives 100, so the header stays
			// hidden.
			if (currentDateTime - previousDateTime > 180) {
				holder.dateTextView.setVisibility(View.VISIBLE);
				holder.dateTextView.setText(MyTimeUtils.getTime(Integer.parseInt(currentDateTimeString)));
			} else {
				holder.dateTextView.setVisibility(View.GONE);
			}
		} else {
			// Letters from another year need a gap over 86400 seconds and show a time with the
			// year; the same 200-second gap hides the header here.
			if (currentDateTime - previousDateTime > 86400) {
				holder.dateTextView.setVisibility(View.VISIBLE);
				holder.dateTextView.setText(MyTimeUtils.getYearTime(Integer.parseInt(currentDateTimeString)));
			} else {
				holder.dateTextView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
}
