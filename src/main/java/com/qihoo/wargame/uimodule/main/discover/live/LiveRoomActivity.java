/*
 * Shows one live-stream room, picked by the long "hy_uid" intent extra, with an anchor header, a
 * player and a two-column grid of recommended rooms. onCreate reads the uid, builds the views and
 * asks once for the recommendations. Each onResume fetches the room info again, which fills the
 * header and then calls checkNetworkState to play or to show the Wi-Fi warning. onPause stops the
 * player, so going back to the room starts the stream again. A broadcast that matches this
 * instance's EventBus tag and id closes the activity.
 */
package com.qihoo.wargame.uimodule.main.discover.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dallevex.berry.client.customui.model.LiveInfo;
import com.dallevex.berry.sdkplayer.floats.view.PlayerView;
import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.List;

import app.discover.live.DiscoverLiveAdapter;
import base.BaseActivity;
import base.EventBus;
import app.ui.callback.OnResultCallback;
import app.spacing.GridSpacingDecoration;
import app.jump.AppJumper;
import app.live.ui.LiveRoomHelper;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

public class LiveRoomActivity extends BaseActivity {
    public PlayerView playerView;
    public RelativeLayout anchorParentLayout;
    public ImageView headIconView;
    public TextView nicknameView;
    public TextView viewCountView;
    public LinearLayout otherParentLayout;
    public RecyclerView recyclerView;
    public DiscoverLiveAdapter recommendAdapter;
    public RelativeLayout wifiWarningView;
    public LinearLayout wifiStartButton;
    public RelativeLayout errWarningView;

