/*
 * Shows one comment and its reply tabs. onCreate reads the comment id from the intent and builds
 * the views, then refreshComments fetches the comment by id and hands the parsed bean to
 * CommentLoadCallback, which calls back into bindCommentData. bindComment fills the header and
 * wires the three vote icons. bindSortTypes builds one CommentSubFragment page per sort type, and
 * the horizontal sort list drives page selection. Counts delivered through onResult are cached per
 * page in tabCountMap and shown for the current page. Broadcast actions and a greenrobot EventBus
 * event reload the comment, highlight a current reply or close the screen, and finish broadcasts
 * the last bound comment.
 */
package com.qihoo.wargame.uimodule.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.qihoo.wargame.uimodule.comment.event.EventGetCurrentReplyComment;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankBasicInfoView;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;
import com.qihoo.wargame.view.NoScrollViewPager;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import base.BaseActivity;
import base.EventBus;
import app.ui.callback.OnResultCallback;
import certification.LoginManager;
import app.grid.CommentActions;
import app.grid.ResultListener;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import pager.TabFragmentAdapter;
import parser.CommentParser;
import app.ui.ToastHelper;
import upload.ApiUrls;
import upload.HttpHelper;
import app.util2.AppConfig;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentSingleActivity extends BaseActivity implements ResultListener {

    public LottieAnimationView zanImg, douImg;
    public ImageView caiImg;
    public TextView zanTitle, douTitle;
    public TextView totalNumText;
    public TextView replyTimeText;
    public TextView fightNumText;
    public TextView battleNumText;
    public TextView ipAddressText;
    public TextView mainText;
    public LinearLayout fightParent, headMainComment,headMainCommentAll;
    public LinearLayout battleParent;
    public ShowPhotoLayout showPhotoLayout;
    /**
     * Last bound comment; it is null until the first bind, and the title-bar menu,
     * openReplyDialog, the count updates in updateActionState and the broadcast in finish all skip
     * their work while it is null.
     */
    public CommentItemBean comment = null;
    public LinearLayout currentReplyLayout;
    public TankCommentItemView currentReplyView;
    public AppBarLayout appBar;
    /**
     * Starts as the comment_id extra and is replaced by the bean's _id on each bind; it is sent as
     * commId in the request and as com_id to every sub page.
     */
    public String commentId;
    public boolean fromFlag = false;
    /**
     * The reply_commId extra, forwarded unchanged to every sub page as reply_commId.
     */
    public String replyCommentId;
    /**
     * Page descriptions rebuilt by each bindSortTypes call; the pager adapter is created from this
     * list.
     */
    public List<TabFragmentAdapter.PageInfo2> pagerFragments = new ArrayList<>();
    public TabFragmentAdapter pagerAdapter;
    /**
     * Sort types of the last bound comment, set to an empty list when the bean has none. A
     * non-empty list is what lets showNoNetState and showEmptyState keep the current content on
     * screen instead of covering it.
     */
    public List<CommentItemBean.SortType> sortTypes = new ArrayList<>();
    public NoScrollViewPager viewPager;
    public PullToRefreshView refreshView;
    public TankBasicInfoView basicInfoView;
    public RelativeLayout editTextParent;
    /**
     * Passed with the class name to EventBus.shouldFinish in onBroadcastReceiver.
     */
    public int broadcastId = 0;

    /**
     * Binds the horizontal sort list inside single_indicator3 to a new CommentSortAdapter. Picking
     * a sort moves the pager to the index that bindSortTypes stored on the SortType, and shows
     * that page's cached count when one exists. It runs on every bindSortTypes call, so the
     * adapter and its listener are replaced on each load.
     */
    public void setupSortTabs(ViewPager viewPager) {
        RelativeLayout thirdLayout = findViewById(R.id.single_indicator3);
        sortRecyclerView = thirdLayout.findViewById(R.id.category_list_recycler_view_right);
        totalNumText = thirdLayout.findViewById(R.id.c_child_total_num_tv);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sortAdapter = new CommentSortAdapter();
        sortRecyclerView.setAdapter(sortAdapter);
        sortAdapter.setListener(new CommentSortAdapter.OnSortSelectListener() {
            @Override
            public void onSortSelected(CommentItemBean.SortType sortType) {
                SdkLogger.logDebug("tag_11", "点击 index：" + sortType.index);
                viewPager.setCurrentItem(sortType.index);
                // Counts arrive separately through onResult, so a page that has not reported yet
                // leaves the previous total on screen.
                if (tabCountMap != null && tabCountMap.containsKey(sortType.index)) {
                    String data = tabCountMap.get(sortType.index);
                    currentTabCount = data;
                    SdkLogger.logDebug("tag_11", "更新当前index的count:" + data);
                    if (totalNumText != null) {
                        totalNumText.setText("全部回复 " + data);
                    }
                }
            }
        });

    }

    /**
     * Writes -dy straight into the behavior offset, so dy is an absolute distance from the
     * expanded position, not a delta: 0 fully expands the bar, and a header's measured height
     * collapses it by that height. Nothing happens unless the bar's behavior is an
     * AppBarLayout.Behavior.
     */
    public void scrollAppBar(int dy) {
        if (appBar != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset( -dy);
            }
        }
    }

    /**
     * Updates one vote icon and the matching cached comment fields. Type "1" pairs zanImg with
     * agree/agree_count, "2" pairs caiImg with disagree, and "3" pairs douImg with
     * happy/happy_count. With showToast false, as during binding, types "1" and "3" only refresh
     * the icon and the title's enabled state. With true, as from a click, they also change the
     * shown count and write the flag and count back into comment, which finish later broadcasts.
     */
    public final void updateActionState(boolean showToast, ImageView actionImg, boolean isCurrent, String type) {
        CommentActions.updateActionIcon(actionImg, isCurrent, type);
        if ("3".equals(type)) {
            if (douTitle != null) {
                douTitle.setEnabled(isCurrent);
            }
            if (showToast) {
                if (comment != null) {
                    String newCount = CommentActions.updateVoteCount(douTitle, comment.happy_count, isCurrent);
                    comment.happy = isCurrent;
                    // An empty result from updateVoteCount leaves the stored count as it was,
                    // while the flag above is still updated.
                    if (!TextUtils.isEmpty(newCount)) {
                        comment.happy_count = newCount;
                    }
                }
            }
        } else if ("1".equals(type)) {
            if (zanTitle != null) {
                zanTitle.setEnabled(isCurrent);
            }
            if (showToast) {
                if (comment != null) {
                    String newCount = CommentActions.updateVoteCount(zanTitle, comment.agree_count, isCurrent);
                    comment.agree = isCurrent;
                    if (!TextUtils.isEmpty(newCount)) {
                        comment.agree_count = newCount;
                    }
                }
            }
        } else if ("2".equals(type)) {
            // The disagree flag is written for both showToast values, and no count is kept for
            // this type.
            if (comment != null) {
                comment.disagree = isCurrent;
            }
        }
    }

    public CommentSortAdapter sortAdapter;
    public RecyclerView sortRecyclerView;
    /**
     * Count text last shown for the current page, starting at "0".
     */
    public String currentTabCount = "0";
    /**
     * Count text keyed by page index and filled by onResult. It is replaced with an empty map
     * whenever the no-network or empty view covers the screen, so counts from an earlier load are
     * not reused.
     */
    public HashMap<Integer, String> tabCountMap = new HashMap<>();


    @Override
    public void onResult(int index, String data) {
        // Stored on the calling thread before the UI post, so the sort list can show this count
        // later even when this page is not current now.
        tabCountMap.put(index, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the current page's count reaches the label; for example, a count for index
                // 2 while page 0 is shown is just cached until sort 2 is picked.
                if (viewPager != null && index == viewPager.getCurrentItem() && totalNumText != null) {
                    currentTabCount = data;
                    totalNumText.setText("全部回复 " + data);
                }
            }
        });
    }

    /**
     * Sort whose page is current. It survives reloads so that a keep-sort refresh can return to
     * the same tab by sort_id, and the page listener updates it on swipes.
     */
    public CommentItemBean.SortType selectedSort;

    /**
     * Kept so the previous listener can be removed before a new one is added; otherwise each
     * reload would stack another listener holding an older types list.
     */
    private ViewPager.OnPageChangeListener sortPageListener;

    /**
     * Rebuilds the pager from the sort types. Each type becomes a CommentSubFragment page whose
     * arguments carry its position, sort_id, sort_name, the comment id and the reply id, and the
     * position is also written into the SortType as index. With isKeepSort it then selects the
     * type whose sort_id equals selectedSort's, falling back to the first type when none was
     * chosen. Otherwise it selects the type named "最新". Page 0 is used when nothing matches; for
     * example, names [A, 最新] without keep-sort select page 1.
     */
    public final void bindSortTypes(boolean isKeepSort, List<CommentItemBean.SortType> types) {
        // Cleared first so each call starts from an empty page list; with no types the method
        // returns before any adapter or tab work.
        pagerFragments.clear();
        if (ListUtils.isEmpty(types)) {
            return;
        }
        for (int i = 0; i < types.size(); i++) {
            TabFragmentAdapter.PageInfo2 indicatorPageInfo = new TabFragmentAdapter.PageInfo2();
            indicatorPageInfo.fragmentClass = CommentSubFragment.class;
            Bundle data = new Bundle();
            data.putInt("com_sub_index", i);
            types.get(i).index = i;
            SdkLogger.logDebug("tag_11", "set index index:" + i);
            data.putString("com_sub_type", types.get(i).sort_id);
            data.putString("com_sub_name", types.get(i).sort_name);
            // 将评论的Id传递给子fragment进行加载
            data.putString("com_id", commentId);
            data.putString("reply_commId", replyCommentId);
            indicatorPageInfo.arguments = data;
            pagerFragments.add(indicatorPageInfo);
        }
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), pagerFragments);
        for (int i = 0; i < types.size(); i++) {
            String title = types.get(i).sort_name;
            if (!TextUtils.isEmpty(title)) { // 添加到标题集合中
                // Types with an empty name add no title, so titles can hold fewer entries than
                // there are pages.
                pagerAdapter.titles.add(title);
            }
        }
        //设置预加载一个界面
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // 绑定适配器后设置监听器
        setupSortTabs(viewPager);
        if (ListUtils.isEmpty(types)) {
            sortRecyclerView.setVisibility(View.GONE);
        } else {
            if (sortAdapter != null) {
                sortAdapter.setData(types);
            }
            //选中的页面索引
            int selectIndex = 0;
            if (sortAdapter != null) {
                // On the first keep-sort bind no sort was chosen yet, so the first type stands in
                // and the loop below settles on page 0 when its sort_id is non-empty.
                if (isKeepSort && selectedSort == null) {
                    selectedSort = types.get(0);
                }
                for (int i = 0; i < types.size(); i++) {
                    CommentItemBean.SortType tempSenseType = types.get(i);
                    if (isKeepSort) {
                        // Matching by sort_id rather than by position or object keeps the same tab
                        // when a reload binds a different list.
                        if (tempSenseType != null && !TextUtils.isEmpty(tempSenseType.sort_id) && tempSenseType.sort_id.equals(selectedSort.sort_id)) {
                            selectIndex = i;
                            break;
                        }
                    } else {
                        if (tempSenseType != null && !TextUtils.isEmpty(tempSenseType.sort_name) && tempSenseType.sort_name.equals("最新")) {
                            selectIndex = i;
                            break;
                        }
                    }
                }
                // Only without keep-sort is selectedSort replaced here. With keep-sort the earlier
                // object stays until the page listener replaces it on the next swipe.
                if (!isKeepSort) {
                    selectedSort = types.get(selectIndex);
                }
                viewPager.setCurrentItem(selectIndex);
                sortAdapter.setSelectedSort(selectedSort);
            }
            if (sortPageListener != null) {
                viewPager.removeOnPageChangeListener(sortPageListener);
            }
            // The listener captures this call's types list, so selectedSort follows swipes within
            // the current load only.
            sortPageListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (ListUtils.isEmpty(types)) {
                        return;
                    }
                    if (position < types.size()) {
                        try {
                            selectedSort = types.get(position);
                        } catch (Throwable e) {
                        }
                    }
                }
            };
            viewPager.addOnPageChangeListener(sortPageListener);

        }
    }

    /**
     * Registers with greenrobot EventBus for onEvent, which onDestroy pairs with unregister. It
     * then reads the intent extras and adds the title-bar menu, and runs initView before the first
     * load, because refreshComments and its callbacks use refreshView and the other views found
     * there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.activity_comment_single);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        getTitleHelper().setTitle("");
        broadcastId = EventBus.obtainId("CommentSingleActivity");
        try {
            commentId = getIntent().getStringExtra("comment_id");
            replyCommentId = getIntent().getStringExtra("reply_commId");
            fromFlag = getIntent().getBooleanExtra("from", false);
        } catch (Exception e) {
        }
        // The menu does nothing until a comment is bound. masterId is the comment itself when
        // master_id or parent_id is "0" and its master_id otherwise, and the comment's own id
        // serves as both the current and the parent id.
        getTitleHelper().addRightIcon(R.drawable.comment_singlehead_more3x, new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (comment == null) {
                    return;
                }
                SubmitCommentBean commentBean = new SubmitCommentBean();
                if ("0".equals(comment.master_id) || "0".equals(comment.parent_id)) {
                    commentBean.masterId = comment._id;
                } else {
                    commentBean.masterId = comment.master_id;
                }
                commentBean.curCommentId = comment._id;
                commentBean.parentId = comment._id;
                commentBean.replyNickName = comment.nick_name;
                commentBean.tankId = comment.ref_id;
                CommentActions.showOwnCommentMenu(getContext(), null, commentBean, 0, fromFlag);
            }
        });
        initView();
        refreshComments(true, false);
    }

    public final void initView() {
        fightParent = findViewById(R.id.single_comment_fight_parent);
        headMainComment = findViewById(R.id.ll_head_main_comment);
        headMainCommentAll = findViewById(R.id.ll_head_main_comment_all);
        fightNumText = findViewById(R.id.single_comment_fight_number);
        battleParent = findViewById(R.id.single_comment_battle_parent);
        battleNumText = findViewById(R.id.single_comment_batter_number);
        appBar = findViewById(R.id.appbar);
        editTextParent = findViewById(R.id.comment_single_edittext_parent);
        editTextParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyDialog();
            }
        });

        basicInfoView = findViewById(R.id.view_tank_basic_info);
        mainText = findViewById(R.id.single_comment_main_text);
        showPhotoLayout = findViewById(R.id.layout_show_photo);
        replyTimeText = findViewById(R.id.single_comment_reply_time);
        ipAddressText = findViewById(R.id.comment_ip_address);
        zanImg = findViewById(R.id.single_comment_action_zan_img);
        douImg = findViewById(R.id.single_comment_action_dou_img);
        douTitle = findViewById(R.id.single_comment_action_dou_title);
        zanTitle = findViewById(R.id.single_comment_action_zan_title);

        caiImg = findViewById(R.id.single_comment_action_cai_img);

        caiImg = findViewById(R.id.single_comment_action_cai_img);

        currentReplyLayout = findViewById(R.id.ll_layout_current_comment_reply);
        currentReplyView = findViewById(R.id.view_current_comment_reply);
        viewPager = findViewById(R.id.single_tab_view_pager);
        refreshView = findViewById(R.id.single_swipe_refresh);
        // Only pull-to-refresh is active; load more is off and onLoadMore is empty.
        refreshView.setRefreshEnable(true);
        refreshView.setLoadMoreEnable(false);
        refreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                // A pull reloads without the progress view and with keep-sort, so the same sort
                // tab is selected again after the refresh.
                refreshComments(false, true);
            }
        });
    }

    /**
     * isFromCreate shows the progress view and travels on as showLoading, while isKeepSort reaches
     * bindSortTypes through CommentLoadCallback. Without network no request is made and
     * showNoNetState(false) runs.
     */
    public final void refreshComments(final boolean isFromCreate, final boolean isKeepSort) {
        if (isFromCreate) {
            showProgress("");
        }
        if (AppUtils.isNetworkAvailable()) {
            loadComment(new CommentLoadCallback(this, isFromCreate, isKeepSort));
        } else {
            showNoNetState(false);
        }
    }


    /**
     * With forceShowView false and tabs already bound, the current content stays and only a toast
     * appears. Otherwise the title bar is hidden, cached counts are dropped and the no-network
     * view offers a retry that reloads as on create. For example, a failed pull after a good load
     * only toasts, while a failed first load shows the full view because sortTypes is still empty.
     */
    public final void showNoNetState(boolean forceShowView) {
        refreshView.stopRefresh();
        if (!forceShowView && !ListUtils.isEmpty(sortTypes)) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            getTitleHelper().setTitleBarVisibility(View.VISIBLE);
        } else {
            getTitleHelper().setTitleBarVisibility(View.INVISIBLE);
            tabCountMap = new HashMap<>();
            showNoNetView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshComments(true, false);
                }
            });
        }

    }


    /**
     * Follows the same rule as showNoNetState: isShowView false with tabs bound keeps the content
     * and shows the title bar. Otherwise the title bar is hidden, cached counts are dropped and
     * the empty view shows text with no click handler.
     */
    public final void showEmptyState(String text, boolean isShowView) {
        refreshView.stopRefresh();
        if (!isShowView && !ListUtils.isEmpty(sortTypes)) {
            getTitleHelper().setTitleBarVisibility(View.VISIBLE);
        } else {
            getTitleHelper().setTitleBarVisibility(View.INVISIBLE);
            tabCountMap = new HashMap<>();
            showEmptyView(text, null);
        }
    }


    /*
     按评论 id 请求评论详情
     * */
    public final void loadComment(final OnResultCallback<CommentItemBean> callback) {
        if (callback == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("commId", "" + commentId);
        // The outcomes map to three cases for CommentLoadCallback. A null response, a non-zero
        // code or a transport failure reports failure. A parsed bean that is null or lacks _id
        // reports success with null, which leads to the empty state. Anything else reports success
        // with the bean.
        HttpHelper.getAsync(getContext(), ApiUrls.getCommentByIdUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (result == null || result.code != 0) {
                    callback.onResult(false, null);
                    return;
                }
                CommentItemBean comment = CommentParser.parseCommentItem(result.data);
                if (comment == null || TextUtils.isEmpty(comment._id)) {
                    callback.onResult(true, null);
                    return;
                }
                callback.onResult(true, comment);
            }

            @Override
            public void onFailure(String url, HttpError error) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Binds the header first, then stores the bean's sort types before rebuilding the tabs,
     * because showNoNetState and showEmptyState read sortTypes to decide whether content is
     * already shown.
     */
    public final void bindCommentData(boolean isFromCreate, boolean isKeepSort, CommentItemBean bean) {
        if (bean == null) {
            return;
        }
        bindComment(isFromCreate, bean);
        if (ListUtils.isEmpty(bean.sort_type)) {
            sortTypes = new ArrayList<>();
        } else {
            sortTypes = bean.sort_type;
        }
        // 绑定排序数据列表
        bindSortTypes(isKeepSort, sortTypes);
    }

    /*
     * 绑定单个评论数据
     * */
    public final void bindComment(boolean isFromCreate, final CommentItemBean bean) {
        if (bean == null) {
            return;
        }
        // Stored before anything else so that vote updates and finish act on this bean, and
        // commentId follows the server's _id for later reloads and sub pages.
        comment = bean;
        if (!TextUtils.isEmpty(bean._id)) {
            commentId = bean._id;
        }
        getTitleHelper().setAvatar(bean.face_url);
        basicInfoView.bindModel(comment.tank_info, true);
        if (!TextUtils.isEmpty(bean.nick_name)) {
            getTitleHelper().setTitle(bean.nick_name + "的评论");
        }
        EmojiTextHelper.setEmojiText(mainText, bean.content, false);
        showPhotoLayout.setImages(bean.images);
        // A wn8 that is empty or "0" hides the whole block.
        if (TextUtils.isEmpty(bean.wn8) || "0".equals(bean.wn8)) {
            fightParent.setVisibility(View.GONE);
        } else {
            fightParent.setVisibility(View.VISIBLE);
            fightNumText.setText(bean.wn8);

            //添加wn8值判定
            float wn8Value = 0;
            try {
                wn8Value = Float.parseFloat(bean.wn8);
            } catch (Exception ex) {
            }
            // An unparsable wn8 stays 0 and takes the two-decimal form. Values of 1 or more are
            // switched to a whole-number form; for example 0.85 keeps two decimals, while 1523.7
            // is formatted with none.
            String wn8Text = "" + AppUtils.formatDecimal(wn8Value, 2);

            if (Float.compare(wn8Value, 1.0f) >= 0) {
                //只显示整数
                wn8Text = "" + AppUtils.formatFloat(wn8Value, 0);
            }
            fightNumText.setText("" + wn8Text);

        }

        // The block is hidden when the raw count is empty or when formatBattleCount returns an
        // empty string.
        if (TextUtils.isEmpty(bean.battle_count)) {
            battleParent.setVisibility(View.GONE);
        } else {
            String battleCount = AppUtils.formatBattleCount(bean.battle_count);
            if (TextUtils.isEmpty(battleCount)) {
                battleParent.setVisibility(View.GONE);
            } else {
                battleParent.setVisibility(View.VISIBLE);
            }
            battleNumText.setText(battleCount);
        }
        zanTitle.setText(AppUtils.formatCount(bean.agree_count));
        replyTimeText.setText(bean.ctime);
        // With no ip_info, the label keeps whatever visibility and text it already had from the
        // layout or an earlier bind.
        if (bean.ip_info != null) {
            if (TextUtils.isEmpty(bean.ip_info.zone)) {
                ipAddressText.setVisibility(View.GONE);
            } else {
                ipAddressText.setVisibility(View.VISIBLE);
                ipAddressText.setText("·" + bean.ip_info.zone);
            }
        }
        douTitle.setText(AppUtils.formatCount(bean.happy_count));
        // 点赞踩的图标
        updateActionState(false, douImg, bean.happy, "3");
        updateActionState(false, zanImg, bean.agree, "1");
        updateActionState(false, caiImg, bean.disagree, "2");

        // All three vote handlers follow the same steps. A logged-out user is sent to login, and a
        // true result from checkCommentPermission(ref_id, 4) stops the click. An icon tag of "1"
        // is read as the vote being on, so the click turns it off and calls unreportComment;
        // otherwise it turns the vote on and calls reportComment. The icon and cached count change
        // before the request, which is sent with a null callback.
        douImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    AppJumper.startSimCardLogin(getContext());
                    return;
                }
                if (CommentActions.checkCommentPermission(bean.ref_id, 4)) {
                    return;
                }
                boolean canOption = "1".equals((String) douImg.getTag());
                if (canOption) {
                    updateActionState(true, douImg, false, "3");
                    OnResultCallback<String> reason = null;
                    CommentActions.unreportComment(getContext(), bean._id, "3", reason);
                } else {
                    updateActionState(true, douImg, true, "3");
                    // Only the dou and zan icons play an animation when turned on; the cai handler
                    // has none.
                    CommentActions.playActionAnimation(douImg, "3", null);
                    OnResultCallback<String> reason = null;
                    CommentActions.reportComment(getContext(), bean._id, "3", reason);
                }
                AppUtils.vibrate(getContext(), 50);
            }
        });
        zanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    AppJumper.startSimCardLogin(getContext());
                    return;
                }
                if (CommentActions.checkCommentPermission(bean.ref_id, 4)) {
                    return;
                }
                boolean canOption = "1".equals((String) zanImg.getTag());
                if (canOption) {
                    updateActionState(true, zanImg, false, "1");
                    OnResultCallback<String> reason = null;
                    CommentActions.unreportComment(getContext(), bean._id, "1", reason);
                } else {
                    updateActionState(true, zanImg, true, "1");
                    CommentActions.playActionAnimation(zanImg, "1", null);
                    OnResultCallback<String> reason = null;
                    CommentActions.reportComment(getContext(), bean._id, "1", reason);
                }
                AppUtils.vibrate(getContext(), 50);
            }
        });
        caiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    AppJumper.startSimCardLogin(getContext());
                    return;
                }
                if (CommentActions.checkCommentPermission(bean.ref_id, 4)) {
                    return;
                }
                boolean canOption = "1".equals((String) caiImg.getTag());
                if (canOption) {
                    updateActionState(true, caiImg, false, "2");
                    OnResultCallback<String> reason = null;
                    CommentActions.unreportComment(getContext(), bean._id, "2", reason);
                } else {
                    updateActionState(true, caiImg, true, "2");
                    OnResultCallback<String> reason = null;
                    CommentActions.reportComment(getContext(), bean._id, "2", reason);
                }
                AppUtils.vibrate(getContext(), 50);
            }
        });
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle data) {
        super.onBroadcastReceiver(action, data);
        // shouldFinish is given this class name and broadcastId. A match closes the screen before
        // any other action is checked.
        if (EventBus.shouldFinish(action, data, "CommentSingleActivity", broadcastId) && getContext() instanceof CommentSingleActivity) {
            getContext().finish();
            return;
        }
        if ("ACTION_UPDATE_USERINFO".equals(action) || "ACTION_LOGINOUT".equals(action)) {
            // A user change or logout reloads as on create, with progress and the "最新" default
            // instead of the kept sort.
            refreshComments(true, false);
        } else if ("ACTION_NOTIFY_COMMENT_REPLY_FINISH".equals(action)) {// 刷新评论
            // After a finished reply the comment reloads with the kept sort, and the bar is first
            // fully expanded. Once layout has run, it is collapsed by the measured height of
            // headMainCommentAll, which is why the second scroll is posted.
            refreshComments(false, true);
            scrollAppBar(0);
            headMainCommentAll.post(new Runnable() {
                @Override
                public void run() {
                    int h=headMainCommentAll.getMeasuredHeight();
                    scrollAppBar(h);
                }
            });

        } else if ("ACTION_NOTIFY_COMMENT_CHANGED".equals(action)) {
            // Changes only matter while the current reply block is visible. The item parsed from
            // comment_model replaces the shown reply when the ids match, or hides the block when
            // isRemove is set; an obj_hash_code of -1 leaves everything unchanged.
            if (currentReplyLayout.getVisibility() == View.VISIBLE) {
                try {
                    String json = data.getString("comment_model");
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    CommentItemBean itemBean = gson.fromJson(json, CommentItemBean.class);
                    int hashCode = data.getInt("obj_hash_code");
                    if (hashCode == -1) {
                    } else {
                        if (itemBean == null) {
                            return;
                        }
                        boolean isRemove = data.getBoolean("isRemove", false);
                        if (itemBean._id.equals(currentReplyView.getItemInfoId())) {
                            if (isRemove) {
                                currentReplyLayout.setVisibility(View.GONE);
                            } else {
                                currentReplyView.bindItem(0, 0, itemBean);
                            }
                        }
                    }
                } catch (Throwable e) {
                }
            }
        } else if ("ACTION_NOTIFY_COMMENT_DELETE_FINISH".equals(action)) {
            // Closing here also runs finish's broadcast of the last bound comment.
            finish();
        }
    }



    /***
     * 获取当前的评论
     * **/
    public Boolean eventHandling = false;
    /**
     * Allows a bean's toast text to be shown once. It is cleared as soon as a reply without toast
     * arrives or a toast has been shown.
     */
    public Boolean toastPending = true;
    /**
     * Runs on the main thread. A null bean hides the current reply block. A bean without toast is
     * bound into it, and the first time the block appears it is also highlighted and the app bar
     * is collapsed by the main header's height. A bean with toast hides the block instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGetCurrentReplyComment event) {
        if (eventHandling) {
            return;
        }
        eventHandling = true;
        CommentItemBean bean = event.getItemBean();
        if (bean == null) {
            currentReplyLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(bean.toast)) {
                toastPending=false;
                if (currentReplyLayout.getVisibility() == View.GONE) {
                    currentReplyLayout.setVisibility(View.VISIBLE);
                    currentReplyView.flashHighlight();
                    currentReplyView.setAdapter(null);
                    currentReplyView.setType(1);

                    // Posted so that headMainComment has been measured after the visibility change
                    // before the offset is applied.
                    headMainComment.post(new Runnable() {
                        @Override
                        public void run() {
                                int h=headMainComment.getMeasuredHeight();
                            scrollAppBar(h);
                        }
                    });
                }
                currentReplyView.bindItem(0, 0, event.getItemBean());
            } else {
                currentReplyLayout.setVisibility(View.GONE);
                if(toastPending){
                    ToastHelper.showToastSafely(bean.toast);
                    toastPending=false;
                }
            }
        }

    }


    /**
     * Broadcasts the last bound comment as JSON with comment_type 0 before closing, so
     * ACTION_NOTIFY_COMMENT_CHANGED listeners receive the vote flags and counts that
     * updateActionState wrote here.
     */
    @Override
    public void finish() {
        if (comment != null) {
            String json = AppConfig.plainGson.toJson(comment);
            SdkLogger.logDebug("tag_13","json:"+json);
            Bundle data = new Bundle();
            data.putString("comment_model", json);
            data.putInt("comment_type", 0);
            EventBus.send("ACTION_NOTIFY_COMMENT_CHANGED", data);
        }
        super.finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus no longer delivers onEvent to this
        // destroyed activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
    /** ============================== 启动提交评论的对话框 ================================ */
    public final void openReplyDialog() {
        if (comment == null) {
            return;
        }
        // Uses the same id rule as the title-bar menu: a top-level comment is its own master, and
        // the reply's parent is always this comment.
        SubmitCommentBean commentBean = new SubmitCommentBean();
        commentBean.replyNickName = comment.nick_name;
        commentBean.tankId = comment.ref_id;
        commentBean.parentId = comment._id;
        // 1级评论
        if ("0".equals(comment.master_id) || "0".equals(comment.parent_id)) {
            commentBean.masterId = comment._id;
        } else {
            commentBean.masterId = comment.master_id;
        }
        SdkLogger.logDebug("CommentActionHelper", "startComment: 开始打开评论弹窗");
        CommentActions.ensureLoginThenReply(this, null, commentBean, 0, true,false);
    }

}
