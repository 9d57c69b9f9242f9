/*
 * Defines the binding for a push message view: twelve typed views plus a message variable.
 * PushMessageBinding supplies the views from a mapped array. Its setMessage stores the message and
 * marks it dirty, and its executeBindings copies the title and ctime into tvPushTitle and
 * tvPushTime. This base rejects generic setVariable calls and field changes, so setMessage is the
 * path that both stores the message and schedules a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage;
import com.qihoo.wargame.uimodule.main.me.message.list.ItemTextView;

public abstract class AbstractPushMessageBinding extends ViewDataBinding {
    /**
     * Read by executeBindings when a rebind runs. Assigning it directly sets no dirty bit, so the
     * views keep their old text until something else invalidates the binding.
     */
    public BeanPushMessage mMessage;
    public final ItemTextView itemGameId;
    public final ItemTextView itemNumber;
    public final ItemTextView itemOffendingPlayer;
    public final ItemTextView itemOffendingReason;
    public final ItemTextView itemOffendingTime;
    public final ImageView ivPushImage;
    public final LinearLayout rootLayout;
    public final LinearLayout ticketListLayout;
    public final TextView tvPushContent;
    public final TextView tvPushTime;
    public final TextView tvPushTitle;
    public final TextView tvTicketAppeal;

    /**
     * rootLayout is the root view at index 0 in PushMessageBinding. Five ItemTextView arguments
     * share one type, so their order must be kept by hand.
     */
    public AbstractPushMessageBinding(Object component, View view, int localFieldCount, ItemTextView itemGameId, ItemTextView itemNumber, ItemTextView itemOffendingPlayer, ItemTextView itemOffendingReason, ItemTextView itemOffendingTime, ImageView ivPushImage, LinearLayout rootLayout, LinearLayout ticketListLayout, TextView tvPushContent, TextView tvPushTime, TextView tvPushTitle, TextView tvTicketAppeal) {
        super(component, view, localFieldCount);
        this.itemGameId = itemGameId;
        this.itemNumber = itemNumber;
        this.itemOffendingPlayer = itemOffendingPlayer;
        this.itemOffendingReason = itemOffendingReason;
        this.itemOffendingTime = itemOffendingTime;
        this.ivPushImage = ivPushImage;
        this.rootLayout = rootLayout;
        this.ticketListLayout = ticketListLayout;
        this.tvPushContent = tvPushContent;
        this.tvPushTime = tvPushTime;
        this.tvPushTitle = tvPushTitle;
        this.tvTicketAppeal = tvTicketAppeal;
    }

    /**
     * The implementation has to set a dirty bit and request a rebind; storing the value alone
     * leaves tvPushTitle and tvPushTime unchanged.
     */
    public abstract void setMessage(BeanPushMessage beanPushMessage);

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
