/*
 * Holds final references to a row's title and description texts, progress bar, icon and containing
 * relative layout, all passed in by a subclass constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressItemBinding extends ViewDataBinding {

    public final TextView titleText;

    public final ProgressBar progressBar;

    public final ImageView iconView;

    public final RelativeLayout containerLayout;

    public final TextView descText;
    /**
     * Two parameters are TextView, so passing titleText and descText in swapped order compiles but
     * mislabels the row.
     */
    public ProgressItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText, ProgressBar progressBar, ImageView iconView
        , RelativeLayout containerLayout, TextView descText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.progressBar = progressBar;
        this.iconView = iconView;
        this.containerLayout = containerLayout;
        this.descText = descText;
    }

}
