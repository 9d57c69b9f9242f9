package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds an icon, a title and a description view. All three are final and are set once, in
 * constructor parameter order.
 */
public abstract class TitleDescBinding extends ViewDataBinding {

    public final ImageView iconView;

    public final TextView titleText;

    public final TextView descText;
    public TitleDescBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView, TextView titleText, TextView descText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleText = titleText;
        this.descText = descText;
    }

}
