/*
 * Builds the header of a tank wiki detail screen for a host Activity and fills it. It fetches
 * vehicle info and per-tank detail data over HTTP, binds name, type, price, flag, 3D and skill
 * entries into views, and wires the comparison buttons. The static fields wikiInfo, recyclerView,
 * contrastView and detail_arr2 are read here but not assigned by this class; getChildrens and
 * getModes build rows and version names from detail_arr2. bindViews must run before bindWikiInfo,
 * because the image callbacks, animateEntrance and updateContrastButton use the views and overlays
 * it stores. shareImage builds one long bitmap from the app bar, the comparison view, the list and
 * a QR footer, and delivers null on any failure.
 */
package tank.wiki.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.qihoo.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView2;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.wiki.detail.FittingModel;
import com.qihoo.wargame.uimodule.main.wiki.detail.ParameterModel;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankContrastManager;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankDetailChildModel;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankWikiDetailDataItemModel;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankWikiDetailDataListModel;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.view.BoomView;
import com.qihoo.wg.wotbox.an.R;

import app.dialog2.BorderGradientDrawable;
import app.dialog2.SkillDescDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.target.SimpleTarget;

import org.jetbrains.annotations.NotNull;

import app.collect.Analytics;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.ui.DialogHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppConfig;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import app.util2.ThreadPoolHolder;
import app.util2.TimeFormatter;
import app.util2.PermissionDialog;
import app.webcache.Html3DCache;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.image.WikiViewHelper;

import share.BitmapUtils;

import com.qihoo.magicindicator.ViewPagerHelper;
import color.ColorUtils;
import upload.ApiUrls;
import upload.HttpHelper;
import com.qihoo.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.qihoo.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import prefs.PrefKeys;
import prefs.PrefsManager;
import parser.CommentParser;
import resource.ResourceUtils;

public class TankWikiDetailView {

    /**
     * Host activity for every view lookup, dialog, HTTP request and Glide load in this class.
     */
    public final Activity activity;

    /**
     * The shared Html3DCache instance is set up with the activity here, before any open3DPage call
     * that the 3D and data icon clicks can make.
     */
    public TankWikiDetailView(Activity activity) {
        this.activity = activity;
        Html3DCache.getInstance().ensureServerStarted(activity);
    }

    /**
     * Static state shared across instances: wikiInfo drives the comparison button, recyclerView
     * and contrastView are captured for sharing, and detail_arr2 is the source list for
     * getChildrens and getModes.
     */
    public static VBattleWikiInfo wikiInfo;
    public static RecyclerView recyclerView;
    public static View contrastView;
    public static List<TankWikiDetailDataItemModel> detail_arr2 = new ArrayList<>();

    public ImageView countryFlag;
    public ImageView tankImage;
    public BoomView boomView;
    public View flagOverlay;
    /**
     * Counts delivered header images: bindWikiInfo resets it to 0, and each of the flag and tank
     * image callbacks adds one, so the value 2 means both have arrived.
     */
    public int loadState = 0;
    public View addContrastBtn;

