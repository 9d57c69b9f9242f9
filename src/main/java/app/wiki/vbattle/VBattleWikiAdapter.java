/*
 * Binds vehicle wiki entries to list rows. Each row shows a hot marker, a skin marker, a resized
 * image, a type icon, the name, a country tag, the level and the price. It also shows whether the
 * vehicle is in the comparison set held by ContrastManager. The add icon puts the entry into that
 * set, refreshes the whole list and logs an event. A row tap opens the detail page, and the add
 * button removes the entry from the set. The cover, icon and button visibility is recomputed from
 * ContrastManager on every bind, so a change in the set appears on the next rebind.
 */
package app.wiki.vbattle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.utils.SmartImageLoader;

import java.util.HashMap;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

import contrast.ContrastManager;

import app.util2.SdkLogger;

import app.image.WikiViewHelper;

import app.listener.DebouncedClickListener;

import app.collect.Analytics;

import app.jump.AppJumper;

/**
 * 车辆Wiki列表
 */

public class VBattleWikiAdapter extends BaseRecyclerAdapter<VBattleWikiInfo> {

    /**
     * Used to inflate rows and passed when opening the detail page.
     */
    public Context context;


    public VBattleWikiAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only VBattleViewHolder rows are bound; other holder types are left unchanged.
        if (holder instanceof VBattleViewHolder) {
            ((VBattleViewHolder) holder).bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every view type inflates this one layout.
        View v = inflater.inflate(com.qihoo.wg.wotbox.an.R.layout.wiki_ship_vbattle_info_item, parent, false);
        return new VBattleViewHolder(v);
    }

    /**
     * An inner, non-static class, so bind can reach the adapter's getData, notifyDataSetChanged
     * and context.
     */
    public class VBattleViewHolder extends BaseViewHolder {
        public RelativeLayout parentLayout;
        public View addButton;
        public ImageView hotIcon;
        public ImageView tankImage, vtypeImage, coinImage, addIcon;
        public TextView tankName, countryText, vlevelText, coinText;
        public ImageView skinIcon;
        public View contrastCover;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        public VBattleViewHolder(View itemView) {
            super(itemView);

            hotIcon = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_hot);
            addButton = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.add_btn2);
            tankImage = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_tankimg);
            vtypeImage = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_vtypeimg);
            coinImage = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_coinimg);
            tankName = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_tankname);
            countryText = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_country);
            vlevelText = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_vlevel);
            coinText = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_cointext);
            addIcon = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_add);
            skinIcon = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.wiki_vb_item_skinimg);
            parentLayout = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.parent_layout);
            contrastCover = itemView.findViewById(com.qihoo.wg.wotbox.an.R.id.tank_contrast_cover);
        }

        @Override
        public void bind(final int position) {
            // A null entry returns early, so the recycled row keeps the content and listeners of
            // its previous entry.
            final VBattleWikiInfo info = getData().get(position);
            if (info == null) {
                return;
            }
            // 根据数据是否为热门，控制显示
            if ("1".equals(info.hot)) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the hot marker's space in the layout, while the skin marker
                // below uses GONE and gives up its space.
                hotIcon.setVisibility(View.INVISIBLE);
            }
            // 是否有皮肤
            if (TextUtils.isEmpty(info.arskin)) {
                skinIcon.setVisibility(View.GONE);
            } else {
                skinIcon.setVisibility(View.VISIBLE);
            }
            // 判断当前是否已经添加到对比
            if (ContrastManager.contains(info.ship_id)) {
                contrastCover.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                addIcon.setVisibility(View.VISIBLE);
                contrastCover.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind, so each captures the entry at this position
            // rather than one from an earlier bind.
            addIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    ContrastManager.add(info);
                    notifyDataSetChanged();
                    // The tankID parameter is left out when ship_id is empty.
                    HashMap<String, String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(info.ship_id)) {
                        map.put("tankID", info.ship_id);
                    }
                    Analytics.onEventWithParams("addclick", map);
                }
            });
            // 处理图片
            if (!TextUtils.isEmpty(info.images.large)) {
                String url = WikiViewHelper.resizeImageUrl(info.images.large, 474, 279);
                SdkLogger.logDebug("fw_test", "url:" + url);
                SmartImageLoader.getInstance().load(tankImage, url, -1, -1, com.qihoo.wg.wotbox.an.R.drawable.transparent);
            } else {
                tankImage.setImageResource(com.qihoo.wg.wotbox.an.R.drawable.transparent);
            }
            // 处理车辆类型图标
            int typeImgResId = WikiViewHelper.getShipTypeIconRes(info.vtype);
            // A non-positive id clears the type icon view.
            if (typeImgResId > 0) {
                vtypeImage.setImageResource(typeImgResId);
            } else {
                vtypeImage.setImageDrawable(null);
            }
            // 车辆名称
            tankName.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
            // 车辆地区
            countryText.setText(TextUtils.isEmpty(info.country) ? "" : info.country);
            // The tag style is applied from the country value even when that value is empty.
            WikiViewHelper.applyCategoryTagStyle(countryText, info.country);

            // 处理车辆等级
            if ("☆".equals(info.vlevel)) {
                // Only the exact star level is bold. Other levels reset to the default face, so a
                // recycled row does not stay bold.
                vlevelText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                vlevelText.setTypeface(Typeface.DEFAULT);
            }
            vlevelText.setText(TextUtils.isEmpty(info.vlevel) ? "" : info.vlevel);
            WikiViewHelper.setDefaultTagStyle(vlevelText);

            // 处理价格显示
            coinImage.setVisibility(View.INVISIBLE);
            // Both price views are hidden first and then handed to setCoinPriceOrHide with the
            // gold and credit prices, so nothing shows from a previous bind unless that call shows
            // it.
            coinText.setVisibility(View.INVISIBLE);
            WikiViewHelper.setCoinPriceOrHide(coinText, coinImage, info.price_gold, info.price_credit);

            // 车辆条目点击
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The click opens the detail page by ship id and records a click event.
                    AppJumper.openShipWikiDetail(context, info.ship_id);
                    // 统计
                    Analytics.onEvent("shipclick");
                }
            });

            // 车辆对比按钮
            addButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Removal runs only for a non-empty ship id that is currently in the
                    // comparison set.
                    if (!TextUtils.isEmpty(info.ship_id) && ContrastManager.contains(info.ship_id)) {
                        ContrastManager.remove(info);
                    }
                }
            });
        }
    }


}
