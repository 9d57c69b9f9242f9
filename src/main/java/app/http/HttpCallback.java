/*
 * Turns a finished OkHttp call into either an HttpError or an ApiResponse for the listener.
 * Failures are sorted by exception type into a code and message, then posted to the UI thread:
 * through the activity when the context is an activity that is not finishing, otherwise through
 * the app's main handler. A 200 answer has its body read and a leading BOM removed. It is then
 * passed with the encrypt flag and desKey through HttpHelper.decryptIfNeeded and wrapped together
 * with the request url. A null context means no result is reported.
 */
package app.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

import app.util2.AppUtils;
import app.util2.JsonFormatter;
import app.util2.SdkLogger;

public class HttpCallback implements Callback {
    public final Context context;
    public final ResponseCallback listener;
    public final String url;
    public final boolean encrypt;
    public final String desKey;

    public HttpCallback(Context context, ResponseCallback listener, String url, boolean isEncrypt, String desKey) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.encrypt = isEncrypt;
        this.desKey = desKey;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        SdkLogger.logDebug("OKHttp", "请求失败failed......" + e.getMessage());
        // With no context the failure is only logged and the listener hears nothing.
        if (context == null) {
            return;
        }
        // 100：其他IO错误
        // 200：SSL错误
        // 300：请求超时
        // 400：域名解析失败

        final HttpError error = new HttpError(100, e);

        // The first matching type wins; any other IOException keeps code 100 and the exception's
        // own message from the HttpError constructor.
        if (e instanceof SSLException) {
            error.code = 200;
            error.message = ErrorMessages.SSL_ERROR;
        } else if (e instanceof ConnectTimeoutException) {
            error.code = 300;
            error.message = ErrorMessages.CONNECT_TIMEOUT;
        } else if (e instanceof SocketTimeoutException) {
            error.code = 300;
            error.message = ErrorMessages.SOCKET_TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            /*域名无法解析*/
            error.code = 400;
            error.message = ErrorMessages.UNKNOWN_HOST;
        }

        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
            // The error is dropped when the activity is finishing.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new ActivityFailureTask(this, error));
            }
        } else {
            AppUtils.getMainHandler().post(new FailureTask(this, error));
        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {

        SdkLogger.logDebug("fw_test", "onresponse...................");

        // Closing here releases the connection, since nobody will read the body.
        if (context == null) {
            response.close();
            return;
        }

        try {
            // Only exactly 200 counts as success; for example 204 or 304 also go to HttpErrorTask.
            if (response.code() != 200) {
                AppUtils.getMainHandler().post(new HttpErrorTask(this, response));
                return;
            }

            // string() reads the whole body into memory and closes it; anything it throws falls
            // into the catch below.
            String string = response.body().string();

            //去掉可能出现的BOM首字符(\uFEFF)
            if (!TextUtils.isEmpty(string) && string.startsWith("\uFEFF")) {
                string = string.substring(1);  //排除掉该空白字符
            }

            string = HttpHelper.decryptIfNeeded(encrypt, string, desKey);
            SdkLogger.logDebug("OKHttpExecuter", "createOkhttp3Callback final result:" + JsonFormatter.format(string));

            // 处理onSuccess回调
            final ApiResponse result = new ApiResponse(string);
            result.url = url;
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    HttpHelper.notifySuccess(listener, result);
                }
            } else {
                HttpHelper.notifySuccess(listener, result);
            }
        } catch (Exception e) {
            // Failures while reading, decrypting, wrapping or notifying are all posted here,
            // whatever kind of context this callback holds.
            AppUtils.getMainHandler().post(new ExceptionTask(this, e));
        }
    }
}
