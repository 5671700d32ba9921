/*
 * Shows a paged grid of one user's album images of one of three kinds, chosen by the "type" extra
 * (0, 1 or 2), for the user in the "uid" extra. Each resume or swipe refresh resets start to 0 and
 * asks UserService for the first page. UserService answers through onAPIDataSuccess or
 * onAPIDataFailure, keyed by request tag, which replace or extend albumImages and hand the list to
 * the adapter. An idle scroll that reaches the bottom asks for the next page while canLoadMore
 * holds; type 2 is never paged. Tapping a cell opens the image detail screen with the whole list.
 */
package com.brisario.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brisario.android.R;
import com.brisario.android.adapter.AlbumDetailGridViewAdapter;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.model.NAlbumImage;
import com.brisario.android.service.UserService;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDetailActivity  extends BaseActivity implements NActivityListener,
AbsListView.OnScrollListener {

	private GridView gridView;
	private AlbumDetailGridViewAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private List<NAlbumImage> albumImages;
	private UserService userService;
	/**
	 * Guards against overlapping swipe refreshes. It is cleared by the first response or by the
	 * 2-second timer, whichever comes first.
	 */
	private boolean isRefreshing = false;

	/**
	 * Type 0, 1 or 2 picks the title, the request sent, and which id is put under "del_id".
	 */
	private int type = 0;
	private String uid = "0";
	private boolean isMe = false;

	/**
	 * Offset of the last page requested. It goes back to 0 on every refresh and moves by limit for
	 * each further page.
	 */
	private int start = 0;
	private int limit = 15;
	private boolean canLoadMore = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumdetail);
		NApplication.getInstance().addActivity(this);
		setLeftMenuBack(0);
		// The extras must be read before initView, because the adapter takes isMe and type when it
		// is built.
		type = getIntent().getIntExtra("type", 0);
		isMe = getIntent().getBooleanExtra("isme", false);
		if(type == 0)
		{
			setTitle("照片");
		}
		else if(type == 1)
		{
			setTitle("作品");	
		}
		else
		{
			setTitle("形象照");
			canLoadMore = false;
		}
		// getStringExtra returns null when the extra is absent, so this replaces the "0" default.
		uid = getIntent().getStringExtra("uid");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first page is fetched here, not in onCreate, so it is fetched again each time the
		// screen comes back to the front.
		getRefreshImages();
	}

	private void initView(){
		userService = new UserService(this,this);
		albumImages = new ArrayList<NAlbumImage>();
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
		refreshLayout.setColorScheme(R.color.main_yellow, R.color.main_blue,
				R.color.main_green, R.color.main_red);
		refreshLayout.setOnRefreshListener(refreshListener);

		gridView = (GridView) findViewById(R.id.albumdetail_gridview);
		// The adapter starts with this empty list. Later responses may replace albumImages with a
		// new list, which is then passed in through refreshView.
		adapter = new AlbumDetailGridViewAdapter(this,albumImages,isMe,type);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 自己的相册中第一格为添加入口
				if(position == 0 && isMe)
				{
					if(type == 0)
					{
						IntentUtils.enterSendLifeActivity(AlbumDetailActivity.this);
					}
					else if(type == 1)
					{}
					else if(type == 2)
					{
						if(albumImages.size() < 3)
						{
						}
					}
				}
				else
				{
					// A url/id map is built for every image, not just the tapped one, and the
					// whole list goes to the detail screen with the tapped index.
					List<HashMap<String, String>> images = new ArrayList<HashMap<String,String>>();
					for(int i = 0; i < albumImages.size(); i ++)
					{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("url", albumImages.get(i).getOriginal());
						if(type == 0)
						{
							map.put("del_id", albumImages.get(i).getAlbumsid());
						}
						else if(type == 1)
						{
							map.put("del_id", albumImages.get(i).getWorkid());
							map.put("work_content", albumImages.get(i).getContent());
						}
						else if(type == 2)
						{
							map.put("del_id", albumImages.get(i).getPhotoid());
						}
						map.put("rep_id", albumImages.get(i).getImageid());

						images.add(map);
					}
					if(isMe && !(type == 2 && albumImages.size() == 9))
					{
						// In your own albums the grid's cell 0 is the add entry, not an image (a
						// full portrait album of 9 has none), so the tapped position is one past
						// the image index. For example, tapping cell 4 opens image 3.
						IntentUtils.enterImageDetail(AlbumDetailActivity.this, images, position - 1, type, isMe);
					}
					else
					{
						IntentUtils.enterImageDetail(AlbumDetailActivity.this, images, position, type, isMe);
					}
				}
			}
		});
	}
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if(!isRefreshing)
			{
				isRefreshing = true;
				//进行网络刷新数据
				getRefreshImages();
				// The Handler is created on the UI thread, so the Runnable later runs there. It
				// stops the spinner after 2000 ms even if no response has arrived.
				Handler handler = new Handler();
				Runnable run = new Runnable() {
					@Override
					public void run() {
						isRefreshing = false;

						refreshLayout.setRefreshing(false);
					}
				};
				handler.postDelayed(run, 2000);
			}
		}
	};


	private void getRefreshImages()
	{
		// This resets to the first page. canLoadMore is set back to true for types 0 and 1 because
		// an earlier empty page may have cleared it.
		start = 0;
		if(type == 0)
		{
			userService.sendAlbumDetailLifeRequest(uid,start,limit);
			canLoadMore = true;
		}
		else if(type == 1)
		{
			userService.sendAlbumDetailWorkRequest(uid,start,limit);
			canLoadMore = true;
		}
		else if(type == 2)
		{
			userService.sendAlbumDetailPhotoRequest(uid,start,limit);
			canLoadMore = false;
		}
	}

	private void getMoreImages()
	{
		// Each scroll to the bottom moves start forward one page. With limit 15, the requests go
		// 0, 15, 30, and so on, until an empty page stops the paging.
		start += limit;
		if(type == 0)
		{
			userService.sendAlbumDetailLifeRequest(uid,start,limit);
		}
		else if(type == 1)
		{
			userService.sendAlbumDetailWorkRequest(uid,start,limit);
		}
	}


	@Override
	public void onAPIDataSuccess(String requestTag) {
		Log.e("TTTT", "AlbumDetailActivity onAPIDataSuccess " + requestTag);
		// One UserService serves all three requests, so the tag tells which one answered.
		if(requestTag.equals("NAlbumDetailLifeRequestTag"))
		{
			// When start is 0 this is a first page and replaces the list. Otherwise the results
			// are appended, and only then does an empty result stop paging.
			if(start <= 0)
			{
				albumImages = userService.getAlbumImages();
				adapter.refreshView(albumImages);
			}
			else
			{
				albumImages.addAll(userService.getAlbumImages());
				adapter.refreshView(albumImages);
				// For example, if the page at start 30 returns no images, canLoadMore turns false
				// until the next refresh.
				canLoadMore = userService.getAlbumImages().size() > 0;
			}
		}
		else if(requestTag.equals("NAlbumDetailWorkRequestTag"))
		{
			if(start <= 0)
			{
				albumImages = userService.getAlbumImages();
				adapter.refreshView(albumImages);
			}
			else
			{
				albumImages.addAll(userService.getAlbumImages());
				adapter.refreshView(albumImages);
				canLoadMore = userService.getAlbumImages().size() > 0;
			}
		}
		else if(requestTag.equals("NAlbumDetailPhotoRequestTag"))
		{
			// Type 2 results always replace the list, whatever the value of start.
			albumImages = userService.getAlbumImages();
			adapter.refreshView(albumImages);
		}

		// This ends the spinner early when the response comes back before the 2-second timer.
		if(isRefreshing)
		{
			isRefreshing = false;
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		Log.e("TTTT", "AlbumDetailActivity onAPIDataFailure " + requestTag);
		if(requestTag.equals("NAlbumDetailLifeRequestTag"))
		{
			NToast.showToast(error);
		}
		else if(requestTag.equals("NAlbumDetailWorkRequestTag"))
		{
			NToast.showToast(error);
		}
		// A failed further page is asked for again by the next scroll to the bottom.
		if(start > 0)
		{
			// For example, a failed request at start 30 sets start back to 15, so the next bottom
			// scroll asks for 30 again.
			start -= limit;
		}
		if(isRefreshing)
		{
			isRefreshing = false;
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(canLoadMore)
		{
			// A page is asked for only once scrolling has stopped with the adapter's last item on
			// screen.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1 )
			{
				//滚动到底部时加载更多
				getMoreImages();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
