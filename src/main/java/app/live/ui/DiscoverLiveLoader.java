/*
 * Loads live-room lists and category tags for the discover page through asynchronous HTTP GET
 * requests. Each loader builds a parameter map, calls HttpHelper.getAsync and turns the reply into
 * a callback carrying a success flag and a list. A reply with code 0 is parsed by CommentParser,
 * and a null or empty parse becomes a fresh empty list with success true. A null reply, a non-zero
 * code or a transport failure yields success false with an empty list, so these callbacks never
 * receive null. refreshRecommendLives chains the recommend fetch into LiveRoomHelper state and an
 * EventBus broadcast, and getLiveSetting reads the shared MainPageHelper.discoverTabs list.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.ui.callback.OnResultCallback;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import upload.ApiUrls;
import upload.HttpHelper;
import mainpage.MainPageHelper;
import base.EventBus;
import parser.CommentParser;

import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.uimodule.main.discover.DiscoverTabModel;
import com.qihoo.wargame.uimodule.main.discover.DyTagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现页直播数据加载（斗鱼 / 虎牙）
 */
public class DiscoverLiveLoader {

    /**
     * 获取斗鱼推荐 || 虎牙推荐
     */
    public static void fetchRecommendLives(Context context, final boolean isDy, final OnResultCallback<List<DiscoverDataSubLive>> callback) {
        // isDy only chooses which of the two livetype values is sent; the URL and the handling of
        // the reply are the same for both.
        HashMap<String, String> params = new HashMap<>();
        if (isDy) {
            params.put("livetype", "dylive");
        } else {
            params.put("livetype", "hylive");
        }
        HttpHelper.getAsync(context, ApiUrls.appLiveUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(String resp, HttpError error) {
                // Here a null callback is checked inside each branch rather than up front, so the
                // request is still sent and its result is simply dropped.
                if (callback != null) {
                    callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                List<DiscoverDataSubLive> fishFillerBeanList = new ArrayList<>();
                if (response != null && response.code == 0) {
                    fishFillerBeanList = CommentParser.parseLives(response.data);
                    // The success flag is what separates an empty answer from a failure: an empty
                    // server answer gives (true, empty list) and an error gives (false, empty
                    // list).
                    if (ListUtils.isEmpty(fishFillerBeanList)) {
                        if (callback != null) {
                            callback.onResult(true, new ArrayList<DiscoverDataSubLive>());
                        }
                        return;
                    } else {
                        if (callback != null) {
                            callback.onResult(true, fishFillerBeanList);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
                    }
                }
            }
        });
    }

    public static void fetchRandomLives(Context context, boolean isRand, int count, final OnResultCallback<List<DiscoverDataSubLive>> callback) {
        // A null callback returns before any request is made; a null context reports failure at
        // once on the calling thread, and getAsync is never reached.
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (isRand) {
            params.put("isrand", "1");
        } else {
            params.put("isrand", "0");
        }
        // isRand becomes "1" or "0", and count is sent as a decimal string, so (true, 10) sends
        // isrand=1 and num=10.
        params.put("num", count + "");
        HttpHelper.getAsync(context, ApiUrls.dyRndLiveUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(String resp, HttpError error) {
                callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
            }

            @Override
            public void onSuccess(ApiResponse response) {
                List<DiscoverDataSubLive> fishFillerBeanList = null;
                if (response != null && response.code == 0) {
                    fishFillerBeanList = CommentParser.parseLives(response.data);
                    if (ListUtils.isEmpty(fishFillerBeanList)) {
                        callback.onResult(true, new ArrayList<DiscoverDataSubLive>());
                        return;
                    } else {
                        callback.onResult(true, fishFillerBeanList);
                        return;
                    }
                } else {
                    callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
                }
            }
        });
    }

    /**
     * Copies the shared tab list and returns live_setting of the tab at index 1. It returns null
     * when there are fewer than two tabs or that entry is null. The size check and get(1) run on
     * the same copy, so they cannot disagree.
     */
    public static DiscoverTabModel.LiveSetting getLiveSetting() {
        if (!ListUtils.isEmpty(MainPageHelper.discoverTabs)) {
            List<DiscoverTabModel> newTabs = new ArrayList<>();
            newTabs.addAll(MainPageHelper.discoverTabs);
            if (!ListUtils.isEmpty(newTabs) && newTabs.size() >= 2) {
                DiscoverTabModel dyTabModel = newTabs.get(1);
                if (dyTabModel != null) {
                    return dyTabModel.live_setting;
                }
            }
        }
        return null;
    }

