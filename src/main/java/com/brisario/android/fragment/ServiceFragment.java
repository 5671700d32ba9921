/*
 * Shows a paged list of services for a chosen city, with a banner carousel as the list header,
 * pull-to-refresh and loading of further pages when the list reaches its end. onCreateView first
 * fills the list and banner from ListDataCache and then sends requests through CommonService and
 * UserService, which report back to this object. Replies arrive in onAPIDataSuccess or
 * onAPIDataFailure, told apart by request tag. The paging fields start, limit and canLoadMore are
 * shared between the request methods and those callbacks. onDestroy writes the current list and
 * ads back to the cache for the next creation.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.adapter.BannerGalleryAdapter;
import com.brisario.android.adapter.ServiceListViewAdapter;
import com.brisario.android.base.BaseFragment;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NBannerAd;
import com.brisario.android.model.NRecommendCity;
import com.brisario.android.model.NServiceList;
import com.brisario.android.popupwindow.ItemClickPopupWindow;
import com.brisario.android.service.CommonService;
import com.brisario.android.service.UserService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.CommonCache;
import com.brisario.android.utils.cache.ListDataCache;
import com.brisario.android.views.BannerGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseFragment implements View.OnClickListener, NActivityListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private View view;
	private CommonService commonService;
	private UserService userService;
	private List<NServiceList> serviceLists;
	private ListView listView;
	private ServiceListViewAdapter adapter;
	/**
	 * First visible row seen in the previous onScroll call, compared against the new one to tell
	 * scroll direction.
	 */
	private int lastVisiableItem = 0;
	/**
	 * While true, the next downward move sends ScrollDown; while false, the next upward move sends
	 * ScrollUp, so each broadcast goes out once per change of direction.
	 */
	private boolean directionChanged = true;
	private LinearLayout topLayout;
	private String cityId = "0";
	/**
	 * Page size sent with every service list request.
	 */
	private int limit = 20;
	/**
	 * Offset of the latest requested page, so pages go 0, 20, 40 with a limit of 20.
	 */
	private int start = 0;
	/**
	 * Turned off once a further page comes back empty, and turned on again when a first page
	 * arrives.
	 */
	private boolean canLoadMore = true;
	private View nodataView;
	private boolean isRefreshing = false;
	private SwipeRefreshLayout refreshLayout;
	private TextView cityButton;
	private RelativeLayout titleBar;
	private String currentCityNameString = "全国";
	/**
	 * Area id sent with list requests; "-1" is the id the city picker pairs with the default label
	 * above.
	 */
	private String currentCityId = "-1";
	private List<NRecommendCity> recommendCityList;
	private FrameLayout bannerLayout;
	private BannerGallery gallery;
	private LinearLayout bannerIndicator;
	private List<NBannerAd> ads;
	private BannerGalleryAdapter galleryAdapter;
	/**
	 * Index of the indicator dot currently drawn as pressed.
	 */
	private int currentIndicatorPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_service, container, false);
		commonService = new CommonService(getActivity(), this);

		userService = new UserService(getActivity(), this);
		// The cached list is shown until the first reply arrives; when nothing is cached the call
		// gives null and an empty list is used.
		serviceLists = ListDataCache.getInstance().getDataList("service_list",
				NServiceList.class);
		if (serviceLists == null) {
			serviceLists = new ArrayList<NServiceList>();
		}
		ads = ListDataCache.getInstance().getDataList("banner", NBannerAd.class);
		if(ads == null){
			ads = new ArrayList<NBannerAd>();
		}
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		refreshLayout.setColorScheme(R.color.main_red, R.color.main_blue,
				R.color.main_green, R.color.main_yellow);
		refreshLayout.setOnRefreshListener(refreshListener);

		View bannerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.find_banner, null);
		bannerLayout = (FrameLayout) bannerView
				.findViewById(R.id.find_banner_layout);
		gallery = (BannerGallery) bannerView
				.findViewById(R.id.find_bannergallery);
		bannerIndicator = (LinearLayout) bannerView
				.findViewById(R.id.find_banner_indicator);

		listView = (ListView) view.findViewById(R.id.service_listview);
		// The adapter is handed the same list instance, and is later given new lists through
		// refreshAdapter.
		adapter = new ServiceListViewAdapter(getActivity(), null, serviceLists);
		// The banner header is not selectable, and it shifts item positions in onItemClick by the
		// header count.
		listView.addHeaderView(bannerView, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		topLayout = (LinearLayout) view.findViewById(R.id.service_top_layout);
		topLayout.setOnClickListener(this);
		nodataView = LayoutInflater.from(getActivity()).inflate(
				R.layout.nodata_layout, null);

		cityButton = (TextView) view.findViewById(R.id.service_city);
		cityButton.setOnClickListener(this);

		titleBar = (RelativeLayout) view.findViewById(R.id.service_layout_top);

		// The list request resets paging to the first page; setBanner then draws the cached ads,
		// and it runs again when the banner reply arrives.
		getServiceList();
		getBannerAds();
		setBanner();
		return view;
	}

	/**
	 * The spinner is hidden by a 2000 ms timer even if the list reply has not arrived by then.
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!isRefreshing) {
				getServiceList();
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
	 * Setting start to 0 makes onAPIDataSuccess replace the list rather than append to it.
	 */
	private void getServiceList() {
		start = 0;
		commonService.sendServiceListRequest(currentCityId,
				String.valueOf(start), String.valueOf(limit));
	}

	private void getBannerAds() {
		userService.sendBannerAdRequest();
	}

	private void getMoreServiceList() {
		// start moves forward before the request, so 20 becomes 40 and items 40 to 59 are asked
		// for; onAPIDataFailure moves it back if the request fails.
		start += limit;
		commonService.sendServiceListRequest(currentCityId,
				String.valueOf(start), String.valueOf(limit));
	}

	private void showCityPickerPopup() {
		ItemClickPopupWindow.getInstance().createSelectCityPopup(getActivity(),
				titleBar, new NOnMyItemClickListener() {

					@Override
					public void onItemClick(String index) {
						// "-1" and "0" are fixed choices; any other index is a 1-based position in
						// recommendCityList, so "3" reads element 2. That list must already be set
						// by initCitySelector.
						if (index.equals("-1")) {
							currentCityNameString = "全国";
							currentCityId = index;
						} else if (index.equals("0")) {
							currentCityNameString = "更多";
							currentCityId = index;
						} else {
							int indexVaule = GlobalUtils.getStringValue(index);
							currentCityNameString = recommendCityList.get(
									indexVaule - 1).getCity();
							currentCityId = recommendCityList
									.get(indexVaule - 1).getAreaid();
						}
						cityButton.setText(currentCityNameString);
						// The city change reloads from the first page with the new currentCityId.
						getServiceList();
					}
				}, recommendCityList, currentCityNameString);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A further page is requested only when scrolling stops and the last row is in view;
		// getCount includes the header and any footer.
		if (canLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				getMoreServiceList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The top layout fades in once more than three rows have scrolled past, and fades out
		// again above that.
		if (firstVisibleItem > 3) {
			if (topLayout != null && topLayout.getVisibility() == View.GONE) {
				topLayout.setVisibility(View.VISIBLE);
				Animation animationFadeIn = AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in);
				topLayout.startAnimation(animationFadeIn);
			}
		} else {
			if (topLayout != null
					&& topLayout.getVisibility() == View.VISIBLE) {
				topLayout.setVisibility(View.GONE);
				Animation animationFadeOut = AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out);
				topLayout.startAnimation(animationFadeOut);
			}
		}

		// Scrolling from row 0 to 1 to 2 sends one ScrollDown, because directionChanged is false
		// after the first one.
		if (firstVisibleItem != lastVisiableItem) {
			if (firstVisibleItem > lastVisiableItem && directionChanged) {
				directionChanged = false;
				getActivity().sendBroadcast(new Intent("com.brisario.android.ScrollDown"));
			} else if (firstVisibleItem < lastVisiableItem && !directionChanged) {
				directionChanged = true;
				getActivity().sendBroadcast(new Intent("com.brisario.android.ScrollUp"));
			}
			lastVisiableItem = firstVisibleItem;
		}

	}

	public void initCitySelector() {
		recommendCityList = new ArrayList<NRecommendCity>();
		// The list from CommonCache replaces the empty list made on the line above.
		recommendCityList = CommonCache.getInstance().getRecommendCity();
	}

	private void setNodataFootView(boolean show) {
		try {
			if (listView != null) {
				// Any footer present is taken as nodataView and removed before the optional add,
				// so the list never carries two.
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(nodataView);
				}
				if (show) {
					listView.addFooterView(nodataView, null, false);
				}
			}
		} catch (Exception e) {
			Log.e("TTTT", "setNodata exception");
		}

	}

	private void setBanner() {
		if (ads != null && ads.size() > 0 && bannerLayout != null
				&& gallery != null && bannerIndicator != null) {
			bannerLayout.setVisibility(View.VISIBLE);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Gallery positions can run past the number of ads; with 3 ads, position 7
					// selects dot 1.
					changePointView(position % ads.size());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MobclickAgent.onEvent(getActivity(), "BannerTest");
					NBannerAd advertise = (NBannerAd) parent
							.getItemAtPosition(position);
					Log.e("TTTTT", "advertise.getHref() = "
							+ advertise.getHref());
					IntentUtils.enterWebViewActivity(getActivity(),
							advertise.getTitle(), advertise.getHref(), "0");
				}
			});

			// A single ad gets no dots and no automatic movement.
			if (ads.size() <= 1) {
				bannerIndicator.setVisibility(View.INVISIBLE);
				if (gallery != null) {
					gallery.setAutoMove(false);
				}
			} else {
				bannerIndicator.setVisibility(View.VISIBLE);
				if (gallery != null) {
					gallery.setAutoMove(true);
				}
			}

			bannerIndicator.removeAllViews();
			float density = GlobalUtils.getDensity(getActivity());

			for (int i = 0; i < ads.size(); i++) {
				ImageView pointView = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The cast applies to density alone, so a density of 1.5 gives 1 * 10 = 10 pixels
				// of left margin.
				layoutParams.setMargins((int) density * 10, 0, 0, 0);
				pointView.setLayoutParams(layoutParams);
				// The first dot starts pressed, matching the first ad shown.
				if (i == 0) {
					pointView
							.setBackgroundResource(R.drawable.image_point_pressed);
				} else {
					pointView
							.setBackgroundResource(R.drawable.image_point_normal);
				}

				bannerIndicator.addView(pointView);
			}

			galleryAdapter = new BannerGalleryAdapter(getActivity(), ads,
					gallery);

			gallery.setAdapter(galleryAdapter);
		} else {
			bannerLayout.setVisibility(View.GONE);
		}

	}

	private void changePointView(int cur) {
		if (bannerIndicator != null) {
			// The previously pressed dot is reset and the new one marked; the position is updated
			// only when both dots exist.
			View view = bannerIndicator.getChildAt(currentIndicatorPosition);
			View curView = bannerIndicator.getChildAt(cur);

			if (view != null && curView != null) {
				ImageView pointView = (ImageView) view;
				ImageView curPointView = (ImageView) curView;

				pointView
						.setBackgroundResource(R.drawable.image_point_normal);
				curPointView
						.setBackgroundResource(R.drawable.image_point_pressed);
				currentIndicatorPosition = cur;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Saves the list and ads under the keys read in onCreateView, so the next view starts with
		// them.
		ListDataCache.getInstance().saveDataLsit(serviceLists, "service_list");
		ListDataCache.getInstance().saveDataLsit(ads, "banner");
		super.onDestroy();
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		if (requestTag.equals("NServiceListRequestTag")) {
			// With start > 0 the page just fetched is added to the earlier pages; a first page
			// replaces them.
			if (start > 0) {
				// An empty further page, or any page after loading was turned off, stops loading;
				// the page is not appended.
				if (canLoadMore && commonService.getServiceLists().size() > 0) {
					serviceLists.addAll(commonService.getServiceLists());
				} else {
					canLoadMore = false;
				}
			} else {
				// A first page takes the service's list as the new list and allows loading more
				// again.
				serviceLists = commonService.getServiceLists();
				canLoadMore = true;
			}
			
			// An empty list shows the no-data footer; otherwise it is removed.
			if(serviceLists.size() == 0){
				this.setNodataFootView(true);
			}else{
				this.setNodataFootView(false);
			}
			adapter.refreshAdapter(serviceLists);

			if (isRefreshing) {
				isRefreshing = false;
				refreshLayout.setRefreshing(false);
			}
		} else if (requestTag.equals("NBannerAdRequestTag")) {
			// The ads list is replaced and the banner and its dots are built again from it.
			ads = userService.getBannerAds();
			setBanner();
		}

	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// Only service list failures show a toast; a banner request that fails leaves the cached
		// banner in place. A failed further page is asked for again by the next stop at the bottom.
		if (requestTag.equals("NServiceListRequestTag")) {
			NToast.showToast(error);
			if (start > 0) {
				start -= limit;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_city:
			showCityPickerPopup();
			break;
		case R.id.service_top_layout:
			// The adapter is notified before the list jumps back to the first row.
			if (listView != null && adapter != null) {
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count the banner header, so with one header, position 1 opens the user of item
		// 0.
		if(parent == listView && serviceLists != null && serviceLists.size() > 0){
			int headerViewCount = listView.getHeaderViewsCount();
			IntentUtils.enterHomeActivity(getActivity(), serviceLists.get(position - headerViewCount).getUid());
		}
		
	}

}
