/*
 * Binds vehicle wiki entries to list rows. The adapter inflates one row layout per view holder,
 * and each holder looks up its views once. In bind, each holder fills the name, image, price, type
 * icon, country and level tags, and the hot and skin markers from a single entry. Every bind sets
 * or hides every view the holder keeps, so a recycled row carries nothing over from its previous
 * entry.
 */
package ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.WikiViewHelper;
import app.indicator.ViewUtilsKt;
import app.util2.AppUtils;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import adapter.BaseAdapter2;
import app.base.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the context passed in, so that rows are inflated and holders built with it.
 */
public final class WikiVBattleAdapter extends BaseAdapter2<VBattleWikiInfo> {
    @NotNull
    public final Context context;

    public WikiVBattleAdapter(@NotNull Context mContext) {
        super(mContext);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        context = mContext;
    }

    /**
     * Inflates without attaching the row to the parent, leaving that to the list.
     */
    @Override
    @NotNull
    public BaseViewHolder<VBattleWikiInfo> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View v = LayoutInflater.from(context).inflate(
                R.layout.wiki_mian_vbattle_info_item, parent,
                false);
        Intrinsics.checkNotNullExpressionValue(v, "from(mContext).inflate(R…info_item, parent, false)");
        return new VBattleViewHolder(context, v);
    }

    /**
     * This is an inner class, so each holder keeps a reference to its adapter; its views are found
     * once here and reused for every bind.
     */
    public final class VBattleViewHolder extends BaseViewHolder<VBattleWikiInfo> {
        public final View addButton;
        public final ImageView addImage;
        public final View coverView;
        public final TextView countryText;
        public final ImageView coinImage;
        public final TextView goldText;
        public final ImageView vehicleTypeImage;
        public final ImageView hotImage;
        public final TextView levelText;
        public final ImageView skinImage;
        public final ImageView tankImage;
        public final TextView tankName;

        public VBattleViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.tankImage = itemView.findViewById(R.id.wiki_vb_item_tankimg);
            this.tankName = itemView.findViewById(R.id.wiki_vb_item_tankname);
            this.addButton = itemView.findViewById(R.id.add_btn2);
            this.coverView = itemView.findViewById(R.id.tank_contrast_cover);
            this.vehicleTypeImage = itemView.findViewById(R.id.wiki_vb_item_vtypeimg);
            this.coinImage = itemView.findViewById(R.id.wiki_vb_item_coinimg);
            this.countryText = itemView.findViewById(R.id.wiki_vb_item_country);
            this.levelText = itemView.findViewById(R.id.wiki_vb_item_vlevel);
            this.goldText = itemView.findViewById(R.id.wiki_vb_item_cointext);
            this.addImage = itemView.findViewById(R.id.wiki_vb_item_add);
            this.skinImage = itemView.findViewById(R.id.wiki_vb_item_skinimg);
            this.hotImage = itemView.findViewById(R.id.wiki_vb_item_hot);
        }

        /**
         * Fills a row from one entry; null or empty texts become empty strings, so no old text is
         * left behind.
         */
        @Override
        public void bind(@NotNull VBattleWikiInfo info, int position) {
            Intrinsics.checkNotNullParameter(info, "info");
            // The compare cover and the add controls are always hidden in this list.
            ViewUtilsKt.goneAll(this.coverView, this.addButton, this.addImage);
            this.tankName.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
            // Loads the image at 120 by 89 dp converted to pixels, with a transparent placeholder;
            // an entry without an image source shows the transparent drawable instead.
            if (!TextUtils.isEmpty(info.tanke_image)) {
                SmartImageLoader.getInstance().load(this.tankImage, info.tanke_image, AppUtils.dpToPx((float) 120.0f),
                        AppUtils.dpToPx((float) 89.0f), R.drawable.transparent);
            } else {
                this.tankImage.setImageResource(R.drawable.transparent);
            }
            // Price display is delegated to the helper, which gets both the gold and the credit
            // value.
            WikiViewHelper.setCoinPrice(this.goldText, this.coinImage, info.app_gold, info.app_credit);
            int typeRes = WikiViewHelper.getTankTypeIconRes(info.vtype);
            // A non-positive value means there is no icon for this vehicle type, so it is cleared.
            if (typeRes > 0) {
                this.vehicleTypeImage.setImageResource(typeRes);
            } else {
                this.vehicleTypeImage.setImageDrawable(null);
            }

            this.countryText.setText(TextUtils.isEmpty(info.country) ? "" : info.country);
            // Tag styling follows the country text, while the level tag below always gets the
            // default style.
            WikiViewHelper.applyCategoryTagStyle(this.countryText, info.country);
            TextView textView = this.levelText;
            String str = info.vlevel;
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            textView.setText(str);
            WikiViewHelper.setDefaultTagStyle(levelText);
            // Only the exact string "1" counts as hot; null or any other value hides the marker,
            // and INVISIBLE keeps its layout space.
            if (Intrinsics.areEqual("1", info.hot)) {
                hotImage.setVisibility(View.VISIBLE);
            } else {
                hotImage.setVisibility(View.INVISIBLE);
            }

            // Unlike the hot marker, the skin marker uses GONE, so its space collapses when the
            // entry has no skin value.
            if (TextUtils.isEmpty(info.arskin)) {
                skinImage.setVisibility(View.GONE);
            } else {
                skinImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
