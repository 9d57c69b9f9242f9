/*
 * Opens an image browser over a list of URLs, starting at a given position, through
 * AppJumper.openImageBrowser. It is the one-argument Kotlin function object that
 * JumpHandler.previewImages queues with ActivityNavigator.ktxRunOnUi after dropping empty URLs.
 */
package app.util2;

import android.app.Activity;

import java.util.ArrayList;

import app.jump.AppJumper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

public final class PreviewImagesAction extends Lambda implements Function1 {

    public final Activity activity;

    public final ArrayList<String> imageUrls;

    /**
     * Comes straight from the payload, 0 when absent, and is not checked against the list size
     * here.
     */
    public final int position;

    public PreviewImagesAction(Activity activity, ArrayList<String> imageUrls, int position) {
        super(1);
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.position = position;
    }

    public final void apply(@NotNull JumpHandler handler) {
        AppJumper.openImageBrowser(this.activity, this.imageUrls, this.position);
    }

    @Override
    public Object invoke(Object handler) {
        // The handler is cast but unused; Unit.INSTANCE is returned because the function has no
        // result of its own.
        this.apply((JumpHandler) handler);
        return Unit.INSTANCE;
    }
}
