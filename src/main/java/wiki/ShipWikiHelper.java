/*
 * Loads one ship's wiki profile, fills the header and collapsed-toolbar cards, drives the compare
 * button, and stacks the screen's views into a share image. initContentLayout must run before
 * bindHeader or refreshHeader, because those use the three views it finds. State for the page
 * fragments lives in static fields: wikiInfo is what the compare button and refreshHeader act on,
 * and captureRecyclerView with captureExtra choose what captureBitmap draws. Tab titles are handed
 * to TankWikiDetailView.
 */
package wiki;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDataItemModel;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.image.WikiViewHelper;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.ui.callback.OnResultCallback;
import app.util2.AppUtils;
import app.util2.PermissionDialog;
import contrast.ContrastManager;
import parser.CommentParser;
import share.BitmapUtils;
import tank.wiki.detail.TankWikiDetailView;
import upload.ApiUrls;
import upload.HttpHelper;

/**
 * The ship counterpart of TankWikiDetailView: loads a ship's wiki info, binds the header cards,
 * the compare button and the tab titles, and builds the long share image. The static fields hold
 * the open screen's data and views for its page fragments; the screen clears them in onDestroy.
 */
public class ShipWikiHelper {

    /**
     * Read by the compare click and refreshHeader in place of the info passed to bindHeader; while
     * it is null, the button does nothing and keeps its look.
     */
    public static VBattleWikiInfo wikiInfo;
    public static List<ShipWikiDetailDataItemModel> shipInfoList;
    /**
     * The list of the visible page, captured into the share image; its tag may hold the number of
     * rows to capture.
     */
    public static RecyclerView captureRecyclerView;
    /**
     * A view shown above that list (a page's header), captured too when set.
     */
    public static View captureExtra;

    /**
     * Used for the finishing checks, the UI-thread post in captureBitmap, the screen width and the
     * HTTP call.
     */
    public final Activity activity;
    /**
     * These three views are null until initContentLayout runs; bindHeader would then fail on them,
     * while refreshHeader returns early when the button is null.
     */
    public ImageView countryFlag;
    public ImageView shipImage;
    public View addContrastBtn;

    public ShipWikiHelper(Activity activity) {
        this.activity = activity;
    }

    public void initContentLayout(View view) {
        countryFlag = view.findViewById(R.id.country_flag);
        shipImage = view.findViewById(R.id.tank_img);
        addContrastBtn = view.findViewById(R.id.btn_add_contrast);
    }

