package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.http.p.AccountHttp;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the account SDK core, which can't be had: sends an error report to the account server. */
public final class AccountReportUtils {
    private AccountReportUtils() {
    }

    public static void report(Context context, String action, AccountReport report) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("report", report.toJson());
        AccountHttp.post("report", params, null, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> cookies) {
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
            }
        });
    }
}
