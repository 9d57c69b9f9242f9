/*
 * Plays one anchor's live room, chosen by the "hy_uid" extra. Alongside the video it shows the
 * anchor's nickname, avatar and popularity, plus a two-column grid of recommended live entries.
 * onCreate registers with EventBus, rejects a missing uid, builds the views and loads the
 * recommendations. Each onResume reloads the room info. On success that binds the info and runs
 * the Wi-Fi check, which either shows the warning or starts playback; onPause pauses the player.
 * Static accessors give the anonymous callbacks access to the views and steps.
 */
package com.qihoo.wargame.uimodule.main.discover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dallevex.berry.client.customui.model.LiveInfo;
import com.dallevex.berry.sdkplayer.floats.view.PlayerView;
import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import base.EventBus;
import base.BaseActivity;
import core.common.base.live.LiveManager;
import core.common.base.net.callback.ResultCallback;
import core.common.base.toast.ToastUtils;
import app.util2.AppUtils;
import app.util2.ListUtils;
import core.common.base.util.LogUtils;
import core.common.base.view.main.live.GridSpacingItemDecoration;
import core.common.base.view.main.live.LiveRecommendAdapter;

import java.util.List;

public class LiveRoomActivity extends BaseActivity {

    /**
     * Stays 0 until onCreate reads the extra. Any value of 0 or below makes onCreate finish before
     * initView runs.
     */
    public        long    anchorUid   = 0l;
    /**
     * Token returned by EventBus.register, passed back to shouldFinish so finish broadcasts can
     * target this instance.
     */
    public        int     receiverId  = 0;
    /**
     * Set once the user taps start on the Wi-Fi warning and never reset, so later resumes of this
     * instance play on mobile data without asking again.
     */
    public        boolean wifiAllowed = false;
    public static void showLiveInfo(LiveRoomActivity activity, LiveInfo liveInfo) {
        activity.bindLiveInfo(liveInfo);
    }

    public static LiveRecommendAdapter getAdapter(LiveRoomActivity activity) {
        return activity.adapter;
    }

    public LiveRecommendAdapter     adapter;
    public static LinearLayout getOtherParent(LiveRoomActivity activity) {
        return activity.otherParent;
    }

    public LinearLayout otherParent;
    public RecyclerView                 recyclerView;

    public LinearLayout      wifiStart;
    public static RelativeLayout getWifiWarningView(LiveRoomActivity activity) {
        return activity.wifiWarningView;
    }

    public RelativeLayout                 wifiWarningView;
    public static RelativeLayout getErrWarningView(LiveRoomActivity activity) {
        return activity.errWarningView;
    }

    public RelativeLayout errWarningView;
    public static void startPlayback(LiveRoomActivity activity) {
        activity.playRoom();
    }

    public PlayerView                  playerView;
    public static RelativeLayout getAnchorParent(LiveRoomActivity activity) {
        return activity.anchorParent;
    }

    public RelativeLayout anchorParent;
    public static ImageView getHeadIcon(LiveRoomActivity activity) {
        return activity.headIcon;
    }

    public static TextView getNickname(LiveRoomActivity activity) {
        return activity.nickname;
    }

    public ImageView headIcon;
    public static TextView getViewCount(LiveRoomActivity activity) {
        return activity.viewCount;
    }

    public TextView nickname;
    public TextView viewCount;
    public final void initView() {
        wifiWarningView = findViewById(R.id.live_wifi_warning_view);
        wifiStart = findViewById(R.id.live_wifi_start);
        errWarningView = findViewById(R.id.live_err_warning_view);
        errWarningView.setVisibility(View.GONE);

        playerView = findViewById(R.id.live_video_playerview);

        anchorParent = findViewById(R.id.live_detail_anchor_parent);
        anchorParent.setVisibility(View.GONE);
        headIcon = findViewById(R.id.live_detail_headicon);
        nickname = findViewById(R.id.live_detail_nickname);
        viewCount = findViewById(R.id.live_detail_viewcount);
        otherParent = findViewById(R.id.live_detail_other_parent);
        otherParent.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.live_detail_recycler_view);

        // The adapter is created empty. loadRecommendList fills it later, which is why onCreate
        // calls initView first.
        adapter = new LiveRecommendAdapter(getContext());

        // Two columns in a vertical grid, matched by the spacing decoration's span count of 2 with
        // a 20dp gap.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, AppUtils.dp2px(20)));

        wifiStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent flag is set before playback starts, so later calls to
                // updateWifiWarning skip the warning.
                wifiAllowed = true;
                startPlayback(LiveRoomActivity.this);
                getWifiWarningView(LiveRoomActivity.this).setVisibility(View.GONE);
            }
        });

        LottieAnimationView voiceFlex = findViewById(R.id.live_detail_isgoing);
        voiceFlex.playAnimation();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle extras) {
        super.onBroadcastReceiver(action, extras);
        // EventBus.shouldFinish decides from the action, extras, tag and receiverId. The
        // instanceof check guards the cast before finishing.
        if (EventBus.shouldFinish(action, extras, "LiveRoomActivity", receiverId)) {
            Context context = getContext();
            if (context instanceof LiveRoomActivity) {
                LiveRoomActivity activity = (LiveRoomActivity) context;
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_live_room);
        getTitleHelper().show();
        getTitleHelper().setTitle("");
        getTitleHelper().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        receiverId = EventBus.register("LiveRoomActivity");

        try {
            // A missing extra yields 0, and a thrown exception also leaves 0, so either case
            // reaches the finish below.
            anchorUid = getIntent().getLongExtra("hy_uid", 0l);
        } catch (Exception ignore) {
        }

        // Shows a toast that the room does not exist or is not live, then leaves before any view
        // is set up.
        if (anchorUid <= 0) {
            ToastUtils.show("房间号不存在或未开播");
            finish();
            return;
        }

        initView();
        loadRecommendList();
    }

    public final void loadRecommendList() {
        LiveManager.loadLiveList(this, 4, true, new ResultCallback<List<DiscoverDataSubLive>>() {

            @Override
            public void onResult(boolean isSucc, List<DiscoverDataSubLive> anchorList) {
                getOtherParent(LiveRoomActivity.this).setVisibility(View.GONE);
                // The recommendation block stays hidden unless the call succeeds with a non-empty
                // list.
                if (isSucc && ! ListUtils.isEmpty(anchorList)) {
                    getOtherParent(LiveRoomActivity.this).setVisibility(View.VISIBLE);
                    getAdapter(LiveRoomActivity.this).setData(anchorList);
                }
            }
        });
    }

    public final void reloadRoomInfo() {
        loadRoomInfo(anchorUid);
    }

    public final void playRoom() {
        // A negative uid shows the error view instead of playing. Otherwise LiveManager.prepare
        // runs before every play call.
        if (anchorUid < 0) {
            getErrWarningView(this).setVisibility(View.VISIBLE);
        } else {
            LiveManager.prepare(this);
            LiveManager.play(playerView, anchorUid);
        }
    }

    public final void updateWifiWarning() {
        // Off Wi-Fi, ask before playing unless the user already agreed
        NetStateUtils.NetWorkState apnType = NetStateUtils.getAPNType(getContext());
        // Example: on mobile data with wifiAllowed false, the warning shows and nothing plays. On
        // Wi-Fi, or after the user agreed, the warning hides and playRoom starts.
        if (apnType != NetStateUtils.NetWorkState.WIFI && ! wifiAllowed) {
            getWifiWarningView(this).setVisibility(View.VISIBLE);
        } else {
            getWifiWarningView(this).setVisibility(View.GONE);
            playRoom();
        }
    }

    public static void refreshWifiWarning(LiveRoomActivity activity) {
        activity.updateWifiWarning();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume refetches the room info. Its success path runs the Wi-Fi check, which
        // starts playback again after onPause paused it.
        reloadRoomInfo();
    }

    @Override
    public void onPause() {
        super.onPause();

        LiveManager.pause(playerView);
    }

    public final void loadRoomInfo(long uid) {
        LogUtils.log("fw_room", "get getInfoData start uid:" + uid);
        if (uid < 0) {
            getErrWarningView(this).setVisibility(View.VISIBLE);
            return;
        }
        LiveManager.loadLiveInfo(this, uid, new ResultCallback<LiveInfo>() {
            @Override
            public void onResult(boolean isSucc, final LiveInfo liveInfo) {
                // The anchor block is hidden first. A null result or a roomId of 0 or below shows
                // the error view and skips playback entirely.
                getAnchorParent(LiveRoomActivity.this).setVisibility(View.GONE);
                LogUtils.log("fw_room", "isSucc：" + isSucc);
                LogUtils.log("fw_room", "liveInfo：" + liveInfo);

                if (liveInfo == null) {
                    getErrWarningView(LiveRoomActivity.this).setVisibility(View.VISIBLE);
                    return;
                }

                if(liveInfo.roomId <= 0) {
                    getErrWarningView(LiveRoomActivity.this).setVisibility(View.VISIBLE);
                    return;
                }

                getErrWarningView(LiveRoomActivity.this).setVisibility(View.GONE);
                getAnchorParent(LiveRoomActivity.this).setVisibility(View.VISIBLE);
                showLiveInfo(LiveRoomActivity.this, liveInfo);
                // Playback is reached only from here, after valid room info has been bound.
                refreshWifiWarning(LiveRoomActivity.this);
            }
        });
    }

    public final void bindLiveInfo(final LiveInfo liveInfo) {
        if (liveInfo == null) {
            return;
        }

        // Posting through runOnUiThread puts the view updates on the main thread, whichever thread
        // delivered the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getNickname(LiveRoomActivity.this).setText(TextUtils.isEmpty(liveInfo.nickName) ? "" : liveInfo.nickName);
                // Example: an audienceCount of "1234" displays "1234人气值", and an empty count
                // displays nothing.
                getViewCount(LiveRoomActivity.this).setText(TextUtils.isEmpty(liveInfo.audienceCount) ? "" : liveInfo.audienceCount + "人气值");
                // The avatar loads rounded into a 48dp square, with me_default_avatar_icon as the
                // fallback image.
                SmartImageLoader.getInstance().loadRound(getHeadIcon(LiveRoomActivity.this), liveInfo.avatar, AppUtils.dp2px(48), AppUtils.dp2px(48), -1, R.drawable.me_default_avatar_icon);
            }
        });
    }
}
