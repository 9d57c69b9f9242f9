/*
 * Maps the wallet cashier's result extras to one of four callbacks by way of PayStatus.from.
 */
package payment;

import android.os.Bundle;

import com.qihoo360pp.wallet.QPWalletPlugin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Reads the wallet cashier's result and hands it to the matching callback.
 */
public final class PayHelper {

    public void handlePayResult(Bundle extras, Function0<Unit> onSuccess, Function2<String, PayStatus, Unit> onError,
                                Function0<Unit> onCancel, Function2<String, PayStatus, Unit> onFailure) {
        // Missing extras or a missing status become ERROR through PayStatus.from, so onError runs.
        // The message passed on is never null: an absent one becomes "".
        String status = extras == null ? null : extras.getString(QPWalletPlugin.EXTRA_PAY_STATUS);
        String message = extras == null ? null : extras.getString(QPWalletPlugin.EXTRA_PAY_MESSAGE);
        if (message == null) {
            message = "";
        }
        PayStatus payStatus = PayStatus.from(status);
        switch (payStatus) {
            case SUCCESS:
                onSuccess.invoke();
                break;
            case CANCEL:
                onCancel.invoke();
                break;
            case FAILURE:
                onFailure.invoke(message, payStatus);
                break;
            // ERROR lands here, and so does any status text other than success, fail or cancel.
            default:
                onError.invoke(message, payStatus);
                break;
        }
    }
}
