/*
 * Shows one user's profile page: avatar, nickname, region, star, industry and description, the
 * first service with its price, the latest life post with its photos, up to six fan avatars, and a
 * five-tile photo grid. Data comes from two places: a cached copy read on a worker thread at
 * creation, and a network request sent on every onResume and on pull-to-refresh. Both end in
 * setData, which rebuilds the views from the shared homepageHomeData field. Service replies return
 * through onAPIDataSuccess by request tag. onDestroy writes that field back to the cache under
 * "homepage" plus the uid. isMe is fixed once from the intent uid and chooses between the owner
 * controls (delete, no letter button) and the visitor controls (report, follow, letter).
 */
package com.brisario.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.dialog.NConfirmDialog;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NHomepageData;
import com.brisario.android.model.NService;
import com.brisario.android.service.MemberService;
import com.brisario.android.service.UserService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.ListDataCache;
import com.brisario.android.utils.cache.MemberCache;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements NActivityListener so that UserService and MemberService can report back to
 * onAPIDataSuccess and onAPIDataFailure. Implements View.OnClickListener so that one onClick
 * handles every clickable view on the page, including the life photos created at runtime in
 * setData.
 */
public class HomeActivity extends BaseActivity implements NActivityListener,
		View.OnClickListener {
	/**
	 * 是否为我
	 */
	private boolean isMe = false;
	/**
	 * The default "0" is overwritten in onCreate by the intent's "uid" extra, which is null when
	 * the extra is absent; the value is used both for requests and for the cache key.
	 */
	private String currentUid = "0";
	private MemberService memberService;
	private UserService userService;

	/**
	 * Stops a second pull from sending another request while one is pending; it is cleared either
	 * by the homepage reply or by the 2000 ms fallback in refreshListener.
	 */
	private boolean isRefreshing = false;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Number of profile photos in the last rendered data, set in setData from the image array
	 * length.
	 */
	private int currentPhotoCount = 0;
	/**
	 * Index (0 to 4) of the photo-grid tile tapped last, passed to enterBigPhoto.
	 */
	private int currentClickPosition = 0;
	/**
	 * Local copy of the follow state; setData resets it from the server data, and the title-bar
	 * click flips it before the follow reply arrives.
	 */
	private boolean isFollowed = false;

	private CircleImageView headImageView;
	private TextView nickname, cityTextView, constellationTextView,
			industryTextView, descTextView, servicenameTextView,
			servicecontentTextView, servicereportTextView;
	private ImageView imageView1, imageView2, imageView3, imageView4,
			imageView5, servicedeleteImageView;

	/**
	 * 首页服务详细数据
	 */
	private NHomepageData homepageHomeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity list before any view work.
		NApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_home);
		setLeftMenuBack(2);
		this.currentUid = getIntent().getStringExtra("uid");
		// Owner or visitor is decided once here; later renders and click handlers all branch on
		// this flag.
		this.isMe = MemberCache.getInstance().isMe(currentUid);
		if (isMe)
			setTitle("我的主页");
		else
			setTitle("TA的主页");
		// Both services take this activity as context and as listener, so their replies come back
		// to onAPIDataSuccess and onAPIDataFailure.
		userService = new UserService(this, this);
		memberService = new MemberService(this, this);
		// The cache read is asynchronous, so this returns at once and the cached data, if any, is
		// rendered later on the UI thread.
		getCacheData();
		// An empty placeholder keeps homepageHomeData non-null, so initView's setData and the
		// click handlers (enterBigPhoto, onClick) can dereference it before any real data arrives.
		if (homepageHomeData == null)
			homepageHomeData = new NHomepageData();
		initView();
	}

	/**
	 * Loads the cached homepage on a worker thread and renders it on the UI thread, unless there
	 * is no cache entry or the network reply has already come.
	 */
	private void getCacheData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Read off the UI thread, keyed by "homepage" plus the uid, the same key onDestroy
				// writes.
				final NHomepageData cached = ListDataCache.getInstance()
						.getData("homepage" + currentUid, NHomepageData.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The cache is applied only when UserService holds no homepage result yet;
						// otherwise the older cached copy would overwrite a network reply that
						// came first.
						if (cached != null && userService.getHomepageHomeData() == null) {
							homepageHomeData = cached;
							setData();
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent on every return to the foreground, not only after onCreate, so
		// changes made on other screens show up when the user comes back.
		getData();
	}

	private void getData() {
		// The reply is handled in onAPIDataSuccess under the homepage request tag, which stores
		// the data and calls setData.
		userService.sendHomepageHomeRequest(MemberCache.getInstance()
				.getToken(), currentUid);
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pulls made while a refresh is pending are ignored, so only one request is in flight
			// from this gesture.
			if (!isRefreshing) {
				isRefreshing = true;
				getData();
				// Fallback that stops the spinner after 2000 ms even if no reply comes;
				// onAPIDataFailure does not clear isRefreshing. The Handler is created on the UI
				// thread, where onRefresh runs.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isRefreshing = false;
						refreshLayout.setRefreshing(false);
					}
				}, 2000);
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 下拉
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
		// Four colours that the refresh spinner cycles through.
		refreshLayout.setColorScheme(R.color.main_red, R.color.main_blue,
				R.color.main_green, R.color.main_yellow);
		refreshLayout.setOnRefreshListener(refreshListener);

		// Must run before setData, which writes images into imageView1 to imageView5.
		initPhotos();
		nickname = (TextView) findViewById(R.id.home_nickname);
		cityTextView = (TextView) findViewById(R.id.home_city);
		constellationTextView = (TextView) findViewById(R.id.home_constellation);
		industryTextView = (TextView) findViewById(R.id.home_industry);
		descTextView = (TextView) findViewById(R.id.home_desc);
		servicenameTextView = (TextView) findViewById(R.id.home_service_name);
		servicecontentTextView = (TextView) findViewById(R.id.home_service_content);
		servicereportTextView = (TextView) findViewById(R.id.home_service_report);
		headImageView = (CircleImageView) findViewById(R.id.home_headview);
		servicedeleteImageView = (ImageView) findViewById(R.id.home_service_delete);
		// The owner sees the delete icon and visitors see the report link; only the visible one is
		// given a click listener.
		if (isMe) {
			servicedeleteImageView.setVisibility(View.VISIBLE);
			servicereportTextView.setVisibility(View.GONE);
			servicedeleteImageView.setOnClickListener(this);
		} else {
			servicedeleteImageView.setVisibility(View.GONE);
			servicereportTextView.setVisibility(View.VISIBLE);
			servicereportTextView.setOnClickListener(this);
		}

		// First render, normally of the empty placeholder from onCreate.
		setData();
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Logs and leaves every view untouched when no data object exists.
		if (homepageHomeData == null) {
			Log.e("TTT", "error in setData()");
			return;
		}
		// The follow button exists only on another user's page; each render resets its label and
		// isFollowed from the server flag, replacing any optimistic toggle made in onClick.
		if (!isMe) {
			isFollowed = homepageHomeData.isIsfollow();
			if (isFollowed)
				setRightMenu("已关注", this);
			else
				setRightMenu("关注TA", this);
		}
		if (homepageHomeData != null && homepageHomeData.getAvatar() != null) {
			String avatar = homepageHomeData.getAvatar();
			ImageLoader.getInstance().displayImage(avatar == null ? "" : avatar,
					headImageView, GlobalUtils.getHeadDisplayImageOptions());
		}

		if (homepageHomeData != null && homepageHomeData.getNickname() != null)
			nickname.setText(homepageHomeData.getNickname());

		// 区域
		if (homepageHomeData != null
				&& homepageHomeData.getRegion_name() != null) {
			// The city is dropped when it equals the province. For example, province "Beijing",
			// city "Beijing" and district "Haidian" give "Beijing  Haidian", with two spaces.
			String local_province = homepageHomeData.getRegion_name()
					.getProvince_name();

			String local_city = homepageHomeData.getRegion_name()
					.getCity_name().equals(local_province) ? "" : homepageHomeData
					.getRegion_name().getCity_name();

			String local_district = homepageHomeData.getRegion_name()
					.getDistrict_name();
			cityTextView.setText(local_province + " " + local_city + " "
					+ local_district);
		}

		// 星座
		if (homepageHomeData != null && homepageHomeData.getStar() != null
				&& !homepageHomeData.getStar().equals("0"))
			constellationTextView.setText(homepageHomeData.getStar());

		// 行业
		if (homepageHomeData != null && homepageHomeData.getIndustry() != null)
			industryTextView.setText(homepageHomeData.getIndustry());
		// 个人简介
		if (homepageHomeData != null && homepageHomeData.getDesc() != null) {
			descTextView.setText(homepageHomeData.getDesc());
		}

		// 首页一条服务
		if (homepageHomeData != null
				&& homepageHomeData.getSrvcontent() != null
				&& homepageHomeData.getSrvcontent().length > 0) {
			// Only the first element of the service array is shown on this page.
			findViewById(R.id.home_service_layout).setVisibility(View.VISIBLE);
			NService service = homepageHomeData.getSrvcontent()[0];
			servicenameTextView.setText(service.getTitle());
			servicecontentTextView.setText(service.getContent());
			TextView tagTextView = (TextView) findViewById(R.id.home_service_tag);
			// Shows the first tag's title, with a background drawable that GlobalUtils picks from
			// that tag's colour; with no tags the label is hidden.
			if (service.getTags() != null && service.getTags().length > 0) {
				tagTextView.setVisibility(View.VISIBLE);
				tagTextView.setText(service.getTags()[0].getTitle());
				tagTextView
						.setBackgroundResource(GlobalUtils
								.getTagDrawableByColor(service.getTags()[0]
										.getColor()));
			} else {
				tagTextView.setVisibility(View.GONE);
			}

			TextView priceTextView = (TextView) findViewById(R.id.home_service_price);
			TextView typeTextView = (TextView) findViewById(R.id.home_service_type);

			// The letter button is hidden on one's own page; visitors get it with a click
			// listener.
			if (isMe)
				findViewById(R.id.home_service_letter).setVisibility(View.GONE);
			else {
				findViewById(R.id.home_service_letter).setVisibility(
						View.VISIBLE);
				findViewById(R.id.home_service_letter).setOnClickListener(this);
			}

			// Price by type string: "2" adds "/单次" and "3" adds "/每小时" after "￥" and the price.
			// "0" shows the price with no unit. For types "0", "2" and "3" a price of "0" shows
			// "免费". Type "1" shows the custom reward text instead of a price. Any other type
			// clears both views. For example, type "3" with price "50" gives "￥50" and "/每小时".
			if (service.getType().equals("2")) {
				if (service.getPrice().equals("0")) {
					priceTextView.setText("免费");
					typeTextView.setText("");
				} else {
					priceTextView.setText("￥" + service.getPrice());
					typeTextView.setText("/单次");
				}
			} else if (service.getType().equals("3")) {
				if (service.getPrice().equals("0")) {
					priceTextView.setText("免费");
					typeTextView.setText("");
				} else {
					priceTextView.setText("￥" + service.getPrice());
					typeTextView.setText("/每小时");
				}
			} else if (service.getType().equals("1")) {
				if (service.getCustom() != null
						&& service.getCustom().length() > 0)
					priceTextView.setText("回报:" + service.getCustom());
				else
					priceTextView.setText("");
				typeTextView.setText("");
			} else if (service.getType().equals("0")) {
				if (service.getPrice().equals("0")) {
					priceTextView.setText("免费");
					typeTextView.setText("");
				} else {
					priceTextView.setText("￥" + service.getPrice());
					typeTextView.setText("");
				}
			} else {
				priceTextView.setText("");
				typeTextView.setText("");
			}
		} else {
			Log.e("TTT", "no service");
			findViewById(R.id.home_service_layout).setVisibility(View.GONE);
		}

		// life content
		if (homepageHomeData != null
				&& homepageHomeData.getLife_data() != null) {
			// The life section shows the count of all posts and the content and photos of one
			// post.
			findViewById(R.id.home_life_layout).setVisibility(View.VISIBLE);
			TextView moreLife = (TextView) findViewById(R.id.home_life_more);
			int lifeCount = homepageHomeData.getLife_count();
			moreLife.setVisibility(View.VISIBLE);
			// The label reads "全部" plus the count plus "条", and it opens the full life list
			// through onClick.
			moreLife.setText("全部" + lifeCount + "条");
			moreLife.setOnClickListener(this);

			TextView lifeContent = (TextView) findViewById(R.id.home_life_content);
			lifeContent.setText(homepageHomeData.getLife_data().getContent());

			int photoCount = 0;
			if (homepageHomeData.getLife_data().getImageids() != null)
				photoCount = homepageHomeData.getLife_data().getImageids()
						.size();
			LinearLayout photoLayout = (LinearLayout) findViewById(R.id.home_life_imagelayout);
			// Old photos are cleared first, so a re-render from cache and then from network does
			// not stack duplicates.
			photoLayout.removeAllViews();

			if (photoCount > 0) {
				findViewById(R.id.home_life_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.home_life_imageScrolllayout).setVisibility(
						View.VISIBLE);
				// Resetting the counter makes the ids of each render start again at PHOTO_ID,
				// which onClick turns back into a list index.
				PHOTO_ID_INDEX = 0;
				for (int i = 0; i < photoCount; i++) {
					ImageView imageView = new ImageView(this);
					// Every photo is 180 dp tall in pixels, and its width is that height divided
					// by the photo's proportion. For example, density 2 gives 360 px, and a
					// proportion of 0.75 gives a width of 480 px.
					int height = (int) (180.0F * GlobalUtils.getDensity(this));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) (height / homepageHomeData
									.getLife_data().getImageids().get(i)
									.getProportion()),
							height);
					// A 2-pixel gap between neighbouring photos.
					params.rightMargin = 2;
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// ids from PHOTO_ID upwards mark the life photos for onClick
					imageView.setId(PHOTO_ID + PHOTO_ID_INDEX++);
					imageView.setOnClickListener(this);
					ImageLoader.getInstance().displayImage(
							homepageHomeData.getLife_data()
									.getImageids().get(i).getPic_url(),
							imageView, GlobalUtils.getDisplayImageOptions());
					photoLayout.addView(imageView);
				}
			} else {
				findViewById(R.id.home_life_imageScrolllayout).setVisibility(
						View.GONE);
				// A life post with no photos hides the whole life section, not just the image
				// strip.
				findViewById(R.id.home_life_layout).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.home_life_layout).setVisibility(View.GONE);
		}

		// 他的粉丝
		if (homepageHomeData != null && homepageHomeData.getFanscount() > 0) {
			findViewById(R.id.home_fans_layout).setVisibility(View.VISIBLE);
			TextView moreFans = (TextView) findViewById(R.id.home_fans_more);
			int fansCount = homepageHomeData.getFanscount();
			if (fansCount > 0) {
				moreFans.setVisibility(View.VISIBLE);
				moreFans.setText("全部" + fansCount + "人");
				moreFans.setOnClickListener(this);

				int headCount;
				// At most six avatars are filled, the number of head slots this loop expects in
				// the layout.
				if (homepageHomeData.getFans().length > 6)
					headCount = 6;
				else
					headCount = homepageHomeData.getFans().length;

				LinearLayout fansLinearLayout = (LinearLayout) findViewById(R.id.home_fans_head_layout);
				// Child i of the head layout is cast to CircleImageView; a missing child is
				// skipped by the null check.
				for (int i = 0; i < headCount; i++) {
					CircleImageView headCircleImageView = (CircleImageView) fansLinearLayout
							.getChildAt(i);
					if (headCircleImageView != null) {
						ImageLoader.getInstance().displayImage(
								homepageHomeData.getFans()[i].getAvatar(),
								headCircleImageView,
								GlobalUtils.getHeadDisplayImageOptions());
						headCircleImageView.setVisibility(View.VISIBLE);
						headCircleImageView.setOnClickListener(this);
					}
				}
				// Unused slots are hidden from the end: with 4 fans, i = 0 and 1 hide children 5
				// and 4. INVISIBLE keeps their space, so the shown heads stay in place.
				if (headCount < 6) {
					for (int i = 0; i < 6 - headCount; i++) {
						CircleImageView headCircleImageView = (CircleImageView) fansLinearLayout
								.getChildAt(5 - i);
						if (headCircleImageView != null)
							headCircleImageView.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				moreFans.setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.home_fans_layout).setVisibility(View.GONE);
		}

		if (homepageHomeData != null && homepageHomeData.getImageids() != null) {
			// Each case fills the first N tiles from the URLs and the rest with the home_37
			// placeholder. More than five images hits the default case, which leaves all tiles as
			// they were.
			currentPhotoCount = homepageHomeData.getImageids().length;
			switch (currentPhotoCount) {
			case 0:
				imageView1.setImageResource(R.drawable.home_37);
				imageView2.setImageResource(R.drawable.home_37);
				imageView3.setImageResource(R.drawable.home_37);
				imageView4.setImageResource(R.drawable.home_37);
				imageView5.setImageResource(R.drawable.home_37);
				break;
			case 1:
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[0].getPic_url(),
						imageView1, GlobalUtils.getDisplayImageOptions());
				imageView2.setImageResource(R.drawable.home_37);
				imageView3.setImageResource(R.drawable.home_37);
				imageView4.setImageResource(R.drawable.home_37);
				imageView5.setImageResource(R.drawable.home_37);
				break;
			case 2:
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[0].getPic_url(),
						imageView1, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[1].getPic_url(),
						imageView2, GlobalUtils.getDisplayImageOptions());
				imageView3.setImageResource(R.drawable.home_37);
				imageView4.setImageResource(R.drawable.home_37);
				imageView5.setImageResource(R.drawable.home_37);
				break;
			case 3:
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[0].getPic_url(),
						imageView1, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[1].getPic_url(),
						imageView2, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[2].getPic_url(),
						imageView3, GlobalUtils.getDisplayImageOptions());
				imageView4.setImageResource(R.drawable.home_37);
				imageView5.setImageResource(R.drawable.home_37);

				break;
			case 4:
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[0].getPic_url(),
						imageView1, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[1].getPic_url(),
						imageView2, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[2].getPic_url(),
						imageView3, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[3].getPic_url(),
						imageView4, GlobalUtils.getDisplayImageOptions());
				imageView5.setImageResource(R.drawable.home_37);
				break;
			case 5:
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[0].getPic_url(),
						imageView1, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[1].getPic_url(),
						imageView2, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[2].getPic_url(),
						imageView3, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[3].getPic_url(),
						imageView4, GlobalUtils.getDisplayImageOptions());
				ImageLoader.getInstance().displayImage(
						homepageHomeData.getImageids()[4].getPic_url(),
						imageView5, GlobalUtils.getDisplayImageOptions());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化图片
	 */
	private void initPhotos() {
		imageView1 = (ImageView) findViewById(R.id.home_imageview1);
		imageView2 = (ImageView) findViewById(R.id.home_imageview2);
		imageView3 = (ImageView) findViewById(R.id.home_imageview3);
		imageView4 = (ImageView) findViewById(R.id.home_imageview4);
		imageView5 = (ImageView) findViewById(R.id.home_imageview5);

		// One large square tile of half the screen minus 6 px, and four small ones each about half
		// of that. For example, a 1080 px screen gives 534 px and 265 px.
		int screenWidth = GlobalUtils.getWidthPixels(this);
		int width2 = screenWidth / 2 - 6;
		int width4 = width2 / 2 - 2;
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width2, width2);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(width4, width4);
		imageView1.setLayoutParams(params2);
		imageView2.setLayoutParams(params4);
		imageView3.setLayoutParams(params4);
		imageView4.setLayoutParams(params4);
		imageView5.setLayoutParams(params4);

		// All five tiles are clickable even when they show the placeholder; enterBigPhoto ignores
		// taps past the photo count.
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);

	}

	// 控件点击事件
	@Override
	public void onClick(View v) {
		// Fan heads, photo tiles and buttons are matched by their layout ids; the life photos
		// created in setData have no layout id and fall through to default.
		switch (v.getId()) {
		// 全部粉丝
		case R.id.home_fans_more:
			IntentUtils.enterFansActivity(this, currentUid);
			break;
		// Head slot n opens the homepage of fan n-1 in the fans array, in the same order setData
		// used to fill the heads.
		case R.id.home_fans_head1:
			IntentUtils.enterHomeActivity(this, homepageHomeData.getFans()[0]
					.getUid());
			break;
		case R.id.home_fans_head2:
			IntentUtils.enterHomeActivity(this, homepageHomeData.getFans()[1]
					.getUid());
			break;
		case R.id.home_fans_head3:
			IntentUtils.enterHomeActivity(this, homepageHomeData.getFans()[2]
					.getUid());
			break;
		case R.id.home_fans_head4:
			IntentUtils.enterHomeActivity(this, homepageHomeData.getFans()[3]
					.getUid());
			break;
		case R.id.home_fans_head5:
			IntentUtils.enterHomeActivity(this, homepageHomeData.getFans()[4]
					.getUid());
			break;
		case R.id.home_fans_head6:
			IntentUtils.enterHomeActivity(this, homepageHomeData.getFans()[5]
					.getUid());
			break;
		case R.id.home_life_more:
			IntentUtils.enterLifeListActivity(this, currentUid);
			break;
		// Each tile passes its 0-based grid position; enterBigPhoto decides whether a photo exists
		// there.
		case R.id.home_imageview1:
			currentClickPosition = 0;
			enterBigPhoto(currentClickPosition);
			break;
		case R.id.home_imageview2:
			currentClickPosition = 1;
			enterBigPhoto(currentClickPosition);
			break;
		case R.id.home_imageview3:
			currentClickPosition = 2;
			enterBigPhoto(currentClickPosition);
			break;
		case R.id.home_imageview4:
			currentClickPosition = 3;
			enterBigPhoto(currentClickPosition);
			break;
		case R.id.home_imageview5:
			currentClickPosition = 4;
			enterBigPhoto(currentClickPosition);
			break;
		case R.id.home_service_letter:
			// The login check guards every action that needs an account: letter, delete, report
			// and follow.
			if (GlobalUtils.checkIsLogin(this)) {
				if (isMe)
					NToast.showToast("不能给自己发私信哦！");
				else
					IntentUtils.enterLetterActivity(this, currentUid,
							homepageHomeData.getNickname(),
							homepageHomeData.getAvatar(), "0");
			}
			break;
		// 删除服务
		case R.id.home_service_delete:
			if (GlobalUtils.checkIsLogin(this)) {
				deleteService();
			}
			break;
		// 举报
		case R.id.home_service_report:
			if (GlobalUtils.checkIsLogin(this)) {
				callReport();
			}
			break;
		// 关注标签
		case R.id.titlebar_tv_right:
			// The label and isFollowed flip at once, before the reply; the same follow request is
			// sent whether following or unfollowing.
			if (GlobalUtils.checkIsLogin(this)) {
				if (isFollowed)
					setRightMenu("关注TA", this);
				else
					setRightMenu("已关注", this);
				isFollowed = isFollowed ? false : true;
				userService.sendFollowRequest(MemberCache.getInstance()
						.getToken(), currentUid);
			}
			break;
		default:
			// Life photos have ids from PHOTO_ID upwards, so the difference is the photo's index;
			// for example, id 0x92 gives index 2.
			if (v.getId() - PHOTO_ID < 10) {
				int clickPosition = v.getId() - PHOTO_ID;
				List<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < homepageHomeData.getLife_data()
						.getImageids().size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Each entry holds the large image URL, and both del_id and rep_id hold the
					// life post's id, not the photo's.
					map.put("url", homepageHomeData
							.getLife_data().getImageids().get(i)
							.getPic_url_big());
					map.put("del_id", homepageHomeData
							.getLife_data().getId());
					map.put("rep_id", homepageHomeData
							.getLife_data().getId());
					images.add(map);
				}
				// Mode 3 is used for life photos, while enterBigPhoto passes 2 for profile photos.
				IntentUtils.enterImageDetail(this, images, clickPosition, 3,
						isMe);
			}
			break;
		}
	}

	private void callReport() {
		LayoutInflater inflater = (LayoutInflater) HomeActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) inflater.inflate(
				R.layout.report_alertdialog_layout, null, true);

		// A focusable popup so that the EditText inside it can take keyboard input.
		final PopupWindow Pop = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		TextView servicereport_dialogTitle = (TextView) menuView
				.findViewById(R.id.report_dialog_title);
		if (servicereport_dialogTitle != null) {
			servicereport_dialogTitle.setText("举报");
		}

		final EditText servicereport_dialogrport = (EditText) menuView
				.findViewById(R.id.report_dialog_message);
		servicereport_dialogrport.requestFocus();
		// The soft keyboard is toggled after a 100 ms delay, on the Timer's thread, so that it
		// opens after the popup's EditText has taken focus; the timer ends after that one task.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) HomeActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput switches the keyboard state, so it opens the keyboard only if it
				// is closed at this moment.
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 100);

		TextView servicereport_dialogconfirm = (TextView) menuView
				.findViewById(R.id.report_dialog_confirm);
		if (servicereport_dialogconfirm != null) {
			servicereport_dialogconfirm.setText("确定");
			servicereport_dialogconfirm
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String rportstring = servicereport_dialogrport
									.getText().toString();
							// An empty report only shows a toast and keeps the popup open; a
							// non-empty one reports the first service's id with type "3".
							if (rportstring != null
									&& rportstring.length() > 0) {
								memberService.sendReportRequest(
										homepageHomeData.getSrvcontent()[0]
												.getId(),
										"3",
										servicereport_dialogrport.getText()
												.toString());
								// The popup closes as soon as the request is sent; success shows a
								// toast in onAPIDataSuccess.
								Pop.dismiss();
							} else {
								NToast.showToast("请输入举报信息");
							}
						}
					});
		}
		TextView servicereport_dialogcancel = (TextView) menuView
				.findViewById(R.id.report_dialog_cancel);
		if (servicereport_dialogcancel != null) {
			servicereport_dialogcancel.setText("取消");
			servicereport_dialogcancel
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Pop.dismiss();
						}
					});
		}
		// Setting a background drawable, here transparent, is what lets an outside touch dismiss
		// the PopupWindow on older Android versions.
		Pop.setContentView(menuView);
		Pop.setOutsideTouchable(true);
		Pop.setFocusable(true);
		Pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Centred in the window that holds the report link, which is the view this dialog opens
		// from.
		Pop.showAtLocation(servicereportTextView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Opens the image viewer over all profile photos, starting at the clicked one. A tap on a
	 * placeholder tile (position >= photo count), or before the photos have loaded, is ignored.
	 */
	private void enterBigPhoto(int position) {
		// A null image array counts as zero photos, so every tap is ignored until data with photos
		// has loaded.
		int length = homepageHomeData.getImageids() == null ? 0 : homepageHomeData.getImageids().length;
		if (length > position) {
			List<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
			// Each entry holds the photo URL, and the photo's own id as both del_id and rep_id.
			for (int i = 0; i < length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", homepageHomeData
						.getImageids()[i].getPic_url());
				map.put("del_id", homepageHomeData
						.getImageids()[i].getId());
				map.put("rep_id", homepageHomeData
						.getImageids()[i].getId());
				images.add(map);
			}
			IntentUtils.enterImageDetail(this, images, position, 2, isMe);
		} else {
			return;
		}
	}

	/**
	 * Asks for confirmation before deleting; the reply is handled under the delete-service tag in
	 * onAPIDataSuccess.
	 */
	private void deleteService() {
		NConfirmDialog.getInstance().createConfirmDialog(
				HomeActivity.this,
				"提示",
				"是否确定删除服务？",
				"取消",
				"删除",
				new NOnMyItemClickListener() {

					@Override
					public void onItemClick(String index) {
						// Only the "confirm" choice sends the request, and only while a first
						// service still exists, so a second confirm after deletion does nothing.
						if (index.equals("confirm")
								&& homepageHomeData.getSrvcontent() != null
								&& homepageHomeData.getSrvcontent().length > 0) {
							memberService.sendDelServiceRequest(MemberCache
									.getInstance().getToken(), homepageHomeData
									.getSrvcontent()[0].getId());
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Saves whatever is shown, which can be the empty placeholder, under the key that
		// getCacheData reads on the next visit to this uid.
		ListDataCache.getInstance().saveData(homepageHomeData,
				"homepage" + currentUid);
		super.onDestroy();
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// The new data replaces the shared field and is re-rendered; the spinner stops here
		// without waiting for the 2000 ms fallback.
		if (requestTag.equals("NHomepageHomeRequestTag")) {
			homepageHomeData = userService.getHomepageHomeData();
			setData();
			if (isRefreshing) {
				isRefreshing = false;
				refreshLayout.setRefreshing(false);
			}
		} else if (requestTag.equals("NDelServiceRequestTag")) {
			// The service is cleared locally instead of being fetched again, and setData then
			// hides the service section.
			homepageHomeData.setSrvcontent(null);
			setData();
		} else if (requestTag.equals("NReportRequestTag")) {
			NToast.showToast("举报信息提交成功");
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// Failures only show the error text; the refresh spinner is stopped by the timer in
		// refreshListener.
		NToast.showToast(error);
	}

	/**
	 * Base view id for the life photos created in setData; onClick subtracts it to get the photo
	 * index.
	 */
	private static final int PHOTO_ID = 0x90;
	/**
	 * Running counter for those ids, reset to zero at the start of each life-photo render.
	 */
	private int PHOTO_ID_INDEX = 0x0;

}
