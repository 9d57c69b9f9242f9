/*
 * Opens a single image URL through ImageOpener.openImage. It is a one-argument Kotlin function
 * object that JumpHandler.previewImage queues with ActivityNavigator.ktxRunOnUi; the handler
 * argument is cast but not otherwise used.
 */
package app.util2;

import android.app.Activity;

import app.permission.ImageOpener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

public final class PreviewImageAction extends Lambda implements Function1 {

    public final String imageUrl;

    public final Activity activity;

    public PreviewImageAction(String imageUrl, Activity activity) {
        super(1);
        this.imageUrl = imageUrl;
        this.activity = activity;
    }

    public final void apply(@NotNull JumpHandler handler) {
        ImageOpener.openImage(this.imageUrl, this.activity);
    }

    @Override
    public Object invoke(Object handler) {
        // The cast requires a JumpHandler argument; any other type throws ClassCastException.
        this.apply((JumpHandler) handler);
        return Unit.INSTANCE;
    }
}
