/*
 * Shows a status label and sets its text from a product status code. Four codes have their own
 * text; null and every other code fall back to the sold-out text. The label is therefore made
 * visible in every case and never hidden here, and a null TextView makes the call do nothing.
 */
package app.shopdetail;

import android.widget.TextView;

import app.indicator.ViewUtilsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 商品状态文案绑定器
 */
public final class ShopStatusBinder {
    @NotNull
    public static final ShopStatusBinder INSTANCE = new ShopStatusBinder();

    public void bindStatus(@Nullable String status, @Nullable TextView tvView) {
        // A null status is checked first because a switch on a null String throws
        // NullPointerException.
        if (status == null) {
            if (tvView != null) {
                ViewUtilsKt.setVisible(tvView);
            }
            if (tvView != null) {
                tvView.setText("已售罄");
            }
            return;
        }
        // Codes are compared as strings: "7" and unknown codes give 已售罄, "3" gives 已下架, "9" gives
        // 已过期 and "8" gives the already-purchased text.
        switch (status) {
            case "7":
                if (tvView != null) {
                    ViewUtilsKt.setVisible(tvView);
                }
                if (tvView != null) {
                    tvView.setText("已售罄");
                }
                break;
            case "3":
                if (tvView != null) {
                    ViewUtilsKt.setVisible(tvView);
                }
                if (tvView != null) {
                    tvView.setText("已下架");
                }
                break;
            case "9":
                if (tvView != null) {
                    ViewUtilsKt.setVisible(tvView);
                }
                if (tvView != null) {
                    tvView.setText("已过期");
                }
                break;
            case "8":
                if (tvView != null) {
                    ViewUtilsKt.setVisible(tvView);
                }
                if (tvView != null) {
                    tvView.setText("您已购买过本商品");
                }
                break;
            default:
                if (tvView != null) {
                    ViewUtilsKt.setVisible(tvView);
                }
                if (tvView != null) {
                    tvView.setText("已售罄");
                }
                break;
        }
    }
}
