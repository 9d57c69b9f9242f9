/*
 * Shows a weekly battle report screen. It fetches the report once over HTTP and fills a header, a
 * hot-words block with a Lottie animation, a two-column grid of seven-day stats and a three-column
 * grid of the most-used tank, and it can capture the whole scroll view as an image to share.
 * onCreate sets up a transparent status bar and the content layout. initView then finds views in a
 * fixed order (title bar, report sections, QR footer) before loadData, so every view field is set
 * before any result is bound. Scrolling updates the shared titleTransparent flag, which together
 * with titleHeight decides how the title bar fades and which icon set it uses.
 */
package com.qihoo.wargame.uimodule.main.me.weeklyreports;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.bean.week.WeekHotWords;
import com.qihoo.wargame.bean.week.WeekUserInfo;
import com.qihoo.wargame.bean.week.WeekWn8Stat;
import com.qihoo.wargame.bean.week.WeekWn8Used;
import com.qihoo.wargame.bean.week.WeeklyBean;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import app.weekly.WeekStatAdapter;
import app.weekly.WeekUsedAdapter;
import app.weekly.GridSpacingItemDecoration;
import app.weekly.HeaderSpacingItemDecoration;

import app.storage.MeHistoryStore;
import app.ui.ToastHelper;
import share.BitmapUtils;
import app.ui.callback.OnResultCallback;
import app.jump.AppJumper;
import app.listener.StringCallback;
import app.listener.DebouncedClickListener;
import app.http.ResponseCallback;
import app.http.HttpError;
import app.http.ApiResponse;
import app.util2.AppUtils;
import app.util2.StatusBarUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import app.image.WikiViewHelper;
import app.image.UserInfoHelper;
import upload.HttpHelper;
import upload.ApiUrls;

import base.BaseActivity;
import parser.CommentParser;

import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

/**
 * 周报
 */
public class WeeklyActivity extends BaseActivity {

    /**
     * Starts at 88dp and is replaced once the title bar is laid out in initTitleBar; the scroll
     * listener uses it as the distance over which the title turns from clear to white.
     */
    public int titleHeight = AppUtils.dp2px(88.0f); //标题高度
    public RelativeLayout titleParent; //标题布局
    /**
     * True while the title sits over the header; read by the scroll listener, by each
     * setLightStatusBar call and by showNoNetState when it restores the status bar style.
     */
    public boolean titleTransparent = true; //标题透明
    /**
     * A single evaluator reused on every scroll event to blend the title background colour.
     */
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Shown as the header time text when there is no report; stays empty if reading the intent
     * extra fails.
     */
    public String intentExtra = ""; //周报展示时间

    public TextView titleText;
    public ImageView shareIcon;
    public ImageView backButton;
    public TextView headTitle;
    public TextView headPercent;
    public TextView headSlotTime;

    public RecyclerView statRecyclerView;
    public RecyclerView usedRecyclerView;

    public ImageView tankImage;
    public ImageView vtypeImage;
    public TextView countryText;
    public TextView vlevelText;
    public TextView vtypeText;
    public TextView mycarTitle;
    public TextView hotWordText;
    public LottieAnimationView animationView;
    /**
     * Footer holding a QR code. It stays hidden except while a share capture runs, so it appears
     * only in the shared image.
     */
    public RelativeLayout qrcodeParent;

    public RelativeLayout headParent;
    public RelativeLayout statParent;
    public RelativeLayout hotParent;
    public RelativeLayout usedParent;

    /**
     * Adapters for the two grids; bindReport clears each one before adding a new list.
     */
    public WeekStatAdapter statAdapter;
    public WeekUsedAdapter usedAdapter;