    /**
     * Stays 0 if the extra is missing or cannot be read, and onCreate closes the screen for any
     * value of 0 or below.
     */
    public long uid = 0;
    /**
     * Id returned by EventBus.register; onBroadcastReceiver compares it so that only broadcasts
     * meant for this instance close it.
     */
    public int broadcastId = 0;
    /**
     * Set only by the warning's start button and never reset, so later onResume cycles on mobile
     * data play without asking again.
     */
    public boolean wifiAllowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_live_room);
        getTitleHelper().show();
        getTitleHelper().setTitle("");
        getTitleHelper().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registration runs before the uid check, so broadcastId is set even when the screen
        // closes at once.
        broadcastId = EventBus.register("LiveRoomActivity");

        // Any failure while reading the extra is swallowed and leaves uid at 0, which the check
        // below turns into a toast and finish().
        try {
            uid = getIntent().getLongExtra("hy_uid", 0);
        } catch (Exception e) {
        }
        // Returning here skips initView and loadRecommendList, so the view fields stay null for
        // the rest of this instance.
        if (uid <= 0) {
            ToastHelper.showToastSafely("房间号不存在或未开播");
            finish();
            return;
        }
        initView();
        loadRecommendList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops on every pause; onResume refetches the info and goes through
        // checkNetworkState again before it plays.
        LiveRoomHelper.stopPlay(playerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLiveInfo(uid);
    }

    public final void loadLiveInfo(long uid) {
        SdkLogger.logDebug("fw_room", "get getInfoData start uid:" + uid);
        // A negative uid shows the error view without a fetch; the null check lets this run before
        // initView has set the field.
        if (uid < 0) {
            if (null != errWarningView) {
                errWarningView.setVisibility(View.VISIBLE);
            }
            return;
        }
        LiveRoomHelper.fetchLiveData(this, uid, new OnResultCallback<LiveInfo>() {
            @Override
            public void onResult(boolean isSucc, LiveInfo liveInfo) {
                // The header is hidden first, so it becomes visible only when the result passes
                // both checks below.
                if (null != anchorParentLayout) {
                    anchorParentLayout.setVisibility(View.GONE);
                }
                SdkLogger.logDebug("fw_room", "isSucc：" + isSucc);
                SdkLogger.logDebug("fw_room", "liveInfo：" + liveInfo);
                if (null == liveInfo && null != errWarningView) {
                    errWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                // A room id of 0 or less counts as not live: the error view is shown and nothing
                // is played.
                if (null != liveInfo && liveInfo.roomId <= 0) {
                    if (null != errWarningView) {
                        errWarningView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                if (null != errWarningView && null != anchorParentLayout) {
                    errWarningView.setVisibility(View.GONE);
                    anchorParentLayout.setVisibility(View.VISIBLE);
                }
                // The header fill is posted to the UI thread, while checkNetworkState runs
                // straight from this callback.
                updateLiveInfo(liveInfo);
                checkNetworkState();
            }
        });
    }

    public final void updateLiveInfo(final LiveInfo liveInfo) {
        if (null == liveInfo) {
            return;
        }
        // The text and image are set inside a Runnable on the UI thread, whatever thread the fetch
        // callback used.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nicknameView.setText(TextUtils.isEmpty(liveInfo.nickName) ? "" : liveInfo.nickName);
                // An audienceCount of "1200" shows as "1200" with the suffix attached; an empty or
                // null count leaves the text blank.
                viewCountView.setText(TextUtils.isEmpty(liveInfo.audienceCount) ? "" : liveInfo.audienceCount + "人气值");
                // The avatar loads rounded at 48dp by 48dp, with the default avatar drawable as
                // fallback.
                SmartImageLoader.getInstance().loadRound(headIconView, liveInfo.avatar,
                        AppUtils.dpToPx(48.0f), AppUtils.dpToPx(48.0f), -1, R.drawable.me_default_avatar_icon);
            }
        });
    }

    public final void loadRecommendList() {
        // Requests the recommended list with a count of 4 and the flag true.
        LiveRoomHelper.fetchLiveListWithCount(this, 4, true, new OnResultCallback<List<DiscoverDataSubLive>>() {
            @Override
            public void onResult(boolean isSucc, List<DiscoverDataSubLive> liveList) {
                // The section is hidden first and is shown only for a successful, non-empty list,
                // so a failure leaves it hidden.
                otherParentLayout.setVisibility(View.GONE);
                if (!isSucc) {
                    return;
                }
                if (ListUtils.isEmpty(liveList)) {
                    return;
                }
                otherParentLayout.setVisibility(View.VISIBLE);
                recommendAdapter.setData(liveList);
            }
        });
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if (EventBus.isMatch(action, bundle,
                "LiveRoomActivity", broadcastId)) {
            // The activity closes only when getContext() really is this activity type.
            if (!(getContext() instanceof LiveRoomActivity)) {
                return;
            }
            getContext().finish();
        }
    }

    /**
     * Looks up every view once; the error, header and recommendation sections start hidden, and
     * the load callbacks reveal them.
     */
    public final void initView() {
        wifiWarningView = findViewById(R.id.live_wifi_warning_view);
        wifiStartButton = findViewById(R.id.live_wifi_start);
        errWarningView = findViewById(R.id.live_err_warning_view);
        errWarningView.setVisibility(View.GONE);

        playerView = findViewById(R.id.live_video_playerview);
        anchorParentLayout = findViewById(R.id.live_detail_anchor_parent);
        anchorParentLayout.setVisibility(View.GONE);
        headIconView = findViewById(R.id.live_detail_headicon);
        nicknameView = findViewById(R.id.live_detail_nickname);
        viewCountView = findViewById(R.id.live_detail_viewcount);

        otherParentLayout = findViewById(R.id.live_detail_other_parent);
        otherParentLayout.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.live_detail_recycler_view);
        recommendAdapter = new DiscoverLiveAdapter(getContext());
        // Two spans in a vertical grid; the decoration is given the same span count of 2 and a
        // 20dp gap.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(recommendAdapter);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(2, AppUtils.dpToPx(20));
        recyclerView.addItemDecoration(itemDecoration);

        wifiStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording consent before playStream keeps later checkNetworkState calls from
                // showing the warning again.
                wifiAllowed = true;
                playStream();
                wifiWarningView.setVisibility(View.GONE);
            }
        });
        LottieAnimationView lottieAnimationView = findViewById(R.id.live_detail_isgoing);
        lottieAnimationView.playAnimation();

        TextView reportBtn = findViewById(R.id.tv_live_report);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report target is the uid as a string, with whatever nickname text the header
                // shows at that moment.
                AppJumper.openCommentReportForTarget(getContext(), "" + uid, "huya", nicknameView.getText().toString());
            }
        });
    }

    public final void checkNetworkState() {
        // Off Wi-Fi, wait for the user to confirm before playing.
        if (NetStateUtils.getAPNType(getContext()) != NetStateUtils.NetWorkState.WIFI && !wifiAllowed) {
            wifiWarningView.setVisibility(View.VISIBLE);
        } else {
            wifiWarningView.setVisibility(View.GONE);
            playStream();
        }
    }

    public final void playStream() {
        // A negative uid shows the error view and starts no playback.
        if (uid < 0) {
            errWarningView.setVisibility(View.VISIBLE);
            return;
        }
        // The helper's image loader is initialised before startPlay on every call.
        LiveRoomHelper.initImageLoader(this);
        LiveRoomHelper.startPlay(playerView, uid);
    }
}
