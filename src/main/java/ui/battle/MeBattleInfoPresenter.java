/*
 * Drives a fragment's profile ("me") battle screen. It switches between a logged-out layout that
 * plays a video and a freshly inflated profile layout, then fills that layout from two
 * asynchronous requests. refresh clears the round state and starts loadProfile and loadExtraData.
 * Most of their outcomes call onRequestFinished, which counts arrivals and, at the second one,
 * tells the stored ResultCallback whether both succeeded. showInfoView must run before any
 * binding, because it inflates mainInfoView and assigns the view fields that bindUserData,
 * bindAreaRank and bindWeeklyList write to. The four helper presenters share that inflated view
 * and the parsed list.
 */
package ui.battle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.uimodule.main.clan.ClanInfoModel;
import com.qihoo.wargame.uimodule.main.me.MeMainModel;
import com.qihoo.wargame.uimodule.main.me.MeVideoPlayer;
import com.qihoo.wargame.uimodule.main.me.MedalListActivity;
import com.qihoo.wargame.uimodule.main.me.TankCarportPresenter;
import com.qihoo.wargame.uimodule.main.me.WinRatePresenter;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import com.google.gson.reflect.TypeToken;

import bus.LiveDataBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import certification.LoginManager;
import certification.SdkUserEntity;

import app.util2.AppConfig;
import app.util2.AppUtils;
import app.util2.SdkLogger;

import app.image.TrendChartPresenter;
import app.image.UserInfoHelper;
import app.image.WikiViewHelper;

import upload.ApiUrls;
import upload.HttpHelper;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;

import event.GetUnReadMsgEvent;

import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import app.collect.Analytics;
import app.jump.AppJumper;
import app.storage.MeHistoryStore;
import login.LoginChecker;
import parser.CommentParser;
import config.ClanTabConfig;

/**
 * Holds the screen's views, the four helper presenters and the per-refresh bookkeeping. It owns no
 * threads: network callbacks write straight into its fields.
 */
public class MeBattleInfoPresenter {


    public final LinearLayout loginLayout;
    public final LinearLayout infoLayout;
    public final MeBattleInfoFragment fragment;
    public final Context context;
    /**
     * The helpers from here to achievementHelper are attached to the current mainInfoView in
     * showInfoView, and (except achievementHelper's separate setup) each gets the parsed
     * extra-data list in loadExtraData.
     */
    public final BattleDataHolder cardHelper;
    public final TankCarportPresenter rankHelper;
    public final WinRatePresenter weeklyHelper;
    public final TrendChartPresenter achievementHelper;
    public final View titleLayout;
    public final PullToRefreshView pullRefreshView;
    public final NestedScrollView scrollView;
    /**
     * Registered as a lifecycle observer in the constructor; showLoginView hands it the login
     * layout and starts it.
     */
    public final MeVideoPlayer videoPlayer;

    public View mainInfoView; // 主界面view
    public View emptyLoginView; // 未登录前展示的view

    /**
     * These view references, down to rankIcon, stay null until the first showInfoView and are
     * reassigned each time it inflates a new layout.
     */
    public ImageView avatarImage;
    public TextView clanLabel;
    public TextView ipAddressText;
    public TextView nicknameText;
    public RelativeLayout rankLayout;
    public TextView rankText;
    public ImageView rankIcon;

    /**
     * Parsed profile, set only when loadProfile gets errno 0; the center click handler reads its
     * qid fields.
     */
    public MeData userData;
    /**
     * Success flags for the two requests of one round; onRequestFinished reads them once both have
     * reported.
     */
    public boolean profileLoaded = false;
    public boolean extraLoaded = false;
    /**
     * Number of requests that have reported in the current round; onRequestFinished resets it to 0
     * when it reaches 2.
     */
    public int pendingRequests = 0;

    /**
     * Callback supplied to refresh and called once per completed round.
     */
    public ResultCallback<Boolean> resultCallback;
    /**
     * Set to true only when a round ends with both requests successful; it is not cleared
     * elsewhere in the shown code.
     */
    public boolean resultSent = false;
    /**
     * Weekly report title from the latest list, passed along when the weekly report is opened.
     */
    public String weeklyTitle = "";

