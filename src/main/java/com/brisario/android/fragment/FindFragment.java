/*
 * Shows a paged grid of certified users, filtered by industry type and city ids. Data is fetched
 * through UserService and comes back through onAPIDataSuccess and onAPIDataFailure under the
 * "NCertifiedUserRequestTag" tag. The start offset and the limit page size drive each request. A
 * refresh (on creation, on pull to refresh and on a city change) resets start to 0 and replaces
 * the list, while stopping at the grid's last item requests the next page, which is appended. The
 * list is read from ListDataCache under "find_list" when the view is created and written back in
 * onStop, so cached data shows before the first response. Scrolling also toggles a jump-to-top bar
 * and broadcasts changes of scroll direction.
 */
package com.brisario.android.fragment;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.adapter.FindWaterfallAdapter;
import com.brisario.android.base.BaseFragment;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NCertifiedUser;
import com.brisario.android.model.NIndustryType;
import com.brisario.android.model.NRecommendCity;
import com.brisario.android.popupwindow.ItemClickPopupWindow;
import com.brisario.android.service.UserService;
import com.etsy.android.grid.StaggeredGridView;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.CommonCache;
import com.brisario.android.utils.cache.ListDataCache;
import com.brisario.android.utils.cache.MemberCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        NActivityListener, AbsListView.OnScrollListener {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Prevents overlapping pull-to-refresh requests; cleared by a response callback or by the
     * timer below, whichever comes first.
     */
    private boolean isRefreshing = false;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (!isRefreshing) {
                MobclickAgent.onEvent(getActivity(), "NearRefresh");
                isRefreshing = true;
                getCertifiedUsersRefresh();
                // Stops the spinner after 2000 ms even if no response has arrived, so a slow or
                // lost request cannot leave it spinning; a later response then only updates the
                // list.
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

    private UserService userService;
    private List<NCertifiedUser> users;
    private StaggeredGridView waterfallView;
    private FindWaterfallAdapter waterfallAdapter;
    private RelativeLayout titleBar;
    private TextView citySelectorTextView;
    private List<NRecommendCity> recommendCityList;
    private List<NIndustryType> industryTypeList;
    /**
     * "-1" is the filter value that goes with the default names below; the city callback also
     * stores "-1" when that choice is picked.
     */
    private String currentTypeId = "-1";
    private String currentCityId = "-1";
    private String currentTypeNameString = "全部行业";
    private String currentCityNameString = "全国";
    /**
     * Page size. start is the offset of the last requested page, for example 0, then 10, then 20
     * as more pages are requested.
     */
    private int limit = 10;
    private int start = 0;
    /**
     * Turns false once a load-more page comes back empty; a refresh response sets it back to true.
     */
    private boolean canLoadMore = true;
    private View nodataView;
    private View loadEndFooterView;
    private View loadMoreFooterView;

    private LinearLayout topLayout;

    /**
     * The previous first visible position, and whether the last broadcast was ScrollUp; onScroll
     * uses both to send each direction broadcast once per change.
     */
    private int lastVisiableItem = 0;
    private boolean directionChanged = false;

    public FindFragment() {
        // Empty constructor required for fragment subclasses
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find, container, false);
        setTitle(v, "发现");
        removeBothMenu(v);
        MobclickAgent.onEvent(getActivity(), "NearFirstInto");
        userService = new UserService(getActivity(), this);
        // Null when nothing has been cached yet, so an empty list is used instead; the adapter
        // below is built on this list.
        users = ListDataCache.getInstance().getDataList("find_list", NCertifiedUser.class);
        if (users == null) {
            users = new ArrayList<NCertifiedUser>();
        }

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh);
        refreshLayout.setColorScheme(R.color.main_red, R.color.main_blue, R.color.main_green,
                R.color.main_yellow);
        refreshLayout.setOnRefreshListener(refreshListener);

        // Footer views are inflated once here, then added or removed as the data changes.
        nodataView = LayoutInflater.from(getActivity()).inflate(R.layout.nodata_layout, null);

        waterfallView = (StaggeredGridView) v.findViewById(R.id.fragment_find_straggeredgridview);
        waterfallAdapter = new FindWaterfallAdapter(getActivity(), users);
        loadMoreFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        loadEndFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.end_item, null);
        waterfallView.setAdapter(waterfallAdapter);
        waterfallView.setOnItemClickListener(this);
        waterfallView.setOnScrollListener(this);

        topLayout = (LinearLayout) v.findViewById(R.id.find_top_layout);
        topLayout.setOnClickListener(this);

        titleBar = (RelativeLayout) v.findViewById(R.id.find_layout_top);
        citySelectorTextView = (TextView) v.findViewById(R.id.find_city);
        citySelectorTextView.setOnClickListener(this);
        // First request; its response replaces the cached list shown in the meantime.
        getCertifiedUsersRefresh();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // City and industry lists are re-read from CommonCache on every resume, so the city popup
        // gets the latest cached list.
        initCitySelector();
        initIndustrySelector();
        MobclickAgent.onPageStart("发现服务者列表界面");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现服务者列表界面");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * 设置无数据底部提示
     * @param isShow
    
     */
    private void setNodataFootView(boolean isShow) {
        try {
            if (waterfallView != null) {
                // nodataView is removed whenever any footer is present and re-added only when
                // asked for, so repeated calls do not stack it; exceptions from the grid are
                // logged and ignored.
                if (waterfallView.getFooterViewsCount() > 0) {
                    waterfallView.removeFooterView(nodataView);
                }

                if (isShow) {
                    waterfallView.addFooterView(nodataView, null, false);
                }
            }
        } catch (Exception e) {
            Log.e("TTTT", "setNodata exception");
        }

    }

    private void addLoadMoreFooter() {
        waterfallView.addFooterView(loadEndFooterView, null, false);
    }

    private void removeLoadMoreFooter() {
        if (waterfallView != null) {
            if (waterfallView.getFooterViewsCount() > 0) {
                // canLoadMore picks the footer to remove: the load-more footer while more pages
                // are expected, the end footer after the last page.
                if (canLoadMore) {
                    waterfallView.removeFooterView(loadMoreFooterView);
                } else {
                    waterfallView.removeFooterView(loadEndFooterView);
                }
            }
        }
    }

    private void addLoadEnd() {
        waterfallView.addFooterView(loadEndFooterView, null, false);
        // Blocks further load-more requests until a refresh response sets the flag again.
        canLoadMore = false;
    }

    private void getCertifiedUsersRefresh() {
        // An offset of 0 makes the success callback replace the list rather than append to it.
        start = 0;
        userService.sendCertifiedUserRequest(start + "", limit + "", currentTypeId + "", currentCityId
                + "", MemberCache.getInstance().getToken());
    }

    private void getCertifiedUsersLoadMore() {
        if (canLoadMore) {
            // Advances the offset before sending, for example from 10 to 20; onAPIDataFailure
            // steps it back if the request fails.
            start += limit;
            userService.sendCertifiedUserRequest(start + "", limit + "", currentTypeId + "", currentCityId
                    + "", MemberCache.getInstance().getToken());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (canLoadMore) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Only a scroll that comes to rest with the last position visible requests a page.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    getCertifiedUsersLoadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (topLayout != null) {
            // Past the tenth item the jump-to-top bar fades in, and near the top it fades out. The
            // visibility checks make each animation run once per crossing rather than on every
            // scroll event.
            if (firstVisibleItem > 10) {
                if (topLayout.getVisibility() == View.GONE) {
                    topLayout.setVisibility(View.VISIBLE);
                    Animation animationFadeIn = AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_in);
                    topLayout.startAnimation(animationFadeIn);
                }
            } else {
                if (topLayout.getVisibility() == View.VISIBLE) {
                    topLayout.setVisibility(View.GONE);
                    Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_out);
                    topLayout.startAnimation(animationFadeOut);
                }
            }
            if (firstVisibleItem != lastVisiableItem) {
                // Example: moving from 0 to 5 sends nothing, because directionChanged starts
                // false. Moving from 5 to 3 sends ScrollUp and sets it, 3 to 2 sends nothing, and
                // 2 to 4 sends ScrollDown and clears it.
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

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes users directly, so grid positions must match list positions.
        IntentUtils.enterHomepageActivity(getActivity(), users.get(position).getId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_city:
                MobclickAgent.onEvent(getActivity(), "NearCity");
                ItemClickPopupWindow.getInstance().createSelectCityPopup(getActivity(), titleBar,
                        new NOnMyItemClickListener() {

                            @Override
                            public void onItemClick(String index) {
                                // "-1" and "0" keep the index itself as the city id with fixed
                                // names. Any other value is a 1-based position in
                                // recommendCityList: "2" selects element 1 and sends its area id
                                // as the filter.
                                if (index.equals("-1")) {
                                    currentCityNameString = "全国";
                                    currentCityId = index;
                                } else if (index.equals("0")) {
                                    currentCityNameString = "更多";
                                    currentCityId = index;
                                } else {
                                    int indexVaule = GlobalUtils.getStringValue(index);
                                    currentCityNameString = recommendCityList.get(indexVaule - 1).getCity();
                                    currentCityId = recommendCityList.get(indexVaule - 1).getAreaid();
                                }
                                citySelectorTextView.setText(currentCityNameString);
                                // Any choice starts again from the first page with the new city
                                // id.
                                getCertifiedUsersRefresh();
                            }
                        }, recommendCityList, currentCityNameString);
                break;
            case R.id.find_top_layout:
                if (waterfallView != null) {
                    if (waterfallAdapter != null) {
                        // Jumps back to the first item; onScroll then fades the bar out.
                        waterfallView.setSelection(0);
                        waterfallAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    public void initCitySelector() {
        recommendCityList = new ArrayList<NRecommendCity>();
        recommendCityList = CommonCache.getInstance().getRecommendCity();
    }

    public void initIndustrySelector() {
        industryTypeList = new ArrayList<NIndustryType>();
        industryTypeList = CommonCache.getInstance().getIndustryType();
    }

    @Override
    public void onAPIDataSuccess(String requestTag) {
        Log.e("TTTTT", "FindFragment onAPIDataSuccess " + requestTag);
        // A load-more result is appended only while canLoadMore is true; an empty page ends the
        // loading. A refresh replaces the list with the service's list and re-enables loading more.
        if (requestTag.equals("NCertifiedUserRequestTag")) {
            // start > 0 marks a load-more response. Example: with limit 10, an empty page at start
            // 20 adds the end footer and stops further loading.
            if (start > 0) {
                if (canLoadMore) {
                    if (userService.getCertifiedUsers().size() > 0) {
                        users.addAll(userService.getCertifiedUsers());
                    } else {
                        addLoadEnd();
                    }
                }
            } else {
                // A refresh takes the service's list as users, so later item clicks and onStop use
                // it.
                users = userService.getCertifiedUsers();
                canLoadMore = true;
            }

            // users is null only if the service returned null on a refresh; the footers and
            // adapter are then left as they were.
            if (users != null) {
                if (users.size() == 0) {
                    setNodataFootView(true);
                } else {
                    setNodataFootView(false);
                }
                // The adapter is handed the current list because a refresh replaces the users
                // reference it was built with.
                waterfallAdapter.refreshAdapter(users);
                if (isRefreshing) {
                    // Stops the spinner as soon as data arrives instead of waiting for the 2000 ms
                    // timer.
                    isRefreshing = false;
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void onAPIDataFailure(String msg, String requestTag) {
        Log.e("TTTTT", "FindFragment onAPIDataFailure " + requestTag);
        if (requestTag.equals("NCertifiedUserRequestTag")) {
            NToast.showToast(msg);
            // A failed further page is asked for again by the next stop at the bottom.
            if (start > 0) {
                // Example: a failed page at start 20 steps back to 10, so the next stop at the
                // bottom asks for 20 again; a failed refresh at 0 stays at 0.
                start -= limit;
            }
        }
        // Runs for any tag, so a failure also stops a pull-to-refresh spinner.
        if (isRefreshing) {
            isRefreshing = false;
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onStop() {
        // Saved under the same key that onCreateView reads, so the next view starts with this
        // list.
        ListDataCache.getInstance().saveDataLsit(users, "find_list");
        super.onStop();
    }
}
