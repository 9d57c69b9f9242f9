package com.qihoo.wargame.uimodule.main.me.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import login.LoginChecker;
import ui.battle.MeBattleInfoPresenter;
import bus.LiveDataBus;
import certification.LoginManager;
import app.collect.Analytics;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity;
import com.qihoo.wargame.uimodule.main.me.MeVideoPlayer;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wargame.widget.BaseWebViewFragment;
import com.qihoo.wargame.widget.RingCounterImageView;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout3;
import com.qihoo.wg.wotbox.an.R;
import event.GetUnReadMsgEvent;
import kotlin.Unit;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import mainpage.UserInfoLoader;
import pager.TabFragmentAdapter;
import kotlin.jvm.functions.Function2;
import app.storage.MeHistoryStore;
import upload.ApiUrls;
import upload.HttpHelper;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Tab host for the "me" page: a native data tab, plus a web tab when the server returns an H5 URL.
 * With the "isMyself" argument false, it shows another user's battle info instead.
 */
public class MainFourthFragment extends BaseFragment {
    private RelativeLayout mRootView;
    private GameCommonTabLayout3 mTabLayout;
    private ViewPager mViewPager;
    private List<TabFragmentAdapter.PageInfo2> mFragList = new ArrayList<>();
    private TabFragmentAdapter mPagerAdapter;
    private static final String[] TAB_NAMES = {"数据", "单场战绩"};
    private String mBattleUrl = null;
    private MeBattleInfoPresenter mHelper;
    public String referrer = null;
    private RingCounterImageView meMessageIcon;
    private View mLoginView;
    private View mTopTitleLayout;
    private ImageView mSearchImg;
    private BaseWebViewFragment mWebViewFragment;
    private int mDefaultSelectPosition = 0;  // 默认tab index