    /**
     * Must be built after the fragment's view exists, since it calls getView().findViewById and
     * getViewLifecycleOwner. All view lookups and helper construction depend on that.
     */
    public MeBattleInfoPresenter(MeBattleInfoFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        videoPlayer = new MeVideoPlayer(fragment);
        this.cardHelper = new BattleDataHolder(fragment);
        this.rankHelper = new TankCarportPresenter(fragment);
        this.weeklyHelper = new WinRatePresenter(fragment);
        this.achievementHelper = new TrendChartPresenter(fragment);

        loginLayout = fragment.getView().findViewById(R.id.me_login_linear);
        infoLayout = fragment.getView().findViewById(R.id.me_info_linear);
        pullRefreshView = fragment.getView().findViewById(R.id.swipe_refresh2);
        titleLayout = fragment.getView().findViewById(R.id.top_title_layout);
        scrollView = fragment.getView().findViewById(R.id.parallax_view);

        // Lets the video player follow the fragment's lifecycle. The LiveData observer below is
        // tied to the view lifecycle, so it stops receiving avatar updates when the view is
        // destroyed.
        fragment.getLifecycle().addObserver(videoPlayer);
        // 订阅头像修改通知
        LiveDataBus.INSTANCE.with("ACTION_AVATAR_IMAGE_UPDATE").observe(fragment.getViewLifecycleOwner(), this::onAvatarUpdated);
    }

    /**
     * Formats the current time as month.day hour:minute with Locale.CHINA, behind the "last
     * updated" prefix. A new formatter is created per call.
     */
    public static String getLastUpdateText() {
        SimpleDateFormat format = new SimpleDateFormat("MM.dd HH:mm", Locale.CHINA);
        return "最后更新：" + format.format(new Date());
    }

    /**
     * Loads whatever object the bus delivered into the avatar view as a 44dp round image,
     * replacing the one set by bindUserData.
     */
    private void onAvatarUpdated(Object avatarUrl) {
        SdkLogger.logDebug("LiveDataBus2", "收到更换头像的通知。。。。");
        SmartImageLoader.getInstance().loadRound(avatarImage, avatarUrl,
                AppUtils.dp2px(44.0F), AppUtils.dp2px(44.0F), -1);
    }

    /**
     * Joins the two requests. Example: refresh sets the count to 0, the profile succeeds (count 1,
     * returns early), and the extra data fails (count 2). The count resets to 0, and since
     * extraLoaded is false the callback receives false. Only true on both flags gives true.
     */
    public final void onRequestFinished() {
        pendingRequests++;
        if (pendingRequests != 2) {
            return;
        }
        pendingRequests = 0;
        if (profileLoaded && extraLoaded) {
            resultSent = true;
            resultCallback.onResult(true);
        } else {
            resultCallback.onResult(false);
        }
    }

    /**
     * Null-guarded because ipAddressText exists only after showInfoView. Null or empty input shows
     * the "unknown" label.
     */
    @SuppressLint("SetTextI18n")
    public void setIpLocation(String ip) {
        if (ipAddressText != null) {
            if (TextUtils.isEmpty(ip)) {
                ipAddressText.setText("IP归属：未知");
            } else {
                ipAddressText.setText("IP归属：" + ip);
            }
        }
    }

