/*
 * Binds the progress row layout: four view ids map to slots 1 to 4, mapBindings fills a five-slot
 * array with the root at slot 0, and the constructor casts the slots into the base fields. There
 * are no variables, so only a dirty flag is kept.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wotbox.an.R;

public class ProgressItemImpl extends ProgressItemBinding  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.qihoo.wg.wotbox.an.R.id.desc, 2);
        sViewsWithIds.put(com.qihoo.wg.wotbox.an.R.id.progress, 3);
        sViewsWithIds.put(cn.jzvd.R.id.right_icon, 4);
    }
    public long mDirtyFlags = -1L;

    public ProgressItemImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    public ProgressItemImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the editor bindings, the root itself, bindings[0], is a base field: it is passed
        // as containerLayout, so it must be a RelativeLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        // containerLayout is read after super returns, when it already holds the root; its tag is
        // cleared and setRootTag records this binding on the root.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so there is nothing to set or observe.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