    @Override
    public int getContentLayout() {
        // Paired with the same check in onDestroyView. The guard keeps a repeated getContentLayout
        // call from repeating the call below.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return R.layout.main_fourth_frag_layout;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The pager adapter attaches the children, so each new instance is hooked here, including
        // ones rebuilt after clearFragmentStack.
        if (childFragment instanceof MeBattleInfoFragment) {
            MeBattleInfoFragment battleInfoFragment = (MeBattleInfoFragment) childFragment;
            battleInfoFragment.setViewCreatedListener(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isFirst) {
                    // INVISIBLE keeps the header background's space on the own page, while GONE
                    // collapses it for other users. The child's own title bar is hidden because
                    // this fragment shows top_title_layout2.
                    if (isMyself()) {
                        battleInfoFragment.getView().findViewById(R.id.me_top_info_bg).setVisibility(View.INVISIBLE);
                    } else {
                        battleInfoFragment.getView().findViewById(R.id.me_top_info_bg).setVisibility(View.GONE);
                    }
                    battleInfoFragment.getView().findViewById(R.id.top_title_layout).setVisibility(View.GONE);
                    battleInfoFragment.getView().findViewById(R.id.top_title_layout).setTag(R.id.top_title_layout, "mainfourth");
                }
            });
        } else if (childFragment instanceof BaseWebViewFragment) {
            // Kept so the search/filter icon can forward clicks to the web tab.
            mWebViewFragment = (BaseWebViewFragment) childFragment;
            mWebViewFragment.setViewCreatedListener(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isNetSuccess) {
                    RelativeLayout base_frag_id = mWebViewFragment.getView().findViewById(R.id.base_frag_id);
                }
            });

        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // The H5 URL depends on accountId, so an account switch drops the login overlay, shows the
        // pager and requests the URL again.
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            SdkLogger.logDebug("mBattleUrl", "我的页面 收到切换账号的消息");
            removeLoginView();
            mViewPager.setVisibility(View.VISIBLE);
            getBattleUrl();  // 重新请求mBattleUrl
            StatusBarUtils.setStatusBarMode(getActivity().getWindow(), true);
        } else if ("ACTION_LOGINOUT".equals(action)) {
            // Logout only affects the own page. The null check stops a second overlay from
            // stacking, and the children are removed so the next login builds fresh ones.
            if (mLoginView == null && isMyself()) {
                addLoginView();
                mViewPager.setVisibility(View.GONE);
                clearFragmentStack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A referrer of "legion" hides the web tab (see isHideTab).
            referrer = getArguments().getString("referrer");
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View contentView) {
        mTabLayout = contentView.findViewById(R.id.main_first_tab_layout);
        mViewPager = contentView.findViewById(R.id.main_first_view_pager);
        mTopTitleLayout = contentView.findViewById(R.id.top_title_layout2);
        mRootView = contentView.findViewById(R.id.fourth_frag);
        mSearchImg = mTopTitleLayout.findViewById(R.id.me_search_icon);
        meMessageIcon = mTopTitleLayout.findViewById(R.id.me_message_icon);
        mSearchImg.setImageResource(R.drawable.game_main_search_icon);
        mTopTitleLayout.findViewById(R.id.me_setting_icon).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Analytics.trackEvent("settingsclick");
                if (LoginManager.getInstance().isLoggedIn()) {
                    AppJumper.openSettings(getContext());
                } else {
                    AppJumper.startSimCardLogin(getActivity());
                }
            }
        });
        meMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppJumper.openMessageMain(getContext());
            }
        });
        mSearchImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // On tab 0 the icon opens community search. On tab 1 it acts as a filter and the
                // click goes to the web page; nothing happens if the web tab is not attached yet.
                if (mViewPager.getCurrentItem() == 0) {
                    Intent searchIntent = new Intent(getActivity(), CommunitySearchActivity.class);
                    getActivity().startActivity(searchIntent);
                } else {
                    if (mWebViewFragment != null) {
                        mWebViewFragment.javaToJsClickFilter();
                    }
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // The icon follows the selected tab: search on 0, filter on 1. Other users' pages have
            // no search, so the icon appears only on tab 1.
            @Override
            public void onPageSelected(int position) {
                if (isMyself()) {
                    if (position == 0) {
                        mSearchImg.setImageResource(R.drawable.game_main_search_icon);
                    } else if (position == 1) {
                        mSearchImg.setImageResource(R.drawable.wiki_siever_icon);
                    }
                } else {
                    if (position == 0) {
                        mSearchImg.setVisibility(View.GONE);
                    } else if (position == 1) {
                        mSearchImg.setVisibility(View.VISIBLE);
                        mSearchImg.setImageResource(R.drawable.wiki_siever_icon);
                    }
                }
            }

        });
        // Only the own page needs a login. There the overlay replaces loading; other users' pages
        // load straight away.
        if (isMyself() && !LoginChecker.isLoggedIn()) {
            addLoginView();
        } else {
            removeLoginView();
            getBattleUrl();
        }
    }

    private void addLoginView() {
        // Any earlier overlay is detached first so only one is ever attached.
        if (mLoginView != null && mLoginView.getParent() != null) {
            ((ViewGroup) mLoginView.getParent()).removeView(mLoginView);
        }
        mLoginView = View.inflate(getContext(), R.layout.me_empty_login_layout, null);
        // Clickable so taps on the overlay are consumed and do not reach the pager underneath.
        mLoginView.setClickable(true);
        mRootView.addView(mLoginView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MeVideoPlayer mVideoPlayer = new MeVideoPlayer(this);
        getLifecycle().addObserver(mVideoPlayer);
        mVideoPlayer.setupView(mLoginView);
        mVideoPlayer.start();
        mLoginView.findViewById(R.id.login_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppJumper.startSimCardLogin(getActivity());
            }
        });
    }

    /**
     * Defaults to true when the argument is absent. MeBattleInfoActivity passes false.
     */
    private boolean isMyself() {
        if (getArguments() != null && getArguments().containsKey("isMyself")) {
            return getArguments().getBoolean("isMyself");
        }
        return true;
    }

    private void removeLoginView() {
        // The reference is cleared only when the overlay was attached, which is what the logout
        // branch's null check relies on.
        if (mLoginView != null && mLoginView.getParent() != null) {
            ((ViewGroup) mLoginView.getParent()).removeView(mLoginView);
            mLoginView = null;
        }
    }

    /**
     * 切换账号，清空fragment缓存
     */
    private void clearFragmentStack() {
        SdkLogger.logDebug("meFragmemt_webview", "clearFragmentStack----------");
        try {
            // Only battle-info and web children are removed, in one transaction. An empty list
            // skips the transaction, and any error is ignored.
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();  // fragmentManager中所有的fragment
            if (fragmentList.size() > 0) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for (Fragment execFragment : fragmentList) {
                    if (execFragment instanceof MeBattleInfoFragment || execFragment instanceof BaseWebViewFragment) {
                        transaction.remove(execFragment);
                    }
                }
                transaction.commit();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Success and failure both end in initAdapter, so the data tab always appears. Without a URL
     * it is the only tab.
     */
    private void getBattleUrl() {
        showProgress(null);
        HashMap<String, String> urlParams = new HashMap<>();
        if (isMyself()) {
            SdkLogger.logDebug("mBattleUrl", "是我自己");
            // Without stored MeData, the own page sends no accountId.
            if (MeHistoryStore.getMeData() != null && MeHistoryStore.getMeData().currentUserInfo != null) {
                urlParams.put("accountId", MeHistoryStore.getMeData().currentUserInfo.wg_id);
            }
        } else { // 看别人
            SdkLogger.logDebug("mBattleUrl", "不是我自己");
            if (getArguments() != null) {
                String uid = getArguments().getString("uid");
                String qid = getArguments().getString("qid");
                // uid wins. Otherwise qid goes as "look", even when it is null.
                if (!TextUtils.isEmpty(uid)) {//注意，只传了uid
                    urlParams.put("accountId", uid);
                } else {// 只传了qid
                    urlParams.put("look", qid);
                }
            }
        }
        HttpHelper.getAsync(getContext(), ApiUrls.singleBattleUrl,
                urlParams, new ResponseCallback() {

                    @Override
                    public void onFailure(String message, HttpError error) {
                        hideProgress();
                        initAdapter();// 如果h5接口失败，加载第一个tab数据页
                        showNoNetView(new DebouncedClickListener() {
                            @Override
                            public void onThrottledClick(View v) {
                                // A retry reruns the whole request, including initAdapter.
                                getBattleUrl();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        hideProgress();
                        try {
                            // A non-zero code or a missing "h5_url" leaves mBattleUrl unchanged.
                            // It is null on first load, which gives a single tab.
                            if (response.code == 0) {
                                JSONObject jsonObject = new JSONObject(response.data);
                                mBattleUrl = jsonObject.getString("h5_url");
                                SdkLogger.logDebug("mBattleUrl", "接口返回的mBattleUrl:" + mBattleUrl);
                            }
                        } catch (Exception e) {
                        }
                        initAdapter();
                    }
                });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The unread count is only fetched for the own, logged-in page. The status bar mode
        // follows the login state there and is fixed for others.
        if (isMyself() && LoginChecker.isLoggedIn()) {
            getUnReadMsgCount();
        }
        if (isMyself()) {
            StatusBarUtils.setStatusBarMode(getActivity().getWindow(), LoginManager.getInstance().isLoggedIn());
        } else {
            StatusBarUtils.setStatusBarMode(getActivity().getWindow(), true);
        }
    }

    private void getUnReadMsgCount() {
        // Can run before the view exists or after the fragment detaches.
        if (getActivity() == null || meMessageIcon == null) {
            return;
        }
        UserInfoLoader.instance.loadUserInfo(getActivity(), new Function2<MeData, Boolean, Unit>() {
            @Override
            public Unit invoke(MeData meData, Boolean success) {
                if (success && meData != null) {
                    if (meData.currentUserInfo.messageCount == 0) {
                        meMessageIcon.setCounterText("0");
                    } else {
                        meMessageIcon.setCounterText("");
                    }
                    LiveDataBus.INSTANCE.with("ACTION_AVATAR_IMAGE_UPDATE").post(meData.user_info.face_url);
                }
                return null;
            }

        });
    }

    private void initAdapter() {
        initMainView();
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
        setViewPagerAdapterData();
    }

    private void initMainView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
        if (!isMyself()) {
            meMessageIcon.setVisibility(View.GONE);
            mTopTitleLayout.findViewById(R.id.me_setting_icon).setVisibility(View.GONE);
            mSearchImg.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        } else {
            // Example: a 24dp status bar at density 3 plus 7dp gives 72 + 21 = 93px of top margin.
            layoutParams.topMargin = AppUtils.getStatusBarHeight(getActivity()) + AppUtils.dp2px(7.0F);
            mSearchImg.setImageResource(R.drawable.game_main_search_icon);
        }
        mTabLayout.setLayoutParams(layoutParams);
    }


    /**
     * Builds one or two pages. The tab row is INVISIBLE on the own page, keeping its space, and
     * GONE for others.
     */
    private void setViewPagerAdapterData() {
        mFragList.clear();
        int finalCount = 1;
        if (TextUtils.isEmpty(mBattleUrl) || isHideTab()) {
            if (isMyself()) {
                mTabLayout.setVisibility(View.INVISIBLE);
            } else {
                mTabLayout.setVisibility(View.GONE);
            }
        } else {
            finalCount = 2;
            mTabLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < finalCount; i++) {
            TabFragmentAdapter.PageInfo2 pageInfo = new TabFragmentAdapter.PageInfo2();
            Bundle args = new Bundle();
            if (getArguments() != null) {
                // Both pages get this fragment's own arguments Bundle. "url" and "refresh" are
                // therefore written into it, and page 0 sees them too.
                args = getArguments();
            }
            if (i == 0) {
                pageInfo.fragmentClass = MeBattleInfoFragment.class;
            }
            if (i == 1) {
                pageInfo.fragmentClass = BaseWebViewFragment.class;
                args.putString("url", mBattleUrl);
                SdkLogger.logDebug("mBattleUrl", "传给h5的url是:" + mBattleUrl);
                args.putBoolean("refresh", true);
            }
            pageInfo.arguments = args;
            mFragList.add(pageInfo);
        }
        mPagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragList);
        // Titles come from TAB_NAMES in order. finalCount is at most 2, its length.
        for (int i = 0; i < finalCount; i++) {
            mPagerAdapter.titles.add(TAB_NAMES[i]);
        }
        mViewPager.setAdapter(mPagerAdapter);
        // A limit equal to the page count keeps every page alive while swiping.
        mViewPager.setOffscreenPageLimit(finalCount);
        // 将tablayout和viewpager结合
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.initCustomTabItem(null);
        mTabLayout.setDefaultSelected(mDefaultSelectPosition);
        // The stored position is honoured only with two pages. A request for 1 on a single page
        // shows 0.
        if (mFragList.size() > 1) {
            mViewPager.setCurrentItem(mDefaultSelectPosition);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    private boolean isHideTab() {
        // The "legion" referrer forces a single tab even when a URL exists.
        if ("legion".equals(referrer)) {
            return true;
        }
        return false;
    }

    /**
     * Delivered on the main thread, so the views can be touched directly.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetUnReadMsgEvent event) {
        SdkLogger.logDebug("getUnReadMsgCount", "meBattleInfoFragment:接收到更新小红点的消息 ");
        // Other users' pages and logged-out state ignore unread updates.
        if (!isMyself()) {
            return;
        }
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        if (event.getData() != null && meMessageIcon != null) {
            if (event.getData().currentUserInfo.messageCount == 0) {
                meMessageIcon.setCounterText("0");
            } else {
                meMessageIcon.setCounterText("");
            }
            LiveDataBus.INSTANCE.with("ACTION_AVATAR_IMAGE_UPDATE").post(event.getData().user_info.face_url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the call made in getContentLayout.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    public void setViewPagerCurrentItem(int position) {
        if (mViewPager != null) {
            // Once the pager exists, an out-of-range position falls back to 0.
            if (position < 0 || position >= mFragList.size()) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(position);
            }
        } else {
            // Before the view exists, the position is stored, with negatives clamped to 0.
            // setViewPagerAdapterData applies it later.
            mDefaultSelectPosition = Math.max(position,0);
        }
    }
}