    public NestedScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display cutout mode field exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams wmp = getWindow().getAttributes();
            wmp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            getWindow().setAttributes(wmp);
        }
        //取消全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Transparent status bar and window background let the header run under the status bar;
        // light status icons stay off while the title is transparent.
        StatusBarUtils.setStatusBarColor(WeeklyActivity.this, Color.TRANSPARENT);
        //设置默认背景色
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        StatusBarUtils.setLightStatusBar(getWindow(), !titleTransparent);
        // The base activity's own title is hidden because this screen draws its own title bar;
        // only showNoNetState shows it again.
        getTitleHelper().hideTitle();
        getTitleHelper().setTitleText("");
        setContentLayout(R.layout.weekly_layout_addtitle);
        // A failure reading the extra is ignored and leaves intentExtra empty.
        try {
            intentExtra = getIntent().getStringExtra("");
        } catch (Exception ignore) {
        }
        initView();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // On the logout broadcast the screen shows a hint toast and closes.
        if ("ACTION_LOGINOUT".equals(action)) {
            ToastHelper.showToastRes(R.string.login_tips_text);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the Lottie animation started in initReportViews when the screen is left.
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }

    public final void initView() {
        // Order matters: views must be found before setTitleTheme changes the title icons and
        // before loadData binds results into them.
        initTitleBar();
        initReportViews();
        initQrCode();
        setTitleTheme(true);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化标题 主题
     */
    public final void initTitleBar() {
        titleParent = findViewById(R.id.week_report_title_parent);
        titleText = titleParent.findViewById(R.id.week_title_text);
        shareIcon = titleParent.findViewById(R.id.week_share_icon);
        backButton = titleParent.findViewById(R.id.week_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出
                finish();
            }
        });

        // Before capture the QR footer is made visible so it is part of the image; the result
        // callback hides it again whether sharing succeeded or not.
        shareIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                //分享
                qrcodeParent.setVisibility(View.VISIBLE);
                shareReport(new OnResultCallback() {
                    @Override
                    public void onResult(final boolean success, Object result) {
                        // runOnUiThread keeps the visibility change on the main thread, whichever
                        // thread reports the result.
                        WeeklyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrcodeParent.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        });
        // Posted so it runs after the title bar is laid out. The height becomes status bar height
        // plus 44dp when the status bar is translucent, otherwise 44dp plus 44dp. For example, a
        // 72px status bar plus 44dp at 132px gives 204px, which also becomes titleHeight for the
        // scroll fade.
        titleParent.post(new Runnable() {
            @Override
            public void run() {
                int standardHeight = AppUtils.dp2px(44);

                int statusBarHeight = standardHeight;
                if (StatusBarUtils.isTranslucentStatus()) {
                    statusBarHeight = AppUtils.getStatusBarHeight(getContext());
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleParent.getLayoutParams();
                layoutParams.height = statusBarHeight + AppUtils.dp2px(44);
                titleHeight = layoutParams.height;
                titleParent.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 设置主题背景 //true - 透明模式（白色主题）  false-正常模式
     */
    public final void setTitleTheme(boolean theme) {
        // true gives white back and share icons and white title text for the clear title over the
        // header; false gives the dark icon set for the white title bar.
        if (theme) { //透明
            backButton.setImageResource(R.drawable.common_white_back_icon);
            shareIcon.setImageResource(R.drawable.share_white_icon);
            titleText.setTextColor(Color.WHITE);
        } else {
            backButton.setImageResource(R.drawable.common_back);
            shareIcon.setImageResource(R.drawable.share_icon);
            titleText.setTextColor(Color.parseColor(""));
        }
    }

    /**
     * 截取整个周报页面生成图片并分享
     */
    public final void shareReport(final OnResultCallback callback) {
        // With no scroll view there is nothing to capture, so the callback gets false at once.
        // Otherwise the capture is posted to the scroll view's queue so it runs after the pending
        // layout, including the QR footer just made visible.
        if (scrollView == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Captures the whole scroll view rather than only the visible part. A null
                    // bitmap or a thrown error both end in a toast and a false result.
                    final Bitmap bitmap = BitmapUtils.captureView(scrollView, "");
                    if (bitmap == null) {
                        ToastHelper.showToastSafely("生成图片失败");
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                        return;
                    }
                    BitmapUtils.saveBitmap(bitmap, new StringCallback<String>() {
                        @Override
                        public void onResult(String file) {
                            // An empty path means saving failed. A non-empty path is shared with
                            // the bitmap after NewsStatus.shareSource is set to the weekly-report
                            // value, and the callback then gets true.
                            if (!TextUtils.isEmpty(file)) {
                                NewsStatus.shareSource = "shareweeklyreportclick";
                                AppJumper.sharePicture(getContext(), file, bitmap);
                                if (callback != null) {
                                    callback.onResult(true, null);
                                }
                            } else {
                                ToastHelper.showToastSafely("生成图片失败");
                                if (callback != null) {
                                    callback.onResult(false, null);
                                }
                            }
                        }
                    });
                } catch (Throwable e) {
                    ToastHelper.showToastSafely("生成图片异常");
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }
        });
    }

    /**
     * 周报视图初始化
     */
    public final void initReportViews() {
        scrollView = findViewById(R.id.week_root_layout);
        // Each scroll event recomputes the transparent flag, the title icons, the title background
        // and the status bar icon style from scrollY and titleHeight.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                titleTransparent = false;
                // offset is the fraction of titleHeight scrolled. The title stays transparent only
                // below 85%: with titleHeight 200, scrollY 150 gives 0.75 (transparent, white
                // icons), while scrollY 180 gives 0.9 (dark icons).
                float offset = (float) (scrollY * 1.0F) / (titleHeight * 1.0f);
                if (scrollY < titleHeight) {
                    if (offset < 0.85f) {
                        titleTransparent = true;
                    }
                }
                // Reads the flag just computed above, so the icon set always follows the current
                // scroll position.
                setTitleTheme(isTitleTransparent(WeeklyActivity.this));
                //透明白色渐变到白色
                int background = Color.WHITE;
                if (scrollY < 0) {
                    background = 0x00FFFFFF;
                } else if (scrollY <= titleHeight) {
                    background = (Integer) getArgbEvaluator(WeeklyActivity.this).evaluate(offset, 0x00FFFFFF, Color.WHITE);
                } else {
                    background = Color.WHITE;
                }
                getTitleParent(WeeklyActivity.this).setBackgroundColor(background);
                // Dark status bar icons only once the title is no longer transparent, so they stay
                // readable on the white bar.
                StatusBarUtils.setLightStatusBar(getWindow(), !isTitleTransparent(WeeklyActivity.this));
            }
        });

        //头部区域
        headParent = findViewById(R.id.week_report_head_parent);
        headTitle = headParent.findViewById(R.id.wk_rt_head_title);
        headPercent = headParent.findViewById(R.id.wk_rt_head_percent);
        // Percent and time texts get the app's custom typeface.
        AppUtils.setTypeface(headPercent);//字体
        headSlotTime = headParent.findViewById(R.id.wk_rt_head_slot_time);
        AppUtils.setTypeface(headSlotTime);//字体

        //7日战绩
        statParent = findViewById(R.id.week_report_stat_parent);
        statRecyclerView = statParent.findViewById(R.id.week_7d_stat_recycler_view);
        // Two columns, with a decoration adding 10dp spacing between cells.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        statAdapter = new WeekStatAdapter(this);
        statRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, AppUtils.dp2px(10), 0));
        statRecyclerView.setAdapter(statAdapter);
        statRecyclerView.setLayoutManager(manager);
        // Nested scrolling is off so the grid moves with the outer NestedScrollView instead of
        // scrolling on its own.
        statRecyclerView.setNestedScrollingEnabled(false);
        statRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        hotParent = findViewById(R.id.week_report_hot_parent);
        hotWordText = findViewById(R.id.week_hot_word_tv);
        animationView = findViewById(R.id.week_animation_play);
        // The Lottie view is stretched to the screen width and starts playing at once; finish
        // cancels it.
        RelativeLayout.LayoutParams playViewParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        playViewParams.width = AppUtils.getScreenWidth(WeeklyActivity.this);
        animationView.setLayoutParams(playViewParams);
        animationView.playAnimation();
        //最佳使用
        usedParent = findViewById(R.id.week_report_used_parent);
        tankImage = usedParent.findViewById(R.id.week_tank_img);
        countryText = usedParent.findViewById(R.id.week_country);
        vlevelText = usedParent.findViewById(R.id.week_vlevel);
        vtypeImage = usedParent.findViewById(R.id.week_vtype_img);
        vtypeText = usedParent.findViewById(R.id.week_vtype);
        mycarTitle = usedParent.findViewById(R.id.week_mycar_title);

        usedRecyclerView = usedParent.findViewById(R.id.week_7d_used_recycler_view);
        // Three columns with 10dp header-aware spacing; nested scrolling is off for the same
        // reason as the stat grid.
        GridLayoutManager usedManager = new GridLayoutManager(getContext(), 3);
        usedAdapter = new WeekUsedAdapter(this);
        usedRecyclerView.addItemDecoration(new HeaderSpacingItemDecoration(3, AppUtils.dp2px(10), 0));
        usedRecyclerView.setAdapter(usedAdapter);
        usedRecyclerView.setLayoutManager(usedManager);
        usedRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 初始化底部二维码
     */
    public final void initQrCode() {
        // The QR footer lives inside the most-used section and starts hidden; its titles are set
        // to white on a transparent background.
        qrcodeParent = usedParent.findViewById(R.id.week_qrcode_parent);
        qrcodeParent.setVisibility(View.GONE);
        RelativeLayout qrLayout = qrcodeParent;

        ImageView long_bottom_qrcode = qrLayout.findViewById(R.id.long_bottom_qrcode);
        TextView long_bottom_title1 = qrLayout.findViewById(R.id.long_bottom_title1);
        TextView long_bottom_title2 = qrLayout.findViewById(R.id.long_bottom_title2);
        TextView long_bottom_title3 = qrLayout.findViewById(R.id.long_bottom_title3);

        long_bottom_title1.setTextColor(Color.WHITE);
        long_bottom_title2.setTextColor(Color.WHITE);
        long_bottom_title3.setTextColor(Color.WHITE);
        qrLayout.setBackgroundColor(Color.TRANSPARENT);
        loadQrCode(getContext(), long_bottom_qrcode);
    }

    public final void loadQrCode(Context context, ImageView view) {
        // The URL comes from system config; with no URL the image keeps what the layout gives it.
        // Glide decodes at ARGB_8888 and shows the bundled qrcode drawable while loading and on
        // error. Any thrown error is ignored.
        final String url = SysConfigMgr.ins().getQRCodeString();
        SdkLogger.log("fw_long", "url:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            RequestBuilder<Drawable> builder = Glide.with(context).applyDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .load(url)
                    .placeholder(R.drawable.qrcode)
                    .error(R.drawable.qrcode);
            builder.into(view);
        } catch (Throwable throwable) {

        }
    }

    /**
     * 显示空数据
     */
    public final void showEmptyView(boolean show) {
        // Showing the empty state hides all three sections and makes the share icon invisible, so
        // an empty report cannot be shared. Hiding it only restores the share icon and leaves each
        // section's visibility to bindReport.
        if (show) {
            findViewById(R.id.week_empty_parent).setVisibility(View.VISIBLE);
            usedParent.setVisibility(View.GONE);
            statParent.setVisibility(View.GONE);
            hotParent.setVisibility(View.GONE);
            shareIcon.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.week_empty_parent).setVisibility(View.GONE);
            shareIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示无网络的界面
     */
    public final void showNoNetState(final boolean show) {
        // With a translucent status bar, the root gets a top margin equal to the status bar height
        // while the no-network view and the base title are shown, so they sit below the status
        // bar; the margin returns to 0 when they are hidden.
        if (StatusBarUtils.isTranslucentStatus()) {
            View rootView = findViewById(R.id.base_root);
            FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            if (show) {
                rootLayoutParams.topMargin = AppUtils.getStatusBarHeight(getContext());
            } else {
                rootLayoutParams.topMargin = 0;
            }
            rootView.setLayoutParams(rootLayoutParams);
        }
        // The no-network state switches to the base title on a white window with dark status
        // icons, and its retry click runs loadData again. Leaving it restores the transparent
        // window and the status bar style that matches titleTransparent.
        if (show) {
            getTitleHelper().showTitle();
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            StatusBarUtils.setLightStatusBar(getWindow(), true);
            showNoNetView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        } else {
            getTitleHelper().hideTitle();
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            StatusBarUtils.setLightStatusBar(getWindow(), !titleTransparent);
            hideNoNetView();
        }
    }

    /**
     * 加载数据
     */
    public final void loadData() {
        // Without a network the no-network view is shown and no request is made.
        if (!AppUtils.isNetworkAvailable()) {
            showNoNetState(true);
            return;
        }
        showProgress("");
        requestWeekly(new OnResultCallback<WeeklyBean>() {
            @Override
            public void onResult(boolean s, final WeeklyBean result) {
                hideProgress();
                showNoNetState(false);
                if (s) {
                    if (result == null) {
                        showEmptyView(true);
                    }
                    bindReport(result);
                } else {
                    showNoNetState(true);
                }
            }
        });
    }

    /**
     * 数据刷新
     */
    public final void bindReport(WeeklyBean result) {
        // No report: header only, with the stored nickname if there is one, 0% and the time text
        // from the intent extra.
        if (result == null) {
            String userName = getUserName();
            if (!TextUtils.isEmpty(userName)) {
                headTitle.setText(userName);
            }
            headPercent.setText("0%");
            headSlotTime.setText(!TextUtils.isEmpty(intentExtra) ? intentExtra : "");
            return;
        }
        WeekUserInfo userInfo = result.user_info;
        String userName = "";
        // The name prefers the server's account_name and falls back to the stored nickname. The
        // percent gets a % suffix, so "63" becomes "63%", and it defaults to 0%.
        if (userInfo == null || TextUtils.isEmpty(userInfo.account_name)) {
            userName = getUserName();
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.account_name)) {
            userName = userInfo.account_name;
        }
        headTitle.setText(TextUtils.isEmpty(userName) ? "" : userName);
        headPercent.setText(userInfo == null || TextUtils.isEmpty(userInfo.percent) ? "0%" : (userInfo.percent + "%"));
        headSlotTime.setText(userInfo == null || TextUtils.isEmpty(userInfo.slot_time) ? "" : userInfo.slot_time);

        WeekHotWords hotWords = result.hot_words;
        WeekWn8Stat wn8Stat = result.wn8_7d_stat;
        WeekWn8Used nw8Used = result.wn8_7d_used;
        // All three sections missing counts as an empty report, so the empty view replaces them
        // and binding stops here.
        if (hotWords == null && wn8Stat == null && nw8Used == null) {
            showEmptyView(true);
            return;
        } else {
            showEmptyView(false);
        }
        // The hot-words block shows only when the object exists and its words text is non-empty.
        if (hotWords == null) {
            hotParent.setVisibility(View.GONE);
        } else {
            hotParent.setVisibility(View.VISIBLE);
            String words = hotWords.words;
            if (!TextUtils.isEmpty(words)) {
                hotWordText.setText(words);
            } else {
                hotParent.setVisibility(View.GONE);
            }
        }
        if (wn8Stat == null) {
            statParent.setVisibility(View.GONE);
        } else {
            statParent.setVisibility(View.VISIBLE);
            // A non-empty stat list replaces the adapter's contents, cleared first so that
            // rebinding does not append duplicates.
            List<WeekWn8Stat.ListInfo> wn8StatList = wn8Stat.list;
            if (!ListUtils.isEmpty(wn8StatList)) {
                statParent.setVisibility(View.VISIBLE);
                statAdapter.clear();
                statAdapter.addData(wn8StatList);
            }
        }

        if (nw8Used == null) {
            usedParent.setVisibility(View.GONE);
        } else {
            usedParent.setVisibility(View.VISIBLE);
            WeekWn8Used.TankData usedData = nw8Used.tank_data;
            if (usedData != null) {
                mycarTitle.setText(TextUtils.isEmpty(usedData.name) ? "" : usedData.name);
                // The tank image is sized at 267/375 of the screen width with a 267:200 aspect
                // ratio, using integer division. For example, a 1080px screen gives 1080*267/375 =
                // 768 wide and 768*200/267 = 575 high.
                if (usedData.images != null) {
                    int windowWidth = AppUtils.getScreenWidth(WeeklyActivity.this);
                    int imgWidth = windowWidth * 267 / 375;
                    int imgHeight = imgWidth * 200 / 267;
                    String app_icon = usedData.images.app_icon;
                    // The icon URL is rewritten through resizeImageUrl with 653x400 before
                    // SmartImageLoader fits it into the computed size.
                    app_icon = WikiViewHelper.resizeImageUrl(app_icon, 653, 400);
                    SmartImageLoader.getInstance().load(tankImage, app_icon, imgWidth, imgHeight);
                }
                String vTypeString = usedData.vtype;
                // The type icon is set only for a positive resource id; otherwise the image keeps
                // its previous content, while the type text is always set.
                int vTypeRes = WikiViewHelper.getTankIconRes(vTypeString, true);
                if (vTypeRes > 0) {
                    vtypeImage.setImageResource(vTypeRes);
                }
                vtypeText.setText(vTypeString);
                countryText.setText(usedData.country);
                // Country and tier tags get WikiViewHelper's styling with its theme flag set to
                // true.
                WikiViewHelper.applyCategoryTagTheme(countryText, usedData.country, true);
                vlevelText.setText(usedData.vlevel);
                WikiViewHelper.setTagStyleForTheme(vlevelText, true);
            }
            List<WeekWn8Used.ListInfo> wn8UsedList = nw8Used.list;
            // The used grid hides itself when the list is empty and otherwise replaces the
            // adapter's contents.
            if (!ListUtils.isEmpty(wn8UsedList)) {
                usedRecyclerView.setVisibility(View.VISIBLE);
                usedAdapter.clear();
                usedAdapter.addData(wn8UsedList);
            } else {
                usedRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取存储的昵称
     */
    public final String getUserName() {
        // Stored nickname of the locally saved user, or an empty string when no user data is
        // stored.
        MeData loginData = MeHistoryStore.getMeData();
        if (loginData != null) {
            return UserInfoHelper.getNickname(loginData);
        }
        return "";
    }

    /**
     * 周报请求
     */
    public final void requestWeekly(final OnResultCallback<WeeklyBean> callback) {
        // GET with no parameters; callback must be non-null. onFailure hides the progress itself
        // before reporting false. onSuccess maps code 3 and a null parse to success with null,
        // code 0 with a parsed bean to success with the bean, and every other code to failure.
        HttpHelper.getAsync(getContext(), ApiUrls.WEEK_REPORT_URL, new HashMap<>(), new ResponseCallback() {
            @Override
            public void onFailure(String url, HttpError httpError) {
                hideProgress();
                callback.onResult(false, null);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                switch (response.code) {
                    case 3: //按无数据处理
                        callback.onResult(true, null);
                        break;
                    case 0:
                        WeeklyBean bean = CommentParser.parseWeekly(response.data);
                        if (bean != null) {
                            callback.onResult(true, bean);
                        } else {
                            callback.onResult(true, null);
                        }
                        break;
                    default:
                        callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Static accessors that read or write this activity's fields, or call its methods, for a given
     * instance; the scroll listener uses getArgbEvaluator, isTitleTransparent and getTitleParent.
     */
    public static ArgbEvaluator getArgbEvaluator(WeeklyActivity activity) {
        return activity.argbEvaluator;
    }

    public static boolean isTitleTransparent(WeeklyActivity activity) {
        return activity.titleTransparent;
    }

    public static int getTitleHeight(WeeklyActivity activity) {
        return activity.titleHeight;
    }

    public static RelativeLayout getTitleParent(WeeklyActivity activity) {
        return activity.titleParent;
    }

    public static NestedScrollView getScrollView(WeeklyActivity activity) {
        return activity.scrollView;
    }

    public static RelativeLayout getQrcodeParent(WeeklyActivity activity) {
        return activity.qrcodeParent;
    }

    /**
     * Writes the flag only; the title icons and status bar change only on the next scroll event or
     * setTitleTheme call.
     */
    public static void setTitleTransparent(WeeklyActivity activity, boolean titleTransparent) {
        activity.titleTransparent = titleTransparent;
    }

    /**
     * A new height affects the fade from the next scroll event; the posted layout in initTitleBar
     * also overwrites it once.
     */
    public static void setTitleHeight(WeeklyActivity activity, int titleHeight) {
        activity.titleHeight = titleHeight;
    }

    /**
     * Same preconditions as shareReport: the QR footer is not shown here, so it appears in the
     * image only if the caller made it visible.
     */
    public static void callShareReport(WeeklyActivity activity, OnResultCallback callback) {
        activity.shareReport(callback);
    }

    public static void callShowEmptyView(WeeklyActivity activity, boolean show) {
        activity.showEmptyView(show);
    }

    public static void callShowNoNetState(WeeklyActivity activity, boolean show) {
        activity.showNoNetState(show);
    }

    /**
     * Accepts null, which binds the header-only empty report.
     */
    public static void callBindReport(WeeklyActivity activity, WeeklyBean result) {
        activity.bindReport(result);
    }

    /**
     * Starts a new request each call, including its network check and progress dialog.
     */
    public static void callLoadData(WeeklyActivity activity) {
        activity.loadData();
    }

    public static void callSetTitleTheme(WeeklyActivity activity, boolean theme) {
        activity.setTitleTheme(theme);
    }
}
