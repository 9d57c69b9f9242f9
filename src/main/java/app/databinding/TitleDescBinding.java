package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds an icon, a title, a description and a badge view. All four are final and are set once,
 * in constructor parameter order.
 */
public abstract class TitleDescBinding extends ViewDataBinding {

    public final ImageView iconView;

    public final TextView titleText;

    public final TextView descText;

    public final TextView tvImgIcon;
    public TitleDescBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView, TextView titleText, TextView descText, TextView tvImgIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleText = titleText;
        this.descText = descText;
        this.tvImgIcon = tvImgIcon;
    }

}