    public static void fetchLivesByCategory(Context context, String categoryId, int page, final OnResultCallback<List<DiscoverDataSubLive>> callback) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // categoryId is sent as given. The page size is fixed at 20, so page 3 sends p=3 and
        // limit=20.
        params.put("cid", categoryId);
        params.put("p", page + "");
        params.put("limit", "20");
        HttpHelper.getAsync(context, ApiUrls.dyLiveRoomUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(String resp, HttpError error) {
                callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
            }

            @Override
            public void onSuccess(ApiResponse response) {
                List<DiscoverDataSubLive> fishFillerBeanList = null;
                if (response != null && response.code == 0) {
                    fishFillerBeanList = CommentParser.parseLives(response.data);
                    if (ListUtils.isEmpty(fishFillerBeanList)) {
                        callback.onResult(true, new ArrayList<DiscoverDataSubLive>());
                        return;
                    } else {
                        callback.onResult(true, fishFillerBeanList);
                        return;
                    }
                } else {
                    callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
                }
            }
        });
    }

    /**
     * The caller gets no result back; the outcome shows only through LiveRoomHelper state and the
     * update event. The event fires only for a successful non-empty list, so on failure listeners
     * keep the data they already had.
     */
    public static void refreshRecommendLives(final Activity activity, final boolean isDy) {
        DiscoverLiveLoader.fetchRecommendLives(activity, isDy, new OnResultCallback<List<DiscoverDataSubLive>>() {
            @Override
            public void onResult(boolean isSuccess, List<DiscoverDataSubLive> dataList) {
                if (isDy) {
                    SdkLogger.logDebug("fw_live", "请求斗鱼服务端接口-----");
                    if (isSuccess && !ListUtils.isEmpty(dataList)) {
                        // In this branch the fetched list is stored directly; the other branch
                        // first passes the list through makeLiveData.
                        LiveRoomHelper.setFilterList(dataList);
                        Bundle bundle = new Bundle();
                        // The Bundle carries no payload, so receivers must read the new list from
                        // LiveRoomHelper.
                        EventBus.dispatch("ACTION_NOTIFY_RECOMMEND_UPDATE_LIVES", bundle);
                    }
                } else {
                    SdkLogger.logDebug("fw_live", "请求虎牙后台接口-----");
                    // dataList is passed on even after a failed fetch, when it is an empty list;
                    // whether the event fires depends only on the result makeLiveData reports.
                    LiveRoomHelper.makeLiveData(activity, dataList, new OnResultCallback<List<DiscoverDataSubLive>>() {
                        @Override
                        public void onResult(boolean isSuccess, List<DiscoverDataSubLive> dataList) {
                            if (isSuccess && !ListUtils.isEmpty(dataList)) {
                                LiveRoomHelper.setLiveList(dataList);
                                Bundle bundle = new Bundle();
                                EventBus.dispatch("ACTION_NOTIFY_RECOMMEND_UPDATE_LIVES", bundle);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 斗鱼tags
     */
    public static void fetchDyTags(Context context, final OnResultCallback<List<DyTagInfo>> callback) {
        // Only a null callback stops the call early. The request sends an empty parameter map, and
        // tags are parsed by parseTags with the same empty-list and failure rules as the live
        // loaders.
        if (callback == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getAsync(context, ApiUrls.dyCategoryUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(String resp, HttpError error) {
                callback.onResult(false, new ArrayList<DyTagInfo>());
            }

            @Override
            public void onSuccess(ApiResponse response) {
                List<DyTagInfo> fishFillerBeanList = null;
                if (response != null && response.code == 0) {
                    fishFillerBeanList = CommentParser.parseTags(response.data);
                    if (ListUtils.isEmpty(fishFillerBeanList)) {
                        callback.onResult(true, new ArrayList<DyTagInfo>());
                        return;
                    } else {
                        callback.onResult(true, fishFillerBeanList);
                        return;
                    }
                } else {
                    callback.onResult(false, new ArrayList<DyTagInfo>());
                }
            }
        });
    }
}
