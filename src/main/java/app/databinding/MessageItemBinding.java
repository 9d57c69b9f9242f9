/*
 * Binds the message item layout. mapBindings fills a six-slot array with the root FrameLayout at
 * index 0 and the five ids in viewsWithIds at indices 1 to 5. The three-argument constructor
 * passes indices 1 to 5 in order to AbstractMessageItemBinding and keeps the root as rootLayout.
 * dirtyFlags is the only binding state: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings tests it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.widget.RingCounterView;
import com.qihoo.wg.wotbox.an.R;

public class MessageItemBinding extends AbstractMessageItemBinding {

    // View id -> index in the mapped bindings array
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final FrameLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.iv_head, 1);
        viewsWithIds.put(R.id.tv_account_name, 2);
        viewsWithIds.put(R.id.tv_content, 3);
        viewsWithIds.put(R.id.tv_time, 4);
        viewsWithIds.put(R.id.view_message_num, 5);
    }

    public MessageItemBinding(DataBindingComponent component, View view) {
        // 6 is the five table entries plus the root. Here the table indices match the
        // constructor's parameter order one to one.
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, null, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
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

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    public MessageItemBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (RingCounterView) bindings[5]);
        this.dirtyFlags = -1L;
        FrameLayout frameLayout = (FrameLayout) bindings[0];
        this.rootLayout = frameLayout;
        // The root's mapping tag is cleared before setRootTag records this binding on the view,
        // where DataBindingUtil can look it up later.
        frameLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
