/*
 * Shows the signed-in member's system notices in a pull-to-refresh list, seeded from a per-user
 * list cache and saved back to it on stop. Notice requests go through MemberService with offset
 * start and page size limit, and results come back asynchronously to onAPIDataSuccess or
 * onAPIDataFailure, told apart by request tag. A response with start 0 replaces the list and
 * broadcasts a clear of the notice count, while a larger start appends the next page. A successful
 * clear request, for one notice or all of them, reloads the first page.
 */
package com.brisario.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisario.android.R;
import com.brisario.android.activity.NoticeDetailActivity;
import com.brisario.android.adapter.MsgSystemListAdapter;
import com.brisario.android.base.BaseFragment;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NMessageNotice;
import com.brisario.android.popupwindow.ItemClickPopupWindow;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NNotification;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.ListDataCache;
import com.brisario.android.utils.cache.MemberCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心系统通知界面
 */
public class MessageSystemFragment extends BaseFragment implements AdapterView.OnItemClickListener, NActivityListener,
		AbsListView.OnScrollListener {
	private ListView listView;
	private List<NMessageNotice> notices;
	private MsgSystemListAdapter adapter;
	private MemberService memberService;

	/** 屏幕刷新时使用 **/
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Guards against overlapping swipe refreshes; it is cleared by whichever comes first, an API
	 * callback or the 2-second timer in setRefreshListener.
	 */
	private boolean isRefreshing = false;

	/** 每次请求的数量 **/
	private int limit = 50;
	/** 刷新位移 **/
	private int start = 0;

	/** 是否可加载更多 **/
	private boolean canLoadMore = true;

	/**
	 * Inflated once, then added or removed as a footer depending on whether the list is empty.
	 */
	private View nodataView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list_layout, container, false);

		memberService = new MemberService(getActivity(), this);
		// The key joins "message_notice" with the member's uid so each member's notices stay
		// apart; onStop saves under the same key. A null result from the cache starts an empty
		// list.
		notices = ListDataCache.getInstance().getDataList("message_notice" + MemberCache.getInstance().getUid(), NMessageNotice.class);
		if (notices == null) {
			notices = new ArrayList<NMessageNotice>();
		}
		listView = (ListView) view.findViewById(R.id.fragment_msg_listview);
		nodataView = LayoutInflater.from(getActivity()).inflate(R.layout.nodata_layout, null);
		adapter = new MsgSystemListAdapter(getActivity(), notices);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The confirm handler sends only this notice's id. The list changes only after the
				// clear succeeds and page one is reloaded.
				final int currentClickPosition = position;
				ItemClickPopupWindow.getInstance().createClearConfirmPopup(getActivity(), "删除本条系统通知", new NOnMyItemClickListener() {
					@Override
					public void onItemClick(final String index) {
						if (index.equals("confirm")) {
							NToast.showToast("已清除本条系统通知");
							String[] ids = { notices.get(currentClickPosition).getId() };
							memberService.sendClearMessageRequest(MemberCache.getInstance().getToken(), ids);
						}
					}
				});
				// Returning true consumes the long press, so the item click handler does not also
				// run.
				return true;
			}
		});
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		refreshLayout.setColorScheme(R.color.main_red, R.color.main_blue, R.color.main_green, R.color.main_yellow);
		setRefreshListener();

		// The cached list stays on screen until this first-page response replaces it.
		getNoticeData();
		return view;
	}

	/** 获取数据 **/
	private void getNoticeData() {
		// Resetting to 0 makes onAPIDataSuccess treat the response as a replacement, not an
		// append.
		start = 0;
		memberService.sendMessageNoticeRequest(MemberCache.getInstance().getToken(), start, limit);
	}

	// 加载更多数据
	private void getMoreNoticeData() {
		// Advances by one page, e.g. from 0 to 50 to ask for rows 50 to 99; because start is then
		// above 0, onAPIDataSuccess appends the result.
		start += limit;
		memberService.sendMessageNoticeRequest(MemberCache.getInstance().getToken(), start, limit);
	}
	
	@Override
	public void onStop() {
		ListDataCache.getInstance().saveDataLsit(notices, "message_notice" + MemberCache.getInstance().getUid());
		super.onStop();
	}

	/** 显示无数据 **/
	private void setNodataFootView(boolean show) {
		try {
			if (null != listView) {
				// Removing first means the footer is never added twice when the response arrives
				// more than once.
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(nodataView);
				}
				if (show) {
					// With null data and isSelectable false, the footer cannot be clicked.
					listView.addFooterView(nodataView, null, false);
				}
			}
		} catch (Exception e) {
			Log.e("TTTT", "setNodata exception");
		}
	}

	private void setRefreshListener() {
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// A swipe made while a refresh is still pending is ignored.
					if (!isRefreshing) {
						isRefreshing = true;
						// 刷新数据
						getNoticeData();
						// 刷新完毕
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Fallback that stops the spinner 2000 ms after a swipe, even if
								// no API callback has arrived yet.
								isRefreshing = false;
								refreshLayout.setRefreshing(false);
							}
						}, 2000L);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the shared unread notice counter whenever this screen becomes visible.
		NNotification.noticeCount = 0;
		MobclickAgent.onPageStart("消息中心系统通知界面");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息中心系统通知界面");
		MobclickAgent.onPause(getActivity());
	}

	public void loadData() {
	}

	/**
	 * Gathers the id of every notice currently listed and sends them in a single clear request.
	 * With an empty list, an empty array is sent.
	 */
	public void clearData() {
		ItemClickPopupWindow.getInstance().createClearConfirmPopup(getActivity(), "清空所有系统消息", new NOnMyItemClickListener() {
			@Override
			public void onItemClick(final String index) {
				if (index.equals("confirm")) {
					NToast.showToast("已清空当前系统消息");
					int count = notices.size();
					String[] ids = new String[count];
					for (int i = 0; i < count; i++) {
						ids[i] = notices.get(i).getId();
					}
					memberService.sendClearMessageRequest(MemberCache.getInstance().getToken(), ids);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NMessageNotice notice = notices.get(position);
		Intent intent = new Intent();
		// notice_type picks the target. "4" and "2" open the detail screen, "1" and "3" open the
		// web view with flag "1" or "0", and any other type does nothing.
		if (notice.getNotice_type().equals("4") || notice.getNotice_type().equals("2")) {
			intent.setClass(getActivity(), NoticeDetailActivity.class);
			intent.putExtra("cause", notice.getNotice());
			intent.putExtra("time", notice.getCtime());
			intent.putExtra("content", notice.getReport_data().getContent());
			// Image extras are added only when at least one image exists, and only the first
			// image's urls are passed.
			if (notice.getReport_data().getImageids() != null && notice.getReport_data().getImageids().length > 0) {
				intent.putExtra("image", notice.getReport_data().getImageids()[0].getPic_url());
				intent.putExtra("image_big", notice.getReport_data().getImageids()[0].getPic_url_big());
			}
			getActivity().startActivity(intent);
		} else if (notice.getNotice_type().equals("1")) {
			// 跳转web界面
			IntentUtils.enterWebViewActivity(getActivity(), notices.get(position).getNotice_title(), notices.get(position).getNotice_url(), "1");
		} else if (notice.getNotice_type().equals("3")) {
			IntentUtils.enterWebViewActivity(getActivity(), notices.get(position).getNotice_title(), notices.get(position).getNotice_url(), "0");
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		Log.e("TTTTT", "MessageSystemFragment onAPIDataSuccess " + requestTag);
		
		if (requestTag.equals("NMessageNoticeRequestTag")) {
			// 如果是更多信息
			if (start > 0) {
				if (canLoadMore) {
					// An empty further page turns paging off, so onScrollStateChanged stops
					// asking. Once canLoadMore is false, later further-page results are dropped.
					if (memberService.getMessageNotices().size() > 0) {
						notices.addAll(memberService.getMessageNotices());
					} else {
						canLoadMore = false;
					}
				}
			} else {
				// A first-page response replaces the list and turns paging back on.
				notices = memberService.getMessageNotices();
				canLoadMore = true;
				// 如果是第一次刷新，则发送广播清零数量
				Intent intent = new Intent("com.brisario.android.PushMessage");
				intent.putExtra("clearnotice", true);
				// The fragment may be detached by the time the response arrives, so the broadcast
				// is skipped then.
				if (getActivity() != null) {
					getActivity().sendBroadcast(intent);
				}
			}
			
			// The service may hand back null for the first page, which means no notices.
			if (notices == null) notices = new ArrayList<NMessageNotice>();
			// The footer is shown only for an empty list and is removed otherwise.
			if (notices.size() == 0) setNodataFootView(true);
			else setNodataFootView(false);

			adapter.refreshAdapter(notices);
		} else if (requestTag.equals("NClearMessageRequestTag")) {
			// After a clear succeeds, the first page is reloaded so the list matches the server.
			getNoticeData();
		}

		// Any response for any tag ends a pending swipe refresh before the 2-second timer does.
		if (isRefreshing) {
			isRefreshing = false;
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		Log.e("TTTTT", "MessageSystemFragment onAPIDataFailure " + requestTag);
		if (requestTag.equals("NMessageNoticeRequestTag")) {
			NToast.showToast(error);
			// A failed further page is asked for again by the next stop at the bottom.
			if (start > 0) {
				// Rolls the offset back one page, e.g. from 50 to 0, so that getMoreNoticeData
				// computes 50 again.
				start -= limit;
			}
		}

		if (isRefreshing) {
			isRefreshing = false;
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (canLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes footer views. With 50 rows and no footer, the next page is
			// requested when position 49 is visible and scrolling has stopped.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				getMoreNoticeData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
