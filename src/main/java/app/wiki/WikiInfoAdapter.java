/*
 * Shows the wiki home list as a grid whose position 0 is a full-width banner row and whose other
 * positions are tank cards. getItemViewType returns 0 for position 0 and 1 elsewhere,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches to
 * WikiBannerHolder or WikiTankItemHolder. The banner content lives in bannerConfig, which
 * setBanner and clearBanner change; both refresh only position 0. Tank cards read and change the
 * shared TankContrastManager selection, and adding a tank redraws every row.
 */
package app.wiki;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;
import app.collect.Analytics;
import app.image.WikiViewHelper;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import app.util2.SdkLogger;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankContrastManager;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;

/**
 * 百科主页坦克列表
 */

public class WikiInfoAdapter extends BaseRecyclerAdapter<VBattleWikiInfo> {

    public Context context;
    /**
     * Null means no banner, and WikiBannerHolder then hides its image.
     */
    public SysConfigTankWikiAdv bannerConfig = null;

    public WikiInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof WikiTankItemHolder) {
            ((WikiTankItemHolder) holder).bind(position);
        } else if (holder instanceof WikiBannerHolder) {
            ((WikiBannerHolder) holder).bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.wiki_mian_vbattle_info_item_top, parent, false);
            viewHolder = new WikiBannerHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.wiki_mian_vbattle_info_item, parent, false);
            viewHolder = new WikiTankItemHolder(view);
        }

        return viewHolder;
    }

    /**
     * notifyItemChanged(0) rebinds only the banner row, which then sees the null config and hides
     * the image.
     */
    public void clearBanner() {
        bannerConfig = null;
        notifyItemChanged(0);
    }

    /**
     * Stores the config and rebinds position 0, so the banner image and its jump target update
     * without touching tank rows.
     */
    public void setBanner(SysConfigTankWikiAdv bannerConfig) {
        this.bannerConfig = bannerConfig;
        notifyItemChanged(0);
    }

    /**
     * The span lookup is installed only if the RecyclerView already has a GridLayoutManager when
     * the adapter attaches. With a span count of 2, position 0 takes both spans and each tank
     * takes 1. Other layout managers are left as they are.
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is chosen purely by position, so position 0 is always the banner row, even
        // when bannerConfig is null.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public class WikiTankItemHolder extends BaseViewHolder {
        public ImageView hotIcon;
        public View addButton;
        public ImageView tankImage;
        public ImageView typeImage;
        public ImageView coinImage;
        public TextView nameText;
        public TextView countryText;
        public TextView levelText;
        public TextView coinText;
        public ImageView addIcon;
        public ImageView skinIcon;
        public RelativeLayout parentLayout;
        public View contrastCover;

        public WikiTankItemHolder(View itemView) {
            super(itemView);
            hotIcon = itemView.findViewById(R.id.wiki_vb_item_hot);
            addButton = itemView.findViewById(R.id.add_btn2);
            tankImage = itemView.findViewById(R.id.wiki_vb_item_tankimg);
            typeImage = itemView.findViewById(R.id.wiki_vb_item_vtypeimg);
            coinImage = itemView.findViewById(R.id.wiki_vb_item_coinimg);
            nameText = itemView.findViewById(R.id.wiki_vb_item_tankname);
            countryText = itemView.findViewById(R.id.wiki_vb_item_country);
            levelText = itemView.findViewById(R.id.wiki_vb_item_vlevel);
            coinText = itemView.findViewById(R.id.wiki_vb_item_cointext);
            addIcon = itemView.findViewById(R.id.wiki_vb_item_add);
            skinIcon = itemView.findViewById(R.id.wiki_vb_item_skinimg);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            contrastCover = itemView.findViewById(R.id.tank_contrast_cover);
        }

        @Override
        public void bind(int position) {
            // Tank rows index getData() by the adapter position itself, so data entry 0 lies under
            // the banner row and is never bound as a card.
            final VBattleWikiInfo info = getData().get(position);
            if (info == null) {
                return;
            }
            // Only the exact string "1" shows the hot badge; other values hide it with INVISIBLE,
            // keeping its space.
            if ("1".equals(info.hot)) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.INVISIBLE);
            }

            // A non-empty arskin shows the skin icon; otherwise the icon is GONE.
            if (!TextUtils.isEmpty(info.arskin)) {
                skinIcon.setVisibility(View.VISIBLE);
            } else {
                skinIcon.setVisibility(View.GONE);
            }

            // Contrast state decides which control shows: a tank already in TankContrastManager
            // gets the cover and addButton, others get addIcon. Both listeners below are set on
            // every bind, whichever view is visible.
            if (TankContrastManager.containsTank(info.tank_id)) {
                contrastCover.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                contrastCover.setVisibility(View.GONE);
                addIcon.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }

            // After the tank is added to TankContrastManager the whole adapter is notified, so
            // this card and any other card with the same id switch to the added state. The
            // analytics map carries tankID only when the id is non-empty.
            addIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    TankContrastManager.addTank(info);
                    WikiInfoAdapter.this.notifyDataSetChanged();
                    HashMap<String, String> map = new HashMap<String, String>();
                    if (info != null && !TextUtils.isEmpty(info.tank_id)) {
                        map.put("tankID", info.tank_id);
                    }
                    Analytics.trackEventWithParams("addclick", map);
                }
            });

            // The URL is resized to 240 by 180 and loaded into a target of dp2px(120) by dp2px(89)
            // with the transparent drawable as the last argument. Without an image, the
            // transparent drawable is shown.
            if (!TextUtils.isEmpty(info.tanke_image)) {
                String changeUrl = WikiViewHelper.resizeImageUrl(info.tanke_image, 240, 180);
                SdkLogger.logDebug("fw_test", "url:" + changeUrl);
                SmartImageLoader.getInstance().load(tankImage, changeUrl, AppUtils.dp2px(120), AppUtils.dp2px(89), R.drawable.transparent);
            } else {
                tankImage.setImageResource(R.drawable.transparent);
            }
            // A non-positive icon id clears typeImage, so a recycled card shows no old type icon.
            int typeImageId = WikiViewHelper.getTankTypeIconRes(info.vtype);
            if (typeImageId > 0) {
                typeImage.setImageResource(typeImageId);
            } else {
                typeImage.setImageDrawable(null);
            }
            nameText.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
            countryText.setText(TextUtils.isEmpty(info.country) ? "" : info.country);
            WikiViewHelper.applyCategoryTagStyle(countryText, info.country);
            levelText.setText(TextUtils.isEmpty(info.vlevel) ? "" : info.vlevel);
            WikiViewHelper.setDefaultTagStyle(levelText);
            // Both coin views are reset to INVISIBLE on every bind before setCoinPrice receives
            // them with app_gold and app_credit.
            coinImage.setVisibility(View.INVISIBLE);
            coinText.setVisibility(View.INVISIBLE);
            WikiViewHelper.setCoinPrice(coinText, coinImage, info.app_gold, info.app_credit);

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppJumper.openTankWikiDetail(context, info.tank_id);
                    Analytics.trackEvent("tankclick");
                }
            });
            // Removal happens only for a non-empty id that TankContrastManager still contains.
            addButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (TextUtils.isEmpty(info.tank_id)) {
                        return;
                    }
                    if (TankContrastManager.containsTank(info.tank_id)) {
                        TankContrastManager.removeTank(info);
                    }
                }
            });

        }
    }

    public class WikiBannerHolder extends BaseViewHolder {
        public ImageView bannerImage;


        public WikiBannerHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_wiki_banner);
        }

        @Override
        public void bind(int position) {
            // With a config, the image is shown and loaded with width and height -1 and
            // R.drawable.market_icon_entrance as the last argument. The click jumps by the
            // config's jump_type and jump_data, and the listener reads the bannerConfig field at
            // click time.
            if (bannerConfig != null) {
                bannerImage.setVisibility(View.VISIBLE);
                SmartImageLoader.getInstance().load(bannerImage, bannerConfig.image, -1, -1, R.drawable.market_icon_entrance);

                bannerImage.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        AppJumper.jumpByBanner(context, bannerConfig.jump_type, bannerConfig.jump_data);
                    }
                });
            } else {
                bannerImage.setVisibility(View.GONE);
            }
        }
    }
}
