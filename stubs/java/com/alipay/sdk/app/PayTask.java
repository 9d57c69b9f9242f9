/*
 * Stand-in for the Alipay SDK (billing). A page whose host names alipay counts as an H5 pay page,
 * and its address is the order. No payment is rebuilt: h5Pay answers unpaid (no page to return
 * to); only a test's own call to setPaid(true) makes it answer paid, returning to the order's
 * "return_url".
 */
package com.alipay.sdk.app;

import android.content.Context;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static boolean paid;

    public PayTask(Context context) {
    }

    /** For tests only: whether h5Pay answers paid. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public String fetchOrderInfoFromH5PayUrl(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.contains("alipay") ? url : "";
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        if (!paid || orderInfo == null || orderInfo.isEmpty()) {
            return new H5PayResultModel("unpaid", "");
        }
        String returnUrl = Uri.parse(orderInfo).getQueryParameter("return_url");
        return new H5PayResultModel("paid", returnUrl == null ? "" : returnUrl);
    }
}
