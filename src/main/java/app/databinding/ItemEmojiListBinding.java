/*
 * Holds the views of the emoji item for data binding. mapBindings walks the root once and fills a
 * two-slot array, with the root in slot 0 and face_image in slot 1, which the constructor casts
 * into its field. The layout has no variables, so setVariable and onFieldChange reject everything.
 * dirtyFlags only records whether a rebind is pending: invalidateAll sets it and asks for a
 * rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wotbox.an.R;

/**
 * Binding of item_emoji_list: one emoji image in the emoji panel.
 */
public class ItemEmojiListBinding extends ViewDataBinding {

    /**
     * View id to slot in the bindings array; slot 0 is the root, so id'd views start at 1.
     */
    public static final SparseIntArray viewsWithIds;
    public final ImageView faceImage;
    public long dirtyFlags;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.face_image, 1);
    }

    public ItemEmojiListBinding(DataBindingComponent component, View view) {
        // The 2 is the array size: the root plus the one id'd view.
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, null, viewsWithIds));
    }

    public ItemEmojiListBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0);
        this.faceImage = (ImageView) bindings[1];
        ((View) bindings[0]).setTag(null);
        setRootTag(view);
        // Starts dirty, so the first binding pass runs and clears the flag.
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
