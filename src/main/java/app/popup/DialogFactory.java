package app.popup;

import android.app.Activity;
import android.view.View;

import com.qihoo.wargame.bean.market.TipsDialog;

import java.util.List;

import app.dialog.NotifyDialog;
import app.ui.DialogHelper;
import kotlin.jvm.functions.Function0;

/**
 * The market's notice dialogs: a server notice with one button, the notices of a product page, and
 * the checkout's leave confirmation.
 */
public final class DialogFactory {

    /** A notice with one button that closes it and then runs onConfirm (when given). */
    public NotifyDialog createTipsDialog(Activity activity, TipsDialog tips, String buttonText, Function0<?> onConfirm) {
        if (activity == null || activity.isFinishing() || tips == null) {
            return null;
        }
        NotifyDialog dialog = new NotifyDialog(activity);
        dialog.setTexts(tips.getTitle(), tips.getSubtitle(), tips.getMessage());
        dialog.setKnowButtonAction(buttonText == null || buttonText.isEmpty() ? null : buttonText, (View v) -> {
            dialog.dismiss();
            if (onConfirm != null) {
                onConfirm.invoke();
            }
        });
        return dialog;
    }

    /** Shows each of a product page's notices. */
    public void show(Activity activity, List<TipsDialog> tips) {
        if (tips == null) {
            return;
        }
        for (TipsDialog tip : tips) {
            DialogHelper.showSafely(activity, createTipsDialog(activity, tip, null, null));
        }
    }

    /** Asks before leaving a checkout whose order can still be paid; confirming closes it. */
    public void showLeaveConfirm(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NotifyDialog dialog = new NotifyDialog(activity);
        dialog.setTexts("确认离开收银台？", null, "订单还未支付，离开后可在倒计时结束前回来继续支付");
        dialog.setKnowButtonAction("确认离开", v -> {
            dialog.dismiss();
            activity.finish();
        });
        DialogHelper.showSafely(activity, dialog);
    }
}
