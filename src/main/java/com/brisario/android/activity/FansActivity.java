/*
 * Shows a paged list of the fans of the user whose id arrives in the "uid" extra, loaded through
 * UserService, which reports back to onAPIDataSuccess and onAPIDataFailure; each reply's rows are
 * read from userService.getFans(). A resume or a pull-to-refresh asks for the first page with
 * start at 0, and that reply replaces the list. Stopping with the last row in view asks for the
 * next page, and that reply is appended. The adapter posts row taps to fansHandler, which toggles
 * the follow state or opens a profile. The fields start, canLoadMore and isRefreshing carry the
 * paging and refresh state between these calls.
 */
package com.brisario.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brisario.android.R;
import com.brisario.android.adapter.FansListViewAdapter;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.model.NFans;
import com.brisario.android.service.UserService;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements NActivityListener,
		AbsListView.OnScrollListener {

	/**
	 * Page size sent with every request and the step by which start advances, so the third page is
	 * asked for with start 40 and limit 20.
	 */
	private int limit = 20;
	/**
	 * Offset of the last page requested: 0 means the reply replaces the list, and anything greater
	 * means the reply is appended.
	 */
	private int start = 0;
	private UserService userService;
	private List<NFans> fans;
	private FansListViewAdapter adapter;
	private ListView listView;
	private String uid;
	private View nodataView;
	/**
	 * Set false by an empty further page and true again when a first page arrives;
	 * onScrollStateChanged loads nothing while it is false.
	 */
	private boolean canLoadMore = true;
	/**
	 * Blocks a second pull while one is pending; cleared by a reply, by a failure or by the
	 * two-second timer, whichever comes first.
	 */
	private boolean isRefreshing = false;
	private SwipeRefreshLayout refreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfans);

		NApplication.getInstance().addActivity(this);

		setTitle("粉丝列表");
		setLeftMenuBack(1);
		removeRightMenu();
		// The id whose fans are listed; fansHandler also compares it with the logged-in member's
		// id to pick the analytics event.
		uid = this.getIntent().getStringExtra("uid");
		
		// The activity is passed as both arguments; it implements NActivityListener, whose
		// callbacks below receive the replies.
		userService = new UserService(this, this);
		// Must exist before initView, because the adapter is built on this list.
		fans = new ArrayList<NFans>();
		initView();

	}

	private void initView() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
		refreshLayout.setColorScheme(R.color.main_yellow, R.color.main_blue, R.color.main_green,
				R.color.main_red);
		refreshLayout.setOnRefreshListener(refreshListener);
		
		// Inflated once so that setNodataFootView can remove the same instance it added.
		nodataView = LayoutInflater.from(this).inflate(
				R.layout.nodata_layout, null);
		listView = (ListView) findViewById(R.id.myfans_listview);
		adapter = new FansListViewAdapter(this, fansHandler, fans);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

	}

	/**
	 * Row taps from the adapter: arg1 is the row position, what 0 is the follow button and what 1
	 * opens that fan's homepage; a guest pressing follow is sent to login instead.
	 */
	private Handler fansHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("TTTTT","fansHandler click "+msg.arg1);
			int position = msg.arg1;
			if (msg.what == 0) {
				if(!MemberCache.getInstance().isLoginMember()){
					NToast.showToast("请先登录");
					IntentUtils.enterLoginActivity(FansActivity.this);
				}else{
					// isfollow is the string "0" or "1"; it is flipped and the row redrawn before
					// the request is sent, so the screen does not wait for the server.
					if (fans.get(position).getIsfollow().equals("0")) {
						fans.get(position).setIsfollow("1");
						if (uid.equals(MemberCache.getInstance().getUid())) {
							MobclickAgent.onEvent(FansActivity.this,
									"MyFansListFollow");
						} else {
							MobclickAgent.onEvent(FansActivity.this,
									"UserCenterIntoFansList");
						}
					} else {
						fans.get(position).setIsfollow("0");
					}
					adapter.refreshAdapter(fans);
					// The same request is sent for both follow and unfollow, with the fan's uid.
					userService.sendFollowRequest(MemberCache.getInstance()
							.getToken(), fans.get(position).getFans_uid());
				}
			} else if( msg.what == 1 ){
				IntentUtils.enterHomepageActivity(FansActivity.this, fans.get(position).getFans_uid());
			}
		}
	};
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			if(!isRefreshing){
				isRefreshing = true;
				// Goes through getFansList, so start is reset to 0 and the reply replaces the list.
				getFansList();
				// Fallback that hides the spinner after 2000 ms even if no reply arrives.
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

	private void getFansList() {
		start = 0;
		userService.sendFansListRequest(uid,
				MemberCache.getInstance().getToken(), start + "", limit + "");
	}

	/**
	 * start is advanced before sending, and onAPIDataFailure steps it back, so from 20 a request
	 * goes out for 40 and a failure returns start to 20.
	 */
	private void getMoreFansList() {
		start += limit;
		userService.sendFansListRequest(uid,
				MemberCache.getInstance().getToken(), start + "", limit + "");
	}

	private void setNodataFootView(boolean isShow) {
		try {
			if (listView != null) {
				// Any footer present leads to a remove, and the footer is added back only when
				// isShow is true, so at most one copy is attached; exceptions are only logged.
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(nodataView);
				}
				if (isShow) {
					listView.addFooterView(nodataView, null, false);
				}
			}
		} catch (Exception e) {
			Log.e("TTTT", "setNodata exception");
		}
	}

	/**
	 * Adds the load_more layout as a footer that cannot be selected.
	 */
	private void addLoadingFooter() {
		View view = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		listView.addFooterView(view, null, false);
	}

	private void addEndFooter() {
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		Log.e("TTTTT", "FansActivity onAPIDataSuccess " + requestTag);
		// Replies with other tags skip the list update but still clear the refresh state below.
		if (requestTag.equals("NFansListRequestTag")) {
			// An empty page is not appended and ends the paging.
			if (start > 0) {
				if (canLoadMore && userService.getFans().size() > 0) {
					fans.addAll(userService.getFans());
				} else {
					canLoadMore = false;
				}
			} else {
				// The first page replaces the list reference; each first-page load, whether from a
				// resume or a refresh, also sends this broadcast.
				fans = userService.getFans();
				canLoadMore = true;
				Intent intent = new Intent("com.brisario.android.PushMessage");
				intent.putExtra("clearcomment", true);
				sendBroadcast(intent);
			}
			if (fans.size() == 0) {
				setNodataFootView(true);
			} else {
				setNodataFootView(false);
			}
			adapter.refreshAdapter(fans);
		}
		// A reply hides the spinner at once, without waiting for the timer.
		if(isRefreshing){
			isRefreshing = false;
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		NToast.showToast(error);
		// A failed further page is asked for again by the next stop at the bottom.
		if (requestTag.equals("NFansListRequestTag") && start > 0) {
			start -= limit;
		}
		if(isRefreshing){
			isRefreshing = false;
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Registered in initView; a stop with the last row in view loads the next page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes any footer, so while the no-data footer is shown it is the row that
		// has to be visible.
		if (canLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 当不滚动时
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				getMoreFansList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from offset 0, so pages loaded beyond the first are dropped when
		// the user returns to this screen.
		getFansList();
		MobclickAgent.onPageStart("粉丝列表界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("粉丝列表界面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Finishes with a slide-out animation to the right.
		overridePendingTransition(R.anim.no_animation,
				android.R.anim.slide_out_right);
	}
}
