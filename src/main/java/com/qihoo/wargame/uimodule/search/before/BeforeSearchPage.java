/*
 * A fragment shown before a search runs. It lists hot keywords for the current search type and up
 * to eight recent history keywords, and it passes any tapped keyword to the hosting
 * SearchActivity's doSearch. onViewCreated reads search_type from the arguments SearchActivity
 * attaches, then builds the views. The hot-tag grid is filled from a comma-separated config
 * string, and a FlowLayout is filled from the comma-separated history held in SearchHistory.
 * SearchActivity calls addSearchHistoryItem to put a new keyword at the front without reloading
 * the whole list.
 */
package com.qihoo.wargame.uimodule.search.before;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.search.SearchActivity;
import com.qihoo.wargame.uimodule.search.before.FlowLayout;
import com.qihoo.wg.wotbox.an.R;

import app.decor.LeftOffsetDecoration;
import app.listener.DebouncedClickListener;
import app.search.SearchHistory;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeforeSearchPage extends BaseFragment {

    private HotTagAdapter beforePLayerRecyclerAdapter;
    private RelativeLayout mPlayerTagsRoot;
    private RecyclerView mPlayerRecycleView;
    private TextView mUserLimtHintTv;
    private String type;
    private TextView tv_history_delete;
    private FlowLayout flow_search_history;
    private RelativeLayout rl_search_history;


    public BeforeSearchPage() {

    }

    public static BeforeSearchPage newInstance() {
        BeforeSearchPage view = new BeforeSearchPage();
        return view;
    }

    @Override
    public int getContentLayout() {
        return R.layout.search_before_frag_layout;
    }


    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        // With no arguments, type stays null: the limit hint is hidden and no hot tags are loaded.
        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            type = mBundle.getString("search_type");
        }
        SdkLogger.logDebug("BeforeSearchPage", "onViewCreated before:" + type);
        initView(view);
        queryPlayerList();
        setHistoryData();

    }

    private void initView(View view) {
        mUserLimtHintTv = (TextView) view.findViewById(R.id.search_before_limit_hint);

        if ("user".equals(type)) {
            //展示玩家搜索的限制提示
            mUserLimtHintTv.setVisibility(View.VISIBLE);
        } else {
            //隐藏该字段的显示
            mUserLimtHintTv.setVisibility(View.INVISIBLE);
        }

        initPlayerTags(view);
    }

    private void initPlayerTags(View view) {
        flow_search_history = (view).findViewById(R.id.flow_search_history);
        tv_history_delete = (TextView) view.findViewById(R.id.tv_history_delete);
        rl_search_history = (RelativeLayout) view.findViewById(R.id.rl_search_history);

        mPlayerTagsRoot = view.findViewById(R.id.search_before_playertags_root);
        // The tag area starts hidden and is shown by setPlayerTagsData only when there are tags.
        mPlayerTagsRoot.setVisibility(View.GONE);
        mPlayerRecycleView = view.findViewById(R.id.search_before_playertags_recycleview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        mPlayerRecycleView.setLayoutManager(gridLayoutManager);
        beforePLayerRecyclerAdapter = new HotTagAdapter(view.getContext(), type);
        mPlayerRecycleView.setAdapter(beforePLayerRecyclerAdapter);
        mPlayerRecycleView.addItemDecoration(new LeftOffsetDecoration(AppUtils.dp2px(15)));
        beforePLayerRecyclerAdapter.setListener(new HotTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String mHotPlayer) {
                if (!TextUtils.isEmpty(mHotPlayer)) {
                    ((SearchActivity) BeforeSearchPage.this.getActivity())
                            .doSearch(mHotPlayer);
                }
            }
        });

        // The adapter shows at most 10 hot tags in its two-column grid.
        beforePLayerRecyclerAdapter.setItemLimit(10);
    }

    /**
     * Picks the config string for the type; an unknown or null type leaves it empty, which gives
     * an empty list and hides the tag area. A string such as "a,b,c" becomes three tags.
     */
    private void queryPlayerList() {
        List<String> results = new ArrayList<>();
        String HOT_PLAYERS = "";
        if ("news".equals(type)) {
            HOT_PLAYERS = SysConfigMgr.ins().getNewsSearchString();
        } else if ("tank".equals(type)) {
            HOT_PLAYERS = SysConfigMgr.ins().getTankSearchString();
        } else if ("user".equals(type)) {
            HOT_PLAYERS = SysConfigMgr.ins().getHotUserString();
        } else if ("legion".equals(type)) {
            HOT_PLAYERS = SysConfigMgr.ins().getHotClanString();
        } else if ("ship".equals(type)) {
            HOT_PLAYERS = SysConfigMgr.ins().getShipSearchString();
        }

        if (!TextUtils.isEmpty(HOT_PLAYERS)) {
            results = Arrays.asList(HOT_PLAYERS.split(","));
        }
        setPlayerTagsData(results);
    }

    private void setHistoryData() {
        // Clearing removes the stored history and every chip, then hides the history section and
        // the delete button.
        tv_history_delete.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                SearchHistory.INSTANCE.clearTankHistory();
                flow_search_history.removeAllViews();
                rl_search_history.setVisibility(View.GONE);
                tv_history_delete.setVisibility(View.GONE);
            }
        });

        List<String> list = new ArrayList<>();
        String tempInfo = SearchHistory.INSTANCE.getTankHistory();
        if (!TextUtils.isEmpty(tempInfo)) {
            // Splitting "a,,b" yields an empty entry, which removeAll drops along with any null.
            // The ArrayList copy is needed because a list from Arrays.asList cannot shrink.
            String[] tempArr = tempInfo.split(",");
            list = new ArrayList<>(Arrays.asList(tempArr));
            list.removeAll(Arrays.asList("", null));
        }

        flow_search_history.removeAllViews();
        flow_search_history.setChildHorizontalSpacing(AppUtils.dp2px(0));
        flow_search_history.setChildVerticalSpacing(AppUtils.dp2px(10));

        if (!ListUtils.isEmpty(list)) {
            if (tv_history_delete != null) tv_history_delete.setVisibility(View.VISIBLE);
            if (rl_search_history != null) rl_search_history.setVisibility(View.VISIBLE);
            // Only the first eight stored entries are shown; for example, 11 entries keep indices
            // 0 to 7.
            if (list.size() > 8) {
                list = new ArrayList<String>(list.subList(0, 8));
            }
            for (String s : list) {
                View view = View.inflate(getActivity(), R.layout.item_community_search, null);
                ((TextView) view.findViewById(com.hy.build.user.R.id.tv_name)).setText(s);
                view.setOnClickListener(new KeywordClickListener(s));
                flow_search_history.addView(view);
            }
        } else {
            if (rl_search_history != null) rl_search_history.setVisibility(View.GONE);
            if (tv_history_delete != null) tv_history_delete.setVisibility(View.GONE);
        }

    }

    private void setPlayerTagsData(List<String> hotPlayers) {
        // A null or empty list hides the tag area. Otherwise the adapter's contents are replaced
        // by the new list.
        if (hotPlayers != null && hotPlayers.size() > 0) {
            mPlayerTagsRoot.setVisibility(View.VISIBLE);
            if (beforePLayerRecyclerAdapter != null) {
                beforePLayerRecyclerAdapter.clear();
                beforePLayerRecyclerAdapter.addAll(hotPlayers);
            }
        } else {
            mPlayerTagsRoot.setVisibility(View.GONE);
        }
    }

    /**
     * The null checks cover calls made before onViewCreated has found the views. At eight chips
     * the last one is removed before the new one goes in at index 0, so the row stays at eight:
     * chips [h1..h8] plus k become [k, h1..h7].
     */
    public void addSearchHistoryItem(String keyword) {
        if (rl_search_history != null) {
            rl_search_history.setVisibility(View.VISIBLE);
        }
        if (tv_history_delete != null) {
            tv_history_delete.setVisibility(View.VISIBLE);
        }

        if (flow_search_history != null) {
            flow_search_history.setVisibility(View.VISIBLE);
            //if length >= 8, show the most recent search 8
            if (flow_search_history.getChildCount() >= 8) {
                flow_search_history.removeViewAt(flow_search_history.getChildCount() - 1);
            }
            View view = View.inflate(getActivity(), R.layout.item_community_search, null);
            ((TextView) view.findViewById(com.hy.build.user.R.id.tv_name)).setText(keyword);
            view.setOnClickListener(new KeywordClickListener(keyword));
            flow_search_history.addView(view, 0);
        }
    }

    /**
     * Each history chip holds its own keyword and hands it to the host activity's doSearch; an
     * empty keyword is ignored.
     */
    public class KeywordClickListener implements View.OnClickListener{
        public final String keyword;
        public KeywordClickListener(String keyword) {
            this.keyword = keyword;
        }
        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(keyword)) {
                ((SearchActivity) BeforeSearchPage.this.getActivity()).doSearch(keyword);
            }
        }
    }

}
