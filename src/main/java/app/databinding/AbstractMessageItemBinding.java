/*
 * Gives a message list item binding five typed views: an avatar ImageView, account name, content
 * and time TextViews, and a RingCounterView. MessageItemBinding fills them from a mapped array and
 * adds the root. This base rejects generic variables and field changes, so the binding writes
 * nothing into these views; callers set them through the fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.widget.RingCounterView;

public abstract class AbstractMessageItemBinding extends ViewDataBinding {
    public final ImageView ivHead;
    public final TextView tvAccountName;
    public final TextView tvContent;
    public final TextView tvTime;
    public final RingCounterView viewMessageNum;

    /**
     * The three TextView parameters must stay in the order the subclass passes them, since a swap
     * still compiles.
     */
    public AbstractMessageItemBinding(Object component, View view, int localFieldCount, ImageView ivHead, TextView tvAccountName, TextView tvContent, TextView tvTime, RingCounterView viewMessageNum) {
        super(component, view, localFieldCount);
        this.ivHead = ivHead;
        this.tvAccountName = tvAccountName;
        this.tvContent = tvContent;
        this.tvTime = tvTime;
        this.viewMessageNum = viewMessageNum;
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
