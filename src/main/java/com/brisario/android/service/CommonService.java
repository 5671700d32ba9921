/*
 * Issues app-wide API requests (industry types, recommended cities, update info, service list,
 * star data and city list) and reports each outcome to an NActivityListener by request tag. Most
 * requests are tagged and handed to ConnectionUtil.getUrl with this object as the callback.
 * onSuccess then matches the tag, checks the response class, and stores the data either in
 * CommonCache or in fields read through getUpdate and getServiceLists, before calling
 * onAPIDataSuccess or onAPIDataFailure. The city list instead builds and signs its own URL and
 * parses the raw JSON itself. onFailure forwards errors to the listener, except "relogin", which
 * sends the user to the login screen.
 */
package com.brisario.android.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NApiRequestListener;
import com.brisario.android.model.NServiceList;
import com.brisario.android.model.NStar;
import com.brisario.android.model.NUpdate;
import com.brisario.android.utils.ApiURLMaps;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.CommonCache;
import com.brisario.android.utils.net.ConnectionUtil;
import com.brisario.android.utils.net.HttpUtil;
import com.brisario.android.webservice.NApiRequest;
import com.brisario.android.webservice.NApiResponse;
import com.brisario.android.webservice.NGetCityRequest;
import com.brisario.android.webservice.NIndustryTypeRequest;
import com.brisario.android.webservice.NIndustryTypeResponse;
import com.brisario.android.webservice.NRecommendCityRequest;
import com.brisario.android.webservice.NRecommendCityResponse;
import com.brisario.android.webservice.NServiceListRequest;
import com.brisario.android.webservice.NServiceListResponse;
import com.brisario.android.webservice.NStarRequest;
import com.brisario.android.webservice.NStarResponse;
import com.brisario.android.webservice.NUpdateRequest;
import com.brisario.android.webservice.NUpdateResponse;

import java.util.List;

import org.apache.http.Header;

public class CommonService implements NApiRequestListener {

    /**
     * onSuccess routes responses by comparing these tags with equals, so each value must be
     * distinct.
     */
    public static final String NIndustryTypeRequestTag = "NIndustryTypeRequestTag";
    public static final String NRecommendCityRequestTag = "NRecommendCityRequestTag";
    public static final String NUpdateRequestTag = "NUpdateRequestTag";
    public static final String NServiceListRequestTag = "NServiceListRequestTag";
    public static final String NStarRequestTag = "NStarRequestTag";

    public static final String NGetCityRequestTag = "NGetCityRequestTag";

    private NActivityListener nListener = null;
    private List<NServiceList> serviceLists;
    /**
     * onFailure casts this to Activity for the login redirect, so a "relogin" error needs an
     * Activity context here.
     */
    private Context context;
    /**
     * Set by onSuccess when an update response arrives; until then it is null unless setUpdate is
     * called.
     */
    private NUpdate update;

    public CommonService(Context context, NActivityListener listener) {
        this.nListener = listener;
        this.context = context;
    }

    public void sendIndustryTypeRequest() {
        NIndustryTypeRequest mRequest = new NIndustryTypeRequest();
        mRequest.setRequestTag(NIndustryTypeRequestTag);
        // The reply comes back asynchronously in onSuccess or onFailure below, keyed by the tag
        // just set.
        ConnectionUtil.getUrl(mRequest, this, false);
    }

    public void sendRecommendCityRequest() {
        NRecommendCityRequest mRequest = new NRecommendCityRequest();
        mRequest.setRequestTag(NRecommendCityRequestTag);
        ConnectionUtil.getUrl(mRequest, this, false);
    }

