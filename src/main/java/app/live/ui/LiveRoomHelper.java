/*
 * Wraps the HuyaBerry live SDK behind static helpers: one-time SDK start-up, fetching live lists,
 * tags and single-room data, playback on a PlayerView, and conversion of SDK records into
 * DiscoverDataSubLive items. Each fetch* method checks sdkInitialized and, if it is false, goes
 * through initSdk first, then calls the matching get* method that talks to the SDK directly. Every
 * result is delivered asynchronously through OnResultCallback. makeLiveData chains these steps: it
 * keeps only entries whose rooms report as live, removes duplicates, and tops up short results
 * with the SDK's first page through mergeWithFilter. All state is static and shared by every
 * caller.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.duowan.auk.util.L;
import com.dallevex.berry.client.HuyaBerry;
import com.dallevex.berry.client.HuyaBerryConfig;
import com.dallevex.berry.client.HuyaBerryPlayConfig;
import com.dallevex.berry.client.customui.CustomUICallback;
import com.dallevex.berry.client.customui.model.ErrorInfo;
import com.dallevex.berry.client.customui.model.LiveInfo;
import com.dallevex.berry.client.customui.model.LiveListInfo;
import com.dallevex.berry.module.data.LiveListTagInfo;
import com.dallevex.berry.sdkplayer.floats.view.PlayerView;
import com.dallevex.live.utils.image.ImageLoaderProxy;
import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

public class LiveRoomHelper {
    /**
     * Set only by the SDK event delegate in initHuyaBerry, when an "init" event carries a
     * resultCode. The fetch* methods read it to decide whether initSdk must run before a request.
     */
    public static boolean            sdkInitialized = false;
    /**
     * Shared cache written only by setLiveList, which swaps in a new list. Code holding the old
     * reference keeps seeing the old contents.
     */
    public static List<DiscoverDataSubLive> liveList       = new ArrayList<>();
    public static List<DiscoverDataSubLive> filterList     = new ArrayList<>();
    /**
     * Callers waiting for SDK start-up. The first entry triggers the actual init. Later entries
     * only wait here until notifyInitCallbacks drains the list. Every access is guarded by the
     * list's own monitor.
     */
    private static final List<OnResultCallback> initCallbacks = new ArrayList<>();

    private static void notifyInitCallbacks(boolean success) {
        List<OnResultCallback> callbacks;
        synchronized (initCallbacks) {
            // Copies and clears the queue under the lock, then runs the callbacks outside it. A
            // callback that starts another init therefore meets an empty queue and triggers a
            // fresh attempt, and it does not modify the list that is being iterated.
            callbacks = new ArrayList<>(initCallbacks);
            initCallbacks.clear();
        }
        for (OnResultCallback cb : callbacks) {
            if (cb != null) {
                // Start-up callbacks get no payload, only the success flag.
                cb.onResult(success, null);
            }
        }
    }

    /**
     * Returns the same list instance, reordered in place. A null or empty list is returned
     * unchanged.
     */
    public static List removeDuplicates(List<DiscoverDataSubLive> list) {
        if (ListUtils.isEmpty(list)) {
            return list;
        }
        // TreeSet keeps one element per ordering-equal group, in its natural order. The list
        // therefore comes back sorted as well as de-duplicated, and duplicates are judged by the
        // element's comparison, not by equals.
        TreeSet<DiscoverDataSubLive> set = new TreeSet<DiscoverDataSubLive>(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * 初始化图片加载器
     */
    public static void initImageLoader(Context context) {
        try {
            // Installs LiveImageLoader as the loader behind ImageLoaderProxy. The loader must be
            // set before init(context) so that init works on it. Any failure is only logged.
            LiveImageLoader imageLoader = new LiveImageLoader();
            ImageLoaderProxy.getInstance().setImageLoader(imageLoader);
            ImageLoaderProxy.getInstance().init(context);
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    public static void initPlayConfig() {
        try {
            HuyaBerryPlayConfig config = new HuyaBerryPlayConfig.Builder()
                    .floatSendDanmu(false)//浮窗的弹幕发送功能
                    .normalSendDanmu(false)//普通全屏播放窗的弹幕发送功能
                    .showQuality(true)//显示/隐藏畅清晰度切换功能
                    .showSwitchDanmu(true)//显示/隐藏弹幕切换功能
                    .showSwitchVoice(true)//显示/隐藏声音切换功能
                    .showFullScreen(true)//显示/隐藏全屏播放功能
                    .showLiveInfo(true)//显示/隐藏主播信息显示
                    .build();

            // Pushes the play options into the SDK singleton. startPlay calls this before every
            // playback, so a config changed elsewhere is overwritten on each start.
            HuyaBerry.instance().setPlayConfig(config);
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    public static void startPlay(PlayerView playerView, long roomId) {
        // A non-positive room id is treated as "streamer absent": the user sees a toast and
        // nothing plays. For example, parseRoomId returns -1 for an unparsable room string, which
        // lands here.
        if (roomId <= 0||playerView==null) {
            ToastHelper.showToastSafely("主播不在~");
            return;
        }

        initPlayConfig();
        try {
            // Stops whatever the view is playing before starting the new room, so a reused view
            // does not carry over the previous stream.
            playerView.stopPlay();
            SdkLogger.logDebug("fw_room", "startplay:" + roomId);
            playerView.startPlay(roomId, true, true, true);
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    /**
     * A null view is ignored. SDK exceptions are only logged, so callers never see a failure.
     */
    public static void stopPlay(PlayerView playerView) {
        if (playerView == null) {
            return;
        }
        try {
            playerView.stopPlay();
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    public static void uninitSdk() {
        try {
            HuyaBerry.instance().uninit();
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    /**
     * A null or empty argument is ignored and keeps the previous filter list. Otherwise the items
     * are copied into a new list, so later changes to the caller's list do not show here. The copy
     * is shallow: the elements themselves are shared.
     */
    public static void setFilterList(List<DiscoverDataSubLive> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        filterList = new ArrayList<>();
        filterList.addAll(list);
    }


    /**
     * Same rules as setFilterList: empty input keeps the old cache, and non-empty input replaces
     * the list reference with a shallow copy.
     */
    public static void setLiveList(List<DiscoverDataSubLive> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        liveList = new ArrayList<>();
        liveList.addAll(list);
    }

    /**
     * Builds a new list: all items of filterList first, unchecked, then each non-null item of
     * liveListInfos whose room parses to a positive id. The combined list is then de-duplicated
     * and sorted by removeDuplicates. Neither argument is modified.
     */
    public static List<DiscoverDataSubLive> mergeWithFilter(List<DiscoverDataSubLive> liveListInfos,
                                                            List<DiscoverDataSubLive> filterList) {
        SdkLogger.logDebug("fw_live", "aToB liveListInfos:" + liveListInfos);
        SdkLogger.logDebug("fw_live", "aToB filterList:" + filterList);
        List mergeList = new ArrayList();
        //不在在线直播数据，则返回过滤数据
        if (!ListUtils.isEmpty(filterList)) {
            mergeList.addAll(filterList);
        }

        // With no live items, the filter copy is returned as-is, without the duplicate removal
        // applied further down. A null filter and null live list give an empty list.
        if (ListUtils.isEmpty(liveListInfos)) {
            return mergeList;
        }


        for (DiscoverDataSubLive discoverDataSubLive : liveListInfos) {


            if (discoverDataSubLive == null) {
                continue;
            }
            // Live items whose room string is missing or not a positive number are dropped. For
            // example, room "0" or "abc" yields roomId 0 or -1.
            long roomId = parseRoomId(discoverDataSubLive);

            if (roomId <= 0) {
                continue;
            }

            mergeList.add(discoverDataSubLive);
        }


        // De-duplication runs on the combined list, so an item present both as a filter entry and
        // as a live entry is kept once.
        removeDuplicates(mergeList);
        return mergeList;
    }

    /**
     * Always returns a non-null list. Null or empty input gives an empty list, and the output
     * keeps the SDK's order.
     */
    public static List<DiscoverDataSubLive> convertLiveInfos(List<LiveListInfo> liveListInfos) {
        List<DiscoverDataSubLive> list = new ArrayList<>();
        if (ListUtils.isEmpty(liveListInfos)) {
            return list;
        }
        for (LiveListInfo liveListInfo : liveListInfos) {
            DiscoverDataSubLive info = toDiscoverData(liveListInfo);
            if (info == null) {
                continue;
            }
            list.add(info);
        }
        return list;
    }

    /**
     * Maps one SDK list record onto the app's bean. A null record yields an empty bean rather than
     * null.
     */
    public static DiscoverDataSubLive toDiscoverData(LiveListInfo liveListInfo) {
        DiscoverDataSubLive subLiveBean = new DiscoverDataSubLive();
        if (liveListInfo == null) {
            return subLiveBean;
        }
        subLiveBean.name = liveListInfo.nickName;
        subLiveBean.head_img = liveListInfo.avatar;
        subLiveBean.attention_counts = liveListInfo.audienceCount;
        // room and jump_data both carry the streamer uid as text. For uid 12345, room becomes
        // "12345", and parseRoomId later turns it back into 12345. That value is what startPlay
        // and getLiveData receive.
        subLiveBean.room = liveListInfo.uid + "";
        subLiveBean.jump_type = "hylive";
        subLiveBean.jump_data = liveListInfo.uid + "";
        subLiveBean.from = "虎牙";
        subLiveBean.room_src = liveListInfo.coverUrl;
        subLiveBean.room_name = liveListInfo.title;
        return subLiveBean;
    }


    /**
     * Asks the SDK to switch to the named game. Both result callbacks are empty, so the outcome is
     * ignored and only synchronous exceptions are logged.
     */
    public static void changeGame(String game) {
        try {
            HuyaBerry.instance().changeGame(game, new CustomUICallback<ErrorInfo>() {
                @Override
                public void onResultListCallback(int i, List<ErrorInfo> list) {

                }

                @Override
                public void onResultCallback(int i, ErrorInfo errorInfo) {

                }
            });
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }


    /**
     * Keeps only the entries whose rooms the SDK reports as live, one room at a time, via
     * filterOnlineLives. A null or empty list is passed straight back with success true.
     */
    public static void filterLiveData(final Activity activity, final List<DiscoverDataSubLive> list, final OnResultCallback<List<DiscoverDataSubLive>> callback) {

        SdkLogger.logDebug("fw_live", "filterLiveData:" + list);
        if (ListUtils.isEmpty(list)) {
            if (callback != null) {
                callback.onResult(true, list);
            }
            return;
        }


        // Starts the chain at index 0 with a fresh accumulator. filterOnlineLives appends to this
        // list and hands it to the callback when done.
        filterOnlineLives(0, new ArrayList<DiscoverDataSubLive>(), activity, list, callback);
    }

    /**
     * Looks up one room's live data. A non-positive uid fails at once without touching the SDK.
     */
    public static void getLiveData(final long uid, final OnResultCallback<LiveInfo> callback) {
        if (uid <= 0) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }

        try {
            SdkLogger.logDebug("fw_live", "getLiveData uid=" + uid);
            HuyaBerry.instance().getLiveData(uid, new CustomUICallback<LiveInfo>() {
                @Override
                public void onResultListCallback(int i, List<LiveInfo> list) {

                }

                @Override
                public void onResultCallback(int status, LiveInfo liveInfo) {
                    SdkLogger.logDebug("fw_live", "status:" + status);
                    SdkLogger.logDebug("fw_live", "liveInfo:" + liveInfo);
                    // Only status 0 counts as success. The LiveInfo is passed on as received, so a
                    // success may still carry null. filterOnlineLives checks for that case.
                    if (status != 0) {
                        if (callback != null) {

                            callback.onResult(false, null);
                        }
                        return;

                    }
                    if (callback != null) {
                        callback.onResult(true, liveInfo);

                    }
                }
            });
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    /**
     * Lazy-init wrapper: it starts the SDK if needed and then delegates to getLiveData. If
     * start-up fails, the callback gets false and null.
     */
    public static void fetchLiveData(final Activity activity, final long uid, final OnResultCallback<LiveInfo> callback) {
        if (!sdkInitialized) {
            initSdk(activity, new OnResultCallback<List<DiscoverDataSubLive>>() {
                @Override
                public void onResult(boolean success, List<DiscoverDataSubLive> result) {
                    if (!success) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                        return;

                    }

                    getLiveData(uid, callback);
                }
            });
        } else {
            getLiveData(uid, callback);
        }
    }

    /**
     * Same lazy-init pattern as fetchLiveData. On start-up failure the callback gets false with an
     * empty list, not null.
     */
    public static void fetchLiveList(final Activity activity, final boolean resetPage, final OnResultCallback<List<DiscoverDataSubLive>> callback) {
        if (!sdkInitialized) {
            initSdk(activity, new OnResultCallback<List<DiscoverDataSubLive>>() {
                @Override
                public void onResult(boolean success, List<DiscoverDataSubLive> result) {
                    if (!success) {
                        if (callback != null) {
                            callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
                        }
                        return;
                    }
                    getLiveList(resetPage, callback);
                }
            });
        } else {
            getLiveList(resetPage, callback);
        }
    }

    /**
     * resetPage is passed through to getLiveListData. Only the list form of the SDK callback is
     * handled; the single-item form is ignored.
     */
    public static void getLiveList(boolean resetPage, final OnResultCallback<List<DiscoverDataSubLive>> callback) {
        SdkLogger.logDebug("fw_live", "getData:" + resetPage);
        try {
            HuyaBerry.instance().getLiveListData(resetPage, new CustomUICallback<LiveListInfo>() {
                @Override
                public void onResultCallback(int status, LiveListInfo liveListInfo) {

                }

                @Override
                public void onResultListCallback(int status, List<LiveListInfo> liveListInfos) {
                    SdkLogger.logDebug("fw_live", "status:" + status);
                    SdkLogger.logDebug("fw_live", "items:" + liveListInfos);
                    // A non-zero status reports failure with an empty list, so callers can iterate
                    // the result without a null check.
                    if (status != 0) {
                        if (callback != null) {
                            callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
                        }
                        return;
                    }

                    List<DiscoverDataSubLive> list = convertLiveInfos(liveListInfos);

                    if (callback != null) {
                        callback.onResult(true, list);
                    }
                }
            });
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }



    /**
     * Fetches the first page (resetPage true) and trims it to at most count items. A non-positive
     * count succeeds at once with an empty list and never calls the SDK.
     */
    public static void getLiveListWithCount(final int count, final boolean isOnlineSort, final OnResultCallback<List<DiscoverDataSubLive>> callback) {
        SdkLogger.logDebug("fw_live", "getLiveListWithCount start");
        final List<DiscoverDataSubLive> resultList = new ArrayList();
        if (count <= 0) {
            if (callback != null) {
                callback.onResult(true, resultList);
            }
            return;
        }

        try {
            getLiveList(true, new OnResultCallback<List<DiscoverDataSubLive>>() {
                @Override
                public void onResult(boolean success, List<DiscoverDataSubLive> result) {
                    // A successful but empty page is also reported as failure, together with the
                    // empty result list.
                    if (!success || ListUtils.isEmpty(result)) {
                        if (callback != null) {
                            callback.onResult(false, resultList);
                        }
                        return;
                    }


                    if (!isOnlineSort) {
                        if (result.size() <= count) {
                            resultList.clear();
                            resultList.addAll(result);
                        } else {
                            resultList.clear();
                            // Without online sorting, the first count items are kept. For example,
                            // 8 items and count 5 keep items 0 to 4.
                            resultList.addAll(result.subList(0, count));
                        }


                    } else {
                        if (result.size() <= count) {
                            resultList.clear();
                            resultList.addAll(result);
                        } else {
                            resultList.clear();
                            // With online sorting, the window start comes from
                            // AppUtils.offsetIndex over the surplus size - count. It is then
                            // clamped below at 0, and the end is clamped to the list size. For
                            // example, 10 items and count 5 give a surplus of 5. Whatever start in
                            // 0..5 results, the window holds 5 items, fewer only if start exceeds
                            // 5.
                            int start = AppUtils.offsetIndex((result.size() - count), 0);
                            if (start < 0) {
                                start = 0;
                            }
                            int end = start + count;
                            if (end > result.size()) {
                                end = result.size();
                            }
                            resultList.addAll(result.subList(start, end));
                        }
                    }
                    if (callback != null) {
                        callback.onResult(true, resultList);
                    }
                }
            });
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    /**
     * Lazy-init wrapper around getLiveListWithCount. On start-up failure the callback gets false
     * with an empty list.
     */
    public static void fetchLiveListWithCount(final Activity activity, final int count, final boolean isOnlineSort, final OnResultCallback<List<DiscoverDataSubLive>> callback) {
        if (!sdkInitialized) {
            initSdk(activity, new OnResultCallback<List<DiscoverDataSubLive>>() {
                @Override
                public void onResult(boolean success, List<DiscoverDataSubLive> result) {
                    if (!success) {
                        if (callback != null) {
                            callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
                        }
                        return;

                    }

                    getLiveListWithCount(count, isOnlineSort, callback);
                }
            });
        } else {
            getLiveListWithCount(count, isOnlineSort, callback);
        }
    }

    /**
     * Lazy-init wrapper around getTagList. initSdk takes a raw callback, so the tag-typed callback
     * here is accepted even though start-up passes no tag data.
     */
    public static void fetchTagList(final Activity activity, final OnResultCallback<List<LiveListTagInfo>> callback) {
        if (!sdkInitialized) {
            initSdk(activity, new OnResultCallback<List<LiveListTagInfo>>() {
                @Override
                public void onResult(boolean success, List<LiveListTagInfo> result) {
                    if (!success) {
                        if (callback != null) {
                            callback.onResult(false, new ArrayList<LiveListTagInfo>());
                        }
                        return;
                    }
                    getTagList(callback);
                }
            });
        } else {
            getTagList(callback);
        }
    }

    /**
     * Requests the tag list from the SDK. Only the list callback carries results; the single-item
     * callback just logs.
     */
    public static void getTagList(final OnResultCallback<List<LiveListTagInfo>> callback) {
        SdkLogger.logDebug("fw_live", "getTagList start");
        try {
            HuyaBerry.instance().getTagListData(new CustomUICallback<LiveListTagInfo>() {
                @Override
                public void onResultCallback(int status, LiveListTagInfo liveListTagInfo) {
                    SdkLogger.logDebug("fw_live", "onResultCallback status = " + status);
                    SdkLogger.logDebug("fw_live", "onResultCallback liveListTagInfo = " + liveListTagInfo);
                }

                @Override
                public void onResultListCallback(int status, List<LiveListTagInfo> liveListTagInfos) {
                    SdkLogger.logDebug("fw_live", "status = " + status);
                    SdkLogger.logDebug("fw_live", "items = " + liveListTagInfos);
                    // A non-zero status fails with an empty list. On status 0 the SDK's own list
                    // is forwarded without copying.
                    if (status != 0) {
                        if (callback != null) {
                            callback.onResult(false, new ArrayList<LiveListTagInfo>());
                        }
                        return;

                    }
                    if (status == 0) {
                        // Logs every tag name. Each element is dereferenced, so the SDK list must
                        // be non-null on status 0.
                        for (int i = 0; i < liveListTagInfos.size(); i++) {
                            SdkLogger.logDebug("fw_live", "tag name: " + liveListTagInfos.get(i).name);
                        }
                        if (callback != null) {
                            callback.onResult(true, liveListTagInfos);
                        }
                    }
                }
            });
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    /**
     * Lazy-init wrapper around getLiveListByTag, with the same empty-list failure result as
     * fetchLiveList.
     */
    public static void fetchLiveListByTag(final Activity activity, final String tag, final boolean resetPage, final OnResultCallback<List<DiscoverDataSubLive>> callback) {
        if (!sdkInitialized) {
            initSdk(activity, new OnResultCallback<List<DiscoverDataSubLive>>() {
                @Override
                public void onResult(boolean success, List<DiscoverDataSubLive> result) {
                    if (!success) {
                        if (callback != null) {
                            callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
                        }
                        return;
                    }
                    getLiveListByTag(tag, resetPage, callback);
                }
            });
        } else {
            getLiveListByTag(tag, resetPage, callback);
        }
    }

    /**
     * Same flow as getLiveList, but filtered by tag on the SDK side. The paging flag is passed
     * through unchanged.
     */
    public static void getLiveListByTag(String tag, boolean resetPage, final OnResultCallback<List<DiscoverDataSubLive>> callback) {
        try {
            HuyaBerry.instance().getLiveListDataByTag(tag, resetPage, new CustomUICallback<LiveListInfo>() {
                @Override
                public void onResultCallback(int status, LiveListInfo liveListInfo) {

                }

                @Override
                public void onResultListCallback(int status, List<LiveListInfo> liveListInfos) {
                    SdkLogger.logDebug("fw_live", "status:" + status);
                    SdkLogger.logDebug("fw_live", "items:" + liveListInfos);
                    if (status != 0) {
                        if (callback != null) {
                            callback.onResult(false, new ArrayList<DiscoverDataSubLive>());
                        }
                        return;


                    }

                    List<DiscoverDataSubLive> list = convertLiveInfos(liveListInfos);

                    if (callback != null) {
                        callback.onResult(true, list);
                    }

                }
            });
        } catch (Exception e) {
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    /**
     * Returns -1 for a null item, an empty room string, or text that Long.parseLong rejects, such
     * as "abc". Any other text is parsed as given, so "0" or "-7" come back as 0 or -7. Callers
     * treat every value <= 0 as "no room".
     */
    public static long parseRoomId(DiscoverDataSubLive liveInfo) {
        if (liveInfo == null) {
            return -1;
        }
        long roomId = -1L;
        String room = liveInfo.room;
        if (!TextUtils.isEmpty(room)) {
            try {
                if (!TextUtils.isEmpty(room)) {
                    roomId = Long.parseLong(room);
                }
            } catch (Throwable e) {

            }
        }
        return roomId;
    }

    /**
     * Processes index i, then recurses to i + 1 from inside the async result, so lookups run
     * strictly one after another and only one request is in flight. An out-of-range index ends the
     * chain at once with the current results.
     */
    public static void filterOnlineLives(final int i, final List<DiscoverDataSubLive> resultList, final Activity activity, final List<DiscoverDataSubLive> list,
                                          final OnResultCallback<List<DiscoverDataSubLive>> callback) {

        if (i < 0 || i >= list.size()) {

            if (callback != null) {
                callback.onResult(true, resultList);
            }
            return;
        }

        final DiscoverDataSubLive liveInfo = list.get(i);
        final long roomId = parseRoomId(liveInfo);
        // Entries without a valid room are skipped without any SDK call. If the entry is the last
        // one, the accumulated result is delivered here, because no later step would deliver it.
        if (roomId <= 0) {
            if (i == list.size() - 1) {

                if (callback != null) {
                    callback.onResult(true, resultList);
                }
                SdkLogger.logDebug("fw_live", "filterLiveData getLiveData:" + resultList);
            } else {
                filterOnlineLives(i + 1, resultList, activity, list, callback);
            }
            return;
        }

        // fetchLiveData may start the SDK first, so each step can wait for start-up as well as for
        // the room lookup.
        fetchLiveData(activity, roomId, new OnResultCallback<LiveInfo>() {
            @Override
            public void onResult(boolean success, LiveInfo result) {
                // A room counts as live only if the lookup succeeded and returned a LiveInfo with
                // a positive roomId. Otherwise the entry is silently left out.
                if (!success || result == null || result.roomId <= 0) {
                    //不在
                    SdkLogger.logDebug("fw_live", "filterLiveData getLiveData " + "不在直播中：" + roomId);
                } else {
                    SdkLogger.logDebug("fw_live", "filterLiveData getLiveData " + "直播中：" + roomId + "," + result.uid);
                    SdkLogger.logDebug("fw_live", "filterLiveData getLiveData audienceCount：" + roomId + "," + result.audienceCount);
                    // Overwrites the input item's attention_counts with the live audience count.
                    // The caller's list elements are mutated. The formatted form is used when
                    // AppUtils.formatCount returns non-empty text; otherwise the raw count is
                    // used.
                    if (!TextUtils.isEmpty(result.audienceCount)) {
                        String newAudienceCount = AppUtils.formatCount(result.audienceCount);
                        if (!TextUtils.isEmpty(newAudienceCount)) {
                            liveInfo.attention_counts = newAudienceCount;
                        } else {
                            liveInfo.attention_counts = result.audienceCount;
                        }
                    }

                    resultList.add(liveInfo);
                }
                // After the last index the whole result goes to the callback once. Otherwise the
                // next element is processed from within this callback.
                if (i == list.size() - 1) {

                    if (callback != null) {
                        callback.onResult(true, resultList);
                    }
                    SdkLogger.logDebug("fw_live", "filterLiveData getLiveData:" + resultList);
                } else {
                    filterOnlineLives(i + 1, resultList, activity, list, callback);
                }
            }
        });


    }


    /**
     * Starts the SDK against the Activity's Application, so the SDK is given the application
     * context. changeGame then runs right away with a fixed game name, without waiting for
     * start-up to finish.
     */
    public static void initSdk(final Activity activity, final OnResultCallback callback) {

        SdkLogger.logDebug("fw_live", "初始化虎牙SDK-----");
        // 初始化虎牙sdk
        initHuyaBerry(activity.getApplication(), callback);
        changeGame("坦克世界");
    }

    public static void initHuyaBerry(Application application, final OnResultCallback callback) {


        SdkLogger.logDebug("fw_live", "application:" + application);
        // Fast path after a successful start-up: success is reported synchronously, without
        // touching the queue or the SDK.
        if (sdkInitialized) {
            callback.onResult(true, null);
            SdkLogger.logDebug("fw_live", "activity success");
            return;
        }
        // Queues the caller. Only the first queued caller goes on to register the delegate and
        // call init. Any later caller returns here and is answered when the init event arrives.
        // For example, three concurrent fetch* calls give one init and three notifications.
        synchronized (initCallbacks) {
            initCallbacks.add(callback);
            if (initCallbacks.size() > 1) {
                return;
            }
        }
        try {

            // 设置事件监听，对所有事件回调做处理
            HuyaBerry.instance().setBerryEventDelegate(new HuyaBerry.BerryEvent() {

                @Override
                public void onEventCallback(Map<String, String> result) {
                    // A null event map is reported as an init failure through the waiting
                    // callbacks, whatever the event was.
                    if (result == null) {
                        notifyInitCallbacks(false);
                        return;
                    }
                    // Start-up is decided only by an "init" event that contains a resultCode key.
                    // "0" means success, and any other value means failure. An init event without
                    // that key notifies nobody, and the waiting callers stay queued.
                    String eventType = result.get("eventType");
                    if ("init".equalsIgnoreCase(eventType)) {
                        for (String key : result.keySet()) {
                            SdkLogger.logDebug("fw_live", "key:" + key);
                            String value = result.get(key);
                            SdkLogger.logDebug("fw_live", "value:" + value);
                            if ("resultCode".equalsIgnoreCase(key)) {
                                if ("0".equalsIgnoreCase(value)) {
                                    sdkInitialized = true;
                                    notifyInitCallbacks(true);
                                } else {
                                    sdkInitialized = false;
                                    notifyInitCallbacks(false);
                                }
                                // Stops at the resultCode key so the queue is notified only once
                                // per init event.
                                break;
                            }
                        }
                    }
                    StringBuffer sb = new StringBuffer();
                    sb.append("事件是");
                    sb.append(eventType);
                    sb.append(",");
                    for (String key : result.keySet()) {
                        SdkLogger.logDebug("fw_live", "key:" + key);
                        String value = result.get(key);
                        SdkLogger.logDebug("fw_live", "value:" + value);
                        sb.append(key);
                        sb.append(":");
                        sb.append(value);
                        sb.append(",");
                        // Any event whose map contains the value "fullScreen" under any key
                        // switches the SDK to full-screen playback.
                        if ("fullScreen".equals(value)) {
                            HuyaBerry.instance().fullScreenPlay();
                        }
                    }
                    // The event summary is logged later through AppUtils.getHandler(), not inside
                    // the SDK callback itself.
                    AppUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            L.info("fw_live", sb.toString());
                            SdkLogger.logDebug("fw_live", "" + sb.toString());
                        }
                    });
                }
            });

            HuyaBerryConfig config = new HuyaBerryConfig.Builder()
                    .gameId(802)
                    .appId("YOUR_APP_ID")
                    .appKey("YOUR_APP_KEY")
                    .debugMode(false)
                    .landscapeMode(false)
                    .build();
            // init is called only after the event delegate is set, so the init event that
            // completes start-up is received by the delegate.
            HuyaBerry.instance().init(application, config);

        } catch (Exception e) {
            // If registration or init throws, the queue is emptied so the next call can start a
            // new attempt. The queued callbacks are not called.
            synchronized (initCallbacks) {
                initCallbacks.clear();
            }
            SdkLogger.logDebug("fw_live", "e:" + e.toString());
        }
    }

    /**
     * Produces the list to show: entries from list whose rooms are live, de-duplicated and sorted.
     * Results below the threshold are topped up from the SDK's first page. Every path reports
     * success true, even when the top-up request failed, in which case its contribution is an
     * empty list.
     */
    public static void makeLiveData(final Activity activity, final List<DiscoverDataSubLive> list, final OnResultCallback<List<DiscoverDataSubLive>> callback) {

        filterLiveData(activity, list, new OnResultCallback<List<DiscoverDataSubLive>>() {
            @Override
            public void onResult(boolean success, List<DiscoverDataSubLive> result) {
                SdkLogger.logDebug("fw_live", "newMakeLiveData list:" + result);
                if (!ListUtils.isEmpty(result)) {
                    removeDuplicates(result);
                }
                SdkLogger.logDebug("fw_live", "removeDuplicationByTreeSet list:" + result);
                if (ListUtils.isEmpty(result)) {

                    // Nothing live: the first five SDK entries are fetched. mergeWithFilter with a
                    // null filter keeps only those with a positive room id and de-duplicates them.
                    fetchLiveListWithCount(activity, 5, false, new OnResultCallback<List<DiscoverDataSubLive>>() {
                        @Override
                        public void onResult(boolean success, List<DiscoverDataSubLive> result) {
                            List<DiscoverDataSubLive> mergeList = mergeWithFilter(result, null);
                            if (callback != null) {
                                callback.onResult(true, mergeList);
                            }
                        }
                    });
                } else {
                    final List resultList = new ArrayList();
                    resultList.addAll(result);
                    // Four or more live entries are returned as they are. For example, 2 live
                    // entries plus 5 fetched ones give at most 7 items after merging and
                    // de-duplication.
                    if (resultList.size() >= 4) {
                        if (callback != null) {
                            callback.onResult(true, resultList);
                        }
                    } else {
                        fetchLiveListWithCount(activity, 5, false, new OnResultCallback<List<DiscoverDataSubLive>>() {
                            @Override
                            public void onResult(boolean success, List<DiscoverDataSubLive> result) {
                                // The live entries go first as the filter part. Fetched entries
                                // are added and the combination is de-duplicated, so a room
                                // present in both appears once.
                                List<DiscoverDataSubLive> mergeList = mergeWithFilter(result, resultList);

                                if (callback != null) {
                                    callback.onResult(true, mergeList);
                                }
                            }
                        });
                    }

                }
            }
        });
    }


}
