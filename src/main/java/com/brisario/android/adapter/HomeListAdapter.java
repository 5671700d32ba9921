/*
 * Turns a list of NLife posts into feed rows, each showing the poster's avatar, nickname, relative
 * time, text, a horizontal strip of images, praise and comment counts, and the post's comments as
 * inline rows. getView builds every row from a freshly inflated layout, fills it, and wires its
 * taps. Praise taps and the two popup entries go to the three NOnMyItemClickListener callbacks,
 * which receive the row position as a string. Avatar taps become Handler messages. Content and
 * comment taps log an analytics event picked by isnew and then open the comment details.
 * refreshAdapter swaps the list and flag, redraws the list, and broadcasts a refresh intent.
 */
package com.brisario.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NLife;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.StringUtils;
import com.brisario.android.utils.cache.MemberCache;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeListAdapter extends BaseAdapter{
	
	private final Context context;
	private List<NLife> lifes;
	/**
	 * Each of these three callbacks is handed only the row position as a decimal string, such as
	 * "4", so the receiver must look the post up in its own copy of the list.
	 */
	private NOnMyItemClickListener pariseOnClickListener;
	private NOnMyItemClickListener attentionOnClickListener;
	private NOnMyItemClickListener reportOnClickListener;
	/**
	 * Pixel height shared by every image in a row's strip; each image's width is derived from this
	 * value.
	 */
	private int height;
	/**
	 * Receives avatar taps as messages: what 1 carries the row position in arg1, and what 2 also
	 * carries the comment index in arg2.
	 */
	private Handler mHandler;
	/**
	 * Picks which analytics event name is logged before opening comment details: "Recommend..."
	 * when true, "Interest..." when false.
	 */
	private Boolean isnew;
	
	public HomeListAdapter(Context context, List<NLife> lifes, 
			NOnMyItemClickListener pariseOnClickListener,NOnMyItemClickListener attentionOnClickListener,NOnMyItemClickListener reportOnClickListener, Handler mHandler, 
			Boolean isnew) {
		this.context = context;
		this.lifes = lifes;
		this.pariseOnClickListener = pariseOnClickListener;
		this.attentionOnClickListener=attentionOnClickListener;
		this.reportOnClickListener=reportOnClickListener;
		this.isnew = isnew;
		// Converts 180 dp to pixels, so a density of 2.0 gives 360.
		height = (int) (180 * GlobalUtils.getDensity(context));
		this.mHandler = mHandler;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return this.lifes == null ? 0 : this.lifes.size();
	}

	@Override
	public NLife getItem(int position) {
		return this.lifes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The list is replaced by reference, not copied, so later changes the caller makes to it show
	 * up on the next redraw. A "com.brisario.android.RefreshLife" broadcast is sent after every
	 * refresh.
	 */
	public void refreshAdapter(List<NLife> lifes, Boolean isnew) {
		this.lifes = lifes;
		this.isnew = isnew;
		this.notifyDataSetChanged();
		Intent intent = new Intent("com.brisario.android.RefreshLife");
		context.sendBroadcast(intent);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		final NLife life = getItem(position);
		// Final copy of the position so the Handler listeners below can capture it.
		final int clickIndex = position;

		// the comment rows are added per item, so the row view is always inflated anew
		if(convertView != null && life.getComment().size()<=-1) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_home_item, null);
			
			// The freshly inflated row is non-null here, so the holder is always built and the
			// comment rows below are always added.
			if (convertView != null || life.getComment().size()>-1) {			
				viewHolder = new ViewHolder();
				viewHolder.headView = (CircleImageView)convertView.findViewById(R.id.home_civ_headview);
				viewHolder.categoryLayout = (LinearLayout)convertView.findViewById(R.id.lifeWorksLLId);
				viewHolder.top=(LinearLayout)convertView.findViewById(R.id.top);
				viewHolder.usernameTv = (TextView)convertView.findViewById(R.id.home_tv_username);
				viewHolder.timeTv = (TextView)convertView.findViewById(R.id.home_tv_time);
				viewHolder.descTv = (TextView)convertView.findViewById(R.id.lifeDescTvId);
				viewHolder.praiseTv = (TextView)convertView.findViewById(R.id.praiseTvId);
				viewHolder.hsBarberHs = (HorizontalScrollView)convertView.findViewById(R.id.lifeWorksHSId);
				viewHolder.newcommentTv=(TextView)convertView.findViewById(R.id.newcommentTvId);
				viewHolder.morelyout = (LinearLayout) convertView.findViewById(R.id.morelyout);
				viewHolder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.detailsLayout);
				Log.e("TTTT-lifelist", ""+life.getComment());
				
				
				// Adds one details_morecomment row per comment, in list order. The holder's
				// per-comment fields are overwritten on each pass, so afterwards they point at the
				// last comment only.
				for (int i = 0; i < life.getComment().size(); i++) {
					viewHolder.itemView = LayoutInflater.from(context).inflate(R.layout.details_morecomment, null);
					viewHolder.headViewone = (CircleImageView)viewHolder.itemView.findViewById(R.id.details_civ_head);
					viewHolder.morenicknameone = (TextView)viewHolder.itemView.findViewById(R.id.morecom_tv_nickname);
					viewHolder.morecontentone=(TextView)viewHolder.itemView.findViewById(R.id.morecom_tv_content);		
					
					ImageLoader.getInstance().displayImage(life.getComment().get(i).getSender_avatar(), viewHolder.headViewone, GlobalUtils.getHeadDisplayImageOptions());
					viewHolder.morenicknameone.setText(life.getComment().get(i).getSender_nickname());					
					viewHolder.morecontentone.setText(life.getComment().get(i).getContent());				
					viewHolder.detailsLayout.addView(viewHolder.itemView);
					
					
					viewHolder.itemView.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							if (isnew) {
								MobclickAgent.onEvent(context, "RecommendClickCellContent");
							} else {
								MobclickAgent.onEvent(context, "InterestClickCellContent");
							}
							IntentUtils.enterCommentDetails((Activity) context, life.getId());
						}
					});
					
					// Right after the first comment row, a "view all" row showing comment_count is
					// inserted when that count exceeds 3. For example, a count of "5" with two
					// loaded comments gives: comment 1, the "view all 5" row, comment 2.
					// comment_count must be a decimal string, because Integer.parseInt throws on
					// anything else.
					if (i == 0 && Integer.parseInt(life.getComment_count()) > 3) {
						viewHolder.itemViews = LayoutInflater.from(context).inflate(R.layout.details_morecomments, null);
						viewHolder.moreTv = (TextView)viewHolder.itemViews.findViewById(R.id.morecom_tv_more);
						viewHolder.moreTv.setText("查看全部" + life.getComment_count() + "条评论 ＞");
						viewHolder.detailsLayout.addView(viewHolder.itemViews);
						
						viewHolder.itemViews.setOnClickListener(new OnClickListener() {	
							@Override
							public void onClick(View v) {
								if (isnew) {
									MobclickAgent.onEvent(context, "RecommendClickCellContent");
								} else {
									MobclickAgent.onEvent(context, "InterestClickCellContent");
								}
								IntentUtils.enterCommentDetails((Activity) context, life.getId());
							}
						});
					}
					
					// Captures the comment index for the message's arg2, since the loop variable
					// itself cannot be captured.
					final int subClickIndex = i;
					viewHolder.headViewone.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							Message message = mHandler.obtainMessage();
							message.what = 2;
							message.arg1 = clickIndex;
							message.arg2 = subClickIndex;
							mHandler.sendMessage(message);
						} 
					});
					
				}				
				
				convertView.setTag(viewHolder);
			}
		}

		// Fills the rest of the row from the post. This runs on the holder just built, so it
		// always targets the views of this row.
		ImageLoader.getInstance().displayImage(life.getAvatar(), viewHolder.headView, GlobalUtils.getHeadDisplayImageOptions());
		
		viewHolder.usernameTv.setText(life.getNickname());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// ctime is taken as seconds and multiplied by 1000L to get milliseconds; the long literal
		// keeps the product from overflowing int. The formatted string is handed to StringUtils to
		// produce a relative time label.
		String date = sdf.format(new Date(Integer.parseInt(life.getCtime()) * 1000l));
		viewHolder.timeTv.setText(StringUtils.getTimeDescription(StringUtils.getTime(date)));
		
		if (StringUtils.isEmptyString(life.getContent())) {
			viewHolder.descTv.setVisibility(View.GONE);
		}else {
			viewHolder.descTv.setText(life.getContent());
			viewHolder.descTv.setVisibility(View.VISIBLE);
		}
		
		viewHolder.praiseTv.setText(String.valueOf(life.getPraise_count()));
		viewHolder.newcommentTv.setText(String.valueOf(life.getComment_count()));
				
		// The praise icon is the pressed drawable only when ispraise parses to 1; any other number
		// gives the normal drawable.
		if (Integer.parseInt(life.getIspraise()) == 1) {
			viewHolder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_pressed, 0, 0, 0);
		} else {
			viewHolder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_normal, 0, 0, 0);
		}				
		
		
		viewHolder.praiseTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pariseOnClickListener.onItemClick(position+"");
			}
		});
		
		
		
		viewHolder.headView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.arg1 = clickIndex;
				mHandler.sendMessage(message);
			}
		});

		// With no images, or a null image list, the strip is hidden, so no old images remain
		// visible.
		if (null==life.getImageids()||life.getImageids().size()<=0) {
			viewHolder.hsBarberHs.setVisibility(View.GONE);
		}
		else {
			viewHolder.hsBarberHs.setVisibility(View.VISIBLE);
			final int length = life.getImageids().size();			
			// Empties the strip before adding images, so images are never doubled within a row.
			viewHolder.categoryLayout.removeAllViews();
			for (int i = 0; i < length; i++) {
				final int index = i;
				ImageView imageview = new ImageView(context);					
				imageview.setScaleType(ScaleType.CENTER_CROP);
				imageview.setTag(i);
				ImageLoader.getInstance().displayImage(life.getImageids().get(i).getPic_url(), imageview, GlobalUtils.getDisplayImageOptions());
				
				int width = height;
				
				try {
					// Width is the shared height divided by the image's proportion. For example, a
					// height of 360 and a proportion of 1.5 give a width of 240. If anything
					// throws, the width stays equal to the height, which gives a square.
					width = (int)(height/life.getImageids().get(i).getProportion());
				} catch (Exception e) {
				}
				
				LinearLayout.LayoutParams lPParams = new LinearLayout.LayoutParams(width, height);
				// Every image gets a 1 dp gap on both sides, except that the first image has no
				// left gap and the last has no right gap. With a single image, only the
				// first-image case applies, so its right gap stays.
				int margin = (int) (1 * GlobalUtils.getDensity(context));
				lPParams.setMargins(margin, 0, margin, 0);
				if (i == 0){
					lPParams.setMargins(0, 0, margin, 0);
				} else if (i == length-1) {
					lPParams.setMargins(margin, 0, 0, 0);
				}
				
				imageview.setLayoutParams(lPParams);
				imageview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The list handed over has one map per image in the post, not just the
						// tapped one, each with the large URL and the post id under both id keys.
						// index selects which image is shown first.
						List<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < life.getImageids().size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("url", life.getImageids().get(i).getPic_url_big());
							map.put("del_id", life.getId());
							map.put("rep_id", life.getId());
							images.add(map);
						}
						IntentUtils.enterImageDetail((Activity)context, images, index, 3, MemberCache.getInstance().isMe(life.getUid()));
					}
				});
				
				viewHolder.categoryLayout.addView(imageview);
			}
		}
		
		viewHolder.morelyout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A new popup is built on every tap of the "more" area, so its labels always match
				// the post's current follow and owner state.
				ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popupwindow_attention, null, true);
				
				final TextView tv_attention=(TextView) menuView.findViewById(R.id.tv_attention);
				final PopupWindow mPop = new PopupWindow(menuView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
				TextView report=(TextView) menuView.findViewById(R.id.tv_report);
				

				report.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						reportOnClickListener.onItemClick(position+"");
						mPop.dismiss();						
					}
				});

				// A followed post shows the unfollow label. Otherwise the poster's own post shows
				// the delete label, and any other post keeps the layout's default text. The same
				// attention callback handles all three cases.
				if (Integer.parseInt(life.getIsfollow()) == 1) {
					tv_attention.setText("取消关注");
				}else if (life.getUid().equals(MemberCache.getInstance().getUid())) {
					tv_attention.setText("删除");
				};
				
				tv_attention.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						attentionOnClickListener.onItemClick(position+"");
						mPop.dismiss();
						
					}
				});
				
				
				
				mPop.setContentView(menuView);
				mPop.setOutsideTouchable(true);
				mPop.setFocusable(true);
				mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// The popup is transparent and closes on an outside touch. It is shifted 37 dp
				// left and 10 dp up from the anchor.
				mPop.showAsDropDown(v, (int) (-37.0f * GlobalUtils.getDensity(context)), (int) (-10 * GlobalUtils.getDensity(context)));
			}
		});				
		
		
		
		
		viewHolder.top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isnew) {
					MobclickAgent.onEvent(context, "RecommendClickCellContent");
				} else {
					MobclickAgent.onEvent(context, "InterestClickCellContent");
				}
				IntentUtils.enterCommentDetails((Activity) context, life.getId());
			}
		});
		
		viewHolder.newcommentTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isnew) {
					MobclickAgent.onEvent(context, "RecommendClickCellContent");
				} else {
					MobclickAgent.onEvent(context, "InterestClickCellContent");
				}
				IntentUtils.enterCommentDetails((Activity) context, life.getId());

			}
		});
		

		return convertView;
	}

	/**
	 * Holds the row's views, but only the fields assigned in getView are ever set. The per-comment
	 * fields end up referring to the last comment added.
	 */
	class ViewHolder {
		CircleImageView headView;
		View itemView;
		View itemViews;
		TextView usernameTv;
		TextView timeTv;
		TextView descTv;	
		TextView praiseTv;
		TextView newcommentTv;		
		RelativeLayout toplayout;
		LinearLayout categoryLayout;
		HorizontalScrollView hsBarberHs;
		TextView morenickname;
		TextView morecontent;
		TextView morenicknameone;
		TextView morecontentone;
		CircleImageView headViewone;
		LinearLayout morelyout;
		LinearLayout detailsLayout;
		LinearLayout top;
		TextView moreTv;
		
	}
}
