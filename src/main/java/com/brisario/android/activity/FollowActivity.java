/*
 * Lists, page by page, the accounts returned by UserService's follow-list request for the uid in
 * the "uid" extra, with each reply read from userService.getFans(). The paging matches the fans
 * screen: a resume or a pull asks with start at 0 and replaces the list, and an idle scroll to the
 * last row appends the next page of 20. followHandler turns row taps into a follow toggle or a
 * profile visit, keyed on getFollowed_uid. Unlike the fans screen, a successful reply does not
 * hide the refresh spinner and no broadcast is sent.
 */
package com.brisario.android.activity;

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
import com.brisario.android.adapter.FollowListViewAdapter;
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

public class FollowActivity extends BaseActivity implements NActivityListener, AbsListView.OnScrollListener {

	private UserService userService;
	private ListView listView;

	private int start = 0;
	/**
	 * Page size and the step for start; a second page is asked for with start 20.
	 */
	private int limit = 20;
	private List<NFans> follows;
	private FollowListViewAdapter adapter;
	private String uid;
	private View nodataView;
	/**
	 * Cleared when a further page comes back empty and set again by any first-page reply.
	 */
	private boolean canLoadMore = true;
	/**
	 * Set by a pull and cleared only by the two-second timer in onRefresh.
	 */
	private boolean isRefreshing = false;
	private SwipeRefreshLayout refreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfans);

		NApplication.getInstance().addActivity(this);
		
		setTitle("关注列表");
		setLeftMenuBack(1);
        removeRightMenu();
		
		// The id whose follow list is requested.
		uid = this.getIntent().getStringExtra("uid");
		userService = new UserService(this, this);
		
		follows = new ArrayList<NFans>();
		
		initView();
		
	}

	private void initView() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
		refreshLayout.setColorScheme(R.color.main_yellow, R.color.main_blue, R.color.main_green,
				R.color.main_red);
		refreshLayout.setOnRefreshListener(refreshListener);
		listView = (ListView) findViewById(R.id.myfans_listview);
		adapter = new FollowListViewAdapter(this, followHandler, follows);
		// Kept in a field so that setNodataFootView removes the same view it added.
		nodataView = LayoutInflater.from(this).inflate(
				R.layout.nodata_layout, null);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		
	}
	
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			if(!isRefreshing){
				isRefreshing = true;
				// As on the fans screen, refresh goes through getRefreshFollowList, so start is
				// reset to 0 and the reply replaces the list.
				getRefreshFollowList();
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
	 * arg1 is the row position; what 0 toggles follow and what 1 opens the homepage of the
	 * followed account. A guest pressing follow is sent to login.
	 */
	private Handler followHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("TTTTT","followHandler click "+msg.arg1);
			int position = msg.arg1;
			if(msg.what == 0){
				if(!MemberCache.getInstance().isLoginMember()){
					NToast.showToast("请先登录");
					IntentUtils.enterLoginActivity(FollowActivity.this);
				}else{
				// The "0"/"1" flag is flipped and the row redrawn before the request is sent; one
				// analytics event is logged only when following.
				if(follows.get(position).getIsfollow().equals("0")){
					follows.get(position).setIsfollow("1");
					MobclickAgent.onEvent(FollowActivity.this, "UserCenterFollowListIntoFollow");
				}else{
					follows.get(position).setIsfollow("0");
				}
				adapter.refreshAdapter(follows);
				// The same call serves follow and unfollow, with the followed account's uid.
				userService.sendFollowRequest(MemberCache.getInstance().getToken(), follows.get(position).getFollowed_uid());
				}
			}else if(msg.what == 1){
				IntentUtils.enterHomepageActivity(FollowActivity.this, follows.get(position).getFollowed_uid());
			}
		}
	};
	/**
	 * The first-page request; with start at 0 the reply replaces the list.
	 */
	private void getRefreshFollowList() {
		start = 0;
		userService.sendFollowListRequest(uid,
				MemberCache.getInstance().getToken(), start + "", limit + "");
	}
	
	private void getLoadMoreFollowList() {
		// Also checked by the caller; an empty page sets canLoadMore to false.
		if(canLoadMore){
			// Advanced before sending; onAPIDataFailure steps it back if this page fails.
			start += limit;
			userService.sendFollowListRequest(uid,
					MemberCache.getInstance().getToken(), start + "", limit + "");
		}
	}
	
	/**
	 * Whenever any footer exists the no-data view is removed, and it is added back only when
	 * isShow is true; exceptions are logged and swallowed.
	 */
	private void setNodataFootView(boolean isShow) {
		try{
		if(listView != null){
			if(listView.getFooterViewsCount()>0){
				listView.removeFooterView(nodataView);
			}
			if(isShow){
				listView.addFooterView(nodataView,null,false);
			}
		}
		}catch (Exception e) {
			Log.e("TTTT", "setNodata exception");
		}
	}
	
	/**
	 * Adds a non-selectable load_more footer.
	 */
	private void addLoadingFooter() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.load_more, null);
		listView.addFooterView(view,null,false);
	}
	
	private void addEndFooter() {
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		Log.e("TTTTT","FollowActivity onAPIDataSuccess "+requestTag);
		if(requestTag.equals("NFollowListRequestTag")){
			if(start > 0){
				// An empty further page, or any further page after paging has stopped, turns
				// canLoadMore off instead of being appended.
				if(canLoadMore && userService.getFans().size()>0){
					follows.addAll(userService.getFans());
				}else{
					canLoadMore = false;
				}
			}else{
				// The list reference is replaced, and the adapter is handed the new list below.
				follows = userService.getFans();
				canLoadMore = true;
			}
			// The no-data footer is shown only while the list is empty.
			if(follows.size() == 0){
				setNodataFootView(true);
			}else{
				setNodataFootView(false);
			}
			adapter.refreshAdapter(follows);
		}
		
	}

	/**
	 * Failures are only logged, and a failed further page is asked for again by the next scroll
	 * to the bottom. If a refresh was in progress, the spinner stays until the two-second timer
	 * in onRefresh clears it.
	 */
	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		Log.e("TTTTT","FollowActivity onAPIDataFailure "+requestTag);
		if(requestTag.equals("NFollowListRequestTag") && start > 0){
			start -= limit;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (canLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 当不滚动时
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				getLoadMoreFollowList();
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
		// Each resume starts again from offset 0, dropping any later pages.
		getRefreshFollowList();
		MobclickAgent.onPageStart("关注列表界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关注列表界面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Closes with a slide-out animation to the right.
		overridePendingTransition(R.anim.no_animation,
				android.R.anim.slide_out_right);
	}
}
