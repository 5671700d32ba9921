/*
 * Shows the signed-in member's comment notifications, paged 50 at a time, with pull-to-refresh,
 * single delete on long press and clear-all. The list is first filled from a per-user cache that
 * onStop saves, and then a first-page request goes through MemberService. Its results come back
 * through onAPIDataSuccess or onAPIDataFailure, told apart by request tag. The start field is
 * shared by every request: a first-page load resets it to 0 and replaces the list, while a further
 * page moves it on by limit and appends. Each successful delete triggers a reload from the first
 * page.
 */
package com.brisario.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.brisario.android.R;
import com.brisario.android.adapter.MsgCommentListAdapter;
import com.brisario.android.base.BaseFragment;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NMessageComment;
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

public class MessageCommentFragment extends BaseFragment implements
		OnItemClickListener, NActivityListener, OnScrollListener {

	private ListView listView;
	private View nodataView;

	private MsgCommentListAdapter adapter;
	private MemberService memberService;
	private List<NMessageComment> comments;

	/**
	 * Page size and offset sent with each comment request; start holds the offset of the most
	 * recent request, not how many rows are loaded.
	 */
	private int limit = 50;
	private int start = 0;

	/**
	 * Turned off once a further page comes back empty, and turned on again only by a first-page
	 * load.
	 */
	private boolean canLoadMore = true;

	private SwipeRefreshLayout refreshLayout;
	/**
	 * Guards against overlapping pull-to-refresh requests; cleared by a response, a failure or the
	 * two-second timer, whichever comes first.
	 */
	private boolean isRefreshing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list_layout,
				container, false);

		memberService = new MemberService(getActivity(), this);

		// The cache key carries the user id so one member never sees another member's cached
		// comments; a missing entry falls back to an empty list.
		comments = ListDataCache.getInstance().getDataList(
				"message_comment" + MemberCache.getInstance().getUid(),
				NMessageComment.class);

		if (comments == null) {
			comments = new ArrayList<NMessageComment>();
		}

		listView = (ListView) view.findViewById(R.id.fragment_msg_listview);
		nodataView = LayoutInflater.from(getActivity()).inflate(
				R.layout.nodata_layout, null);
		adapter = new MsgCommentListAdapter(getActivity(), comments,
				clickHandler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		// This listener replaces the one set just above, so taps open the comment's detail page
		// and the class's own onItemClick is not the one called.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(), "MessageIntoContent");
				IntentUtils.enterCommentDetails(getActivity(),
						comments.get(position).getOid());
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copied into a final local so the anonymous popup listener can read the row that
				// was pressed.
				final int currentClickPosition = position;
				ItemClickPopupWindow.getInstance().createClearConfirmPopup(
						getActivity(), "删除本条评论通知",
						new NOnMyItemClickListener() {

							@Override
							public void onItemClick(String buttonKey) {
								if (buttonKey.equals("confirm")) {
									NToast.showToast("已删除本条评论通知");
									String[] ids = new String[1];
									ids[0] = comments.get(currentClickPosition)
											.getId();
									memberService.sendClearMessageRequest(
											MemberCache.getInstance().getToken(),
											ids);
								}
							}
						});
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		refreshLayout.setColorScheme(R.color.main_red, R.color.main_blue,
				R.color.main_green, R.color.main_yellow);
		setRefreshListener();

		getCommentData();

		return view;
	}

	@Override
	public void onStop() {
		ListDataCache.getInstance().saveDataLsit(
				comments,
				"message_comment" + MemberCache.getInstance().getUid());
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the shared static comment counter whenever this page becomes visible.
		NNotification.commentCount = 0;
		MobclickAgent.onPageStart("消息中心评论界面");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息中心评论界面");
		MobclickAgent.onPause(getActivity());
	}

	private void getCommentData() {
		start = 0;
		memberService.sendMessageCommentRequest(MemberCache.getInstance()
				.getToken(), start, limit);
	}

	private void getMoreCommentData() {
		// Each call moves the offset on by one page: 0 becomes 50, then 100.
		start = start + limit;
		memberService.sendMessageCommentRequest(MemberCache.getInstance()
				.getToken(), start, limit);
	}

	private void setNodataFootView(boolean isShow) {
		try {
			if (listView != null) {
				// Any existing footer is removed first, so repeated calls never stack more than
				// one no-data view.
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(nodataView);
				}
				if (isShow) {
					// Added with isSelectable false, so the no-data footer cannot be clicked like
					// a row.
					listView.addFooterView(nodataView, null, false);
				}
			}
		} catch (Exception e) {
			Log.e("TTTT", "setNodata exception");
		}

	}

	private void setRefreshListener() {
		if (refreshLayout != null) {
			refreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							if (!isRefreshing) {
								isRefreshing = true;
								getCommentData();
								// Hides the spinner after 2000 ms even when no response has
								// arrived; a response that comes earlier clears it sooner.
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

	public void loadData() {
	}

	public void clearData() {
		ItemClickPopupWindow.getInstance().createClearConfirmPopup(getActivity(),
				"清空所有评论消息", new NOnMyItemClickListener() {

					@Override
					public void onItemClick(String buttonKey) {
						if (buttonKey.equals("confirm")) {
							NToast.showToast("已清空当前评论消息");
							// The ids are taken only from rows loaded so far; with an empty list
							// an empty array is still sent.
							int count = comments.size();
							String[] ids = new String[count];
							for (int i = 0; i < count; i++) {
								ids[i] = comments.get(i).getId();
							}
							memberService.sendClearMessageRequest(MemberCache
									.getInstance().getToken(), ids);
						}
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	// Opens the commenter's homepage when the adapter reports an avatar click
	private Handler clickHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message code other than 0 is ignored; arg1 carries the row index in the current
			// list.
			if (msg.what == 0) {
				int index = msg.arg1;
				IntentUtils.enterHomepageActivity(getActivity(),
						comments.get(index).getUid());
			}
		};
	};

	@Override
	public void onAPIDataSuccess(String api) {
		Log.e("TTTTT", "MessageCommentFragment onAPIDataSuccess " + api);
		if (api.equals("NMessageCommentRequestTag")) {
			// For a further page, a non-empty result is appended, while an empty one stops further
			// paging without changing the list.
			if (start > 0) {
				if (canLoadMore) {
					if (memberService.getMessageComments().size() > 0) {
						comments.addAll(memberService.getMessageComments());
					} else {
						canLoadMore = false;
					}
				}
			} else {
				// A first-page result replaces the list outright, and this field is what the click
				// handlers read, so they follow the new rows.
				comments = memberService.getMessageComments();
				canLoadMore = true;

				// A broadcast flagged clearcomment is sent after each first-page load; the check
				// on getActivity skips it once the fragment is detached.
				Intent it = new Intent("com.brisario.android.PushMessage");
				it.putExtra("clearcomment", true);
				if (null != getActivity()) {
					getActivity().sendBroadcast(it);
				}
			}
			if (comments != null) {
				// With no rows, the no-data footer is shown; otherwise it is removed.
				if (comments.size() == 0) {
					setNodataFootView(true);
				} else {
					setNodataFootView(false);
				}
				adapter.refreshAdapter(comments);

				if (isRefreshing) {
					isRefreshing = false;
					refreshLayout.setRefreshing(false);
				}
			}
		} else if (api.equals("NClearMessageRequestTag")) {
			// After a delete or a clear succeeds, the list is reloaded from offset 0 so that the
			// removed rows disappear.
			getCommentData();
		}

	}

	@Override
	public void onAPIDataFailure(String message, String api) {
		Log.e("TTTTT", "MessageCommentFragment onAPIDataFailure " + api);
		if (api.equals("NMessageCommentRequestTag")) {
			NToast.showToast(message);
			// A failed further page is asked for again by the next stop at the bottom.
			if (start > 0) {
				// Worked case: a failed request at start 100 sets start back to 50, so the next
				// bottom stop again asks for 100.
				start = start - limit;
			}
		}

		// The spinner is cleared for any failed request, not only for comment loads.
		if (isRefreshing) {
			isRefreshing = false;
			refreshLayout.setRefreshing(false);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (canLoadMore) {
			// The next page is asked for only when scrolling stops with the last row in view;
			// every such stop sends a new request and moves start on by limit, until an empty
			// page ends the loading.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				getMoreCommentData();
			}
		}
	}

}
