/*
 * Shows the comparison queue as a bottom sheet: a count title, one row per queued ship from
 * ContrastManager.shipInfos, and one action button. refreshDialog rebuilds the rows (or an empty
 * notice), the button text and the title from that shared map, and stores in the button's tag
 * which action a tap means. onCreate sizes the window, runs refreshDialog, and then attaches the
 * tap handler that reads that tag. Deleting a row removes the ship through ContrastManager and
 * calls refreshDialog again, so the sheet follows the map. With two or more ships the button opens
 * a web page comparing the first and the last ship.
 */
package contrast;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import app.collect.Analytics;
import app.image.WikiViewHelper;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import base.EventBus;
import app.util2.AppConfig;
import upload.ApiUrls;

import java.util.Map;
import java.util.Set;

/**
 * 对比弹框
 *
 */
public class ContrastDialog extends Dialog {
    public Context context;
    public View rootView;
    public TextView tvTitleButton;
    public TextView tvAddButton;
    public LinearLayout linear;
    /**
     * Button tag values: 10 marks an empty queue, 20 marks a queue with rows.
     */
    public final int closeTagValue = 10;
    public final int compareTagValue = 20;
    /**
     * Title template; every "X" in it is replaced by the ship count.
     */
    public String DEFAULT_TITLE = AppUtils.getString(R.string.ship_contrast_title);

    /**
     * Only this constructor inflates the layout and looks up the list, title and button that the
     * other methods use.
     */
    public ContrastDialog(Context context) {
        this(context, R.style.dialog_from_bottom);
        this.context = context;
        rootView = View.inflate(context, R.layout.ship_contrast_bottom_dialog, null);
        linear = rootView.findViewById(R.id.linear);
        tvTitleButton = rootView.findViewById(R.id.title);
        tvAddButton = rootView.findViewById(R.id.btn_add);
    }

    public ContrastDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public final void refreshDialog() {
        Map<String, VBattleWikiInfo> shipMap = ContrastManager.shipInfos;
        int shipCount = shipMap.size();
        //更新内容
        if (shipCount <= 0) {
            showEmptyView();
            // The tag is set on every refresh and cast to int on tap. onCreate calls refreshDialog
            // before it adds the listener, so the tag is already set when a tap arrives.
            tvAddButton.setTag(closeTagValue);
        } else {
            populateItems();
            tvAddButton.setTag(compareTagValue);
        }

        //更新操作按钮状态
        if (shipCount >= 2) {
            // With two or more ships the button reads as compare; below that it asks to add a
            // ship.
            tvAddButton.setText("对比");
        } else {
            tvAddButton.setText("添加对比战舰");
        }

        //更新标题计数
        tvTitleButton.setText(DEFAULT_TITLE.replace("X", shipCount + ""));
    }


    public final void showEmptyView() {
        // Clears the old rows first, so a refresh after a delete does not leave them behind.
        linear.removeAllViews();
        View emptyView = View.inflate(getContext(), R.layout.me_fragment_item_empty_, null);
        TextView tvText = emptyView.findViewById(cn.jzvd.R.id.text);
        tvText.setText("哎呀，队列还没有战舰");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = AppUtils.dp2px(24);
        params.bottomMargin = AppUtils.dp2px(24);
        emptyView.setLayoutParams(params);
        linear.addView(emptyView);
    }


    /**
     * 绑定item数据
     */
    public void bindItem(View item, VBattleWikiInfo info) {
        TextView name = item.findViewById(R.id.tank_name2);
        ImageView shipImage = item.findViewById(R.id.tank_img2);
        ImageView shipType = item.findViewById(R.id.wiki_vb_item_vtypeimg22);
        TextView shipCountry = item.findViewById(R.id.wiki_vb_item_country2);
        TextView shipLevel = item.findViewById(R.id.wiki_vb_item_vlevel2);

        name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        name.setText(info.name);
        // An empty vtype hides the type icon. A non-empty one sets the icon only when the helper
        // returns a positive resource id; otherwise the view keeps its current image.
        if (!TextUtils.isEmpty(info.vtype)) {
            if (WikiViewHelper.getShipTypeIconRes(info.vtype) > 0) {
                shipType.setImageResource(WikiViewHelper.getShipTypeIconRes(info.vtype));
            }
        } else {
            shipType.setVisibility(View.GONE);
        }

        shipCountry.setText(TextUtils.isEmpty(info.country) ? "" : info.country);
        WikiViewHelper.applyCategoryTagStyle(shipCountry, info.country);

        WikiViewHelper.setDefaultTagStyle(shipLevel);
        // vlevel may be null; the star level is shown bold.
        if ("☆".equals(info.vlevel)) {
            shipLevel.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            shipLevel.setTypeface(Typeface.DEFAULT);
        }
        shipLevel.setText(info.vlevel);
        // The large image address is rewritten for a 249 by 147 thumbnail before loading, with a
        // transparent placeholder.
        String thumbUrl = WikiViewHelper.resizeImageUrl(info.images.large,249,147);
        SmartImageLoader.getInstance().load(shipImage, thumbUrl,-1 ,-1, R.drawable.transparent);
    }


