/*
 * Gives a gift item binding seven typed views: a content LinearLayout and six TextViews for title,
 * body, code, copy code, expiration and time. GiftItemBinding fills them from its mapped view
 * array and adds its own root reference. This base declines every field change and every generic
 * variable, so nothing here ever triggers a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractGiftItemBinding extends ViewDataBinding {

    public final LinearLayout llContent;
    public final TextView tvCopyCode;
    public final TextView tvExpirationTime;
    public final TextView tvGiftCode;
    public final TextView tvGiftContent;
    public final TextView tvGiftTitle;
    public final TextView tvTime;

    /**
     * Six parameters are TextView, so their position against the subclass call alone decides which
     * view each field gets; a swap still compiles.
     */
    public AbstractGiftItemBinding(Object component, View view, int localFieldCount, LinearLayout llContent, TextView tvCopyCode, TextView tvExpirationTime, TextView tvGiftCode, TextView tvGiftContent, TextView tvGiftTitle, TextView tvTime) {
        super(component, view, localFieldCount);
        this.llContent = llContent;
        this.tvCopyCode = tvCopyCode;
        this.tvExpirationTime = tvExpirationTime;
        this.tvGiftCode = tvGiftCode;
        this.tvGiftContent = tvGiftContent;
        this.tvGiftTitle = tvGiftTitle;
        this.tvTime = tvTime;
    }

    /** No observable fields: a field change never asks for a rebind. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** Variables are set through the typed setters only. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
