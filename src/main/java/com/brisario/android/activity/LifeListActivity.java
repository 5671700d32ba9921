/*
 * Lists one user's life entries, whose uid comes from the intent, in pages of 20. It offers
 * pull-to-refresh and loads a further page when scrolling stops at the last row. UserService and
 * MemberService send the requests and report back to onAPIDataSuccess or onAPIDataFailure by
 * request tag. The offset start tells a first page (0, which replaces the list) from a further
 * page (which appends), and canLoadMore stops paging once a further page comes back empty. Row
 * buttons store the touched entry in the life field before sending a like, follow, delete or
 * report request, and the reply handlers update that same entry.
 */
package com.brisario.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.adapter.HomepageLifeListAdapter;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NLife;
import com.brisario.android.service.MemberService;
import com.brisario.android.service.UserService;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LifeListActivity extends BaseActivity implements NActivityListener, AbsListView.OnScrollListener {
	
	private UserService userService;
	private MemberService memberService;
	
	/**
	 * Replaced by the service's list on each first page, so refreshAdapter is always given the
	 * current reference.
	 */
	private List<NLife> lifes;
	private HomepageLifeListAdapter adapter;
	
	
	/**
	 * The entry last touched by a row button. The like and follow replies change whichever entry
	 * is held here when the reply arrives.
	 */
	private NLife life;
	private SwipeRefreshLayout refreshLayout;
	
	private boolean isRefreshing = false;
	/**
	 * Set false when a further page returns no entries, and true again when a first page loads, so
	 * a refresh turns paging back on.
	 */
	private boolean canLoadMore = true;
	
	private int limit = 20;
	private int start = 0;
	
    private ListView listView;
    
	private String uid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_homepage_life);
		setTitle("成就列表");
		setLeftMenuBack(1);
		
		uid = getIntent().getStringExtra("uid");
		
		userService = new UserService(this, this);
		memberService = new MemberService(this, this);
		lifes = new ArrayList<NLife>();
		
		MobclickAgent.onEvent(this, "UserCenterLife");
		
		initView();
		getLifeList();
	}
	
	private void getLifeList(){
		// Resetting start to 0 marks the reply as a first page, which replaces the list instead of
		// appending to it.
		start = 0;
		userService.sendCenterLifeRequest(uid, String.valueOf(start), String.valueOf(limit), "0");
	}
	
	private void getMoreLifeList(){
		// Each call advances the offset by one page; a failed page takes it back. For example, 0
		// becomes 20, then 40.
		start += limit;
		userService.sendCenterLifeRequest(uid, String.valueOf(start), String.valueOf(limit), "0");
	}
	
	private void initView(){
		
		refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh);
		refreshLayout.setColorScheme(R.color.main_red, R.color.main_blue, R.color.main_green, R.color.main_yellow);
		refreshLayout.setOnRefreshListener(refreshListener);
		
		listView = (ListView) findViewById(R.id.homepage_life_listview);
		// In the handler, what 1 opens the homepage of the author of entry arg1; what 2 opens the
		// homepage of the sender of comment arg2 on entry arg1.
		adapter = new HomepageLifeListAdapter(this, lifes, new LifePariseOnClickListener(), new LifeAttentionOnClickListener(), new ReportOnClickListener(), new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					IntentUtils.enterHomepageActivity(LifeListActivity.this, lifes.get(msg.arg1).getUid());
				}else if (msg.what == 2) {
					IntentUtils.enterHomepageActivity(LifeListActivity.this, lifes.get(msg.arg1).getComment().get(msg.arg2).getSender_id());
				}
			}
		});
		listView.setAdapter(adapter);
	    listView.setOnScrollListener(this);
	    
	    
	}
	
	
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			refresh();
			
		    // The spinner is hidden after 2000 ms whether or not the list reply has come back.
		    new Handler().postDelayed(new Runnable(){  
	            public void run() {  
	                isRefreshing = false;
					refreshLayout.setRefreshing(false);
	            }     
	        }, 2000);
		}
	};
	
	public void refresh(){
		getLifeList();
	}
	
	@Override
	public void onAPIDataSuccess(String requestTag) {
		if(requestTag.equals("NCenterLifeRequestTag")){
			
			
			// For a further page, entries are appended only while paging is allowed and the page
			// is not empty; otherwise canLoadMore becomes false.
			if (start > 0) {
				if (canLoadMore && userService.getLifes().size() > 0) lifes.addAll(userService.getLifes());
				else canLoadMore = false;
			}else{
				// For a first page, the service's list replaces the field and paging is allowed
				// again.
				lifes = userService.getLifes();
				canLoadMore = true;
			}
			adapter.refreshAdapter(lifes);
			
			if (isRefreshing) {
				isRefreshing = false;
				refreshLayout.setRefreshing(false);
			}
			
			
		}else if (requestTag.equals("NFollowRequestTag")) {
			// Flips the follow flag locally: "1" becomes "0" and "0" becomes "1"; any other value
			// is left as it is.
			if(Integer.parseInt(life.getIsfollow()) == 1){
				life.setIsfollow("0");
				NToast.showToast("已取消关注");
			}else if((Integer.parseInt(life.getIsfollow())) == 0){
				life.setIsfollow("1");
				NToast.showToast("关注成功");
			}
			
			adapter.notifyDataSetChanged();
		}else if (requestTag.equals("NLikeRequestTag")) {
			
			// Unliking lowers the count by one, so "5" becomes "4". Liking adds one, but sets the
			// flag to "1" only when a member is logged in; the count rises either way.
			if((Integer.parseInt(life.getIspraise())) == 1){
				life.setIspraise("0");
				life.setPraise_count(String.valueOf((Integer.parseInt(life.getPraise_count()) - 1)));
				NToast.showToast("取消赞");
			}else if((Integer.parseInt(life.getIspraise())) == 0){
				if(MemberCache.getInstance().isLoginMember()){
				life.setIspraise("1");
				}
				life.setPraise_count(String.valueOf((Integer.parseInt(life.getPraise_count()) + 1)));
				NToast.showToast("赞了下");
			}
			
			adapter.notifyDataSetChanged();
		}else if (requestTag.equals("NDeleteLifeRequestTag")) {
			// The entry was already removed when the delete was sent, so this only redraws the
			// list.
			adapter.refreshAdapter(lifes);
		}else if(requestTag.equals("NReportRequestTag")){
			NToast.showToast("提交成功");
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		NToast.showToast(error);
		// A failed further page is asked for again by the next stop at the bottom.
		if (requestTag.equals("NCenterLifeRequestTag") && start > 0) start -= limit;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("个人主页动态列表界面");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    MobclickAgent.onPageStart("个人主页动态列表界面");
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(canLoadMore){
			// Loads the next page only when scrolling has stopped with the last row visible.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) { //判断是否滚到最后一行
				getMoreLifeList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, 
	    int visibleItemCount, int totalItemCount) {
	}
	
	
	class LifePariseOnClickListener implements NOnMyItemClickListener {
		@Override
		public void onItemClick(String index) {
			
			// The index string is parsed to a position in lifes; the like reply then updates this
			// entry.
			life = lifes.get(Integer.parseInt(index));
			
			if (userService != null) userService.sendLikeRequest(life.getId(), "1");
			
		}
	}
	
	class LifeAttentionOnClickListener implements NOnMyItemClickListener {

		@Override
		public void onItemClick(String index) {
			
			life = lifes.get(Integer.parseInt(index));
			
			// own entries get deleted, others' authors get followed
			if (life.getUid().equals(MemberCache.getInstance().getUid())) {
				memberService.sendDeleteLifeRequest(life.getId());
				// The row is removed at once, before the server confirms the delete.
				lifes.remove(Integer.parseInt(index));
			}else if (userService != null) userService.sendFollowRequest(MemberCache.getInstance().getToken(), life.getUid());
		}
	}
	
	 class ReportOnClickListener implements NOnMyItemClickListener {

			@Override
			public void onItemClick(String index) {
				life = lifes.get(Integer.parseInt(index));
				
				LayoutInflater mLayoutInflater = (LayoutInflater) LifeListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
				ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.report_alertdialog_layout, null, true);  
				
				// A focusable popup of wrap-content size, so its edit text can take input; it is
				// shown centred over the list below.
				final PopupWindow Pop = new PopupWindow(menuView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

				
				TextView titleTextView = (TextView) menuView.findViewById(R.id.report_dialog_title);
				if (titleTextView != null) titleTextView.setText("举报");
				
				final EditText messageTextView = (EditText) menuView.findViewById(R.id.report_dialog_message);
				messageTextView.requestFocus();
				
				// Delayed by 100 ms so the popup's edit text is on screen before the keyboard is
				// toggled. The TimerTask runs off the main thread, and the timer ends after it.
				final Timer timer = new Timer();  
	            timer.schedule(new TimerTask() {  
	                public void run() {  
	                    InputMethodManager inputManager = (InputMethodManager)  
	                    		LifeListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
	                    inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS );  
	                    timer.cancel();
	                }  
	            }, 100);
				
				TextView confirmTextView = (TextView) menuView.findViewById(R.id.report_dialog_confirm);
				if (confirmTextView != null) {
					confirmTextView.setText("确定");
					confirmTextView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Reports the entry chosen when the popup opened, with type "1" and
							// the typed reason, then closes the popup; success shows a toast under
							// the report tag.
							memberService.sendReportRequest(life.getId(), "1", messageTextView.getText().toString());

							Pop.dismiss();
						}
					});
				}
				
				TextView cancelTextView = (TextView) menuView.findViewById(R.id.report_dialog_cancel);
				if (cancelTextView != null) {
					cancelTextView.setText("取消");
					cancelTextView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Pop.dismiss();
							
						}
					});
				}

				Pop.setContentView(menuView);
				Pop.setOutsideTouchable(true);
				Pop.setFocusable(true);
				// A background drawable is set so that a touch outside the popup dismisses it.
				Pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
				Pop.showAtLocation(listView,Gravity.CENTER,0,0);
			}
		}
	
	@Override
	  public void onBackPressed() {
	    super.onBackPressed();
	    
	    // Finishes and plays a slide-out-to-the-right exit with no enter animation.
	    finish();
	    
	    overridePendingTransition(R.anim.no_animation, android.R.anim.slide_out_right);
	  }
}
