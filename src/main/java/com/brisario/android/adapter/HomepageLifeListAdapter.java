/*
 * Binds a list of NLife posts to rows. Each row shows the author nickname, a relative post time,
 * optional text, praise and comment counts, and a horizontal strip of images of fixed height.
 * getView inflates a row or recycles one through ViewHolder, then refills every widget from the
 * item at that position. Praise, follow or delete, and report taps go to the three caller-supplied
 * listeners as the position in text form. Image, header and comment taps open screens through
 * IntentUtils. The casts in those click handlers require the context to be an Activity.
 */
package com.brisario.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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

public class HomepageLifeListAdapter extends BaseAdapter {

	private final Context context;
	private List<NLife> lifes;
	private NOnMyItemClickListener pariseOnClickListener;
	private NOnMyItemClickListener attentionOnClickListener;
	private NOnMyItemClickListener reportOnClickListener;
	/**
	 * Image strip height in pixels, fixed at 180 dp in the constructor; at density 2.0 it is 360
	 * px, and each image's width is derived from it.
	 */
	private int height;

	private Handler mHandler;

	public HomepageLifeListAdapter(Context context, List<NLife> lifes, NOnMyItemClickListener pariseOnClickListener,
			NOnMyItemClickListener attentionOnClickListener, NOnMyItemClickListener reportOnClickListener, Handler handler) {
		super();
		this.context = context;
		this.lifes = lifes;
		this.pariseOnClickListener = pariseOnClickListener;
		this.attentionOnClickListener = attentionOnClickListener;
		this.reportOnClickListener = reportOnClickListener;

		// 设置图片高度
		height = (int) (180 * GlobalUtils.getDensity(context));
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem is not
		// reached.
		return lifes == null ? 0 : lifes.size();
	}

