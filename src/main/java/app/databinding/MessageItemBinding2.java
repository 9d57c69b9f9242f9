/*
 * Holds the eleven id'd views of a community message row for data binding. mapBindings fills a
 * twelve-slot array in one walk of the layout, and the constructor casts each slot into its field
 * by the indexes in viewsWithIds. Code using the binding reads these fields directly, because the
 * layout declares no variables: setVariable and onFieldChange always return false. executeBindings
 * writes nothing to the views. It only clears the dirty flag that invalidateAll sets, so
 * hasPendingBindings is true just between an invalidation and the next binding pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wotbox.an.R;

/**
 * Binding of item_community_message_list_layout, one row of the community message lists.
 */
public class MessageItemBinding2 extends ViewDataBinding {
    // View id -> index in the mapped bindings array; index 0 is the root
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Zero means nothing is pending; invalidateAll and executeBindings change it under this
     * object's lock.
     */
    public long dirtyFlags;
    public final ImageView ivMasterAvatar;
    public final ImageView ivReplyAvatar;
    public final TextView msgMainText;
    public final TextView msgShenheState;
    public final RelativeLayout rlMessageParentMsg;
    public final TextView tvMessageParentMsg;
    public final TextView tvTime;
    public final TextView tvGoReply;
    public final TextView tvAction;
    public final TextView tvMasterName;
    public final TextView tvReplyName;

    static {
        viewsWithIds.put(R.id.iv_master_avatar, 1);
        viewsWithIds.put(R.id.iv_reply_avatar, 2);
        viewsWithIds.put(R.id.msg_main_text, 3);
        viewsWithIds.put(R.id.msg_shenhe_state, 4);
        viewsWithIds.put(R.id.rl_message_parent_msg, 5);
        viewsWithIds.put(R.id.tv_message_parent_msg, 6);
        viewsWithIds.put(R.id.tv_time, 7);
        viewsWithIds.put(R.id.tv_go_reply, 8);
        viewsWithIds.put(R.id.tv_action, 9);
        viewsWithIds.put(R.id.tv_master_name, 10);
        viewsWithIds.put(R.id.tv_reply_name, 11);
    }

    public MessageItemBinding2(DataBindingComponent component, View view) {
        // Twelve slots: the root at 0 plus the eleven ids registered above.
        this(component, view, ViewDataBinding.mapBindings(component, view, 12, null, viewsWithIds));
    }

    public MessageItemBinding2(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0);
        // Each cast must match the view type the layout declares at that id, or construction
        // throws ClassCastException.
        this.ivMasterAvatar = (ImageView) bindings[1];
        this.ivReplyAvatar = (ImageView) bindings[2];
        this.msgMainText = (TextView) bindings[3];
        this.msgShenheState = (TextView) bindings[4];
        this.rlMessageParentMsg = (RelativeLayout) bindings[5];
        this.tvMessageParentMsg = (TextView) bindings[6];
        this.tvTime = (TextView) bindings[7];
        this.tvGoReply = (TextView) bindings[8];
        this.tvAction = (TextView) bindings[9];
        this.tvMasterName = (TextView) bindings[10];
        this.tvReplyName = (TextView) bindings[11];
        ((View) bindings[0]).setTag(null);
        setRootTag(view);
        // Starts dirty, so a binding pass is scheduled and clears the flag.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The only binding work is resetting the flag; view contents come from whatever code
            // holds the fields.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The layout has no variables: any nonzero value marks it for the next rebind.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // False tells the caller this layout has no variable under any id.
        return false;
    }
}
