/*
 * Hosts the main screen: four tab fragments (home service, find, message, mine) swapped inside one
 * container, under a bottom tab bar that is replaced by a register/login bar when no member is
 * logged in. Tab clicks, the back key and app-wide broadcasts all move the shared currentPageIndex
 * and oldPageIndex fields, then call setTabSelector to repaint the icons and changeFragment to
 * hide the old fragment and show the new one. Service replies come back through the
 * NActivityListener callbacks, dispatched by request tag. While a token exists, a Timer posts to a
 * main-thread Handler every two minutes to poll for new counts, which light red dots and are
 * rebroadcast to other screens.
 */
package com.brisario.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igexin.sdk.PushManager;
import com.brisario.android.R;
import com.brisario.android.base.NApplication;
import com.brisario.android.fragment.FindFragment;
import com.brisario.android.fragment.MessageFragment;
import com.brisario.android.fragment.MineFragment;
import com.brisario.android.fragment.ServiceFragment;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NGetNew;
import com.brisario.android.model.NMember;
import com.brisario.android.popupwindow.ItemClickPopupWindow;
import com.brisario.android.service.CommonService;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.StringUtils;
import com.brisario.android.utils.cache.MemberCache;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener, NActivityListener {
	/**
	 * Set from the launching intent's "type" extra in initView, with null replaced by "0"; values
	 * "2", "3" and "4" open the message tab. Being static, it keeps its last value across
	 * instances and can be read by other classes.
	 */
	public static String openType = "0";

	/**
	 * These are indexes into the fragments array, in the order home, find, message, mine.
	 */
	private static final int FLAG_HOME = 0;
	private static final int FLAG_FIND = 1;
	private static final int FLAG_MESSAGE = 2;
	private static final int FLAG_MINE = 3;
	/**
	 * FLAG_SERVICE has the same value as FLAG_HOME, so both name the first fragment, and a switch
	 * can use only one of them as a case label.
	 */
	private static final int FLAG_SERVICE = 0;
	
	/**
	 * Filled once in initView; changeFragment and onAPIDataSuccess read it by FLAG index.
	 */
	private Fragment[] fragments;
	private ServiceFragment homeFragment;
	
	private FindFragment findFragment;
	private MessageFragment messageFragment;
	private MineFragment mineFragment;
	private LinearLayout tabLayout;
	/**
	 * currentPageIndex is the tab shown; oldPageIndex is the fragment that changeFragment hides.
	 * Every switch copies current into old before changing current, or the previous fragment would
	 * stay visible under the new one.
	 */
	private int currentPageIndex = 0;
	private int oldPageIndex = 0;
	/**
	 * True while the publish popup is open; the publish tab and the back key both use it to decide
	 * between opening and closing.
	 */
	private boolean isPublishShowing = false;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	
	private MemberService memberService;
	private CommonService commonService;
	private NMember member;
	
	/**
	 * Created together by setTimerTask and cleared together by cancelTimer.
	 */
	private Timer timer; 
	private TimerTask task;
	
	private Animation topUp;
	private Animation topDown;
	/**
	 * bottomUp slides the tab bar in and bottomDown slides it out; their end listeners clear
	 * isAnimationWorking.
	 */
	private Animation bottomUp;
	private Animation bottomDown;
	
	
	/**
	 * Keeps onStart from starting a second poll; the handler sets it back to false when it stops
	 * polling.
	 */
	private boolean isLooping = false;
	/**
	 * True while the tab bar is sliding; onClick ignores every click then, and the scroll
	 * broadcasts don't start another slide.
	 */
	private boolean isAnimationWorking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The services get this activity as listener, so their replies arrive in onAPIDataSuccess
		// and onAPIDataFailure. initView must run before sendRecommendCityRequest, because that
		// reply reads the fragments array that initView builds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		NApplication.getInstance().addActivity(this);
		memberService = new MemberService(this, this);
		commonService = new CommonService(this, this);
		initView();
		addBroadcastReceiver();
		if ( MemberCache.getInstance().isLoginMember()){
			// A failed token check is handled in onAPIDataFailure by re-sending the push client
			// id.
			memberService.sendCheckTokenRequest( MemberCache.getInstance().getToken() );
			memberService.sendUserInfoRequest( MemberCache.getInstance().getToken() );
		}
		commonService.sendRecommendCityRequest();
		initAnimation();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so polling restarts here after the
		// handler has stopped it, but only when no poll is running and a non-empty token is
		// cached.
		if( isLooping == false && MemberCache.getInstance().getToken() != null && MemberCache.getInstance().getToken().length() > 0 ){
			isLooping = true;
			setTimerTask();
		}
	}

	private void initView() {
		
		findViewById(R.id.main_tab_home_layout).setOnClickListener(this);
		findViewById(R.id.main_tab_find_layout).setOnClickListener(this);
		findViewById(R.id.main_tab_message_layout).setOnClickListener(this);
		findViewById(R.id.main_tab_mine_layout).setOnClickListener(this);
		findViewById(R.id.main_tab_publish_layout).setOnClickListener(this);
		findViewById(R.id.main_tab_regist_tv).setOnClickListener(this);
		findViewById(R.id.main_tab_login_tv).setOnClickListener(this);
		tabLayout = (LinearLayout) findViewById(R.id.main_tab_layout);
		
		openType =  getIntent().getStringExtra("type");
		if (openType == null) {
			openType = "0";
		}
		// Message-type launches open the message tab and show the tab bar whatever the login
		// state.
		if (openType.equals("2") || openType.equals("3") || openType.equals("4")) {
			// 消息页面
			
			findViewById(R.id.main_tab_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.main_tab_login_layout).setVisibility(View.GONE);
			currentPageIndex = FLAG_MESSAGE;
			setTabSelector(R.id.main_tab_message_layout);
			
			
		} else {
			
			// Other launches open home and show the tab bar or the register/login bar by login
			// state.
			boolean isLogin = MemberCache.getInstance().isLoginMember();
			if(  isLogin ){
				Log.e("TTT", "isLogin == true" ) ;
				findViewById(R.id.main_tab_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.main_tab_login_layout).setVisibility(View.GONE);
				
			
			}
			else{
				Log.e("TTT", "isLogin == false" ) ;
				findViewById(R.id.main_tab_layout).setVisibility(View.GONE);
				findViewById(R.id.main_tab_login_layout).setVisibility(View.VISIBLE);
			}
			currentPageIndex = FLAG_HOME;
			setTabSelector( R.id.main_tab_home_layout );
		}
		
		
		// Fragments are built after the start index is chosen; changeFragment adds only the
		// selected one, and each other fragment is added on its first show.
		homeFragment = new ServiceFragment();
		findFragment = new FindFragment();
		messageFragment = new MessageFragment();
		mineFragment = new MineFragment();
		fragments = new Fragment[] { homeFragment, findFragment, messageFragment, mineFragment };
		changeFragment(currentPageIndex);
	}

	@Override
	public void onClick(View v) {
		// The whole switch is skipped during a slide, including register and login.
		if( isAnimationWorking == false ){
			switch (v.getId()) {
			case R.id.main_tab_home_layout:
				if (currentPageIndex != FLAG_HOME) {
					oldPageIndex = currentPageIndex;
					currentPageIndex = FLAG_HOME;
					setTabSelector(v.getId());
					changeFragment(currentPageIndex);
					MobclickAgent.onEvent(this, "NavigationInterestView");
				}
				break;
			case R.id.main_tab_find_layout:
				if (currentPageIndex != FLAG_FIND) {
					oldPageIndex = currentPageIndex;
					currentPageIndex = FLAG_FIND;
					setTabSelector(v.getId());
					changeFragment(currentPageIndex);
					// Opening find hides the dot main_tab_home_point through setRedPoiLife.
					setRedPoiLife(false);
					MobclickAgent.onEvent(this, "NavigationNear");
				}
				break;
			case R.id.main_tab_publish_layout:
				
				MobclickAgent.onEvent(this, "NavigationMoments");
				// The publish tab toggles the popup. On open it passes 0, which is no tab layout
				// id, so all four icons get their unselected images, and the publish icon is
				// marked selected. Either popup choice opens its screen and then restores the
				// current tab's icon through closePublishPop.
				if(isPublishShowing){
					closePublishPop();
					isPublishShowing = false;
				}else{
					setTabSelector(FLAG_SERVICE);
					setPublishButton( true );
					isPublishShowing = true;
					ItemClickPopupWindow.getInstance().createSelectPublishModePopup(this, v, new NOnMyItemClickListener() {
						@Override
						public void onItemClick(String index) {
							if(index.equals("send_life")){
								IntentUtils.enterSendLifeActivity(MainActivity.this);
							}
							else if(index.equals("send_service")){
								IntentUtils.enterSendServiceActivity(MainActivity.this);
							}
							closePublishPop();
						}
					});
				}
				break;
	
			case R.id.main_tab_message_layout:
				if (currentPageIndex != FLAG_MESSAGE) {
					oldPageIndex = currentPageIndex;
					currentPageIndex = FLAG_MESSAGE;
					setTabSelector(v.getId());
					changeFragment(currentPageIndex);
					setRedPoiMessage(false);
					MobclickAgent.onEvent(this, "NavigationMessage");
				}
				break;
			case R.id.main_tab_mine_layout:
				if (currentPageIndex != FLAG_MINE) {
					oldPageIndex = currentPageIndex;
					currentPageIndex = FLAG_MINE;
					setTabSelector(v.getId());
					changeFragment(currentPageIndex);
					setRedPoiMine(false);
					MobclickAgent.onEvent(this, "NavigationMine");
				}
				break;
			case R.id.main_tab_regist_tv:
				IntentUtils.enterRegistActivity(this);
				break;
			case R.id.main_tab_login_tv:
				IntentUtils.enterLoginActivity(this);
				break;
			}
			// Any click other than publish, even on the tab already shown, dismisses the toast and
			// any open popup.
			if ( v.getId() != R.id.main_tab_publish_layout ) {
				NToast.dismissToast();
				ItemClickPopupWindow.getInstance().dismissPopup();
			}
		} 
	}
	
	
	/**
	 * Clears the publish state and reselects the icon of the tab still shown, since opening the
	 * popup deselected all four.
	 */
	private void closePublishPop(){
		isPublishShowing = false;
		setPublishButton( false );
		// The FLAG_SERVICE case also covers FLAG_HOME, because both are 0.
		switch (currentPageIndex) {
		case FLAG_SERVICE:
			setTabSelector(R.id.main_tab_home_layout);
			break;
		case FLAG_FIND:
			setTabSelector(R.id.main_tab_find_layout);
			break;
		case FLAG_MESSAGE:
			setTabSelector(R.id.main_tab_message_layout);
			break;
		case FLAG_MINE:
			setTabSelector(R.id.main_tab_mine_layout);
			break;
		}
	}
	
	/**
	 * Selected shows a fixed drawable; deselected restores the selector drawable, which handles
	 * pressed states itself.
	 */
	private void setPublishButton( boolean isSelected ){
		ImageView publishImageView = (ImageView) findViewById(R.id.main_tab_publish_iv);
		if( publishImageView != null ){
			if(isSelected){
				publishImageView.setImageResource(R.drawable.publish_selected);
			}
			else{
				publishImageView.setImageResource(R.drawable.publish_button_selector);
			}
		}
	}
	
	/**
	 * INVISIBLE, unlike GONE, keeps the dot's space, so the tab contents don't shift when a dot
	 * hides.
	 */
	private void setRedPoiLife( boolean show ){
		if( show ){
			findViewById(R.id.main_tab_home_point).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.main_tab_home_point).setVisibility(View.INVISIBLE);
		}
	}
	
	private void setRedPoiMessage( boolean show ){
		if( show ){
			findViewById(R.id.main_tab_message_point).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.main_tab_message_point).setVisibility(View.INVISIBLE);
		}
	}
	
	private void setRedPoiMine( boolean show ){
		if( show ){
			findViewById(R.id.main_tab_mine_point).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.main_tab_mine_point).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each of the four icons is compared with id, so one of them is selected when id is a tab
	 * layout id, and none otherwise.
	 */
	private void setTabSelector(int id) {
		// 选中的标签显示选中图片，其余显示未选中图片
		
		if (id == R.id.main_tab_home_layout) {
			ImageView homeImageView = (ImageView) findViewById(R.id.main_tab_home_iv);
			if( homeImageView != null ){
				homeImageView.setImageResource(R.drawable.home_selected);
			}
		} else {
			ImageView homeImageView = (ImageView) findViewById(R.id.main_tab_home_iv);
			if( homeImageView != null ){
				homeImageView.setImageResource(R.drawable.home_unselected);
			}
		}
		if (id == R.id.main_tab_find_layout) {
			ImageView findImageView = (ImageView) findViewById(R.id.main_tab_find_iv);
			if( findImageView != null ){
				findImageView.setImageResource(R.drawable.find_selected);
			}
		} else {
			ImageView findImageView = (ImageView) findViewById(R.id.main_tab_find_iv);
			if( findImageView != null ){
				findImageView.setImageResource(R.drawable.find_unselected);
			}
		}
		if (id == R.id.main_tab_message_layout) {
			ImageView messageImageView = (ImageView) findViewById(R.id.main_tab_message_iv);
			if( messageImageView != null ){
				messageImageView.setImageResource(R.drawable.message_selected);
			}
		} else {
			ImageView messageImageView = (ImageView) findViewById(R.id.main_tab_message_iv);
			if( messageImageView != null ){
				messageImageView.setImageResource(R.drawable.message_unselected);
			}
		}
		if (id == R.id.main_tab_mine_layout) {
			ImageView mineImageView = (ImageView) findViewById(R.id.main_tab_mine_iv);
			if( mineImageView != null ){
				mineImageView.setImageResource(R.drawable.mine_selected);
			}
		} else {
			ImageView mineImageView = (ImageView) findViewById(R.id.main_tab_mine_iv);
			if( mineImageView != null ){
				mineImageView.setImageResource(R.drawable.mine_unselected);
			}
		}
		// A logged-out member sees the register/login bar instead of the tabs.
		if (MemberCache.getInstance().isLoginMember()) {
			tabLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hide, optional add, and show go in one transaction. On the first call both indexes may be 0,
	 * so the same fragment is hidden and then shown, ending shown. Launched with type "2", it
	 * hides fragments[0], which is not yet added, and adds and shows fragments[2].
	 */
	private void changeFragment(int fragmentIndex) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.hide(fragments[oldPageIndex]);
		if (!fragments[fragmentIndex].isAdded()) {
			fragmentTransaction.add(R.id.main_content, fragments[fragmentIndex]);
		}
		fragmentTransaction.show(fragments[fragmentIndex]).commit();
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so broadcasts are handled while the
	 * activity exists, even in the background. onReceive runs on the main thread, so it can touch
	 * views directly.
	 */
	private void addBroadcastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brisario.android.LocationFinished");
		filter.addAction("com.brisario.android.Logout");
		filter.addAction("com.brisario.android.Login");
		filter.addAction("com.brisario.android.PushMessage");
		filter.addAction("com.brisario.android.RefreshLife");
		filter.addAction("com.brisario.android.ScrollUp");
		filter.addAction("com.brisario.android.ScrollDown");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String actionName = intent.getAction();
				Log.e("TTTDDD", actionName );
				// On login the tab bar replaces the login bar, and the push client id is sent with
				// the new cached token.
				if(StringUtils.isEqual(actionName, "com.brisario.android.Login")){
					Log.e("TTT", " MainActivity INTENT_ACTION_LOGIN" );
					findViewById(R.id.main_tab_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.main_tab_login_layout).setVisibility(View.GONE);
					new MemberService(MainActivity.this, new Handler())
					.sendClientIDRequest( MemberCache.getInstance().getToken() , PushManager.getInstance().getClientid( MainActivity.this )  );
				}
				else if(StringUtils.isEqual(actionName, "com.brisario.android.Logout")){
					// On logout the screen returns to the home tab and the client id is sent with
					// the token carried in the "token" extra.
					Log.e("TTT", " MainActivity INTENT_ACTION_LOGOUT" );
					findViewById(R.id.main_tab_layout).setVisibility(View.GONE);
					findViewById(R.id.main_tab_login_layout).setVisibility(View.VISIBLE);
					
					oldPageIndex = currentPageIndex;
					currentPageIndex = FLAG_HOME;
					setTabSelector(R.id.main_tab_home_layout);
					changeFragment(currentPageIndex);
					
					new MemberService(MainActivity.this, new Handler())
					.sendClientIDRequest( intent.getStringExtra("token")  , PushManager.getInstance().getClientid( MainActivity.this )  );
				}
				else if(StringUtils.isEqual(actionName, "com.brisario.android.PushMessage")){
					Log.e("TTT", " MainActivity INTENT_ACTION_PUSH_MESSAGE" );
					// Any clear flag hides the message dot; a push without one shows it.
					if( intent.getBooleanExtra("clearcomment", false) == true || 
						intent.getBooleanExtra("clearnotice", false) == true || 
						intent.getBooleanExtra("clearpraise", false) == true || 
						intent.getBooleanExtra("clearletter", false) == true ){
						setRedPoiMessage(false);
					}
					else{
						setRedPoiMessage(true);
					}
				}
				else if(StringUtils.isEqual(actionName, "com.brisario.android.RefreshLife")){
					Log.e("TTT", " MainActivity INTENT_ACTION_REFRESH_LIFE" );
					setRedPoiLife(false);
				}
				else if(StringUtils.isEqual(actionName, "com.brisario.android.ScrollUp")){
					// Scrolling up slides a hidden bar back in, only for a logged-in member.
					if( tabLayout.getVisibility() != View.VISIBLE && isAnimationWorking == false && MemberCache.getInstance().isLoginMember() ){
						isAnimationWorking = true;
						startAnimation( false );
					}
					
				}
				else if(StringUtils.isEqual(actionName, "com.brisario.android.ScrollDown")){
					// Scrolling down slides a visible bar out; startAnimation(true) is the
					// slide-out path.
					if( tabLayout.getVisibility() == View.VISIBLE && isAnimationWorking == false ){
						isAnimationWorking = true;
						startAnimation( true );
					}
				}
			}
		};
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Timers and queued ticks are stopped so that no poll request goes out after the activity
		// is gone.
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		cancelTimer();
		
		if (timerHandler != null) {
			timerHandler.removeCallbacksAndMessages(null);
			timerHandler = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Returning true consumes back, so the activity isn't finished by default. Example: with
		// mExitTime 0, a press at 10000 ms shows the toast and stores 10000; a press at 11500 is
		// within 2000 ms and exits the app; one at 12500 would show the toast again. A held,
		// repeating back press does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			if(isPublishShowing){
				closePublishPop();
			}
			else if ((System.currentTimeMillis() - mExitTime) > 2000) {
				NToast.showToast( "再按一次返回键退出" );
				mExitTime = System.currentTimeMillis();
			} else {
				NApplication.getInstance().exit();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	public void onAPIDataSuccess( String requestTag ){
		Log.e("TTTT", "MainActivity onAPIDataSuccess " + requestTag );
		
		// A successful token check needs no action; other tags refresh fragment selectors or the
		// red dots.
		if (!requestTag.equals( "NCheckTokenRequestTag")) {
		
			if( requestTag.equals( "NIndustryTypeRequestTag") ){
				FindFragment findFragment = (FindFragment) fragments[ FLAG_FIND ];
				if(findFragment != null ){
					findFragment.initIndustrySelector();
				}
			}
			else if( requestTag.equals( "NRecommendCityRequestTag")  ){
				FindFragment findFragment = (FindFragment) fragments[ FLAG_FIND ];
				if(findFragment != null ){
					findFragment.initCitySelector();
				}
				// FLAG_SERVICE is index 0, the home ServiceFragment.
				ServiceFragment homeFragment = (ServiceFragment) fragments[ FLAG_SERVICE ];
				if(homeFragment != null ){
					homeFragment.initCitySelector();
				}
				
			}
			else if( requestTag.equals( "NGetNewRequestTag")  ){
				setRedPoint( memberService.getGetNew() );
			}
		}
	}
	
	public void onAPIDataFailure( String errorMessage, String requestTag  ){
		Log.e("TTTT", "MainActivity onAPIDataFailure " + requestTag + " === " + errorMessage );
		// Only a failed token check is acted on: the client id is re-sent with the cached token.
		// Other failures are only logged.
		if (requestTag.equals( "NCheckTokenRequestTag")) {
			new MemberService(MainActivity.this, new Handler())
			.sendClientIDRequest( MemberCache.getInstance().getToken() , PushManager.getInstance().getClientid( MainActivity.this )  );
			
		}
	}
	
	/**
	 * The message dot follows new notices and the mine dot follows new fans. Each count string
	 * must be a decimal integer, or Integer.parseInt throws NumberFormatException before the
	 * broadcast goes out.
	 */
	private void setRedPoint( NGetNew getNew ){
		setRedPoiMessage( getNew.hasNewNotice() );
		setRedPoiMine( getNew.hasNewFans() );
		
		// Other screens receive the parsed counts under these extra names.
		Intent intent = new Intent("com.brisario.android.GetNewMessage");
		intent.putExtra("newletter", Integer.parseInt( getNew.getDialog_count() ) );
		intent.putExtra("newcomment", Integer.parseInt( getNew.getCmt_count() ) );
		intent.putExtra("newpraise", Integer.parseInt( getNew.getPraise_count() ) );
		intent.putExtra("newnotice", Integer.parseInt( getNew.getNotice_count() ) );
		intent.putExtra("newfans", Integer.parseInt( getNew.getNew_fans() ) );
		this.sendBroadcast(intent);
		
	}
	
	private void initAnimation(){
		topUp = AnimationUtils.loadAnimation(this, R.anim.image_top_up);
		topDown = AnimationUtils.loadAnimation(this, R.anim.image_top_down);
		topDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		bottomUp = AnimationUtils.loadAnimation(this, R.anim.image_bottom_up);
		bottomUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationWorking = false;
			}
		});
		
		// The bar stays VISIBLE while it slides out, and becomes GONE only when the animation
		// ends; the ScrollDown and ScrollUp checks read that visibility.
		bottomDown = AnimationUtils.loadAnimation(this, R.anim.image_bottom_down);
		bottomDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				tabLayout.setVisibility(View.GONE);
				isAnimationWorking = false;
			}
		});
	}
	
	/**
	 * isUp true slides the bar out. Otherwise the bar, GONE while hidden, is made visible first so
	 * the slide-in is drawn.
	 */
	public void startAnimation( boolean isUp ){
		if( isUp ){
			tabLayout.startAnimation(bottomDown);
		}
		else{
			tabLayout.setVisibility(View.VISIBLE);
			tabLayout.startAnimation(bottomUp);
		}
	}
	
	/**
	 * The null checks let it run when no timer exists, as onDestroy and setTimerTask may do; the
	 * fields are cleared so setTimerTask can start fresh.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	private void setTimerTask() {
		// Cancelling first keeps a single Timer. The first tick is immediate, then one follows
		// every 120000 ms, which is two minutes.
		cancelTimer();
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				// TimerTask runs on the Timer's own thread, so it only posts message 1, and the
				// request is made on the handler's thread.
				Message message = timerHandler.obtainMessage();
				message.what = 1;
				timerHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 120000);
	}
	
	private NOnMyItemClickListener picOnClickListener = new NOnMyItemClickListener(){
		@Override public void onItemClick(String index) {
			NToast.showCenterToast( "picOnClickListener" );
		}
	};
	
	/**
	 * Created during construction of the activity, so it uses the main thread's looper.
	 */
	Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.d("TTTT", "timerHandler go");
				// When isAppRunning returns 2, each tick requests new counts, and the reply
				// reaches setRedPoint through onAPIDataSuccess. Any other result stops polling and
				// clears isLooping, so the next onStart can restart it.
				if ( GlobalUtils.isAppRunning( MainActivity.this ) == 2 ) {
					if( memberService != null ){
						if( MemberCache.getInstance().getToken().length() > 0 ){
							memberService.sendGetNewRequest( MemberCache.getInstance().getToken() );
						}
					}
				}else{
					isLooping = false;
					cancelTimer();
				}
			}
			
			super.handleMessage(msg);
		}
	};

}