	@Override
	public NLife getItem(int position) {
		return lifes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the passed list reference itself, so later changes to that list appear on the next
	 * redraw.
	 */
	public void refreshAdapter(List<NLife> lifes) {
		this.lifes = lifes;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final NLife life = getItem(position);
		// A row is inflated only when there is nothing to recycle; its child views are looked up
		// once and stored in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.life_list_item_no_head_layout, null);
			if (convertView != null) {
				viewHolder = new ViewHolder();

				viewHolder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.lifeWorksLLId);
				viewHolder.top = (RelativeLayout) convertView.findViewById(R.id.top);
				viewHolder.usernameTv = (TextView) convertView.findViewById(R.id.home_tv_username);
				viewHolder.timeTv = (TextView) convertView.findViewById(R.id.home_tv_time);
				viewHolder.descTv = (TextView) convertView.findViewById(R.id.lifeDescTvId);
				viewHolder.praiseTv = (TextView) convertView.findViewById(R.id.praiseTvId);
				viewHolder.hsBarberHs = (HorizontalScrollView) convertView.findViewById(R.id.lifeWorksHSId);
				viewHolder.newcommentTv = (TextView) convertView.findViewById(R.id.newcommentTvId);
				viewHolder.morelyout = (LinearLayout) convertView.findViewById(R.id.morelyout);
				viewHolder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.detailsLayout);

				convertView.setTag(viewHolder);

			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.usernameTv.setText(life.getNickname());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// ctime holds epoch seconds as text; multiplying by 1000L makes the product a long, so the
		// millisecond value cannot overflow int, e.g. "1400000000" becomes 1400000000000 ms, which
		// is formatted and handed to StringUtils for the shown description.
		String date = sdf.format(new Date(Integer.parseInt(life.getCtime()) * 1000l));
		viewHolder.timeTv.setText(StringUtils.getTimeDescription(StringUtils.getTime(date)));

		// The text view is hidden for empty content and made visible otherwise, since a recycled
		// row may carry either state.
		if (StringUtils.isEmptyString(life.getContent())) {
			viewHolder.descTv.setVisibility(View.GONE);
		} else {
			viewHolder.descTv.setText(life.getContent());
			viewHolder.descTv.setVisibility(View.VISIBLE);

		}

		viewHolder.praiseTv.setText(String.valueOf(life.getPraise_count()));
		viewHolder.newcommentTv.setText(String.valueOf(life.getComment_count()));

		// An ispraise of 1 shows the pressed praise icon and any other number the normal one; the
		// value must parse as an int.
		if (Integer.parseInt(life.getIspraise()) == 1) {
			viewHolder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_pressed, 0, 0, 0);
		} else {
			viewHolder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_normal, 0, 0, 0);

		}

		// Listeners are reattached on every bind so the captured position matches the row's
		// current item; the callback receives that position as a string.
		viewHolder.praiseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pariseOnClickListener.onItemClick(position + "");
			}
		});
		if (life.getImageids() == null || life.getImageids().size() <= 0) {
			viewHolder.hsBarberHs.setVisibility(View.GONE);
		} else {
			viewHolder.hsBarberHs.setVisibility(View.VISIBLE);
			final int length = life.getImageids().size();
			// Clears images left from the item a recycled row showed before, otherwise strips
			// would keep growing.
			viewHolder.categoryLayout.removeAllViews();

			for (int i = 0; i < length; i++) {
				// Final copy of the loop counter so the anonymous click listener can capture it as
				// the image index to open.
				final int index = i;
				ImageView imageview = new ImageView(context);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				imageview.setTag(i);

				ImageLoader.getInstance().displayImage(life.getImageids().get(i).getPic_url(), imageview,
						GlobalUtils.getDisplayImageOptions());

				int width = height;

				// Width keeps the aspect ratio, height divided by proportion: with height 360 and
				// proportion 1.5 the width is 240; any exception while reading or dividing falls
				// back to a square.
				try {
					width = (int) (height / life.getImageids().get(i).getProportion());
				} catch (Exception e) {
					width = height;
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
				int paddingPx = (int) (1 * GlobalUtils.getDensity(context));
				layoutParams.setMargins(paddingPx, 0, paddingPx, 0);

				// Images get 1 dp on each side, but the first loses its left margin and the last
				// its right; a single image takes the first branch and keeps only a right margin.
				if (i == 0) {
					layoutParams.setMargins(0, 0, paddingPx, 0);
				} else if (i == length - 1) {

					layoutParams.setMargins(paddingPx, 0, 0, 0);
				}

				imageview.setLayoutParams(layoutParams);

				imageview.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Builds the whole gallery, one map per image with the large picture url
						// and the post id under both id keys, and opens it at the tapped index;
						// the last argument says whether the post's uid is the cached member's.
						List<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> image;
						for (int i = 0; i < life.getImageids().size(); i++) {
							image = new HashMap<String, String>();
							image.put("url", life.getImageids().get(i).getPic_url_big());
							image.put("del_id", life.getId());
							image.put("rep_id", life.getId());
							images.add(image);
						}

						IntentUtils.enterImageDetail((Activity) context, images, index, 3,
								MemberCache.getInstance().isMe(life.getUid()));
					}
				});

				viewHolder.categoryLayout.addView(imageview);
			}
		}

		viewHolder.morelyout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The follow and report popup opens only when GlobalUtils.checkIsLogin returns
				// true.
				if (GlobalUtils.checkIsLogin((Activity) context)) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popupwindow_attention, null, true);

					TextView tv_attention = (TextView) menuView.findViewById(R.id.tv_attention);
					TextView report = (TextView) menuView.findViewById(R.id.tv_report);

					// 创建一个PopuWidow对象
					final PopupWindow mPop = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);

					// An isfollow of 1 sets the unfollow label; otherwise, on the member's own
					// post, the label becomes delete; in any other case the layout's text stays.
					// Every choice routes to the same attention listener.
					if (Integer.parseInt(life.getIsfollow()) == 1) {
						tv_attention.setText("取消关注");
					} else {
						if (life.getUid().equals(MemberCache.getInstance().getUid())) {
							tv_attention.setText("删除");
						}
					}

					// Each option forwards the position first and then dismisses the popup.
					report.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// View 里面需要刷新的 adapter position
							reportOnClickListener.onItemClick(position + "");
							mPop.dismiss();
						}
					});

					tv_attention.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// View 里面需要刷新的 adapter position
							attentionOnClickListener.onItemClick(position + "");
							mPop.dismiss();
						}
					});

					mPop.setContentView(menuView);
					// A background drawable is set alongside outside touchability so a touch
					// outside the popup can dismiss it; the transparent color keeps the layout's
					// own look.
					mPop.setOutsideTouchable(true);
					mPop.setFocusable(true);
					mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					// Offsets move the popup 37 dp left and 10 dp up from the anchor's lower-left
					// corner; at density 3.0 that is -111 and -30 px.
					mPop.showAsDropDown(v, (int) (-37 * GlobalUtils.getDensity(context)),
							(int) (-10 * GlobalUtils.getDensity(context)));

				}

			}
		});

		// A header tap records an analytics event and then opens this post's comment details; a
		// tap on the comment count opens the same screen without the event.
		viewHolder.top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "UserCenterIntoContent");
				IntentUtils.enterCommentDetails((Activity) context, life.getId());
			}
		});

		viewHolder.newcommentTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.enterCommentDetails((Activity) context, life.getId());
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views; getView assigns only top, usernameTv, timeTv, descTv,
	 * praiseTv, newcommentTv, morelyout, categoryLayout, hsBarberHs and detailsLayout, so the
	 * other fields stay null.
	 */
	class ViewHolder {
		View itemView;
		View itemViews;
		RelativeLayout toplayout;
		CircleImageView headView;
		CircleImageView headViewone;
		TextView morenickname;
		TextView morenicknameone;
		TextView moreTv;
		TextView morecontent;
		TextView morecontentone;
		TextView descTv;
		LinearLayout detailsLayout;

		/**
		 * 生活
		 */
		RelativeLayout top;
		TextView usernameTv;
		TextView timeTv;
		TextView praiseTv;
		TextView newcommentTv;
		LinearLayout morelyout;

		LinearLayout categoryLayout;
		HorizontalScrollView hsBarberHs;

	}

}
