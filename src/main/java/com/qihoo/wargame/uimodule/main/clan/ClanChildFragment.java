/*
 * Shows one clan ranking tab: it fetches the ranked clan list page by page for this tab's sort key
 * and fills the current user's clan summary in a bottom panel that belongs to the parent
 * ClanFragment. Pull-to-refresh resets paging and reloads both the list and the user's clan, while
 * load-more fetches the next page. getData and showNoNetView share mPageNo to decide between
 * replacing, appending, a full-screen retry and a toast. The user's clan response is cached in
 * mHttpResult, and refreshes and user/login broadcasts clear it. The parent's views must exist
 * before onViewCreated runs.
 */
package com.qihoo.wargame.uimodule.main.clan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import app.ui.ToastHelper;
import app.collect.Analytics;
import app.jump.AppJumper;
import app.util2.AppUtils;
import app.listener.DebouncedClickListener;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import certification.LoginManager;
import clanlist.ClanAdapter;
import config.ClanTabConfig;
import ui.battle.MeBattleInfoPresenter;
import upload.ApiUrls;
import upload.HttpHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 军团
 */
public class ClanChildFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private ClanAdapter mAdapter;
    private PullToRefreshView mPullToRefreshView;
    private ClanFragment mParentFrag;
    /**
     * Next page number to request. It starts at 1, is reset to 1 by a first-page load and is
     * incremented after every successful response, even an empty one.
     */
    private int mPageNo = 1;
    private int mTabIndex = 0;
    private String mTabKey = null;
    private View mNoJoinClanView, mClanInfoView, mClanLeftIcon, mLoginClanView;

    /**
     * Cached response for the user's own clan. It is set only when the code is 0 and the content
     * parses, and it is cleared on refresh and on user broadcasts so that getPersonInfo refetches
     * instead of redrawing stale data.
     */
    private ApiResponse mHttpResult = null;

    @Override
    public int getContentLayout() {
        return R.layout.clan_child_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tab_key is sent to the server as rankSort by both requests, so it selects which ranking
        // this tab shows.
        mTabIndex = getArguments().getInt("tab_index");
        mTabKey = getArguments().getString("tab_key");
        // The cast requires the parent to be a ClanFragment, because onViewCreated and the
        // callbacks read its bottom panel, its root view and its flags.
        mParentFrag = (ClanFragment) getParentFragment();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new ClanAdapter(view.getContext());
        mPullToRefreshView = view.findViewById(R.id.swipe_refresh);

        setShowStyle(1);
        // These bottom-panel views are owned by the parent and shared by every tab, so each tab
        // only toggles their visibility and contents.
        mNoJoinClanView = mParentFrag.mBottomView.findViewById(R.id.no_join_clan);
        mClanInfoView = mParentFrag.mBottomView.findViewById(R.id.person_info);
        mLoginClanView = mParentFrag.mBottomView.findViewById(R.id.no_login);
        mClanLeftIcon = mParentFrag.getView().findViewById(R.id.clan_left_icon);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // INVISIBLE keeps the layout space until getPersonInfo or setMyselfClanData picks which of
        // the four views to show.
        mNoJoinClanView.setVisibility(View.INVISIBLE);
        mClanInfoView.setVisibility(View.INVISIBLE);
        mClanLeftIcon.setVisibility(View.INVISIBLE);
        mLoginClanView.setVisibility(View.INVISIBLE);

        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh also clears the parent's recommend flag and the cached user response,
                // so the top recommendations and the bottom panel are rebuilt from fresh data.
                mParentFrag.isSetRecommend = false;
                mHttpResult = null;
                getData(true);
                getPersonInfo();
            }

            @Override
            public void onLoadMore() {
                getData(false);
            }
        });

    }

    /**
     * All tabs drop their cache, but only the currently selected tab redraws the shared bottom
     * panel, so hidden tabs do not overwrite it.
     */
    private void updateUser() {
        mHttpResult = null;
        if (mParentFrag.getTabSelected() == mTabIndex) {
            getPersonInfo();
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // Both a user-info update and a logout are handled the same way, since either can change
        // what the bottom panel must show.
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            updateUser();
        } else if ("ACTION_LOGINOUT".equals(action)) {
            updateUser();
        }
    }

    /**
     * 向服务器请求军团排行列表
     */
    public void getData(boolean isFirst) {
        // Load-more calls pass false and reuse mPageNo, which the previous successful response
        // already advanced.
        if (isFirst) {
            mPageNo = 1;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("rankSort", mTabKey);
        params.put("pageNo", mPageNo + "");
        params.put("pageSize", "100");
        HttpHelper.getAsync(getActivity(), ApiUrls.clanListUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(ApiResponse httpResult) {

                // The matching indicator is stopped before the activity check, so it stops even if
                // the screen is closing.
                hideProgress();
                if (isFirst) {
                    mPullToRefreshView.stopRefresh();
                } else {
                    mPullToRefreshView.stopLoadMore();
                }
                try {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    ClanListModel clanListModel = gson.fromJson(httpResult.content,
                            ClanListModel.class);
                    // A non-zero code or unparseable content falls through to showNoNetView.
                    if (httpResult.code == 0 && clanListModel != null) {

                        mParentFrag.setTopRecommendClanViewData(clanListModel.top_recommends);
                        if (TextUtils.isEmpty(clanListModel.utime)) {
                            mPullToRefreshView.setRefreshWithTimeRefresh(MeBattleInfoPresenter.getLastUpdateText());
                        } else {
                            mPullToRefreshView.setRefreshWithTimeRefresh("最后更新：" + clanListModel.utime);
                        }
                        // The first page replaces the adapter list, and an empty first page shows
                        // the empty view. An empty later page appends nothing.
                        if (mPageNo == 1) {
                            if (hasClanList(clanListModel)) {
                                setData(true, clanListModel.clan_list.datas);
                            } else {
                                mParentFrag.hideProgress();
                                showEmptyView(null, null);
                            }
                        } else {
                            if (hasClanList(clanListModel)) {
                                setData(false, clanListModel.clan_list.datas);
                            }
                        }
                        mPageNo++;
                        // mPageNo reaches 11 only after the tenth successful page. At that point,
                        // an empty or 100-item-or-less response marks paging complete, which caps
                        // the list at ten pages of 100, that is 1000 clans. No earlier page sets
                        // the all-loaded state here.
                        if (mPageNo == 11 && (!hasClanList(clanListModel) || clanListModel.clan_list.datas.size() <= 100)) {
                            mPullToRefreshView.setFooterText(getString(R.string.cube_ptr_all_load_complete2));
                            mPullToRefreshView.setAllLoaded(true);
                        }

                    } else {
                        showNoNetView();
                    }
                } catch (Exception e) {
                    showNoNetView();
                }
            }

            @Override
            public void onFailure(String errorMsg, HttpError httpResult) {
                showNoNetView();
            }

        });
    }

    /**
     * True only for a non-null clan_list with a non-null, non-empty datas list.
     */
    private boolean hasClanList(ClanListModel clanListModel) {
        return clanListModel.clan_list != null && clanListModel.clan_list.datas != null && clanListModel.clan_list.datas.size() > 0;
    }

    private void setData(boolean isFirst, List<ClanInfoModel> datas) {

        // Tags are wrapped in brackets in place, so "ABC" becomes "[ABC]". Each response is parsed
        // fresh, so this runs once per model.
        for (int i = 0; i < datas.size(); i++) {
            ClanInfoModel info = datas.get(i);
            if (info != null && !TextUtils.isEmpty(info.tag)) {
                info.tag = "[" + info.tag + "]";
            }
        }

        if (isFirst) {
            mAdapter.setList(datas);
        } else {
            mAdapter.appendList(datas);
        }
    }

    public void getPersonInfo() {

        // For a logged-out user, only the login prompt is shown, and tapping it opens the SIM-card
        // login flow.
        if (!LoginManager.getInstance().isLoggedIn()) {
            mNoJoinClanView.setVisibility(View.GONE);
            mClanInfoView.setVisibility(View.GONE);
            mClanLeftIcon.setVisibility(View.GONE);
            mLoginClanView.setVisibility(View.VISIBLE);
            if (mLoginClanView.getVisibility() == View.VISIBLE) {
                View mLoginIcon = mLoginClanView.findViewById(R.id.login_clan);
                mLoginIcon.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        AppJumper.startSimCardLogin(getActivity());
                    }
                });
            }
        } else {

            // A cached response is redrawn without a request. setMyselfClanData parses it again,
            // so the tag gets exactly one pair of brackets.
            if (mHttpResult != null) {
                setMyselfClanData(mHttpResult);
            } else {

                TextView mClan_show_num = mClanInfoView.findViewById(R.id.clan_show_num);
                TextView mSort = mClanInfoView.findViewById(R.id.left_clan_sort);
                // These placeholders stay in place while the request runs. They also remain if it
                // fails, since onFailure does nothing.
                mClan_show_num.setText("-");
                mSort.setText("-");

                // The user's clan is requested with this tab's sort key, so the rank shown matches
                // the tab.
                HashMap<String, String> params = new HashMap<>();
                params.put("rankSort", mTabKey);
                HttpHelper.getAsync(getActivity(), ApiUrls.clanInfoByAccountIdUrl, params, new ResponseCallback() {

                    @Override
                    public void onSuccess(ApiResponse httpResult) {
                        try {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            setMyselfClanData(httpResult);

                        } catch (Exception e) {
                            // If drawing fails, the whole shared bottom panel is hidden.
                            mParentFrag.mBottomView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, HttpError httpResult) {
                    }
                });
            }
        }
    }

    /**
     * Makes the bottom panel visible, then shows the clan info only when the code is 0 and the
     * content parses. Every other case shows the not-joined view. The response is cached only in
     * the success case.
     */
    private void setMyselfClanData(ApiResponse httpResult) {
        mParentFrag.mBottomView.setVisibility(View.VISIBLE);
        ClanInfoModel clanInfo = gson.fromJson(httpResult.content, ClanInfoModel.class);
        if (httpResult.code == 0) {
            mNoJoinClanView.setVisibility(View.GONE);
            mClanInfoView.setVisibility(View.VISIBLE);
            mClanLeftIcon.setVisibility(View.VISIBLE);
            mLoginClanView.setVisibility(View.GONE);
            if (clanInfo != null) {
                mHttpResult = httpResult;
                if (!TextUtils.isEmpty(clanInfo.tag)) {
                    clanInfo.tag = "[" + clanInfo.tag + "]";
                }
                setMyselfClanInfo(clanInfo);
            } else {
                mNoJoinClanView.setVisibility(View.VISIBLE);
                mClanInfoView.setVisibility(View.GONE);
                mClanLeftIcon.setVisibility(View.GONE);
                mLoginClanView.setVisibility(View.GONE);
            }
        } else {
            mNoJoinClanView.setVisibility(View.VISIBLE);
            mClanInfoView.setVisibility(View.GONE);
            mClanLeftIcon.setVisibility(View.GONE);
            mLoginClanView.setVisibility(View.GONE);
        }
    }

    private void setMyselfClanInfo(ClanInfoModel info) {
        ImageView mClanLogo = mClanInfoView.findViewById(R.id.clan_logo);
        TextView mClanTag_Name = mClanInfoView.findViewById(R.id.clan_tag_name);
        TextView mClan_show_num = mClanInfoView.findViewById(R.id.clan_show_num);
        TextView mSort = mClanInfoView.findViewById(R.id.left_clan_sort);
        TextView mClan_num = mClanInfoView.findViewById(R.id.clan_num);
        View line_2 = mClanInfoView.findViewById(R.id.line_2);
        View left_clan_sort2 = mClanInfoView.findViewById(R.id.left_clan_sort2);
        // This tab's layout hides the second divider and the second rank field.
        line_2.setVisibility(View.GONE);
        left_clan_sort2.setVisibility(View.GONE);
        //加载logo
        SmartImageLoader.getInstance().load(mClanLogo, info.logo_url, -1, -1, R.drawable.clan_default_icon);
        //tag信息
        ClanTabConfig.showTagName(mClanTag_Name, info, getResources().getColor(R.color.color_28));
        // The cast assumes the logo sits in a RelativeLayout, and zeroing the margins aligns it
        // within the panel.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mClanLogo.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        mClanLogo.setLayoutParams(layoutParams);
        //num
        AppUtils.styleNumberText(mClan_show_num);
        if (!TextUtils.isEmpty(info.show_num)) {
            mClan_show_num.setText(info.show_num);
        } else {
            mClan_show_num.setText("");
        }

        if (!TextUtils.isEmpty(info.members_count)) {
            mClan_num.setText(info.members_count);
        } else {
            mClan_num.setText("");
        }
        //设置排名
        mSort.setTextSize(12);
        // A rank of zero or less shows the not-ranked label instead of a number.
        if (info.rank_num <= 0) {
            mSort.setText("未上榜");
        } else {
            mSort.setText(info.rank_num + "");
        }
        //bottom view 设置跳转
        mClanInfoView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // A click is ignored without a clan id, because the detail URL cannot be built.
                if (TextUtils.isEmpty(info.clan_id)) {
                    return;
                }
                // The clan id replaces the "XXX" placeholder in the URL template, the page opens
                // as a weblink, and a click event is logged.
                String url = ApiUrls.legionDetailsUrl.replace("XXX", info.clan_id);
                AppJumper.jumpByBanner(getContext(),"weblink",url);
                Analytics.onEvent("myclanclick");
            }
        });

    }

    /**
     * Clears the parent's progress and shows a full-screen error whose retry reloads the list and
     * the user's clan, but only when the network is available. Otherwise it shows a toast.
     */
    private void showNoNetViewWithRetry() {
        mParentFrag.hideProgress();
        showNoNetView(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (AppUtils.isNetworkAvailable()) {
                    showProgress(null);
                    getData(true);
                    getPersonInfo();
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }
        });
    }

    /**
     * Stops both indicators, because the caller may be a refresh or a load-more. The full-screen
     * retry appears only when no page has loaded since the last reset and the adapter is empty.
     * Otherwise a toast keeps the existing list visible.
     */
    private void showNoNetView() {
        mPullToRefreshView.stopRefresh();
        mPullToRefreshView.stopLoadMore();
        if (mPageNo == 1) {
            if (mAdapter.getItemCount() <= 0) {
                showNoNetViewWithRetry();
            } else {
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            }
        } else {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
    }

    /**
     * Exposes the list adapter, which is created in onViewCreated and stays null before then.
     */
    public ClanAdapter getAdapter() {
        return mAdapter;
    }

}