    /**
     * Shows the zone rank badge only for ranks 1 to 3000. A null object, a rank of 0 or a rank
     * above 3000 hides the row.
     */
    @SuppressLint("SetTextI18n")
    public final void bindAreaRank(com.qihoo.wargame.usercenter.bean.MeData.RankInfo areaRank) {

        if (areaRank == null) {
            rankLayout.setVisibility(View.GONE);
            return;
        }

        if (areaRank.getRank() == 0) {
            rankLayout.setVisibility(View.GONE);
            return;
        }

        try {

            int rank = areaRank.getRank();

            if (rank > 3000) {
                rankLayout.setVisibility(View.GONE);
            } else {
                rankLayout.setVisibility(View.VISIBLE);

                rankText.setText(areaRank.getZoneName() + "第 " + rank + " 名");
                // Clicking opens the full-screen zone ranking page, but only on the user's own
                // profile and only while the context passes the activity validity check.
                rankText.setOnClickListener(new DebouncedClickListener() {

                    @Override
                    public void onThrottledClick(View view) {
                        if (!ActivityCompatHelper.assertValidRequest(context)) {
                            return;
                        }
                        // 打开战区排行榜
                        if (fragment.isMyself()) {
                            AppJumper.openFullScreenWebView(context, ApiUrls.zoneRankUrl);
                        }
                    }
                });

                // Picks the crown style by rank. Example: rank 57 falls in 0–100 and gets the _100
                // icon and background, while rank 2500 gets the other pair. Rank 3001 never gets
                // here because it was hidden above.
                int icon = 0;
                int bg = 0;

                /**
                 * 设置皇冠样式：
                 * 第100名以前，显示bg_me_new_battle_area_rank_100；
                 * 第3000 - 第101名，显示bg_me_new_battle_area_rank；
                 */
                if (rank >= 0 && rank <= 100) {
                    icon = R.drawable.icon_new_battle_rank_100;
                    bg = R.drawable.bg_me_new_battle_area_rank_100;
                } else if (rank > 100) {
                    icon = R.drawable.icon_new_battle_rank_1000;
                    bg = R.drawable.bg_me_new_battle_area_rank;
                }
                rankIcon.setImageResource(icon);
                rankText.setBackgroundResource(bg);
            }
        } catch (Exception e) {
            // Any failure while binding hides the whole rank row instead of leaving it half
            // filled.
            rankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * First resets the avatar to the default and clears the nickname, so a null meData still
     * leaves no data from the previous bind. clues is the raw response body, stored through
     * MeHistoryStore only for the user's own profile.
     */
    public void bindUserData(MeData meData, String clues) {
        SmartImageLoader.getInstance().loadRound(avatarImage, (Integer) R.drawable.me_default_avatar_icon,
                AppUtils.dp2px(44.0F), AppUtils.dp2px(44.0F), -1);
        nicknameText.setText("");
        // 更新用户记录
        if (null != meData) {
            if (fragment.isMyself()) {
                MeHistoryStore.saveMeDataIfValid(clues);
                // 更新用户是否绑定手机
                if (LoginChecker.isLoggedIn()) {
                    EventBus.getDefault().post(GetUnReadMsgEvent.Companion.create(meData));
                }
            }

            // The IP line and the real avatar are set only when face_url is non-empty. Otherwise
            // the default avatar is reloaded and the IP text is left as it was.
            if (null != meData.user_info && !TextUtils.isEmpty(meData.user_info.face_url)) {
                // 设置IP归属地
                if (null == meData.user_info.ip_info) {
                    setIpLocation("");
                } else {
                    setIpLocation(meData.user_info.ip_info.getZone());
                }
                // 设置头像
                String faceUrl = WikiViewHelper.resizeImageUrl(meData.user_info.face_url, 132, 132);
                SmartImageLoader.getInstance().loadRound(avatarImage, faceUrl,
                        AppUtils.dp2px(44.0F), AppUtils.dp2px(44.0F), -1);
            } else {
                SmartImageLoader.getInstance().loadRound(avatarImage, (Integer) R.drawable.me_default_avatar_icon,
                        AppUtils.dp2px(44.0F), AppUtils.dp2px(44.0F), -1);
            }

            // 用户昵称
            String nickname = UserInfoHelper.getNickname(meData);
            nicknameText.setText(nickname);

            // 逐位显示创建天数
            fillDigits((LinearLayout) infoLayout.findViewById(R.id.weekly_timer_linear),
                    null == meData.currentUserInfo ? null : meData.currentUserInfo.created_day);

            // The clan label shows only when a clan id exists. Tag and name are shortened by
            // abbreviateClanName, and the tag becomes "[tag]" plus a newline, so a ten-character
            // tag such as ABCDEFGHIJ appears as [ABCD...GHIJ].
            if (null != meData.currentUserInfo && !TextUtils.isEmpty(meData.currentUserInfo.clan_id)) {
                clanLabel.setVisibility(View.VISIBLE);
                ClanInfoModel clanInfoModel = new ClanInfoModel();
                clanInfoModel.clan_id = meData.currentUserInfo.clan_id;
                clanInfoModel.color = meData.currentUserInfo.clan_color;
                clanInfoModel.tag = "[" + abbreviateClanName(meData.currentUserInfo.clan_tag) + "]\n";
                clanInfoModel.name = abbreviateClanName(meData.currentUserInfo.clan_name);
                ClanTabConfig.bindClanLabel(clanLabel, clanInfoModel, context.getResources().getColor(R.color.color_28));

                // When the referrer is "legion", the label gets no click handler, loses its
                // compound drawables and keeps only 20dp of right padding. Otherwise a click opens
                // the legion details page with XXX replaced by the clan id.
                if (!"legion".equals(fragment.referrer)) {
                    clanLabel.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            if (TextUtils.isEmpty(clanInfoModel.clan_id)) {
                                return;
                            }
                            String url = ApiUrls.legionDetailsUrl.replace("XXX", clanInfoModel.clan_id);
                            AppJumper.jumpByBanner(context, "weblink", url);
                        }
                    });

                } else {
                    clanLabel.setCompoundDrawables(null, null, null, null);
                    clanLabel.setPadding(0, 0, AppUtils.dp2px(20.0F), 0);
                }
            }
        }

