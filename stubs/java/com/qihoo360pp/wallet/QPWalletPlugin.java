/*
 * Stand-in for the wallet payment SDK (billing). No payment is rebuilt: walletThirdPay opens the
 * stand-in cashier (QPWalletPayActivity) for a result, and the cashier answers unpaid. Only a
 * test's own call to setPaid(true) makes it answer paid.
 */
package com.qihoo360pp.wallet;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;

public final class QPWalletPlugin {
    /** Result extras of the cashier: the status ("success", "fail", "cancel", "error") and a message. */
    public static final String EXTRA_PAY_STATUS = "pay_status";
    public static final String EXTRA_PAY_MESSAGE = "pay_message";
    public static final String EXTRA_PAY_MODEL = "pay_model";
    public static final String EXTRA_PAY_CHANNEL = "pay_channel";

    private static boolean paid;

    private QPWalletPlugin() {
    }

    public static void walletThirdPay(Activity activity, MobilePayModel model, String channel, int requestCode) {
        if (model == null || model.getPayData() == null || model.getPayData().isEmpty()) {
            throw new IllegalArgumentException("no pay data");
        }
        Intent intent = new Intent(activity, QPWalletPayActivity.class);
        intent.putExtra(EXTRA_PAY_MODEL, model);
        intent.putExtra(EXTRA_PAY_CHANNEL, channel);
        activity.startActivityForResult(intent, requestCode);
    }

    /** For tests only: whether the cashier answers paid. */
    public static void setPaid(boolean paid) {
        QPWalletPlugin.paid = paid;
    }

    static boolean isPaid() {
        return paid;
    }
}