    /**
     * Builds the detail rows for one tank and one version from detail_arr2. tank_name must be
     * non-null because equals is called on it. Every item whose name matches and whose deploy_list
     * is non-null adds an optional update-time row. Each deploy in that list whose name equals
     * ver_name then adds fitting rows and parameter rows, in that order. Example: update_time set,
     * deploy "A" with 2 fittings and 3 parameters, one with an empty current, and ver_name "A"
     * gives 1 + 2 + 2 = 5 rows.
     */
    public static List<TankDetailChildModel> getChildrens(String tank_name, String ver_name) {
        List<TankDetailChildModel> latests = new ArrayList<>();
        for (int i = 0; i < detail_arr2.size(); i++) {
            TankWikiDetailDataItemModel detailItem = detail_arr2.get(i);
            if (!tank_name.equals(detailItem.name))
                continue;
            if (detailItem.deploy_list == null)
                continue;
            String updateTime = detailItem.update_time;
            // The update-time row does not depend on ver_name, so it is added even when no deploy
            // matches the version.
            if (!TextUtils.isEmpty(updateTime)) {
                try {
                    TankDetailChildModel currModel = new TankDetailChildModel();
                    currModel.type = TankDetailChildModel.TYPE_UPDATETIME;
                    // update_time must parse as a long. A non-numeric value throws here, and the
                    // catch drops only this row while the fitting and parameter rows are still
                    // built.
                    String timeStr = TimeFormatter.instance.formatTimestamp(Long.parseLong(updateTime)) + " 更新";
                    currModel.updateTimeStr = timeStr;
                    latests.add(currModel);
                } catch (Exception e) {
                }
            }
            for (int d = 0; d < detailItem.deploy_list.size(); d++) {
                List<FittingModel> fittingModels = detailItem.deploy_list.get(d).fittings;
                if (fittingModels != null) {
                    for (int f = 0; f < fittingModels.size(); f++) {
                        // The version test sits inside the fitting loop, so deploys of other
                        // versions are walked but add nothing.
                        if (detailItem.deploy_list.get(d).name.equals(ver_name)) {
                            TankDetailChildModel currModel = new TankDetailChildModel();
                            currModel.type = TankDetailChildModel.TYPE_FITTING;
                            currModel.fittingModel = fittingModels.get(f);
                            latests.add(currModel);
                        }
                    }
                }
                List<ParameterModel> parameterModels = detailItem.deploy_list.get(d).parameter_list;
                if (parameterModels != null) {
                    for (int p = 0; p < parameterModels.size(); p++) {
                        // A parameter is shown only when it belongs to the requested version and
                        // has a non-empty current value.
                        if ((detailItem.deploy_list.get(d).name.equals(ver_name)) && !TextUtils.isEmpty(parameterModels.get(p).current)) {
                            TankDetailChildModel currModel = new TankDetailChildModel();
                            currModel.type = TankDetailChildModel.TYPE_PARAMETER;
                            currModel.parameterModel = parameterModels.get(p);
                            latests.add(currModel);
                        }
                    }
                }
            }
        }
        return latests;
    }

    /**
     * Collects deploy names in list order for every item matching tank_name. Names are not
     * deduplicated, so two matching items that share a deploy name give that name twice. No match
     * gives an empty list.
     */
    public static List<String> getModes(String tank_name) {
        List<String> versions = new ArrayList<>();
        for (int i = 0; i < detail_arr2.size(); i++) {
            TankWikiDetailDataItemModel detailItem = detail_arr2.get(i);
            if (!tank_name.equals(detailItem.name))
                continue;
            if (detailItem.deploy_list == null)
                continue;
            for (int d = 0; d < detailItem.deploy_list.size(); d++) {
                versions.add(detailItem.deploy_list.get(d).name);
            }
        }
        return versions;
    }

    /**
     * Holds the latest dialog so releaseDialog can dismiss it. Each showContrastDialog call
     * replaces it.
     */
    public SkillDescDialog mSkillDescDialog;

    /**
     * A new SkillDescDialog is built on every call, and doNothing is passed as its callback so
     * closing it has no further effect.
     */
    public final void showContrastDialog(String title, String desc, String url) {
        mSkillDescDialog = new SkillDescDialog(activity);
        mSkillDescDialog.setContent(title, desc, url, TankWikiDetailView::doNothing);
        DialogHelper.showSafely(activity, mSkillDescDialog);
    }

