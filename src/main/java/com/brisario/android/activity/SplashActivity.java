/*
 * Shows the full-screen launch screen, sends the update, city and star requests, and registers
 * this device's push client ID. Only the update request's callback moves things on: a newer
 * version brings up a confirm dialog, and otherwise guide() posts a delayed handler message. That
 * message either opens the main screen or shows a four-page first-run guide dialog. The
 * shouldFinish field links closing that dialog to exiting the app, unless the last page's button
 * closed it. The back key exits only on a second press within 2 seconds.
 */
package com.brisario.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igexin.sdk.PushManager;
import com.brisario.android.R;
import com.brisario.android.adapter.GuideAdapter;
import com.brisario.android.async.UpdateService;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.dialog.NConfirmDialog;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NUpdate;
import com.brisario.android.service.CommonService;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.Const;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.SharedPreferencesUtils;
import com.brisario.android.utils.cache.CommonCache;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.views.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements NActivityListener {
	private Activity context;
	private CommonService commonService;
	
	/**
	 * Set to true when the guide dialog opens, and cleared only by the last page's button just
	 * before it dismisses the dialog, so closing it any other way (for example with back) exits
	 * the whole application.
	 */
	private boolean shouldFinish = false;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime; //退出程序
	
	/**
	 * Message code 0 opens the main screen and 1 opens the guide dialog; any other code shows an
	 * error toast and finishes. guide() is the only sender here.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				goToMainActivity();
				break;
			case 1:
				createGuideDialog();
				break;
			default:
				NToast.showToast("程序异常退出");
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_splash);
		NApplication.getInstance().addActivity(this);
		context = this;
		commonService = new CommonService(this, this);
		sendUpdateRequest();
		getCities();
		// Stars are fetched only when the cache has none, while the update and city requests go
		// out on every launch.
		if (CommonCache.getInstance().getStars() == null) {
			getStars();
		}
		// 个推
		initGetui();
	}

	private void sendUpdateRequest() {
		commonService.sendUpdateRequest();
	}
	
	private void getCities(){
		commonService.sendGetCityRequest();
	}

	private void getStars() {
		commonService.sendStarRequest();
	}

	// 首次启动引导
	private void guide(int time) {
		// The guide is chosen by the first-entry flag, which is set only by the last guide page's
		// button. The delay is 0 after the update dialog and 2000 ms otherwise.
		if (SharedPreferencesUtils.isFristEntry()) {
			myHandler.sendEmptyMessageDelayed(1, time);			
		} else {
			myHandler.sendEmptyMessageDelayed(0, time);
		}
	}
	
	//个推
	private void initGetui(){
		//个推初始化
		PushManager.getInstance().initialize(this.getApplicationContext());
		// The client ID is read right after initialize() and sent with the cached member token;
		// its reply goes to a new Handler, not to this activity's callbacks.
		new MemberService(this, new Handler()).sendClientIDRequest(MemberCache.getInstance().getToken(), 
				PushManager.getInstance().getClientid(context));
	}
	
	// 当前位置
	private int currentPosition = 0;
	// 引导页面背景颜色
	private String[] backgroundColors = {"#fdfdfd", "#fdfdfd", "#fdfdfd", "#fdfdfd"};
	// 引导页切换指示点容器
	private LinearLayout indicatorLayout;
	
	// 引导图弹窗
	private void createGuideDialog() {
		shouldFinish = true;
		final Dialog dialog = new Dialog(this, R.style.dialog_fullscreen);
		dialog.setContentView(R.layout.dialog_guide);
		HackyViewPager guidePage = (HackyViewPager)dialog.findViewById(R.id.dialog_guide);
		indicatorLayout = (LinearLayout)dialog.findViewById(R.id.dialog_guide_indicator);
		// 设置指示点
		for (int i = 0; i < 4; i++) {
			ImageView pointView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pointView.setLayoutParams(layoutParams);
			// Only the dot at currentPosition starts highlighted; that is dot 0 on a fresh
			// activity.
			if (i == currentPosition)
				pointView.setBackgroundResource(R.drawable.indicator_point_press);
			else
				pointView.setBackgroundResource(R.drawable.indicator_point_normal);
			indicatorLayout.addView(pointView);
		}
		dialog.show();
		// 设置列表
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < 4; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_guide_adapter, null);
			// 背景
			FrameLayout backgroundLayout = (FrameLayout)view.findViewById(R.id.guide_background);
			// backgroundColors must hold at least four entries, or indexing it for page 3 throws.
			backgroundLayout.setBackgroundColor(Color.parseColor(backgroundColors[i]));
			// 图片（四张引导图的资源 ID 连续）
			ImageView imageView = (ImageView)view.findViewById(R.id.guide_image);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); 
			imageView.setImageResource(R.drawable.guide_1 + i);
			// Only the fourth page shows the button. Its click records the first entry and opens
			// the main screen. It clears shouldFinish before dismissing, so the dismiss listener
			// does not exit.
			if (i == 3) {
				Button go = (Button)view.findViewById(R.id.guide_btn);
				go.setVisibility(View.VISIBLE);
				go.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shouldFinish = false;
						dialog.dismiss();
						SharedPreferencesUtils.setFristEntry();
						goToMainActivity();
					}
				});
			}
			list.add(view);
		}
		guidePage.setAdapter(new GuideAdapter(list));
		guidePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changePointView(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (shouldFinish) {
					// 结束应用
					NApplication.getInstance().exit();
				}
			}
		});
	}
	
	// 切换指示点
	private void changePointView(int cur) {
		// Moves the highlight from the recorded dot to the selected one; if either index has no
		// child, nothing changes. Example: going from page 0 to page 2 resets dot 0, highlights
		// dot 2 and stores 2.
		View view = indicatorLayout.getChildAt(currentPosition);
		View curView = indicatorLayout.getChildAt(cur);
		if (view == null || curView == null) 
			return;
		
		ImageView pointView = (ImageView)view;
		ImageView curPointView = (ImageView)curView;
		pointView.setBackgroundResource(R.drawable.indicator_point_normal);
		curPointView.setBackgroundResource(R.drawable.indicator_point_press);
		currentPosition = cur;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats (repeat count above 0) are ignored. Example: presses at 10000 ms and
		// 11500 ms are 1500 ms apart, 2000 or less, so the second press exits. If they were 2500
		// ms apart, the hint would show again and the timer would restart.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				NToast.showToast("再按一次返回键退出");
				mExitTime = System.currentTimeMillis();
			} else {
				NApplication.getInstance().exit();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	// 进入主界面
	private void goToMainActivity() {
		// Passes an empty string as the second argument, then finishes so the splash screen does
		// not stay behind the main screen.
		IntentUtils.enterMainActivity(context, "");
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("启动界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("启动界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// 检测更新
		if (requestTag.equals("NUpdateRequestTag")) {
			final NUpdate update = commonService.getUpdate();
			// An update is offered only when a response exists and its version counts as newer;
			// the download URL is stored in a static field of Const.
			if (update != null && GlobalUtils.isNewVersion(update.getAppversion())) {
				Const.UPDATE_DOWNLOAD_URL = update.getUrl();
				NConfirmDialog.getInstance().createConfirmDialog(this, 
						"更新提示", "有新版本 " + update.getAppversion() + "，是否更新？", 
						"取消", "更新", new NOnMyItemClickListener() {						
					@Override
					public void onItemClick(String str) {
						// Confirm starts the update service with type "1" and finishes without
						// opening the main screen; any other answer goes on to the guide with no
						// delay.
						if (str.equals("confirm")) {
							NToast.showToast("进入后台更新，请安装新版本后重新打开应用");
							Intent service = new Intent(SplashActivity.this, 
									UpdateService.class);
							service.putExtra("type", "1");
							startService(service);
							finish();
						} else if (str.equals("cancel")) {
							guide(0);
						} else {
							guide(0);
						}
					}
				});
			} else {
				guide(2000);
			}
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// As on success, only the update check moves on (after 2 seconds); a failed city or star
		// request does not.
		if (requestTag.equals("NUpdateRequestTag")) {
			guide(2000);
		}
	}
}