    /**
     * Reports the first ship of the profile answer, or (false, null) on any failure.
     */
    public void loadWikiInfo(String shipId, OnResultCallback<VBattleWikiInfo> callback) {
        // The request carries only shipId. A nonzero response code, a body that does not parse, or
        // an empty data list all give (false, null), and only the first entry of data is reported.
        HashMap<String, String> params = new HashMap<>();
        params.put("shipId", shipId);
        HttpHelper.getAsync(activity, ApiUrls.shipProfileV2Url, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.code != 0) {
                    callback.onResult(false, null);
                    return;
                }
                VBattleWikiMainData mainData = CommentParser.parseMainData(response.data);
                if (mainData != null && mainData.data != null && !mainData.data.isEmpty()) {
                    callback.onResult(true, mainData.data.get(0));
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
     * Fills the large header card and hooks up the compare button.
     */
    public void bindHeader(View rootView, VBattleWikiInfo info) {
        // A finishing activity gets no binding, so no views are touched and no images are loaded
        // for a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        TextView nameView = rootView.findViewById(R.id.tank_name);
        TextView aliasView = rootView.findViewById(R.id.tank_alias);
        TextView countryView = rootView.findViewById(R.id.wiki_vb_item_country);
        TextView levelView = rootView.findViewById(R.id.wiki_vb_item_vlevel);
        ImageView typeImage = rootView.findViewById(R.id.wiki_vb_item_vtypeimg);

        nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameView.setText(info.name);
        if (!TextUtils.isEmpty(info.tags)) {
            aliasView.setText(info.tags);
        } else {
            // INVISIBLE rather than GONE keeps the alias line's space, so the layout does not
            // shift.
            aliasView.setVisibility(View.INVISIBLE);
        }
        // A type with no icon has a resource of 0 or less and leaves the image as the layout set
        // it.
        if (WikiViewHelper.getShipTypeIconRes(info.vtype) > 0) {
            typeImage.setImageResource(WikiViewHelper.getShipTypeIconRes(info.vtype));
        }
        countryView.setText(TextUtils.isEmpty(info.country) ? "" : info.country);
        WikiViewHelper.applyCategoryTagStyle(countryView, info.country);
        WikiViewHelper.setDefaultTagStyle(levelView);
        levelView.setText(info.vlevel);
        SmartImageLoader.getInstance().load(countryFlag, info.national_flag, -1, -1);
        SmartImageLoader.getInstance().load(shipImage, shipImageUrl(info), -1, -1);

        // The click is debounced. A ship already queued is not added twice, and after an add,
        // refreshHeader switches the button to its queued state.
        addContrastBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (wikiInfo == null || ContrastManager.contains(wikiInfo.ship_id)) {
                    return;
                }
                ContrastManager.add(wikiInfo);
                refreshHeader(rootView);
            }
        });
    }

    /**
     * Fills the compact card shown in the collapsed toolbar.
     */
    public void bindToolbarTitle(View rootView, VBattleWikiInfo info) {
        if (activity.isFinishing()) {
            return;
        }
        // Uses the toolbar card's own ids, so the large card bound by bindHeader is left alone;
        // unlike that card, this one has no alias and no flag.
        TextView nameView = rootView.findViewById(R.id.tank_name2);
        ImageView imageView = rootView.findViewById(R.id.tank_img2);
        ImageView typeImage = rootView.findViewById(R.id.wiki_vb_item_vtypeimg22);
        TextView countryView = rootView.findViewById(R.id.wiki_vb_item_country2);
        TextView levelView = rootView.findViewById(R.id.wiki_vb_item_vlevel2);
        nameView.setText(info.name);
        if (WikiViewHelper.getShipTypeIconRes(info.vtype) > 0) {
            typeImage.setImageResource(WikiViewHelper.getShipTypeIconRes(info.vtype));
        }
        countryView.setText(TextUtils.isEmpty(info.country) ? "" : info.country);
        WikiViewHelper.applyCategoryTagStyle(countryView, info.country);
        WikiViewHelper.setDefaultTagStyle(levelView);
        levelView.setText(info.vlevel);
        SmartImageLoader.getInstance().load(imageView, shipImageUrl(info), -1, -1);
    }

    /**
     * Shows the compare button as queued or not, for the static wikiInfo.
     */
    public void refreshHeader(View rootView) {
        // Nothing changes before initContentLayout has run or while wikiInfo is null.
        if (wikiInfo == null || addContrastBtn == null) {
            return;
        }
        TextView contrastText = addContrastBtn.findViewById(R.id.add_contrast_tv);
        ImageView contrastImg = addContrastBtn.findViewById(R.id.add_contrast_img);
        // When queued, the button is disabled and gray, with the queued label and no icon.
        // Otherwise it is enabled and blue, with the add label and icon, so calling this again
        // after the ship leaves the queue enables it again.
        if (ContrastManager.contains(wikiInfo.ship_id)) {
            addContrastBtn.setEnabled(false);
            addContrastBtn.setBackgroundResource(R.drawable.gray_btn_bg);
            contrastText.setText("已在队列中");
            contrastImg.setVisibility(View.GONE);
        } else {
            addContrastBtn.setEnabled(true);
            addContrastBtn.setBackgroundResource(R.drawable.blue_btn_bg);
            contrastText.setText("加入对比");
            contrastImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tab titles work as the tank detail's do.
     */
    public void setupIndicator(List<String> titles, View rootView, ViewPager viewPager, int badgeIndex) {
        // Each call makes a new TankWikiDetailView only to set up the titles; badgeIndex is passed
        // on unchanged.
        new TankWikiDetailView(activity).setupTitleIndicator(titles, rootView, viewPager, badgeIndex);
    }

    /**
     * Stacks the app bar, the extra view and the captured list into one bitmap, on the UI thread;
     * null when there is no list to capture or anything fails.
     */
    public void captureBitmap(View rootView, ResultCallback<Bitmap> callback) {
        // Posted to the UI thread because views are drawn into bitmaps, and the callback runs
        // there too. It gets null in every failing case, because any Throwable is caught,
        // including a tag that is not an Integer.
        activity.runOnUiThread(() -> {
            try {
                if (captureRecyclerView == null) {
                    callback.onResult(null);
                    return;
                }
                // A root that is not yet laid out has width 0, so the screen width is used
                // instead; a width of 1080 pixels gives a 1080 by 15dp white strip at the top.
                int width = rootView.getWidth() > 0 ? rootView.getWidth() : AppUtils.getScreenWidth(activity);
                List<Bitmap> parts = new ArrayList<>();
                Bitmap strip = Bitmap.createBitmap(width, AppUtils.dp2px(15), Bitmap.Config.ARGB_8888);
                new Canvas(strip).drawColor(Color.WHITE);
                parts.add(strip);
                View appbar = rootView.findViewById(R.id.appbar);
                // A view that is not laid out (width 0) is left out rather than drawn empty.
                if (appbar != null && appbar.getWidth() > 0) {
                    parts.add(BitmapUtils.captureView(appbar, width));
                }
                if (captureExtra != null && captureExtra.getWidth() > 0) {
                    parts.add(BitmapUtils.captureView(captureExtra, width));
                }
                // A null tag passes -1, the value used when no row count is set.
                Integer count = (Integer) captureRecyclerView.getTag();
                parts.add(BitmapUtils.captureRecyclerView(captureRecyclerView, count == null ? -1 : count));
                callback.onResult(BitmapUtils.concatBitmaps(parts));
            } catch (Throwable e) {
                callback.onResult(null);
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and the results are passed on; the permission names are not used.
        PermissionDialog.onRequestResult(activity, requestCode, grantResults);
    }

    private static String shipImageUrl(VBattleWikiInfo info) {
        // tanke_image is used when set; otherwise images.large, or an empty string when images is
        // null.
        if (!TextUtils.isEmpty(info.tanke_image)) {
            return info.tanke_image;
        }
        return info.images != null ? info.images.large : "";
    }
}
