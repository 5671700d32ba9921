/*
 * Lists "praise" notifications from the server in pages, with pull-to-refresh, loading of further
 * pages at the bottom of the scroll and deletion through a server clear request. The list starts
 * from ListDataCache under "message_praise" plus the member uid. Rows from a SharedPreferences
 * JSON cache are then appended, and a first-page request is sent at once. start and limit drive
 * paging: a reply with start 0 replaces the list and a later-page reply is appended. A successful
 * clear request reloads the first page, and onStop writes the list back to ListDataCache.
 */
package com.brisario.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.brisario.android.R;
import com.brisario.android.adapter.MsgPraiseListAdapter;
import com.brisario.android.base.BaseFragment;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NAppBean;
import com.brisario.android.model.NMessagePraise;
import com.brisario.android.popupwindow.ItemClickPopupWindow;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.ListDataCache;
import com.brisario.android.utils.cache.MemberCache;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessagePraiseFragment extends BaseFragment implements NActivityListener,AbsListView.OnScrollListener {
	private ListView listView;
	private View nodataView; 
	private MsgPraiseListAdapter adapter;
	private List<NMessagePraise> praises;
	private MemberService memberService;
	/**
	 * Page size of each request and the step by which start moves.
	 */
	private int limit = 50;
	/**
	 * Offset of the latest request; 0 means the reply replaces the list, and a larger value means
	 * it is appended.
	 */
	private int start = 0;
	
	private  SwipeRefreshLayout refreshLayout;
	private boolean isRefreshing = false;
	
	/**
	 * Cleared when a later page comes back empty, which stops scroll-triggered requests until a
	 * first-page reply sets it again.
	 */
	private boolean canLoadMore = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list_layout, container, false);
		
		memberService = new MemberService(getActivity(), this);
		
		// Null when nothing was saved for this uid, and then replaced by an empty list.
		praises = ListDataCache.getInstance().getDataList("message_praise" + MemberCache.getInstance().getUid(), NMessagePraise.class);
		if(praises == null){
			praises = new ArrayList<NMessagePraise>();
		}
		listView = (ListView) view.findViewById(R.id.fragment_msg_listview);
		nodataView = LayoutInflater.from(getActivity()).inflate(R.layout.nodata_layout, null);
		adapter = new MsgPraiseListAdapter(getActivity(), praises,clickHandler);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Opens comment details for the tapped row's oid.
				IntentUtils.enterCommentDetails(getActivity(), praises.get(position).getOid());
				
			}});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View itemView, int position, long id) {

				final int currentClickPosition = position;
				ItemClickPopupWindow.getInstance().createClearConfirmPopup(getActivity(),"删除本条点赞通知",new NOnMyItemClickListener(){

					@Override
					public void onItemClick(String tag) {
						if(tag.equals("confirm")){
							// The toast shows before the server replies. The row leaves the list
							// only when the clear request succeeds and the first page is reloaded.
							NToast.showToast("已清除本条赞通知");			   	
							String[] ids = {praises.get(currentClickPosition).getId() };
							memberService.sendClearMessageRequest(MemberCache.getInstance().getToken(), ids);					
						}
						
					}});
				
				
				
				return true;
			}});
		// Cached rows are appended after those from ListDataCache.
		NMsgPraiseCache cache = getPraiseCache();
		if(cache != null){
			List<NMessagePraise>  list = cache.getPraises();
			if(list != null && list.size() > 0){
				praises.addAll(list);
				adapter.refreshAdapter(praises);
			}
		}
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
		refreshLayout.setColorScheme(R.color.main_red, R.color.main_blue,
				R.color.main_green, R.color.main_yellow);
		setRefreshListener();
		
		// Runs on every view creation, and its reply replaces whatever the caches supplied.
		getPraiseData();
		return view;
	}
	
	
	private void getPraiseData(){
		// Resetting the offset makes the reply take the replace path.
		start = 0;
		memberService.sendMessagePraiseRequest(MemberCache.getInstance().getToken(),start,limit);		
	}
	
	private void getMorePraiseData(){
		// With limit 50, start goes 0, 50, 100; a failed request steps it back by 50.
		start += limit;
		memberService.sendMessagePraiseRequest(MemberCache.getInstance().getToken(),start,limit);		
	}
	
	 @Override
	    public void onStop() {
		    // Saved under the uid-specific key so the next onCreateView can show rows before the
		    // network answers.
		    ListDataCache.getInstance().saveDataLsit(praises,
		    		"message_praise" + MemberCache.getInstance().getUid());
	        super.onStop();

	    }
	 
	    /**
	     * Removes any footer and re-adds the no-data view only when set is true; exceptions are
	     * logged and ignored.
	     */
	    private void setNodataFootView(boolean set) {
			try {
				if (listView != null) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(nodataView);
					}

					if (set) {
						listView.addFooterView(nodataView, null, false);
					}

				}
			} catch (Exception e) {
				Log.e("TTTT", "setNodata exception");
			}
		}
	    
	    /**
	     * A swipe requests the first page only when no refresh is running. The spinner stops at a
	     * server callback or after 2000 ms.
	     */
	    private void setRefreshListener(){
			if (refreshLayout != null) {
				
				refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (!isRefreshing) {
							isRefreshing = true;	
							getPraiseData();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									isRefreshing = false;
									refreshLayout.setRefreshing(false);
								}
							}, 2000);
						}
					}
				});
				
			}
	    }
		/**
		 * The adapter sends what 0 with arg1 as the row index to open that row's user homepage.
		 */
		private Handler clickHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0){
					int index = msg.arg1;
					IntentUtils.enterHomepageActivity(getActivity(), praises.get(index).getUid());
					
					
				}
			};

		};
		
		

		public void loadData() {
			
		}


		/**
		 * Logs arg1 as the success value and obj as the tag, and does nothing else.
		 */
		private Handler myHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int isSucceed = msg.arg1;
				String tag = (String)msg.obj;
				Log.e("TTT", "onAPIDataSuccess " + isSucceed + "  tag = " + tag);
		};

		};
		/**
		 * After confirmation, the ids of every row in praises go into one clear request, and the
		 * toast shows before the reply. With no rows, an empty array is sent.
		 */
		public void clearData() {
			ItemClickPopupWindow.getInstance().createClearConfirmPopup(getActivity(),"清空所有点赞消息",new NOnMyItemClickListener(){

				@Override
				public void onItemClick(String tag) {
					if(tag.equals("confirm")){
						NToast.showToast("已清空当前点赞消息");
						int count = praises.size();
						String[] ids = new String[count];
						for (int i = 0; i < count; i++) {
							ids[i] = praises.get(i).getId();
						}
						memberService.sendClearMessageRequest(MemberCache.getInstance().getToken(), ids);
					}
					
				}});
		}




		/**
		 * List replies either replace or extend praises depending on start. A clear reply triggers
		 * a fresh first-page request.
		 */
		@Override
		public void onAPIDataSuccess(String tag) {
			Log.e("TTTTT","MessagePraiseFragment onAPIDataSuccess " + tag);
			if(tag.equals("NMessagePraiseRequestTag")){
				if(start > 0){
					// A later page is appended only while paging is allowed and the page is
					// non-empty. An empty page turns paging off, and the list is redrawn
					// unchanged.
					if(canLoadMore && memberService.getMessagePraises().size() > 0){
						praises.addAll(memberService.getMessagePraises());
					}else{
						canLoadMore = false;
					}
				}else{
					// The first-page reply replaces the list with the service's list, re-enables
					// paging and broadcasts clearpraise.
					praises = memberService.getMessagePraises();
					canLoadMore = true;
					Intent intent = new Intent("com.brisario.android.PushMessage");
					intent.putExtra("clearpraise", true);
					if(getActivity() != null)
						getActivity().sendBroadcast(intent);
				}
				// Guards against a null first-page list from the service.
				if(praises != null){
					if(praises.size() == 0){
						setNodataFootView(true);
					}else{
						setNodataFootView(false);
					}
					adapter.refreshAdapter(praises);
					if(isRefreshing){
						isRefreshing = false;
						refreshLayout.setRefreshing(false);
					}
					
				}
				
			}else if(tag.equals("NClearMessageRequestTag")){
				//清空消息
				getPraiseData();
				
			}
		}




		@Override
		public void onAPIDataFailure(String err, String tag) {
			Log.e("TTTTT", "MessagePraiseFragment onAPIDataFailure " + tag);
			if(tag.equals("NMessagePraiseRequestTag")){
				NToast.showToast(err);	
				// A failed further page is asked for again by the next stop at the bottom.
				if(start > 0){
					// With start 100, it drops to 50, so the next stop at the bottom asks for
					// offset 100 again.
					start -= limit;
				}
			}

			// Any failure ends a running refresh.
			if(isRefreshing){
				isRefreshing = false;
				refreshLayout.setRefreshing(false);
			}
		
		}
		
		
		
		/**
		 * Shape of the JSON stored under praise_cache, read back by getPraiseCache through Gson.
		 */
		private class NMsgPraiseCache extends NAppBean implements Serializable {

			private static final long serialVersionUID = -7060210544600464482L;

			private List<NMessagePraise> praises;

			public List<NMessagePraise> getPraises() {
				return praises;
			}

			public void setPraises(List<NMessagePraise> praises) {
				this.praises = praises;
			}

		
		}
		
		/**
		 * Writes the holder as JSON under praise_cache in the private "message_cache" preferences,
		 * committing synchronously. A null holder writes nothing, and getActivity() must be
		 * non-null.
		 */
		private void savePraiseCache(NMsgPraiseCache cache){
			if (cache != null) {
				Gson gson = new Gson();
				String cacheString = gson.toJson(cache);
				SharedPreferences caches = getActivity().getSharedPreferences("message_cache", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = caches.edit();
				editor.putString("praise_cache", cacheString);
				editor.commit();
			}
		}
		
		/**
		 * Returns null when the stored string is empty or absent, so onCreateView skips it.
		 * Otherwise it parses the JSON into a holder and needs an attached activity.
		 */
		private NMsgPraiseCache getPraiseCache(){
			String cache_jsonString = getActivity().getSharedPreferences("message_cache",Context.MODE_PRIVATE)
					.getString("praise_cache", "");
			if (cache_jsonString != null && cache_jsonString.length() > 0) {
				Gson gson = new Gson();
				return gson.fromJson(cache_jsonString, NMsgPraiseCache.class);
			}else{
				return null;
			}
		}




		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// A further page is requested when paging is allowed, scrolling has stopped and the
			// last visible position is the final item. With 50 items and the last visible at 49,
			// the next request uses start 50.
			if(canLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount()-1)){
			
				getMorePraiseData();
			
			}
		}




		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			
		}

		 @Override
			public void onPause() {
				super.onPause();
				MobclickAgent.onPageEnd("消息中心赞界面");
				MobclickAgent.onPause(getActivity());
			}

			@Override
			public void onResume() {
				super.onResume();
				MobclickAgent.onPageStart("消息中心赞界面"); //统计页面
				MobclickAgent.onResume(getActivity());   // 统计时长
			}
}
