/*
 * Binds a list of NMessageComment entries to rows of a list widget, inflating one comment layout
 * per row and reusing rows through a ViewHolder kept in each view's tag. For each row, getView
 * loads the avatar and shows the nickname. It then shows either an industry badge or a fixed
 * fallback label, the comment text, the commented item's image or its text, and the time. Tapping
 * an avatar posts a message with what 0 and the row position to the Handler given at construction.
 * refreshAdapter swaps the whole list and redraws.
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
import com.brisario.android.model.NMessageComment;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.MyTimeUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgCommentListAdapter extends BaseAdapter {

	private List<NMessageComment> mComments;
	private Context mContext;
	/**
	 * Receives avatar-tap messages; the listener set in getView fills only what and arg1.
	 */
	private Handler mHandler;
	
	public MsgCommentListAdapter(Context context, List<NMessageComment> data, Handler handler) {
		mContext = context;
		mComments = data;
		mHandler = handler;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested until refreshAdapter supplies one.
		return mComments == null ? 0 : mComments.size() ;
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
	 * Keeps the given list itself rather than a copy; notifyDataSetChanged makes the widget call
	 * getCount and getView again.
	 */
	public void refreshAdapter(List<NMessageComment> comments){
		mComments = comments;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is reused only when its tag is this adapter's ViewHolder; any other view is
		// replaced by a fresh inflation with a new holder.
		if (convertView != null && convertView.getTag() instanceof ViewHolder){
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_comment_item_layout, null);
			if (convertView != null){
				viewHolder = new ViewHolder();
				viewHolder.headView = (CircleImageView)convertView.findViewById(R.id.msg_comment_item_iv_head);
				viewHolder.userName = (TextView)convertView.findViewById(R.id.msg_comment_item_tv_sender);
				viewHolder.userType = (TextView)convertView.findViewById(R.id.msg_comment_item_tv_sender_isbarber);
				viewHolder.comment = (TextView)convertView.findViewById(R.id.msg_comment_item_tv_comment);
				viewHolder.lifeContent = (TextView)convertView.findViewById(R.id.msg_comment_item_iv_life_content);
				viewHolder.typeIcon = (ImageView)convertView.findViewById(R.id.msg_comment_item_tv_sender_isbarber_icon);
				viewHolder.lifeImage = (ImageView)convertView.findViewById(R.id.msg_comment_item_iv_life_image);
				viewHolder.ctime = (TextView)convertView.findViewById(R.id.msg_comment_item_tv_ctime);
				convertView.setTag(viewHolder);
			}
		}
		
		final int index = position;
		NMessageComment mComment = mComments.get(position);
		if (mComment != null){
			ImageLoader.getInstance().displayImage(mComment.getAvatar(), viewHolder.headView, GlobalUtils.getHeadDisplayImageOptions());
			// A new listener is set on every bind so a recycled head view reports the position it
			// shows now, not the one it was first inflated for.
			viewHolder.headView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = index;
					mHandler.sendMessage(msg);
				}
			});
			
			viewHolder.userName.setText(mComment.getNickname());
			// Example: no industry, or an industry with id "0", shows the fixed fallback label and
			// hides the badge icon; id "5" shows that industry's name and loads its icon.
			if (mComment.getIndustry() != null && !mComment.getIndustry().getId().equals("0")){
				viewHolder.typeIcon.setVisibility(View.VISIBLE);
				viewHolder.userType.setText(mComment.getIndustry().getName());
				ImageLoader.getInstance().displayImage(mComment.getIndustry().getIcon(), viewHolder.typeIcon, GlobalUtils.getSmallCircleDisplayImageOptions());
			} else {
				viewHolder.userType.setText("37度小粉丝");
				viewHolder.typeIcon.setVisibility(View.GONE);
			}
			viewHolder.comment.setText(mComment.getContent());
			// Exactly one of image and text is shown; both visibilities are set on every bind
			// because a recycled row may carry the opposite state.
			if (mComment.getObj_img() != null && mComment.getObj_img().length() > 0){
				viewHolder.lifeImage.setVisibility(View.VISIBLE);
				viewHolder.lifeContent.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(mComment.getObj_img(), viewHolder.lifeImage, GlobalUtils.getDisplayImageOptions());
			} else {
				viewHolder.lifeImage.setVisibility(View.GONE);
				viewHolder.lifeContent.setVisibility(View.VISIBLE);
				viewHolder.lifeContent.setText(mComment.getObj_text());
			}
			// ctime must be a decimal integer string within int range, or Integer.parseInt throws
			// NumberFormatException.
			viewHolder.ctime.setText(MyTimeUtils.getTime(Integer.parseInt(mComment.getCtime())));
		}
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView headView;
		TextView userName;
		TextView userType;
		ImageView typeIcon;
		TextView comment;
		TextView lifeContent;
		ImageView lifeImage;
		TextView ctime;
	}

}
