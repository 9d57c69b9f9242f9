/*
 * Binds a push message view to a BeanPushMessage. setMessage stores the message, sets bit 0 of
 * dirtyFlags and requests a rebind; executeBindings later copies the title and ctime into
 * tvPushTitle and tvPushTime. invalidateAll sets bit 1, so the first pass writes both texts even
 * before any message is set. The other views listed in viewsWithIds are only held here and are
 * never written.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.TextBindingAdapters;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage;
import com.qihoo.wargame.uimodule.main.me.message.list.ItemTextView;
import com.qihoo.wg.wotbox.an.R;

public class PushMessageBinding extends AbstractPushMessageBinding {

    // View id -> index in the mapped bindings array
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Indices 1 and 2 are absent from this table. tvPushTime and tvPushTitle still land in
        // bindings[1] and bindings[2], and the constructor clears their tags afterwards.
        sparseIntArray.put(R.id.iv_push_image, 3);
        viewsWithIds.put(R.id.tv_ticket_appeal, 4);
        viewsWithIds.put(R.id.tv_push_content, 5);
        viewsWithIds.put(R.id.ll_ticket_list_item, 6);
        viewsWithIds.put(R.id.itv_number, 7);
        viewsWithIds.put(R.id.itv_game_id, 8);
        viewsWithIds.put(R.id.itv_offending_player, 9);
        viewsWithIds.put(R.id.itv_offending_reason, 10);
        viewsWithIds.put(R.id.itv_offending_time, 11);
    }

    public PushMessageBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 12, null, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            // Flags are copied and cleared in one locked step, so a setMessage arriving during
            // this pass sets a fresh bit and requests another pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        BeanPushMessage beanPushMessage = this.mMessage;
        String title = null;
        String ctime = null;
        // Bit 0: message changed, bit 1: full invalidation
        long messageDirty = dirty & 3;
        // With a null message, title and ctime stay null and are still passed to setText. Example:
        // after construction dirty is 2, and 2 & 3 = 2, so both setText calls run.
        if (messageDirty != 0 && beanPushMessage != null) {
            title = beanPushMessage.getTitle();
            ctime = beanPushMessage.getCtime();
        }
        if (messageDirty != 0) {
            TextBindingAdapters.setText(this.tvPushTime, ctime);
            TextBindingAdapters.setText(this.tvPushTitle, title);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setMessage(BeanPushMessage beanPushMessage) {
        this.mMessage = beanPushMessage;
        synchronized (this) {
            // Bit 0 is ORed in, so a pending bit 1 is kept: flags of 2 become 3, and
            // executeBindings still sees 3 & 3 as nonzero.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    public PushMessageBinding(DataBindingComponent component, View view, Object[] bindings) {
        // tvPushTime is bindings[1], tvPushTitle is bindings[2], and rootLayout is the root at
        // index 0.
        super(component, view, 0, (ItemTextView) bindings[8], (ItemTextView) bindings[7], (ItemTextView) bindings[9], (ItemTextView) bindings[10], (ItemTextView) bindings[11], (ImageView) bindings[3], (LinearLayout) bindings[0], (LinearLayout) bindings[6], (TextView) bindings[5], (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[4]);
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
        // The root and these two text views have their mapping tags cleared before setRootTag
        // records this binding.
        this.tvPushTime.setTag(null);
        this.tvPushTitle.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