    public final void populateItems() {
        linear.removeAllViews();
        int index = 0;
        // Iteration follows the map's insertion order, so row 1 is the ship added first; index
        // numbers the rows from 1.
        for (Map.Entry<String, VBattleWikiInfo> entry : ContrastManager.shipInfos.entrySet()) {
            index ++;
            View item = View.inflate(getContext(), R.layout.ship_contrast_bottom_item, null);
            TextView tvIndex = item.findViewById(R.id.tv_index);
            View deleteIcon = item.findViewById(R.id.delete_icon);
            linear.addView(item);

            RelativeLayout rl = item.findViewById(R.id.include_item);
            rl.setPadding(AppUtils.dp2px(10), 0, AppUtils.dp2px(20), 0);

            VBattleWikiInfo info = entry.getValue();
            // The ship id on the delete icon tells the click handler which entry to remove.
            deleteIcon.setTag(info.ship_id);
            tvIndex.setText(String.valueOf(index));
            bindItem(item, info);

            // A 1 dp divider with 10 dp margins goes after the first row only when exactly two
            // ships are queued.
            if(index == 1 && ContrastManager.shipInfos.size() == 2) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#fff1f3f6"));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.dp2px(1));

                params.leftMargin = AppUtils.dp2px(10);
                params.rightMargin = AppUtils.dp2px(10);
                params.topMargin = AppUtils.dp2px(10);
                params.bottomMargin = AppUtils.dp2px(10);
                linear.addView(divider, params);
            }

            // Widens the delete icon's touch area by 15 dp.
            AppUtils.expandTouchArea(deleteIcon, AppUtils.dp2px(15));
            deleteIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    String shipId = (String)v.getTag();
                    ContrastManager.remove(ContrastManager.shipInfos.get(shipId));
                    // 删除掉之后要刷新
                    refreshDialog();
                }

            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The sheet sits at the bottom of the screen and is 20 dp narrower than the screen.
        params.gravity = Gravity.BOTTOM;
        params.width = AppUtils.getScreenWidth(getContext()) - AppUtils.dp2px(20);
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        setCanceledOnTouchOutside(true);

        refreshDialog();

        tvAddButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                int tag = (int)tvAddButton.getTag();
                // An empty queue closes this sheet and other activities, then posts
                // ACTION_CLOSE_TANK_CONTRAST with tab "2" and child_tab "1".
                if (tag == closeTagValue) {
                    dismiss();
                    EventBus.closeActivities();
                    Bundle bundle = new Bundle();
                    bundle.putString("tab", "2");
                    bundle.putString("child_tab", "1");
                    EventBus.post("ACTION_CLOSE_TANK_CONTRAST", bundle);
                } else {
                    String shipId1 = null;
                    String shipId2 = null;
                    Map<String, VBattleWikiInfo> shipMap = ContrastManager.shipInfos;
                    // With two or more entries the loop keeps the first key in shipId1 and
                    // overwrites shipId2 with each later key, so shipId2 ends as the last key.
                    // With keys a then b, the URL gets a in place of XXX and b in place of YYY.
                    if (shipMap.size() >= 2) {
                        Set<?> set = shipMap.entrySet();
                        int j = 0;
                        for(Object anSet : set) { //遍历
                            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) anSet;
                            j = j + 1;
                            if (j == 1) {
                                shipId1 = (String) entry.getKey();
                            } else {
                                shipId2 = (String) entry.getKey();
                            }
                        }

                        if (!TextUtils.isEmpty(shipId1) && !TextUtils.isEmpty(shipId2)) {
                            // Test builds use the test wiki address.
                            String targetUrl = AppConfig.isTest ? ApiUrls.shipWikiTestUrl : ApiUrls.shipWikiUrl;

                            targetUrl = targetUrl.replace("XXX", shipId1);
                            targetUrl = targetUrl.replace("YYY", shipId2);
                            targetUrl = AppUtils.formatUrl(targetUrl);

                            AppJumper.openFullScreenWebView(context, targetUrl);
                            dismiss();
                        }
                    } else {
                        // A single queued ship takes the same exit path as an empty queue.
                        dismiss();
                        EventBus.closeActivities();
                        Bundle bundle = new Bundle();
                        bundle.putString("tab", "2");
                        bundle.putString("child_tab", "1");
                        EventBus.post("ACTION_CLOSE_TANK_CONTRAST", bundle);
                    }
                    // Logged on both outcomes of this branch.
                    Analytics.onEvent("tocompareclick");
                }

            }

        });
    }

}
