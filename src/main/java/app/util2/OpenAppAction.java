/*
 * Tries to open a deep link in another app; when that throws, it shows a not-installed toast and
 * opens the fallback URL through JumpHandler.startUri. It is a one-argument Kotlin function
 * object, so it can be queued for the UI thread and receives the handler as its argument.
 */
package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import app.ui.ToastHelper;

public final class OpenAppAction extends Lambda implements Function1 {

    public final String url;

    public final Activity activity;

    public final String fallbackUrl;

    public OpenAppAction(String url, Activity activity, String fallbackUrl) {
        super(1);
        this.url = url;
        this.activity = activity;
        this.fallbackUrl = fallbackUrl;
    }

    public final void apply(@NotNull JumpHandler handler) {
        try {
            // The intent carries only the data URI and no action, so resolution relies on the URI
            // alone. A null activity means nothing is launched and no fallback is tried.
            Intent intent = new Intent();
            intent.setData(Uri.parse(this.url));
            Activity activity = this.activity;
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (Exception exception) {
            ToastHelper.showToastSafely("应用未安装");
            handler.startUri(this.activity, this.fallbackUrl);
        }
    }

    /**
     * Called by the Kotlin runtime. The argument must be a JumpHandler, or the cast throws.
     */
    @Override
    public Object invoke(Object handler) {
        this.apply((JumpHandler) handler);
        return Unit.INSTANCE;
    }
}
