/*
 * Binds NMessagePraise entries to list rows, laid out like the comment list: avatar, nickname,
 * industry badge or fixed fallback label, content, and the praised item's image or its text, plus
 * the time. Rows are reused through a ViewHolder stored in the view tag, and each bind resets
 * every view whose state can differ between entries. Tapping an avatar posts what 0 with the row
 * position as arg1 to the Handler passed in. refreshAdapter replaces the list reference and
 * triggers a redraw.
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
import com.brisario.android.model.NMessagePraise;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.MyTimeUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgPraiseListAdapter extends BaseAdapter {

	private List<NMessagePraise> mPraises;
	private Context mContext;
	/**
	 * Target of avatar-tap messages; only what and arg1 are filled before sending.
	 */
	private Handler mHandler;
	
	public MsgPraiseListAdapter(Context context, List<NMessagePraise> praises, Handler handler) {
		mContext = context;
		mPraises = praises;
		mHandler = handler;
	}
	
	@Override
	public int getCount() {
		// Treats a null list as empty so the widget draws no rows.
		return mPraises == null ? 0 : mPraises.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void refreshAdapter(List<NMessagePraise> praises){
		// Stores the caller's list directly; notifyDataSetChanged makes the widget rebind all
		// visible rows.
		mPraises = praises;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view is reused only if its tag is this adapter's ViewHolder, otherwise it is inflated
		// anew and tagged.
		if (convertView != null && convertView.getTag() instanceof ViewHolder){
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_praise_item_layout, null);
			if (convertView != null){
				viewHolder = new ViewHolder();
				viewHolder.head = (CircleImageView)convertView.findViewById(R.id.msg_praise_item_iv_head);
				viewHolder.name = (TextView)convertView.findViewById(R.id.msg_praise_item_tv_name);
				viewHolder.type = (TextView)convertView.findViewById(R.id.msg_praise_item_tv_type);
				viewHolder.content = (TextView)convertView.findViewById(R.id.msg_praise_item_tv_content);
				viewHolder.typeIcon = (ImageView)convertView.findViewById(R.id.msg_praise_item_tv_sender_isbarber_icon);
				viewHolder.lifeimage = (ImageView)convertView.findViewById(R.id.msg_praise_item_iv_lifeimage);
				viewHolder.lifetext = (TextView)convertView.findViewById(R.id.msg_praise_item_tv_lifetext);
				viewHolder.ctime = (TextView)convertView.findViewById(R.id.msg_praise_item_tv_ctime);
				convertView.setTag(viewHolder);
			}
		}
		
		final int index = position;
		NMessagePraise mPraise = mPraises.get(position);
		if (mPraise != null){
			ImageLoader.getInstance().displayImage(mPraise.getAvatar(), viewHolder.head, GlobalUtils.getHeadDisplayImageOptions());
			// Set on every bind so that a recycled head view sends the position it currently
			// shows.
			viewHolder.head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = index;
					mHandler.sendMessage(msg);
				}
			});
			viewHolder.name.setText(mPraise.getNickname());
			// Example: industry id "0" or a null industry gives the fixed fallback label with the
			// icon hidden; any other id shows the industry name and loads its icon in small circle
			// options.
			if (mPraise.getIndustry() != null && !mPraise.getIndustry().getId().equals("0")){
				viewHolder.typeIcon.setVisibility(View.VISIBLE);
				viewHolder.type.setText(mPraise.getIndustry().getName());
				ImageLoader.getInstance().displayImage(mPraise.getIndustry().getIcon(), viewHolder.typeIcon,GlobalUtils.getSmallCircleDisplayImageOptions());
			} else {
				viewHolder.type.setText("37度小粉丝");
				viewHolder.typeIcon.setVisibility(View.GONE);
			}
			viewHolder.content.setText(mPraise.getContent());
			// A non-empty image URL shows the image and hides the text; a null or empty one hides
			// the image and shows obj_text. Both visibilities are set each time because recycled
			// rows keep their last state.
			if (mPraise.getObj_img() != null && mPraise.getObj_img().length() > 0){
				viewHolder.lifeimage.setVisibility(View.VISIBLE);
				viewHolder.lifetext.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(mPraise.getObj_img(), viewHolder.lifeimage, GlobalUtils.getDisplayImageOptions());
			} else {
				viewHolder.lifeimage.setVisibility(View.GONE);
				viewHolder.lifetext.setVisibility(View.VISIBLE);
				viewHolder.lifetext.setText(mPraise.getObj_text());
			}
			// ctime must be a decimal integer string in int range, or Integer.parseInt throws
			// NumberFormatException.
			viewHolder.ctime.setText(MyTimeUtils.getTime(Integer.parseInt(mPraise.getCtime())));
		}
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView head;
		TextView name;
		TextView type;
		ImageView typeIcon;
		TextView content;
		ImageView lifeimage;
		TextView lifetext;
		TextView ctime;
	}

}
