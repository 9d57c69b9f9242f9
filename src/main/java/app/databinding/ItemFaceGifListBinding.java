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
 * Binding of item_face_gif_list: one picture of the GIF panel, with its GIF badge. The root is
 * the RelativeLayout rl_root_view.
 */
public class ItemFaceGifListBinding extends ViewDataBinding {

    public static final SparseIntArray viewsWithIds;
    public final RelativeLayout rlRootView;
    public final ImageView ivImage;
    public final TextView tvGifBg;
    public long dirtyFlags;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iv_image, 1);
        viewsWithIds.put(R.id.tv_gif_bg, 2);
    }

    public ItemFaceGifListBinding(DataBindingComponent component, View view) {
        // Three slots: the root plus the two ids registered above.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, viewsWithIds));
    }

    public ItemFaceGifListBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0);
        // The root itself must be a RelativeLayout, or this cast throws ClassCastException.
        this.rlRootView = (RelativeLayout) bindings[0];
        this.ivImage = (ImageView) bindings[1];
        this.tvGifBg = (TextView) bindings[2];
        // The root's plain tag is cleared before setRootTag links this binding to it.
        this.rlRootView.setTag(null);
        setRootTag(view);
        // Leaves the binding dirty, so the first pass runs and then clears it.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