        // Runs outside the block above, but only when currentUserInfo is present. Without it the
        // rank row keeps its previous visibility.
        if (null != meData && null != meData.currentUserInfo) {
            bindAreaRank(meData.currentUserInfo.areaRank);
        }
    }

    /**
     * Binds the weekly report only on the user's own profile. It scans for the first entry whose
     * data_type is "weekly_type" and stops there. If that entry has a null weekly_type, the
     * section stays hidden and later entries are not checked.
     */
    public final void bindWeeklyList(List<MeMainModel> list) {
        MeMainModel model;

        if (!fragment.isMyself()) {
            return;
        }
        View weeklyReport = mainInfoView.findViewById(R.id.wg_weekly_bg_icon);
        weeklyReport.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppJumper.openWeekly(context, weeklyTitle);
            }
        });

        boolean dataMatched = false;
        // 只检查第一条周报数据
        for (int i = 0; i < list.size(); ++i) {
            model = list.get(i);
            if (model.data_type.equals("weekly_type")) {
                if (model.weekly_type != null) {
                    dataMatched = true;
                    TextView textView = mainInfoView.findViewById(R.id.weekly_text);
                    weeklyTitle = model.weekly_type.title;
                    textView.setText(weeklyTitle);
                    AppUtils.applyFont(textView);
                }
                break;
            }
        }
        if (!dataMatched) {
            mainInfoView.findViewById(R.id.wg_weekly_view).findViewById(R.id.rl_wg_weekly).setVisibility(View.GONE);
        } else {
            if (fragment.isMyself()) {
                mainInfoView.findViewById(R.id.wg_weekly_view).findViewById(R.id.rl_wg_weekly).setVisibility(View.VISIBLE);
            } else {
                mainInfoView.findViewById(R.id.wg_weekly_view).findViewById(R.id.rl_wg_weekly).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the created-days count one digit per tagged child, using the child's own index into
     * the padded string. Example: "37" pads to "0037", so tagged children 0–3 show 0, 0, 3, 7.
     * When padding yields "0" (empty, non-numeric or non-positive input), every tagged child shows
     * 0. Untagged children only get the font.
     */
    public void fillDigits(LinearLayout layout, String digits) {
        for (int i = 0; i < layout.getChildCount(); ++i) {
            TextView digitView = (TextView) layout.getChildAt(i);
            AppUtils.applyFont(digitView);
            if (digitView.getTag() != null) {
                String completeString = padWithZeros(digits);
                if (TextUtils.isEmpty(completeString) || completeString.length() < 4) {
                    digitView.setText("0");
                } else {
                    digitView.setText(String.valueOf(completeString.toCharArray()[i]));
                }
            }
        }
    }


    /**
     * true shows the profile path: it inflates a new info view each time, so data must be bound
     * again afterwards. false resets the round state and shows the login view. In both branches
     * the title bar is hidden again whenever a tag is stored under the top_title_layout key.
     */
    public void showContent(boolean showInfo) {
        if (showInfo) {
            // 显示头像、用户信息布局
            loginLayout.setVisibility(View.GONE);
            pullRefreshView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            removeEmptyLogin();
            showInfoView();
            updateCenterButtons(); // 根据角色展示出征中心还是我的，如果是我的，展示我的
        } else {
            // 显示未登录界面
            pendingRequests = 0;
            // Clearing the flags here means the next refresh starts from a clean round after a
            // logout.
            profileLoaded = false;
            extraLoaded = false;
            loginLayout.setVisibility(View.VISIBLE);
            pullRefreshView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            showLoginView();
        }
        if (titleLayout.getTag(R.id.top_title_layout) != null) {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On another user's profile it hides the achievements entry and makes the back button finish
     * the activity. On the user's own profile the achievements entry shows and the back button is
     * hidden. The center entry is visible in both cases.
     */
    public final void updateCenterButtons() {
        if (!fragment.isMyself()) {
            mainInfoView.findViewById(R.id.wg_weekly_view).findViewById(R.id.xunzhan_text).setVisibility(View.GONE);
            mainInfoView.findViewById(R.id.wg_weekly_view).findViewById(R.id.ll_me_center).setVisibility(View.VISIBLE);

            titleLayout.findViewById(R.id.back_btn2).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    fragment.getActivity().finish();
                }
            });
        } else {
            mainInfoView.findViewById(R.id.wg_weekly_view).findViewById(R.id.xunzhan_text).setVisibility(View.VISIBLE);
            mainInfoView.findViewById(R.id.wg_weekly_view).findViewById(R.id.ll_me_center).setVisibility(View.VISIBLE);
            titleLayout.findViewById(R.id.back_btn2).setVisibility(View.GONE);
        }
    }

    /**
     * Names longer than 8 characters keep their first 4 and last 4 characters around "...". For
     * example, "ABCDEFGHIJ" (10) becomes "ABCD...GHIJ". Names of 8 characters or fewer, null or
     * empty are returned unchanged.
     */
    public final String abbreviateClanName(String value) {
        if (!TextUtils.isEmpty(value) && value.length() > 8) { // 缩写军团名
            String shortName = value.substring(0, 4) + "..." + value.substring(value.length() - 4);
            return shortName;
        }
        return value;
    }

    /**
     * Inflates a new empty-login view each call after detaching the old one, so repeated calls
     * never stack copies. The video player is then attached to the login layout and started.
     */
    public final void showLoginView() {

        // 移除布局
        if (emptyLoginView != null && emptyLoginView.getParent() != null) {
            ((ViewGroup) emptyLoginView.getParent()).removeView(emptyLoginView);
        }
        // 添加布局
        emptyLoginView = View.inflate(context, R.layout.me_empty_login_layout, null);
        loginLayout.addView(emptyLoginView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoPlayer.setupView(loginLayout);
        videoPlayer.start();

        // 登录
        loginLayout.findViewById(R.id.login_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppJumper.promptSimLogin(context);
            }
        });
    }

    /**
     * Discards the previous profile layout, inflates a new one and looks up every view field
     * again. All click handlers and helper bindings below have to be set up again after each call.
     * The scroll position is reset to the top.
     */
    public final void showInfoView() {
        infoLayout.removeAllViews();
        mainInfoView = View.inflate(context, R.layout.me_main_layout, null);
        avatarImage = mainInfoView.findViewById(R.id.me_avatar1);
        clanLabel = mainInfoView.findViewById(R.id.clan_label);
        ipAddressText = mainInfoView.findViewById(R.id.tv_ip_address);
        nicknameText = mainInfoView.findViewById(R.id.me_fourth_nickname);
        rankLayout = mainInfoView.findViewById(R.id.ll_battle_area_rank);
        rankText = mainInfoView.findViewById(R.id.tv_battle_area_rank);
        rankIcon = mainInfoView.findViewById(R.id.iv_battle_area_rank_icon);

        // 默认隐藏军团标签
        clanLabel.setVisibility(View.GONE);

        infoLayout.addView(mainInfoView);
        scrollView.scrollTo(0, 0);

        // 成就图鉴
        mainInfoView.findViewById(R.id.xunzhan_text).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Intent intent = new Intent(context, MedalListActivity.class);
                context.startActivity(intent);
                Analytics.onEvent("allmyachievementsclick");
            }
        });

        // 出征中心
        mainInfoView.findViewById(R.id.ll_me_center).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Skips the jump when the context fails the activity validity check.
                if (!ActivityCompatHelper.assertValidRequest(context)) {
                    return;
                }
                String uid;
                String url = null;
                // Uses user_info.qid on the user's own profile and currentUserInfo.qid for another
                // player. If userData has not loaded yet or the qid is missing, the click does
                // nothing.
                if (fragment.isMyself()) { // 我的
                    if (userData != null && userData.user_info != null && userData.user_info.qid != null) {
                        uid = userData.user_info.qid;
                        url = ApiUrls.personalByQidUrl.replace("XXX", uid);
                        url = AppUtils.appendUrlParams(url);
                        AppJumper.openFullScreenWebView(context, url);
                    }
                } else { // 战友
                    if (userData != null && userData.currentUserInfo != null && userData.currentUserInfo.qid != null) {
                        uid = userData.currentUserInfo.qid;
                        url = ApiUrls.personalByQidUrl.replace("XXX", uid);
                        url = AppUtils.appendUrlParams(url);
                        AppJumper.openFullScreenWebView(context, url);
                    }
                }
            }
        });

        // 头像修改
        avatarImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // 修改头像
                if (fragment.isMyself()) {
                    // Avatar editing opens only on the user's own profile; clicks on other
                    // players' avatars are ignored.
                    AppJumper.openAvatarEdit(context);
                }
            }
        });

        // 底部指标卡片
        cardHelper.bindView(mainInfoView);
        // 坦克排行
        rankHelper.bind(mainInfoView);
        // 周胜率
        weeklyHelper.bind(mainInfoView);
        // 成就图鉴
        achievementHelper.bindViews(mainInfoView);
    }

    /**
     * Code 2000 returns without binding and without calling onRequestFinished, so the profile
     * request does not count toward the round. Code 0 binds and marks the profile as loaded; any
     * other code, including the -1 used for a null response, marks it as failed.
     */
    public final void handleResult(int code, MeData meData, String clues) {

        // 返回码 2000 时不做处理
        if (code == 2000) {
            return;
        }

        if (code == 0) {
            bindUserData(meData, clues);
            profileLoaded = true;
        } else {
            profileLoaded = false;
        }

        onRequestFinished();
    }

    /**
     * Resets the round, stores the callback and starts both requests at once. Their completion
     * order does not matter because onRequestFinished only counts.
     */
    public void refresh(ResultCallback<Boolean> callback) {
        pendingRequests = 0;
        profileLoaded = false;
        extraLoaded = false;

        resultCallback = callback;
        loadProfile();
        loadExtraData();
    }

    /**
     * Left-pads a positive integer string to four characters. For example, "37" becomes "0037",
     * "007" becomes "0007" and "12345" stays as it is. Empty, non-numeric, zero or negative input
     * gives "0". Padding is applied to the original text, not to the parsed number.
     */
    public final String padWithZeros(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        int number = 0;
        try {
            number = Integer.parseInt(value);
        } catch (Exception e) {
        }
        if (number <= 0) {
            return "0";
        }
        if (!TextUtils.isEmpty(value)) {
            int needed = 4 - value.length();
            if (needed > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < needed; i++) {
                    builder.append("0");
                }
                value = builder.append(value).toString();
            }
            return value;
        }
        return value;
    }

    /**
     * The user's own profile sends no account parameters. For another player it sends accountId
     * from uid, or "look" from mQid when uid is empty.
     */
    public final void loadExtraData() {
        HashMap<String, String> params = new HashMap<>();

        if (!fragment.isMyself()) {
            if (!TextUtils.isEmpty(fragment.uid)) {
                params.put("accountId", fragment.uid);
                // When the viewed uid equals the logged-in qid and cached profile data exists,
                // accountId is overwritten with the cached wg_id.
                if (fragment.uid.equals(LoginManager.getInstance().getQid())) {
                    if (MeHistoryStore.getMeData() != null && MeHistoryStore.getMeData().currentUserInfo != null)
                        params.put("accountId", MeHistoryStore.getMeData().currentUserInfo.wg_id);
                }
            } else if (!TextUtils.isEmpty(fragment.mQid)) {
                params.put("look", fragment.mQid);
            }
        }


        // The request is tied to the fragment's activity. Both callbacks below report back through
        // onRequestFinished.
        HttpHelper.getAsync(fragment.getActivity(), ApiUrls.myInfoUrl,
                params, new ResponseCallback() {
                    @Override
                    public void onFailure(String reqest, HttpError exception) {

                        extraLoaded = false;
                        onRequestFinished();
                    }

                    @Override
                    public void onSuccess(ApiResponse hr) {
                        try {
                            // If the activity is gone or finishing, this returns without counting,
                            // so this round's callback is not called from here.
                            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                                return;
                            }
                            if (hr.errno != 0) {
                                extraLoaded = false;
                                onRequestFinished();
                                return;
                            }
                            // Parses the response data as a list of MeMainModel and hands it to
                            // each section. Any exception during parsing or binding is reported
                            // and counted as a failure.
                            List<MeMainModel> list = AppConfig.gson.fromJson(hr.data, new TypeToken<List<MeMainModel>>() {
                            }.getType());

                            // 周报数据
                            bindWeeklyList(list);    // 绑定周状态

                            // 坦克排行榜数据
                            rankHelper.updateCarports(list);

                            // 底部指标卡片
                            cardHelper.bindData(list);

                            // 周胜率
                            weeklyHelper.updateWinRate(list);

                            // 成就图鉴（战绩趋势）
                            achievementHelper.updateData(list);

                            // Marked loaded only after every section has bound without throwing.
                            extraLoaded = true;
                            onRequestFinished();
                        } catch (Exception e) {
                            Analytics.reportError(context, e.toString());
                            extraLoaded = false;
                            onRequestFinished();
                        }
                    }
                });
    }

    /**
     * Sends the login SDK platform name and icon when present. The user's own profile uses
     * currentUserInfoUrl; another player uses wotUserInfoUrl with an account id or "look"
     * parameter.
     */
    public final void loadProfile() {
        HashMap<String, String> params = new HashMap<>();

        // 渠道和渠道头像
        SdkUserEntity sdkUserEntity = LoginManager.getInstance().getUserEntity();
        if (sdkUserEntity != null && !TextUtils.isEmpty(sdkUserEntity.platform)) {
            params.put("uc_plat", sdkUserEntity.platform);
        }
        if (sdkUserEntity != null && !TextUtils.isEmpty(sdkUserEntity.platformUrl)) {
            params.put("uc_plat_icon", sdkUserEntity.platformUrl);
        }

        String meDataUrl = ApiUrls.currentUserInfoUrl;
        if (!fragment.isMyself()) {
            meDataUrl = ApiUrls.wotUserInfoUrl;
            if (!TextUtils.isEmpty(fragment.uid)) {
                params.put("accountId", fragment.uid);
                // accountId starts as the raw uid and is replaced by the converted value only when
                // the conversion returns something non-empty.
                String accountId = AppUtils.toAccountId(fragment.uid);
                if (!TextUtils.isEmpty(accountId)) params.put("accountId", accountId);
            } else if (!TextUtils.isEmpty(fragment.mQid)) {
                params.put("look", fragment.mQid);
            }
        }

        HttpHelper.getAsync(context, meDataUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(String request, HttpError error) {
                profileLoaded = false;
                onRequestFinished();
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // errno 2000 goes to handleResult, which ignores it, and a null response is passed
                // as code -1. On errno 0 the parsed data is stored, shared with rankHelper and
                // bound, with the raw data string passed on as clues.
                if (response != null && response.errno == 2000) {
                    handleResult(2000, null, null);
                } else if (response == null) {
                    handleResult(-1, null, "");
                } else {
                    int errno = response.errno;
                    if (errno == 0) {
                        userData = CommentParser.parseMeData(response.data);
                        rankHelper.setMeData(userData);
                        handleResult(errno, userData, response.data);
                    } else {
                        handleResult(errno, null, "");
                    }
                    return;
                }
            }
        });
    }


    /**
     * Only forwards the flag to the video player's setPaused.
     */
    public void setPlayerVisible(boolean paused) {
        if (videoPlayer != null) {
            videoPlayer.setPaused(paused);
        }
    }

    /**
     * Detaches the empty-login view and clears the reference only when it is attached to a parent.
     * A detached view stays referenced.
     */
    public final void removeEmptyLogin() {
        if (emptyLoginView != null && emptyLoginView.getParent() != null) {
            ((ViewGroup) emptyLoginView.getParent()).removeView(emptyLoginView);
            emptyLoginView = null;
        }
    }
}
