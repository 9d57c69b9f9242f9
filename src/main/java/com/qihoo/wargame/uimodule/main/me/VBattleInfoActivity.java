/*
 * Shows one vehicle's battle statistics per page in a ViewPager2, with arrow buttons, a page title
 * and an option to share the current page as an image. The list comes either as JSON in the intent
 * extras or from a network request keyed by tank id and account id. Both paths end in
 * setupBattleList, which fills the adapter, wires the share button, page callback and arrows, and
 * may show a one-time swipe guide. The static itemTopOffset is measured by the adapter on the
 * first bind and then used to line the arrows up with the vehicle image. battleList must be set
 * before any page callback runs.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.bean.VBattleAchievementData;
import com.qihoo.wargame.bean.VBattleInfo;
import com.qihoo.wargame.bean.VBattleUserInfo;
import com.qihoo.wargame.helper.longimage.DrawLongPicHelperView;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.image.UserInfoHelper;
import app.image.WikiViewHelper;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.listener.StringCallback;
import app.storage.MeHistoryStore;
import app.ui.ToastHelper;
import share.BitmapUtils;
import app.ui.callback.OnResultCallback;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import parser.CommentParser;
import share.ShareData;
import upload.ApiUrls;
import upload.HttpHelper;
import prefs.PrefKeys;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.BaseActivity;
import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

public class VBattleInfoActivity extends BaseActivity {
    /**
     * Shared by all instances for the life of the process. A value of 0 means the offset has not
     * been measured yet; once set, later screens reuse it without measuring again.
     */
    public static int itemTopOffset = 0; // item上间距
    public ViewPager2 viewPager;
    /**
     * Set before setupBattleList on both load paths. updateShareData and updateArrowVisibility
     * index into it.
     */
    public List<VBattleInfo> battleList;
    public BattleAdapter adapter;
    /**
     * Starting page from the "index" extra. setupBattleList calls list.get(index), so it must lie
     * inside the list.
     */
    public int index;
    public View guideView;
    /**
     * Off-screen view that draws the page being shared; it is rendered into the bitmap that gets
     * shared. updateShareData dereferences it, so initShareButton must have run first.
     */
    public DrawLongPicHelperView longPicHelper;
    /**
     * A non-empty value hides the share button. It is set to "yes" either by the "new_tag" extra
     * or when the loaded user info has user_tag false.
     */
    public String newTag = "";

    public ViewGroup contentView;
    public ImageView leftArrow, rightArrow;

    /**
     * Embeds the list as JSON only when tanId is empty and a list is given; otherwise it passes
     * tanId so the screen loads from the network. Contexts that are not an Activity need
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void launch(Context context, boolean newTag, List<VBattleInfo> battleList, int index, String tanId, String accountId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VBattleInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        // Example: with tanId "" and a non-null list, onCreate finds "me_jump_info" and parses it.
        // With tanId set, it calls loadBattleInfo.
        if (TextUtils.isEmpty(tanId) && battleList != null) {
            bundle.putString("me_jump_info", gson.toJson(battleList));
        } else {
            bundle.putString("tanId", tanId);
        }
        bundle.putInt("index", index);
        // The flag is inverted here: passing false writes "yes", which later hides the share
        // button.
        if (!newTag) {
            bundle.putString("new_tag", "yes");
        }
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Adds a full-screen overlay on top of the content view; any tap removes it again.
     */
    public final void showSlideGuide() {
        guideView = View.inflate(getContext(), R.layout.slide_guide_layout, null);
        contentView.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LottieAnimationView guideAni = guideView.findViewById(R.id.slide_guide);
        guideAni.playAnimation();
        guideView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                contentView.removeView(guideView);
            }
        });
    }

    /**
     * Calls the callback only when the response has a non-empty list, and then always with true.
     * Every failure goes to showNetError, and an empty list shows the empty view. The callback is
     * never called with false.
     */
    public final void loadBattleInfo(String tankid, String accountId, OnResultCallback<List<VBattleInfo>> callback) {
        showProgress("");
        HashMap<String, String> map = new HashMap<>();
        map.put("tankid", tankid);
        map.put("accountId", accountId);
        HttpHelper.getAsync(getContext(), ApiUrls.singleVehicleStatUrl, map, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                hideProgress();
                // A non-zero code means a server-side error. The server's message is passed on so
                // it can be shown in a toast.
                if (response.code != 0) {
                    showNetError(response.message, tankid, accountId);
                } else {
                    VBattleAchievementData data = CommentParser.parseBattleAchievement(response.data);
                    if (data != null) {
                        VBattleUserInfo user = data.userInfo;
                        // This check runs before the list checks, so newTag can change even when
                        // the load then fails or comes back empty.
                        if (user != null && !user.user_tag) {
                            newTag = "yes";
                        }
                    }

                    // A missing payload is treated like a network error, so the user gets the
                    // retry view.
                    if (data == null || data.vBattles == null) {
                        showNetError(response.message, tankid, accountId);
                    } else if (data.vBattles.list.size() == 0) {
                        showEmptyView("", null);
                    } else {
                        callback.onResult(true, data.vBattles.list);
                    }
                }
            }

            @Override
            public void onFailure(String s, HttpError error) {
                // Transport failures ignore the given error and show the generic network string
                // resource.
                showNetError(getResources().getString(R.string.yangxi_netmsg), tankid, accountId);
            }
        });
    }

    /**
     * Builds the helper view once per setup. Each click re-binds it to the current page, attaches
     * it to the window, and then renders, saves and shares a bitmap.
     */
    public final void initShareButton() {
        longPicHelper = new DrawLongPicHelperView(getContext());
        getTitleHelper().setRightButton(R.drawable.share_icon, new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The page may have changed since the last page callback, so the data is refreshed
                // from the pager's current item.
                updateShareData(viewPager.getCurrentItem());
                // 添加到当前activity视图
                ViewGroup content = (FrameLayout) findViewById(android.R.id.content);
                // Inserting at index 0 puts the helper beneath the visible content. The add is
                // skipped only when the first child is already a DrawLongPicHelperView and the
                // helper has a parent.
                if (!(content.getChildAt(0) instanceof DrawLongPicHelperView) || longPicHelper.getParent() == null) {
                    content.addView(longPicHelper, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // Deferred with post so the capture runs after this click handling ends, which
                // gives the newly attached view a layout pass first.
                longPicHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // 生成分享图片
                        try {
                            // A null bitmap and an empty saved path each end in a failure toast.
                            // Nothing is shared in either case.
                            Bitmap bitmap = BitmapUtils.createBitmapFromView(longPicHelper);
                            SdkLogger.logDebug("share_test", "bitmap:" + bitmap);
                            if (bitmap == null) {
                                ToastHelper.showToastSafely("生成图片失败");
                                return;
                            }
                            // 保存图片到本地
                            BitmapUtils.saveBitmap(bitmap, new StringCallback<String>() {
                                @Override
                                public void onResult(String path) {
                                    if (!TextUtils.isEmpty(path)) {
                                        NewsStatus.shareSource = "sharetankdataclick";
                                        AppJumper.sharePicture(getContext(), path, bitmap);
                                    } else {
                                        ToastHelper.showToastSafely("生成图片失败");
                                    }
                                }
                            });
                        } catch (Throwable e) {
                            // Catching Throwable also covers errors such as running out of memory
                            // while creating a large bitmap.
                            ToastHelper.showToastSafely("生成图片异常");
                        }
                    }
                });
            }
        });
    }

    /**
     * The order matters. initShareButton must create longPicHelper before the page callback, which
     * calls updateShareData, is registered.
     */
    public final void setupBattleList(List<VBattleInfo> list) {
        adapter.setData(list);
        initShareButton();
        // The share button is made INVISIBLE rather than GONE, so the title bar layout does not
        // shift.
        if (!isNewTagEmpty()) {
            getTitleHelper().setRightButtonVisibility(View.INVISIBLE);
        } else {
            getTitleHelper().setRightButtonVisibility(View.VISIBLE);
        }

        // 默认设置页数
        viewPager.setCurrentItem(index, false);
        // 设置标题
        String title = list.get(index).vehicle_name;
        // The title is set directly because registering the page callback afterwards does not
        // deliver the initial page.
        getTitleHelper().setTitle(title);
        // 关闭越界滚动效果
        View child = viewPager.getChildAt(0);
        // ViewPager2 hosts a RecyclerView as its first child. Turning off overscroll on that child
        // removes the edge glow at the first and last pages.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
        // 切换页面时更新title
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Each selection updates the arrows, the title and the share data from the same
            // position.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Inside this callback the current item equals position, so both the arrows and
                // the title follow the selected page.
                int current = viewPager.getCurrentItem();
                // 更新箭头状态
                updateArrowVisibility(current);
                String title = list.get(position).vehicle_name;
                getTitleHelper().setTitle(title);
                updateShareData(position);
            }
        });

        // Both arrows are forced to 30dp squares, whatever size the layout gives them.
        AppUtils.setViewSize(leftArrow, AppUtils.dp2px(30));
        AppUtils.setViewSize(rightArrow, AppUtils.dp2px(30));

        // 箭头点击事件
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager2 clamps the target page, so tapping left on page 0 stays on page 0 and
                // only the arrow images are refreshed.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                updateArrowVisibility(viewPager.getCurrentItem());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping right on the last page is clamped in the same way.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                updateArrowVisibility(viewPager.getCurrentItem());
            }
        });
        // 仅适配第一次,默认进入就有就不用设置监听
        if (itemTopOffset == 0) {
            // The adapter measures the offset after the first bind and reports it here. Only after
            // that can the margins be applied. The visibility check uses the starting index.
            adapter.setListener(new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer y) {
                    updateArrowMargins();
                    updateArrowVisibility(index); // 改变边距后立即检查是否显示
                }
            });
        } else {
            // The offset is already known from an earlier screen, so the arrows are placed
            // immediately.
            updateArrowMargins();
            updateArrowVisibility(index);
        }

        // 首次引导
        if (!PrefKeys.isSlideGuideShown() && list.size() > 1) {
            // The preference is set before the guide is shown, so it appears only once, and only
            // when there is more than one page to swipe.
            PrefKeys.setSlideGuideShown(true);
            showSlideGuide();
        }
    }

    /**
     * result is true on every call that comes from loadBattleInfo. The guard ignores anything
     * else.
     */
    public final void onBattleListLoaded(boolean result, List<VBattleInfo> list) {
        if (result) {
            battleList = list;
            setupBattleList(list);
        }
    }

    // 根据当前页面位置更新分享数据
    public final void updateShareData(int position) {
        // A fresh ShareData is built each time from the stored user data plus the battle at
        // position. The position must be a valid index into battleList.
        ShareData shareData = new ShareData();
        String imageUrl = UserInfoHelper.getAvatarUrl(MeHistoryStore.getMeData());
        shareData.title = UserInfoHelper.getNickname(MeHistoryStore.getMeData());
        // The content field carries the avatar URL, and the title field carries the nickname.
        shareData.content = imageUrl;
        shareData.battleInfo = battleList.get(position);
        longPicHelper.setData(shareData);
    }

    public final void updateArrowMargins() {
        // The casts require both arrows to sit in a RelativeLayout. The top margin aligns the
        // arrows with the image centre measured by the adapter.
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftArrow.getLayoutParams();
        leftParams.topMargin = itemTopOffset;
        leftArrow.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightArrow.getLayoutParams();
        rightParams.topMargin = itemTopOffset;
        rightArrow.setLayoutParams(rightParams);
    }

    public final void updateArrowVisibility(int currentPosition) {
        // Hiding happens only with one page or none. For two or more pages the arrows stay visible
        // and only their enabled or disabled drawables change.
        if (battleList.size() <= 1) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else {
            // Example with 3 pages: position 0 disables left, position 2 disables right, and
            // position 1 enables both.
            if (currentPosition == 0) { // 第一页
                leftArrow.setImageResource(R.drawable.slide_left_disenable);
                rightArrow.setImageResource(R.drawable.slide_right_enable);
            } else if (currentPosition == battleList.size() - 1) { // 最后一页
                leftArrow.setImageResource(R.drawable.slide_left_enable);
                rightArrow.setImageResource(R.drawable.slide_right_disenable);
            } else {
                leftArrow.setImageResource(R.drawable.slide_left_enable);
                rightArrow.setImageResource(R.drawable.slide_right_enable);
            }
        }
    }

    /**
     * Hides the progress and shows the no-network view, whose retry button repeats the same
     * tankid/accountId load. The error text is then shown as a toast.
     */
    public final void showNetError(String error, String tankid, String accountId) {
        hideProgress();
        showNoNetView(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Retrying only when a network is available avoids replacing the no-network view
                // with another failure.
                if (AppUtils.isNetworkAvailable()) {
                    hideNoNetView();
                    loadBattleInfo(tankid, accountId, new OnResultCallback<List<VBattleInfo>>() {
                        @Override
                        public void onResult(boolean result, List<VBattleInfo> list) {
                            onBattleListLoaded(result, list);
                        }
                    });
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }
        });
        // The message can be the server's text or the generic network string, depending on the
        // caller.
        ToastHelper.showToastSafely(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_battle_viewpager2);
        try {
            // A missing extra yields null, which isNewTagEmpty treats as empty, so the share
            // button is shown.
            newTag = getIntent().getStringExtra("new_tag");
        } catch (Exception e) {
        }
        viewPager = findViewById(R.id.viewpager2);
        contentView = findViewById(android.R.id.content);
        leftArrow = findViewById(R.id.slide_left);
        rightArrow = findViewById(R.id.slide_right);
        adapter = new BattleAdapter(getContext());
        viewPager.setAdapter(adapter);
        // Defaults to page 0 when no index is passed.
        index = getIntent().getIntExtra("index", 0);
        String battleInfo = getIntent().getStringExtra("me_jump_info");
        // An empty or missing JSON extra means launch was given a tanId, so the data is fetched
        // instead.
        if (TextUtils.isEmpty(battleInfo)) {
            String tanId = getIntent().getStringExtra("tanId");
            String accountId = getIntent().getStringExtra("accountId");
            loadBattleInfo(tanId, accountId, new OnResultCallback<List<VBattleInfo>>() {
                @Override
                public void onResult(boolean result, List<VBattleInfo> list) {
                    onBattleListLoaded(result, list);
                }
            });
        } else {
            // Assigns battleList directly, before setupBattleList, as updateArrowVisibility and
            // updateShareData require.
            battleList = gson.fromJson(battleInfo, new TypeToken<ArrayList<VBattleInfo>>() {
            }.getType());
            setupBattleList(battleList);
        }
    }

    /**
     * 获取默认靠顶部距离
     */
    public static int getItemTopOffset() {
        return itemTopOffset;
    }

    /**
     * 设置默认靠顶部距离
     */
    public static void setItemTopOffset(int y) {
        itemTopOffset = y;
    }

    /**
     * Returns true for both null and "".
     */
    public boolean isNewTagEmpty() {
        if (TextUtils.isEmpty(newTag)) {
            return true;
        }
        return false;
    }

    /**
     * Binds each VBattleInfo to one full page. On its first bind it also measures the image
     * position that VBattleInfoActivity uses to place its arrows.
     */
    public static final class BattleAdapter extends BaseRecyclerAdapter<VBattleInfo> {
        public Context context;
        public ResultCallback<Integer> onPositionChanged;
        /**
         * Parallel to mDescTitles and to the values array in bindDetailLines. Index i picks the
         * row view, its label and its value.
         */
        public final int[] mDescTitleIds = new int[]{R.id.vb_line_desc1, R.id.vb_line_desc2, R.id.vb_line_desc3,
                R.id.vb_line_desc4, R.id.vb_line_desc5, R.id.vb_line_desc6};
        public final String[] mDescTitles = new String[]{"场次", "战斗力", "胜率",
                "场均伤害", "场均击毁", "场均协助"};

        public BattleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Holders of any other type are left unbound.
            if (holder instanceof BattleViewHolder) {
                BattleViewHolder viewHolder = (BattleViewHolder) holder;
                viewHolder.bind(position);
            }
        }

        @Override
        public BattleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_v_battle_info3, parent, false);
            BattleViewHolder viewHolder = new BattleViewHolder(view);
            return viewHolder;
        }

        /**
         * Finds every view by id on each bind, then sets the click target, the rank badge, the
         * sizes computed from screen width, the image and the tags.
         */
        public final void bindItem(VBattleInfo item, View parent) {
            RelativeLayout detailParent = parent.findViewById(R.id.vb_detail_parent);
            ImageView tankImg = parent.findViewById(R.id.vb_tank_img);
            ImageView img = parent.findViewById(R.id.vb_vtype_img);
            TextView category = parent.findViewById(R.id.vb_vtype);
            TextView country = parent.findViewById(R.id.vb_country);
            TextView vlevel = parent.findViewById(R.id.vb_vlevel);
            LinearLayout addComment = parent.findViewById(R.id.vbatte_add_comment);
            LinearLayout rankLinear = parent.findViewById(R.id.rank_linear);
            TextView rankNum = parent.findViewById(R.id.rank_num);

            //点击事件
            addComment.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppJumper.openTankWikiDetail(context, item.vehicle_type_cd);
                }
            });

            // 控制名次
            int rank = item.rank;
            // Only ranks above 0 show the badge. bindDetailLines uses the same test to add its
            // rank tip.
            if (rank > 0) {
                rankNum.setText(String.valueOf(rank));
                rankLinear.setVisibility(View.VISIBLE);
            } else {
                rankLinear.setVisibility(View.GONE);
            }

            // 详情区域高度按屏幕宽度 375:600 计算
            int height = AppUtils.getScreenWidth(context) * 600 / 375;
            // Example: with a screen width of 1080px, the height is 1080*600/375 = 1728px.
            RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) detailParent.getLayoutParams();
            detailParams.height = height;
            detailParent.setLayoutParams(detailParams);

            // 图片宽度按屏幕宽度 267/375，宽高比 267:200
            int w = AppUtils.getScreenWidth(context) * 267 / 375;
            // Example: with a width of 1080px, w = 1080*267/375 = 768 (integer division) and h =
            // 768*200/267 = 575.
            int h = w * 200 / 267;
            FrameLayout.LayoutParams tankParams = (FrameLayout.LayoutParams) tankImg.getLayoutParams();
            tankParams.height = h;
            tankParams.width = w;
            tankImg.setLayoutParams(tankParams);

            if (item.images != null) {
                // The image request asks for 653x400 while the view shows w x h. If images is
                // null, the image view keeps whatever a recycled page last loaded into it.
                String imgPath = WikiViewHelper.resizeImageUrl(item.images.app_icon, 653, 400);
                // 加载图片
                SmartImageLoader.getInstance().load(tankImg, imgPath, w, h);
            }

            // Measures only while the shared offset is still 0. The first page to finish measuring
            // sets it, and later binds skip this block.
            if (getItemTopOffset() == 0) {
                // 记录图片位置达到同步可移动的箭头位置
                tankImg.post(() -> {
                    // post waits until the image has been laid out, so the window positions and
                    // getHeight are real.
                    int[] tankLocation = new int[2];
                    tankImg.getLocationInWindow(tankLocation);
                    int[] layoutLocation = new int[2];
                    detailParent.getLocationInWindow(layoutLocation);
                    // 计算图片中心位置相对于RelativeLayout的顶部距离
                    setItemTopOffset(tankLocation[1] - layoutLocation[1] + tankImg.getHeight() / 2 - AppUtils.dp2px(9));
                    // onPositionChanged must be set by the time this runs; setupBattleList
                    // registers it whenever the offset is 0.
                    onPositionChanged.onResult(getItemTopOffset());
                });
            }

            //设置车类型
            String categroyString = item.vtype;
            int typeIcon = WikiViewHelper.getTankTypeIconRes(categroyString);
            // Unknown types clear the icon with resource 0, so a recycled page does not keep an
            // earlier type's icon.
            if (typeIcon > 0) {
                img.setImageResource(typeIcon);
            } else {
                img.setImageResource(0);
            }
            category.setText(categroyString);
            country.setText(item.country);
            WikiViewHelper.applyCategoryTagStyle(country, item.country);
            vlevel.setText(item.vlevel);
            WikiViewHelper.setDefaultTagStyle(vlevel);

            // 底部信息
            bindDetailLines(item, parent);
        }

        // 底部内容
        public final void bindDetailLines(VBattleInfo item, View parent) {
            // The order matches mDescTitles: battles, WN8, win rate, average damage, average
            // kills, average assist.
            String[] githubLines = new String[]{item.battles, item.WN8, item.win_rate,
                    item.damage_avg, item.kills_avg, item.avgdmgasst};
            String finalWarningMsg = null;
            // 处理详情
            TextView detailBottomWarning = parent.findViewById(R.id.vb_detail_bottom_warning);
            // Every row first gets its value or "--". Rows 5, 2 and 1 are then overridden below.
            for (int i = 0; i < mDescTitleIds.length; i++) {
                LinearLayout line = parent.findViewById(mDescTitleIds[i]);
                TextView lineTitle = line.findViewById(R.id.vb_line_desc_title);
                TextView lineValue = line.findViewById(R.id.vb_line_desc_num);
                AppUtils.setNumberTypeface(lineValue);

                if (TextUtils.isEmpty(mDescTitles[i])) {
                    lineTitle.setText("--");
                } else {
                    lineTitle.setText(mDescTitles[i]);
                }

                // Empty values fall back to "--" unless a later branch replaces them.
                if (TextUtils.isEmpty(githubLines[i])) {
                    lineValue.setText("--");
                } else {
                    lineValue.setText(githubLines[i]);
                }
                //添加场均
                if (i == 5) {
                    //把数字保留两位小数
                    if (TextUtils.isEmpty(githubLines[i])) {
                        lineValue.setText("--");
                    } else {
                        // An unparsable assist value stays 0 and is shown in its formatted form
                        // instead of "--".
                        float assist = 0;
                        try {
                            assist = Float.parseFloat(githubLines[i]);
                        } catch (Exception e) {
                        }
                        lineValue.setText("" + AppUtils.formatDecimal(assist, 2));
                    }

                }

                // An empty win rate shows "0.0%" rather than "--". Non-empty values are formatted
                // to two decimals and given a percent sign.
                if (i == 2) {
                    //把数字保留两位小数
                    if (!TextUtils.isEmpty(githubLines[i])) {
                        lineValue.setText(githubLines[i] + "%");
                        float assist = 0;
                        try {
                            assist = Float.parseFloat(githubLines[i]);
                        } catch (Exception e) {
                        }
                        lineValue.setText(AppUtils.formatDecimal(assist, 2) + "%");
                    } else {
                        // This is the only row whose empty value is not shown as "--".
                        lineValue.setText("0.0%");
                    }
                }

                // A missing WN8 shows "--" and queues the first bottom tip.
                if (i == 1 && TextUtils.isEmpty(githubLines[i])) {
                    lineValue.setText("--");
                    String msg = context.getString(R.string.battle_bottom_tip1);

                    finalWarningMsg = msg;
                }
            }
            //末尾说明
            if (item.rank > 0) {
                // Example: with an empty WN8 and rank 3, the warning is tip1, then a full-width
                // semicolon, then tip2.
                if (!TextUtils.isEmpty(finalWarningMsg)) {
                    finalWarningMsg = finalWarningMsg + "；" + context.getString(R.string.battle_bottom_tip2);
                } else {
                    finalWarningMsg = context.getString(R.string.battle_bottom_tip2);

                }
            }
            // The warning is used only when it is non-empty, so a row with neither a missing WN8
            // nor a rank hides it.
            if (!TextUtils.isEmpty(finalWarningMsg)) {
                detailBottomWarning.setVisibility(View.VISIBLE);
                detailBottomWarning.setText(finalWarningMsg);
            } else {
                // INVISIBLE keeps the warning's space, so the page height stays the same with or
                // without a tip.
                detailBottomWarning.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Called from setupBattleList only while the shared offset is still 0.
         */
        public void setListener(ResultCallback<Integer> listener) {
            this.onPositionChanged = listener;

        }

        public class BattleViewHolder extends BaseViewHolder {
            public BattleViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bind(int position) {
                // The position indexes the adapter's current data set by setData.
                VBattleInfo item = getData().get(position);
                bindItem(item, itemView);
            }
        }
    }

}
