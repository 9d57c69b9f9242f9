/*
 * Binds the gift item layout. mapBindings fills an eight-slot array with the root LinearLayout at
 * index 0 and the seven ids from viewsWithIds at indices 1 to 7. The three-argument constructor
 * passes those views to AbstractGiftItemBinding and keeps the root as rootLayout. With no
 * variables, dirtyFlags only records that a rebind is pending, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wotbox.an.R;

public class GiftItemBinding extends AbstractGiftItemBinding {

    // View id -> index in the mapped bindings array
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final LinearLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.tv_gift_title, 1);
        viewsWithIds.put(R.id.tv_gift_content, 2);
        viewsWithIds.put(R.id.tv_time, 3);
        viewsWithIds.put(R.id.ll_content, 4);
        viewsWithIds.put(R.id.tv_gift_code, 5);
        viewsWithIds.put(R.id.tv_copy_code, 6);
        viewsWithIds.put(R.id.tv_expiration_time, 7);
    }

    public GiftItemBinding(DataBindingComponent component, View view) {
        // 8 slots: seven table entries plus the root.
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, viewsWithIds));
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
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    public GiftItemBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Table indices and parameter order differ: llContent is passed first but is bindings[4]
        // (ll_content), and tvGiftTitle is bindings[1] but is passed sixth.
        super(component, view, 0, (LinearLayout) bindings[4], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[3]);
        this.dirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.rootLayout = linearLayout;
        // The root's mapping tag is cleared before setRootTag ties this binding to the view.
        // invalidateAll then sets the flag to 2; only its being nonzero matters to
        // hasPendingBindings.
        linearLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