    public void sendUpdateRequest() {
        NUpdateRequest mRequest = new NUpdateRequest();
        // The update request carries the channel id from GlobalUtils, converted to a String.
        mRequest.setId(String.valueOf(GlobalUtils.getChanelId()));
        mRequest.setRequestTag(NUpdateRequestTag);
        ConnectionUtil.getUrl(mRequest, this, false);
    }
    public void sendStarRequest(){
        NStarRequest mRequest = new NStarRequest();
        mRequest.setRequestTag(NStarRequestTag);
        ConnectionUtil.getUrl(mRequest, this, false);
    }
    public void sendGetCityRequest(){
        NGetCityRequest mRequest = new NGetCityRequest();
        // Sends the last stored city uptime; a non-empty reply replaces it with the uptime the
        // server returns.
        mRequest.setUptime(CommonCache.getInstance().getCityUptime());
        mRequest.setRequestTag(NGetCityRequestTag);

        // Derives the API name from the class name, turning NGetCityRequest into NGetCityResponse;
        // that name keys both the relative URL path and the URL map entry used for signing.
        String apiName = mRequest.getClass().getSimpleName().replaceAll("Request", "Response");
        // Common parameters are set before the request is turned into a map, so they appear in
        // both the signature and the query string.
        GlobalUtils.setParameter(mRequest);

        String url = ApiURLMaps.getRelativeURLPath(apiName);

        try {
            // The MD5 signature covers "/" plus the mapped path, "?" and the joined arguments, and
            // the same joined arguments form the query. Any exception here abandons the request
            // without telling the listener.
            String sign = GlobalUtils.getMd5Param("/" + ApiURLMaps.getDefaultUrlMaps().get(apiName) + "?" + GlobalUtils.joinArgs(GlobalUtils.objToMap(mRequest, "", false)));
            url = url + "?" + GlobalUtils.joinArgs(GlobalUtils.objToMap(mRequest, "", false)) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Log.e("TTTT", "Request = \n"+url);
        // This reply skips ConnectionUtil and this class's onSuccess and onFailure; the anonymous
        // handler below deals with it directly.
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (nListener != null) {
                    String returnDataString = new String(bytes);
                    Log.e("TTTT", "\tGet Cities responseText = \n"+ returnDataString);
                    try{
                        // The whole raw reply, not just the cities array, is cached, and only when
                        // data.cities is non-empty; data.uptime is then stored and success is
                        // reported. An empty array, or any parse error swallowed by the catch,
                        // reports nothing to the listener.
                        JsonElement mJson =  new JsonParser().parse(returnDataString);
                        JsonObject Jobject = mJson.getAsJsonObject();
                        JsonObject  result =  Jobject.getAsJsonObject("data");
                        JsonArray cities = result.get("cities").getAsJsonArray();
                        if(result != null&&cities!=null&&cities.size()>0)
                        {
                            CommonCache.getInstance().setCities(returnDataString);
                            String uptime = result.get("uptime").getAsString();
                            CommonCache.getInstance().setCityUptime(uptime);
                            nListener.onAPIDataSuccess(NGetCityRequestTag);
                        }
                    }catch (Exception e){

                    }
                }else{
                    Log.e("TTTT", "Get Cities ERROR nListener is null " + bytes.toString());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (nListener != null) {
                    Log.e("TTTT", "Get Cities ERROR " + throwable.toString());
                    // A network failure reports a fixed user-facing message under the city tag.
                    nListener.onAPIDataFailure("网络可能出问题，请重试.", NGetCityRequestTag);
                }else{
                    Log.e("TTTT", "Get Cities ERROR nListener is null " + throwable.toString());
                }
            }
        });
    }
    public void sendServiceListRequest(String area_id,String start, String limit) {
        NServiceListRequest mRequest = new NServiceListRequest();
        mRequest.setArea_id(area_id);
        mRequest.setStart(start);
        mRequest.setLimit(limit);
        // The dateline is the current time in milliseconds as a String, so each call sends a
        // different value.
        mRequest.setDateline(String.valueOf(System.currentTimeMillis()));
        mRequest.setRequestTag(NServiceListRequestTag);
        ConnectionUtil.getUrl(mRequest, this, false);
    }


    @Override
    public void onSuccess(NApiResponse result, NApiRequest request, String content) {
        // In each branch, a result that is not the expected response class reports "数据异常" under
        // the same tag; a tag that matches no branch gets no callback at all.
        if (request.getRequestTag().equals(NIndustryTypeRequestTag)) {
            if (result instanceof NIndustryTypeResponse) {
                NIndustryTypeResponse mResponse = (NIndustryTypeResponse) result;
                if (mResponse != null) {
                    CommonCache.getInstance().setIndustryType(mResponse);
                    nListener.onAPIDataSuccess(request.getRequestTag());
                    return;
                }
            }
            nListener.onAPIDataFailure("数据异常", request.getRequestTag());
        } else if(request.getRequestTag().equals(NRecommendCityRequestTag)) {
            if (result instanceof NRecommendCityResponse) {
                NRecommendCityResponse mResponse = (NRecommendCityResponse) result;
                if (mResponse != null) {
                    CommonCache.getInstance().setRecommendCity(mResponse);
                    nListener.onAPIDataSuccess(request.getRequestTag());
                    return;
                }
            }
            nListener.onAPIDataFailure("数据异常", request.getRequestTag());
        } else if(request.getRequestTag().equals(NUpdateRequestTag)) {
            if (result instanceof NUpdateResponse) {
                NUpdateResponse mResponse = (NUpdateResponse) result;
                if (mResponse != null) {
                    // Update and service-list data go into instance fields, not the cache, so
                    // callers read them from this same object through getUpdate or getServiceLists
                    // after the success callback.
                    this.setUpdate(mResponse.getData());
                    nListener.onAPIDataSuccess(request.getRequestTag());
                    return;
                }
            }
            nListener.onAPIDataFailure("数据异常", request.getRequestTag());
        }else if(request.getRequestTag().equals(NServiceListRequestTag)) {
            if (result instanceof  NServiceListResponse) {
                NServiceListResponse mResponse = ( NServiceListResponse) result;
                if (mResponse != null) {
                    this.setServiceLists(mResponse.getData());
                    nListener.onAPIDataSuccess(request.getRequestTag());
                    return;
                }
            }
            nListener.onAPIDataFailure("数据异常", request.getRequestTag());

        }else if(request.getRequestTag().equals(NStarRequestTag)){
            if(result instanceof NStarResponse) {
                NStarResponse mResponse = (NStarResponse) result;
                if (mResponse != null) {
                    List<NStar> stars = mResponse.getData();
                    // Stars are cached only when the list is non-empty, yet success is reported
                    // either way, so an empty reply leaves the earlier cached stars in place.
                    if(stars!=null&&stars.size()>0)
                    {
                        CommonCache.getInstance().setStars(mResponse);
                    }
                    nListener.onAPIDataSuccess(request.getRequestTag());
                    return;
                }
            }
            nListener.onAPIDataFailure("数据异常", request.getRequestTag());
        }
    }

    @Override
    public void onFailure(String error, NApiRequest request) {
        if(nListener!=null) {
            // The literal error "relogin" shows a toast and opens the login screen instead of
            // calling onAPIDataFailure; every other error goes to the listener with the request's
            // tag.
            if(error.equals("relogin")){//重新登录
                NToast.showToast("请重新登录");
                IntentUtils.enterLoginActivity((Activity)context);
            }else{
                nListener.onAPIDataFailure(error, request.getRequestTag());
            }
        }
    }

    public NUpdate getUpdate() {
        return update;
    }

    public void setUpdate(NUpdate update) {
        this.update = update;
    }

    /**
     * Null until a service-list response arrives or setServiceLists is called.
     */
    public List<NServiceList> getServiceLists() {
        return serviceLists;
    }

    public void setServiceLists(List<NServiceList> serviceLists) {
        this.serviceLists = serviceLists;
    }
}
