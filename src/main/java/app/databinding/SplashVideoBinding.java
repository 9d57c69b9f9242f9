/*
 * Binds a layout with a video view, an image, a text button and a sound icon under a frame layout
 * root. Four view ids map to slots 1 to 4 and the root to slot 0, and the constructor casts them
 * into the superclass fields by position. setVariable accepts no variables, so only a dirty flag
 * is kept.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wotbox.an.R;

public class SplashVideoBinding extends ActivitySplashVideoBinding  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_view, 1);
        sViewsWithIds.put(R.id.iv_video_image, 2);
        sViewsWithIds.put(R.id.skip_btn, 3);
        sViewsWithIds.put(R.id.iv_open_sound, 4);
    }
    public long mDirtyFlags = -1L;

    public SplashVideoBinding(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root plus four table entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    public SplashVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (com.qihoo.wargame.uimodule.main.splash.EmptyControlVideo) bindings[1]
            );
        this.flContainer.setTag(null);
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
     * Returns false for every id, so any variable set on this binding is rejected.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observables are tracked, since super receives 0 local fields, so a change notice never
     * triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
