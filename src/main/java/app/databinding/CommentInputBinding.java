/*
 * Binds the comment input layout. mapBindings walks the inflated tree and places the root at index
 * 0 and each view listed in viewsWithIds at its index. The three-argument constructor then hands
 * those fourteen slots to AbstractCommentInputBinding. The layout carries no variables, so
 * dirtyFlags is the only state: invalidateAll sets it and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is nonzero. Outside the constructor, every
 * read and write of dirtyFlags holds the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;
import com.qihoo.wg.wotbox.an.R;

public class CommentInputBinding extends AbstractCommentInputBinding {

    // View id -> index in the mapped bindings array
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Indices start at 1 because slot 0 holds the root view. Each index must match a cast in
        // the three-argument constructor.
        sparseIntArray.put(R.id.content_view, 1);
        viewsWithIds.put(R.id.scrollView_content, 2);
        viewsWithIds.put(R.id.comment_doing_edit, 3);
        viewsWithIds.put(R.id.layout_edit_photo, 4);
        viewsWithIds.put(R.id.ll_bottom, 5);
        viewsWithIds.put(R.id.iv_show_keyboard, 6);
        viewsWithIds.put(R.id.iv_show_emoji, 7);
        viewsWithIds.put(R.id.iv_show_gif, 8);
        viewsWithIds.put(R.id.iv_show_photo, 9);
        viewsWithIds.put(R.id.comment_send_tv, 10);
        viewsWithIds.put(R.id.panel_container, 11);
        viewsWithIds.put(R.id.panel_emotion, 12);
        viewsWithIds.put(R.id.panel_gif, 13);
    }

    public CommentInputBinding(DataBindingComponent component, View view) {
        // The count 14 is the thirteen ids above plus the root. Adding a view means growing this
        // count and the table together, or the new index falls outside the array.
        this(component, view, ViewDataBinding.mapBindings(component, view, 14, null, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, a rebind only clears the pending flag.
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

    public CommentInputBinding(DataBindingComponent component, View view, Object[] bindings) {
        // bindings[0], the root, becomes panelSwitchLayout. For example, R.id.iv_show_gif maps to
        // 8, and bindings[8] is passed as showGifIcon.
        super(component, view, 0, (TIMMentionEditText) bindings[3], (TextView) bindings[10], (RelativeContentContainer) bindings[1], (ImageView) bindings[7], (ImageView) bindings[8], (AppCompatImageButton) bindings[6], (ImageView) bindings[9], (EditPhotoLayout) bindings[4], (LinearLayout) bindings[5], (PanelContainer) bindings[11], (PanelView) bindings[12], (PanelView) bindings[13], (PanelSwitchLayout) bindings[0], (AutoHidePanelScrollView) bindings[2]);
        this.dirtyFlags = -1L;
        // The root's mapping tag is cleared, then setRootTag registers this binding on the view.
        // invalidateAll then replaces the -1 with 1, so hasPendingBindings reports true until
        // executeBindings runs.
        this.panelSwitchLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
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
