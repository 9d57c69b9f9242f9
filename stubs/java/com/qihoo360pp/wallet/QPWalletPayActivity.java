/*
 * Stand-in for the wallet payment SDK's cashier screen: it takes the order and at once returns
 * RESULT_OK with the pay status, "fail" (unpaid) unless a test set the plugin paid.
 */
package com.qihoo360pp.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QPWalletPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (QPWalletPlugin.isPaid()) {
            result.putExtra(QPWalletPlugin.EXTRA_PAY_STATUS, "success");
            result.putExtra(QPWalletPlugin.EXTRA_PAY_MESSAGE, "paid");
        } else {
            result.putExtra(QPWalletPlugin.EXTRA_PAY_STATUS, "fail");
            result.putExtra(QPWalletPlugin.EXTRA_PAY_MESSAGE, "unpaid");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
