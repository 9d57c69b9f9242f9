/*
 * Binds a ProductInfo to a banner item view. The constructor looks up four child views by id once,
 * and each of them must exist in the inflated layout or the not-null checks throw. bind then
 * switches between two image views according to the product type and loads the medium picture into
 * whichever one is visible. It shows a discount badge with the rebate value only for discounted
 * items. Since holders are reused, each branch sets the visibility of both alternatives so that no
 * state is left over from an earlier item.
 */
package app.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseViewHolder;
import app.indicator.ViewUtilsKt;
import app.util2.AppUtils;

import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ProductViewHolder extends BaseViewHolder<ProductInfo> {
    
    @NotNull
    public final ImageView tankShopImage;
    @NotNull
    public final ImageView otherShopImage;
    @NotNull
    public final LinearLayout discountLayout;
    @NotNull
    public final TextView discountText;

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(@NotNull ProductInfo item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");

        // Only the exact type string "vehicle" selects the tank image. Any other value, including
        // null, falls through to the other-shop image, because areEqual compares null safely.
        if (Intrinsics.areEqual(item.getType(), "vehicle")) {
            ViewUtilsKt.setVisible(this.tankShopImage);
            ViewUtilsKt.setGone(this.otherShopImage);
            // Only the visible image view gets a load, so the hidden one keeps whatever it showed
            // before.
            SmartImageLoader.getInstance().load(this.tankShopImage, item.getPic_middle(), -1, -1, 0);
        } else {
            ViewUtilsKt.setGone(this.tankShopImage);
            ViewUtilsKt.setVisible(this.otherShopImage);
            SmartImageLoader.getInstance().load(this.otherShopImage, item.getPic_middle(), -1, -1, 0);
        }
        // The style is applied on every bind, whether or not the discount text will be shown.
        AppUtils.applyTextStyle(discountText);
        if (item.hasDiscount()) {
            ViewUtilsKt.setVisible(this.discountLayout);
            // The rebate is shown as its plain String.valueOf form, with no symbol or unit added.
            this.discountText.setText(String.valueOf(item.getRebate()));
        } else {
            // Hiding the layout matters when the holder is reused, because a badge shown for an
            // earlier discounted item would otherwise stay visible.
            ViewUtilsKt.setGone(this.discountLayout);
        }
    }

    public ProductViewHolder(@NotNull Context context, @NotNull View itemView) {
        super(context, itemView);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        // The views are looked up once here and kept in final fields, so bind never searches the
        // view tree.
        View view = itemView.findViewById(R.id.iv_tank_shop);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_tank_shop)");
        this.tankShopImage = (ImageView)view;
        view = itemView.findViewById(R.id.iv_other_shop);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_other_shop)");
        this.otherShopImage = (ImageView)view;
        view = itemView.findViewById(R.id.ll_discount_layout);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ll_discount_layout)");
        this.discountLayout = (LinearLayout)view;
        view = itemView.findViewById(R.id.tv_discount);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tv_discount)");
        this.discountText = (TextView)view;
    }
}