    /**
     * Requests the first page of vehicle info for one tank id. The callback is called exactly
     * once: (true, list) on a parsed response, or (false, null) on a non-zero code, a parse result
     * of null, or a transport failure.
     */
    public void requestWikiInfo(String source, OnResultCallback<List<VBattleWikiInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", "1");
        params.put("tankId", source);

        HttpHelper.getAsync(activity, ApiUrls.appVehiclesUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A non-zero response code is treated as failure before any parsing.
                if (response.code != 0) {
                    callback.onResult(false, null);
                    return;
                }
                VBattleWikiMainData mainData = CommentParser.parseMainData(response.data);
                if (mainData != null) {
                    callback.onResult(true, mainData.data);
                } else {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onFailure(String message, HttpError error) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Requests the per-tank detail list for one tank id, using the same success and failure
     * contract as requestWikiInfo.
     */
    public void requestDetail(String source, OnResultCallback<List<TankWikiDetailDataItemModel>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tankId", source);
        HttpHelper.getAsync(activity, ApiUrls.vehiclesProfileCommentV2Url, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.code != 0) {
                    callback.onResult(false, null);
                    return;
                }
                TankWikiDetailDataListModel mainData = null;
                try {
                    // Gson errors are swallowed, so malformed data leaves mainData null and
                    // reaches the (false, null) branch below.
                    mainData = AppConfig.gson.fromJson(response.data, TankWikiDetailDataListModel.class);
                } catch (Exception e) {
                }
                if (mainData != null) {
                    callback.onResult(true, mainData.tank_info_list);
                } else {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onFailure(String message, HttpError error) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Switches the comparison button between its two states from the membership of
     * wikiInfo.tank_id in TankContrastManager.contrastTanks. It needs bindViews to have stored
     * addContrastBtn.
     */
    public void updateContrastButton(View rootView) {
        // Without a current vehicle there is no id to look up, so the button is left as it is.
        if (wikiInfo == null)
            return;
        TextView contrastText = addContrastBtn.findViewById(R.id.add_contrast_tv);
        ImageView contrastImg = addContrastBtn.findViewById(R.id.add_contrast_img);
        View gapView = activity.findViewById(R.id.add_btn2);
        //已加入对比按钮
        View addBtn3 = activity.findViewById(R.id.add_btn3);
        // Already queued: the button is disabled and grey, the add_btn2 view is hidden and
        // add_btn3 is shown. The else branch restores the blue, enabled "add" state.
        if (TankContrastManager.contrastTanks.containsKey(wikiInfo.tank_id)) {
            //已加入对比
            addContrastBtn.setEnabled(false);
            addContrastBtn.setBackgroundResource(R.drawable.gray_btn_bg);
            gapView.setVisibility(View.GONE);
            addBtn3.setVisibility(View.VISIBLE);
            contrastText.setText("已在队列中");
            contrastImg.setVisibility(View.GONE);
        } else {
            //未加入对比
            addContrastBtn.setEnabled(true);
            addContrastBtn.setBackgroundResource(R.drawable.blue_btn_bg);
            gapView.setVisibility(View.VISIBLE);
            addBtn3.setVisibility(View.GONE);
            contrastText.setText("加入对比");
            contrastImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs buildShareBitmap on a new thread. The callback receives the stitched bitmap, or null on
     * error, on a background thread rather than the UI thread.
     */
    public void shareImage(View rootView, ResultCallback<Bitmap> callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    buildShareBitmap(activity, rootView, callback);
                } catch (Throwable e) {
                    SdkLogger.logDebug("shareImage", "错误是：" + e.getMessage());
                    callback.onResult(null);
                }
            }
        }.start();
    }

    /**
     * Captures the screen parts in top-to-bottom order into bitmapList and concatenates them. The
     * app bar, the optional comparison view and the list are scaled to longWidth, keeping their
     * aspect ratio. The white strip and the footer keep the screen width. The list is captured on
     * the UI thread, and the QR image is loaded on a pool thread because Glide's get() blocks.
     */
    public final void buildShareBitmap(Activity activity, View rootView, ResultCallback<Bitmap> callback) throws Throwable {
        // No list means nothing worth sharing, so the caller gets null at once.
        if (recyclerView == null) {
            callback.onResult(null);
            return;
        }
        AppBarLayout appbar = rootView.findViewById(R.id.appbar);
        // Adapter animations are switched off before capture so rows are drawn in their final
        // state.
        if (recyclerView.getAdapter() instanceof TankDetailAdapter) {
            ((TankDetailAdapter) recyclerView.getAdapter()).setAnimEnabled(false);
        }
        final List<Bitmap> bitmapList = new ArrayList<>();

        final int longWidth;
        // Output width is 1000 px on screens wider than 1000 px and 720 px otherwise. Example: a
        // 1080 px screen gives 1000, and a 720 px screen gives 720.
        if (AppConfig.getScreenWidth() > 1000) {
            longWidth = 1000;
        } else {
            longWidth = 720;
        }
        final ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);

        // A 15 dp white strip at the top of the long image.
        Bitmap bitmapWhite = Bitmap.createBitmap(AppConfig.getScreenWidth(), AppUtils.dpToPx(15), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWhite);
        canvas.drawColor(Color.WHITE);
        colorDrawable.draw(canvas);
        bitmapList.add(bitmapWhite);

        Bitmap appbarBitmap = BitmapUtils.captureView(appbar);
        // Height is scaled in proportion with integer division. Example: a 1080x600 app bar at
        // longWidth 1000 becomes 1000x555, because 600*1000/1080 = 555.
        bitmapList.add(BitmapUtils.scaleBitmap(appbarBitmap, longWidth, appbarBitmap.getHeight() * longWidth / appbarBitmap.getWidth()));

        // The comparison view is captured only when it exists and has been laid out. A zero width
        // would also make the scaling below divide by zero.
        if (contrastView != null && contrastView.getWidth() > 0) {
            Bitmap contrastBitmap = BitmapUtils.captureView(contrastView);
            bitmapList.add(BitmapUtils.scaleBitmap(contrastBitmap, longWidth, contrastBitmap.getHeight() * longWidth / contrastBitmap.getWidth()));
        }

        // The list capture runs on the UI thread. Everything later in the chain continues from
        // this Runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list's tag, when set, is an Integer passed to captureRecyclerView. An absent
                // tag becomes -1.
                Integer captureNumTag = (Integer) recyclerView.getTag();
                if (captureNumTag == null) {
                    captureNumTag = -1;
                }
                Bitmap bitmap = BitmapUtils.captureRecyclerView(recyclerView, captureNumTag);
                bitmap = BitmapUtils.scaleBitmap(bitmap, longWidth, bitmap.getHeight() * longWidth / bitmap.getWidth());
                bitmapList.add(bitmap);

                View bottomView = View.inflate(rootView.getContext(), R.layout.draw_canvas_bottom, null);
                bottomView.setBackgroundColor(Color.parseColor("#F4F4F4"));

                final ImageView qrcodeView = bottomView.findViewById(R.id.long_bottom_qrcode);

                // The QR image is loaded from a URL taken from system config.
                String cfgDownloadUrl = SysConfigMgr.ins().getQRCodeString();
                try {
                    // The Glide load blocks, so it runs on the shared pool instead of the UI
                    // thread. The catch around execute covers only scheduling failures.
                    ThreadPoolHolder.getPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = null;
                            try {
                                // Waits synchronously for a 60x60 dp drawable. Any failure ends
                                // the whole share with a null result.
                                drawable = com.bumptech.glide.Glide.with(rootView.getContext())
                                        .load(cfgDownloadUrl)
                                        .submit(AppUtils.dpToPx(60), AppUtils.dpToPx(60))
                                        .get();
                            } catch (Exception e) {
                                SdkLogger.logDebug("shareImage", "Glide.with::" + e.getMessage());
                                callback.onResult(null);
                                return;
                            }

                            qrcodeView.setImageDrawable(drawable);

                            // The footer is rendered off-screen at the full screen width after the
                            // QR drawable is placed in it, and it becomes the last slice.
                            Bitmap bottomBitmap = BitmapUtils.captureView(bottomView, AppConfig.getScreenWidth());
                            bitmapList.add(bottomBitmap);

                            // Slice order in bitmapList is the vertical order of the final image:
                            // white strip, app bar, comparison view, list, footer.
                            Bitmap bitmapConcat = BitmapUtils.concatBitmaps(bitmapList);
                            callback.onResult(bitmapConcat);
                        }
                    });
                } catch (Exception e) {
                    SdkLogger.logDebug("shareImage", "Glide.with::" + e.getMessage().toString());
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * No-op callback handed to the skill description dialog.
     */
    public static void doNothing() {
    }

    /**
     * Builds the tab strip over viewPager from titles. indicatorIndex is the tab that can carry a
     * guide badge, and -1 means no tab does.
     */
    public void setupTitleIndicator(List<String> titles, View rootView, ViewPager viewPager, int indicatorIndex) {
        // Navigator padding is 20 dp on each side. The indicator is a 2 dp line sized to each
        // title's content.
        MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator1);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setRightPadding(AppUtils.dpToPx(20));
        commonNavigator.setLeftPadding(AppUtils.dpToPx(20));

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#282828"));
                indicator.setLineHeight(AppUtils.dpToPx(2));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                CommonPagerTitleView2 commonPagerTitleView = new CommonPagerTitleView2(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null);
                final ImageView badgeImageView = customLayout.findViewById(R.id.iv_badge);
                final TextView titleText = customLayout.findViewById(R.id.title_text);
                titleText.setText(titles.get(position));
                // The badge flag defaults to true, so the badge shows until it has once been
                // cleared in these preferences.
                boolean showBadge = PrefsManager.forName(PrefKeys.prefsName).getBoolean(PrefKeys.guideKey, true);
                // Only the tab at indicatorIndex gets a badge, and only while the preference is
                // still true.
                boolean hasBadge = indicatorIndex == -1 ? false : position == indicatorIndex && showBadge;
                if (hasBadge) {
                    badgeImageView.setVisibility(View.VISIBLE);
                } else {
                    badgeImageView.setVisibility(View.GONE);
                }
                commonPagerTitleView.setContentView(customLayout, hasBadge);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView2.OnPagerTitleChangeListener() {
                    // Stays -1 until this title's listener has seen any selection. onDeselected
                    // uses it to ignore deselection events before that.
                    int currIndex = -1;

                    @Override
                    public void onSelected(int index, int totalCount) {
                        currIndex = index;
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        if (indicatorIndex == -1) {
                            return;
                        }

                        // Leaving the badge tab after a selection has been seen clears the
                        // preference and hides the badge, so it never returns after the user has
                        // once moved away from that tab.
                        if (index == indicatorIndex && currIndex != -1) {
                            PrefsManager.forName(PrefKeys.prefsName).putBoolean(PrefKeys.guideKey, false);
                            badgeImageView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // The text colour is interpolated between the two greys by the scroll
                        // percentage during page scrolls. Leaving sets bold, and entering sets
                        // normal.
                        int color = ColorUtils.evaluate(leavePercent, Color.parseColor("#656565"), Color.parseColor("#111111"));
                        titleText.setTextColor(color);
                        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        int color = ColorUtils.evaluate(enterPercent, Color.parseColor("#111111"), Color.parseColor("#656565"));
                        titleText.setTextColor(color);
                        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured, so each title jumps to its own page.
                        viewPager.setCurrentItem(position);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Draws the divider drawable between titles only, not before the first or after the last.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(ResourceUtils.getDrawable(this.activity, R.drawable.tank_wiki_detail_indicator_divider));

        // Links page scrolls and selections to the indicator so titles and the line follow the
        // pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Looks up the header views and adds two overlays beside the tank image. This must run before
     * bindWikiInfo, updateContrastButton and animateEntrance, which all use these fields.
     */
    public void bindViews(View view) {
        countryFlag = view.findViewById(R.id.country_flag);
        tankImage = view.findViewById(R.id.tank_img);
        addContrastBtn = view.findViewById(R.id.btn_add_contrast);
        //先隐藏，动画完成再显示
        countryFlag.setVisibility(View.INVISIBLE);
        tankImage.setVisibility(View.INVISIBLE);

        // The cast requires the tank image's parent to be a RelativeLayout. The ALIGN rules below
        // refer to tank_img and country_flag as siblings in that parent.
        ViewGroup parentView = (RelativeLayout)tankImage.getParent();

        // The BoomView covers the tank image area, inset by 55 dp at the top and 40 dp at the
        // bottom. It stays GONE until the entrance animation ends.
        boomView = new BoomView(activity);
        RelativeLayout.LayoutParams boomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        boomParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tank_img);
        boomParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tank_img);
        boomParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tank_img);
        boomParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tank_img);
        boomParams.topMargin = AppUtils.dpToPx(55);
        boomParams.bottomMargin = AppUtils.dpToPx(40);
        parentView.addView(boomView, boomParams);
        boomView.setVisibility(View.GONE);

        //透明的可点击 view，覆盖在国旗上
        flagOverlay = new View(activity);
        // Transparent, clickable cover over the flag, inset 40 dp at the bottom and 10 dp on the
        // right. It is GONE until the animation ends, so it cannot take touches earlier.
        flagOverlay.setClickable(true);
        RelativeLayout.LayoutParams flagParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        flagParams.addRule(RelativeLayout.ALIGN_TOP, R.id.country_flag);
        flagParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.country_flag);
        flagParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.country_flag);
        flagParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.country_flag);
        flagParams.bottomMargin = AppUtils.dpToPx(40);
        flagParams.rightMargin = AppUtils.dpToPx(10);
        parentView.addView(flagOverlay, flagParams);
        flagOverlay.setVisibility(View.GONE);
    }

    /**
     * Each image callback calls this method. It acts only on the call that brings loadState to 2,
     * so the slide-in starts once both the flag and the tank image are set.
     */
    public final void animateEntrance(View rootView) {
        if (loadState != 2) {
            return;
        }
        // Posted so the views have been measured and getWidth returns their real size for the
        // start offsets.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The flag starts one width off to the left and the tank one width off to the
                // right. Both slide to 0 over 500 ms.
                countryFlag.setTranslationX(-countryFlag.getWidth());
                tankImage.setTranslationX(tankImage.getWidth());
                countryFlag.setVisibility(View.VISIBLE);
                tankImage.setVisibility(View.VISIBLE);
                countryFlag.animate().translationX(0).setDuration(500);
                // The overlays are revealed only when the tank slide finishes, so they appear over
                // images already in place.
                tankImage.animate().translationX(0).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        flagOverlay.setVisibility(View.VISIBLE);
                        boomView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Dismisses only the most recent skill dialog, if one was ever created.
     */
    public void releaseDialog() {
        if (mSkillDescDialog != null) {
            DialogHelper.dismissSafely(activity, mSkillDescDialog);
        }
    }

    /**
     * Fills the main header from info and wires its click handlers. Each call resets loadState and
     * starts two new image loads, so the entrance animation replays for every bind.
     */
    public void bindWikiInfo(View rootView, VBattleWikiInfo info) {
        // Stops when the activity is no longer valid for UI work, before any view is touched.
        if (!ActivityCompatHelper.assertValidRequest(activity)) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);

        TextView nameView = rootView.findViewById(R.id.tank_name);
        TextView tank3d = rootView.findViewById(R.id.tank_wiki_detail_3d_tv);
        TextView aliasView = rootView.findViewById(R.id.tank_alias);
        ImageView tank3dIcon = rootView.findViewById(R.id.tank_wiki_detail_ar);
        ImageView dataAnalyzeIcon = rootView.findViewById(R.id.tank_wiki_detail_data);
        TextView dataAnalyzeText = rootView.findViewById(R.id.tank_wiki_detail_data_tv);
        TextView countryView = rootView.findViewById(R.id.wiki_vb_item_country);
        TextView vtypeText = rootView.findViewById(R.id.wiki_vb_item_text);
        ImageView vtypeImg = rootView.findViewById(R.id.wiki_vb_item_vtypeimg);
        ImageView vtypeImg2 = rootView.findViewById(R.id.wiki_vb_item_vtypeimg2);
        TextView xpText = rootView.findViewById(R.id.wiki_vb_item_text2);
        TextView levelView = rootView.findViewById(R.id.wiki_vb_item_vlevel);
        TextView coinText = rootView.findViewById(R.id.wiki_vb_item_text3);
        RelativeLayout rl_magic_skill = rootView.findViewById(R.id.rl_magic_skill);
        ImageView vtypeImg3 = rootView.findViewById(R.id.wiki_vb_item_vtypeimg3);
        ImageView ivMagicSkill = rootView.findViewById(R.id.iv_magic_skill);
        TextView skillTitle = rootView.findViewById(R.id.tv_magic_skill);

        nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameView.setText(info.name);
        // A missing alias is made INVISIBLE rather than GONE, so its space in the layout is kept.
        if (!TextUtils.isEmpty(info.tags)) {
            aliasView.setText(info.tags);
        } else {
            aliasView.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(info.vtype)) {
            vtypeImg.setVisibility(View.GONE);
            vtypeText.setVisibility(View.GONE);
        } else {
            // The type icon is replaced only when the helper returns a positive resource id.
            // Otherwise the layout's default icon stays.
            if (WikiViewHelper.getTankTypeIconRes(info.vtype) > 0) {
                vtypeImg.setImageResource(WikiViewHelper.getTankTypeIconRes(info.vtype));
            }
            vtypeText.setText(info.vtype);
        }
        if (TextUtils.isEmpty(info.app_xp)) {
            vtypeImg2.setVisibility(View.GONE);
            xpText.setVisibility(View.GONE);
        } else {
            // app_xp must be a whole number. It is shown with thousands grouping, for example
            // "12500" becomes "12,500".
            xpText.setText(new DecimalFormat(",###").format(Long.parseLong(info.app_xp)));
        }

        // Sets the price text and icon from gold and credit. The magic skill layout below checks
        // whether this left both INVISIBLE.
        WikiViewHelper.setCoinPrice(coinText, vtypeImg3, info.app_gold, info.app_credit);
        countryView.setText(TextUtils.isEmpty(info.country) ? "" : info.country);

        WikiViewHelper.applyCategoryTagStyle(countryView, info.country);
        WikiViewHelper.setDefaultTagStyle(levelView);
        levelView.setText(info.vlevel);

        // Reset before both loads so each image callback counts toward this bind only.
        loadState = 0;

        // Each callback ignores results that arrive after the activity started finishing.
        // Otherwise it stores the image, counts it and tries the entrance animation.
        com.bumptech.glide.Glide.with(activity).asBitmap().load(info.national_flag).into(
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        countryFlag.setImageBitmap(resource);
                        loadState++;
                        animateEntrance(rootView);
                    }
                }
        );

        com.bumptech.glide.Glide.with(activity).asBitmap().load(info.tanke_image).into(
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        tankImage.setImageBitmap(resource);
                        loadState++;
                        animateEntrance(rootView);
                    }
                }
        );

        // Hides the 3D entry when the name, tank id or AR URL is missing. The arskin/armodel
        // branch below still sets the final visibility.
        if (TextUtils.isEmpty(info.name) || TextUtils.isEmpty(info.tank_id) || TextUtils.isEmpty(info.arurl)) {
            tank3dIcon.setVisibility(View.GONE);
            tank3d.setVisibility(View.GONE);
        }

        // Decides the 3D entry: a skin shows the skin icon with "3D皮肤"; otherwise a model shows
        // the model icon; with neither, the entry is hidden.
        if (!TextUtils.isEmpty(info.arskin)) {
            tank3dIcon.setVisibility(View.VISIBLE);
            tank3d.setVisibility(View.VISIBLE);
            SmartImageLoader.getInstance().load(tank3dIcon, R.drawable.tank_wiki_detail_3d_icon3, -1, -1);
            tank3d.setText("3D皮肤");
        } else {
            if (TextUtils.isEmpty(info.armodel)) {
                tank3dIcon.setVisibility(View.GONE);
                tank3d.setVisibility(View.GONE);
                tank3dIcon.setImageResource(0);
                tank3d.setText("三维坦克");
                tank3dIcon.setVisibility(View.GONE);
            } else {
                tank3dIcon.setVisibility(View.VISIBLE);
                tank3d.setVisibility(View.VISIBLE);
                SmartImageLoader.getInstance().load(tank3dIcon, R.drawable.tank_wiki_detail_3d_icon2, -1, -1);
            }
        }
        // The listener is attached even when the entry is hidden. A hidden view receives no taps,
        // so it has no effect then.
        tank3dIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                String armodel = null;
                // The skin takes priority over the model, matching the icon chosen above. armodel
                // stays null when both are empty.
                if (!TextUtils.isEmpty(info.arskin)) {
                    armodel = info.arskin;
                } else if (!TextUtils.isEmpty(info.armodel)) {
                    armodel = info.armodel;
                }
                // 打开 3D 网页
                Html3DCache.getInstance().open3DPage(activity, "3dtank", info.name, info.tank_id, armodel, info.arskinparam);
                // 上传事件
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("3DtankID", info.tank_id);
                Analytics.logEvent("3Dclick", eventMap);
            }
        });

        // The data entry appears only with an arbreak page, which it opens through the same 3D
        // page call with no skin parameter.
        if (!TextUtils.isEmpty(info.arbreak)) {
            dataAnalyzeIcon.setVisibility(View.VISIBLE);
            dataAnalyzeText.setVisibility(View.VISIBLE);
            SmartImageLoader.getInstance().load(dataAnalyzeIcon, R.drawable.tank_wiki_detail_data_icon, -1, -1);
            dataAnalyzeIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // 打开数据网页
                    Html3DCache.getInstance().open3DPage(activity, "3dtank", info.name, info.tank_id, info.arbreak, null);
                }
            });
        } else {
            dataAnalyzeIcon.setImageResource(0);
            dataAnalyzeText.setVisibility(View.GONE);
            dataAnalyzeIcon.setVisibility(View.GONE);
        }

        View addBtn2View = activity.findViewById(R.id.add_btn2);
        // One listener serves both add buttons. It reads the static wikiInfo, not the info
        // argument, so that field must hold the vehicle being shown.
        DebouncedClickListener addClickListener = new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Adding does nothing when the comparison queue is full, the current id is missing
                // or the id is already queued.
                if (TankContrastManager.isFull())
                    return;
                if (wikiInfo == null || TextUtils.isEmpty(wikiInfo.tank_id)) {
                    return;
                }
                if (TankContrastManager.contrastTanks.containsKey(wikiInfo.tank_id)) {
                    return;
                }
                //加入
                TankContrastManager.addTank(wikiInfo);
                // Refreshes the button at once so it switches to the disabled "queued" state after
                // the add.
                updateContrastButton(rootView);
                //上报
                HashMap<String, String> eventMap = new HashMap<>();
                if (wikiInfo != null && !TextUtils.isEmpty(wikiInfo.tank_id)) {
                    eventMap.put("tankID", wikiInfo.tank_id);
                }
                Analytics.logEvent("detailaddclick", eventMap);
            }
        };
        // addContrastBtn is the view stored by bindViews, and add_btn2 is looked up from the
        // activity. updateContrastButton switches add_btn2 between VISIBLE and GONE.
        addContrastBtn.setOnClickListener(addClickListener);
        addBtn2View.setOnClickListener(addClickListener);

        // Shows the magic skill row only when the vehicle has one. A tap opens the description
        // dialog with its title, text and video URL.
        if (info.magic_skill != null) {
            rl_magic_skill.setVisibility(View.VISIBLE);
            skillTitle.setText(info.magic_skill.magic_skill_desc_title);
            com.bumptech.glide.Glide.with(activity).load(info.magic_skill.magic_skill_icon).into(ivMagicSkill);
            rl_magic_skill.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    showContrastDialog(info.magic_skill.magic_skill_desc_title,
                            info.magic_skill.magic_skill_desc,
                            info.magic_skill.magic_skill_video_url);
                }
            });

            //动态调整布局边距和对齐
            boolean goldHidden = coinText.getVisibility() == View.INVISIBLE;
            // When both the price text and icon are INVISIBLE, the skill row moves up below the XP
            // text if it is visible, or below the type icon otherwise, with a 14 dp top margin.
            boolean vtypeImg3Hidden = vtypeImg3.getVisibility() == View.INVISIBLE;
            xpText.getVisibility();

            if (goldHidden && vtypeImg3Hidden) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_magic_skill.getLayoutParams();
                params.topMargin = AppUtils.dpToPx(14);
                params.addRule(RelativeLayout.BELOW, xpText.getVisibility() == View.VISIBLE
                        ? R.id.wiki_vb_item_text2
                        : R.id.wiki_vb_item_vtypeimg);
                rl_magic_skill.setLayoutParams(params);
            }
            // The skill frame gets a BorderGradientDrawable that is built from that same frame.
            FrameLayout flSkillStrokeBg = activity.findViewById(R.id.fl_skill_stroke_bg);
            BorderGradientDrawable borderGradientDrawable = new BorderGradientDrawable(flSkillStrokeBg);
            flSkillStrokeBg.setBackground(borderGradientDrawable);
        } else {
            rl_magic_skill.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the second, compact header (the views with suffix 2) for a vehicle with name, type
     * icon, country, level and image. Unlike bindWikiInfo it sets no click handlers and no
     * animation.
     */
    public void bindVehicleInfo(View rootView, VBattleWikiInfo vInfo) {
        // Skips binding once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        TextView nameTankView = rootView.findViewById(R.id.tank_name2);
        ImageView imageView = rootView.findViewById(R.id.tank_img2);
        ImageView typeIcon = rootView.findViewById(R.id.wiki_vb_item_vtypeimg22);
        TextView countryText = rootView.findViewById(R.id.wiki_vb_item_country2);
        TextView vlevelView = rootView.findViewById(R.id.wiki_vb_item_vlevel2);

        nameTankView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameTankView.setText(vInfo.name);
        if (TextUtils.isEmpty(vInfo.vtype)) {
            typeIcon.setVisibility(View.GONE);
        } else {
            if (WikiViewHelper.getTankTypeIconRes(vInfo.vtype) > 0) {
                typeIcon.setImageResource(WikiViewHelper.getTankTypeIconRes(vInfo.vtype));
            }
        }
        countryText.setText(TextUtils.isEmpty(vInfo.country) ? "" : vInfo.country);

        WikiViewHelper.applyCategoryTagStyle(countryText, vInfo.country);
        WikiViewHelper.setDefaultTagStyle(vlevelView);
        vlevelView.setText(vInfo.vlevel);

        // The tank image goes through SmartImageLoader with -1 for both extra arguments, the same
        // values used for the 3D and data icons.
        SmartImageLoader.getInstance().load(imageView, vInfo.tanke_image, -1, -1);
    }

    /**
     * Forwards the activity's permission result to PermissionDialog with the request code and
     * grant results. The permission names are not passed on.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionDialog.onRequestResult(activity, requestCode, grantResults);
    }
}
