/*
 * Holds references to a frame layout's views: a title and a description text, three image views
 * and a progress bar, all stored once in final fields by the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressFrameBinding extends ViewDataBinding {

    public final TextView titleText;

    public final FrameLayout frameLayout;

    public final ImageView iconView;

    public final ImageView iconView2;

    public final ProgressBar progressBar;

    public final ImageView iconView3;

    public final TextView descText;
    /**
     * Arguments are assigned by position; three share the ImageView type, so reordering them
     * compiles but swaps the icons.
     */
    public ProgressFrameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText, FrameLayout frameLayout, ImageView iconView
        , ImageView iconView2, ProgressBar progressBar, ImageView iconView3
        , TextView descText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.frameLayout = frameLayout;
        this.iconView = iconView;
        this.iconView2 = iconView2;
        this.progressBar = progressBar;
        this.iconView3 = iconView3;
        this.descText = descText;
    }

}
