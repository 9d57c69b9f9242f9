/*
 * Builds the compact comment editor binding from an inflated view tree. A static table assigns
 * each of seventeen view ids a slot, mapBindings walks the tree into an array with the root at
 * slot 0, and the constructor casts each slot into the base class fields. With no layout
 * variables, the only state is a dirty flag: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wotbox.an.R;

public class CommentInputCompactImpl extends CommentInputCompactBinding  {

    /**
     * Maps view id to array slot. Slots start at 1 because 0 holds the root; for example
     * R.id.view_temp goes to bindings[3], which the constructor passes as viewTemp.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.panel_switch_layout, 1);
        sViewsWithIds.put(R.id.content_view, 2);
        sViewsWithIds.put(R.id.view_temp, 3);
        sViewsWithIds.put(R.id.scrollView_content, 4);
        sViewsWithIds.put(R.id.ll_content, 5);
        sViewsWithIds.put(R.id.comment_doing_edit, 6);
        sViewsWithIds.put(R.id.layout_edit_photo, 7);
        sViewsWithIds.put(R.id.fl_full_screen, 8);
        sViewsWithIds.put(R.id.iv_full_screen, 9);
        sViewsWithIds.put(R.id.iv_show_keyboard, 10);
        sViewsWithIds.put(R.id.iv_show_emoji, 11);
        sViewsWithIds.put(R.id.iv_show_gif, 12);
        sViewsWithIds.put(R.id.iv_show_photo, 13);
        sViewsWithIds.put(R.id.comment_send_tv, 14);
        sViewsWithIds.put(R.id.panel_container, 15);
        sViewsWithIds.put(R.id.panel_emotion, 16);
        sViewsWithIds.put(R.id.panel_gif, 17);
    }
    /**
     * Non-zero means a rebind is pending; -1 marks every bit dirty until the constructor's
     * invalidateAll sets it to 1.
     */
    public long mDirtyFlags = -1L;
    public final android.widget.LinearLayout rootLayout;

    public CommentInputCompactImpl(DataBindingComponent bindingComponent, View root) {
        // 18 is the array size, the root slot plus seventeen table entries, so any slot added to
        // the table must stay below it; null says the layout includes no other layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }
    public CommentInputCompactImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (com.effective.android.panel.view.content.LinearContentContainer) bindings[2]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (com.effective.android.panel.view.panel.PanelContainer) bindings[15]
            , (com.effective.android.panel.view.panel.PanelView) bindings[16]
            , (com.effective.android.panel.view.panel.PanelView) bindings[17]
            , (com.effective.android.panel.view.PanelSwitchLayout) bindings[1]
            , (com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView) bindings[4]
            , (android.view.View) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag that mapBindings used to find the root once the views are found;
        // setRootTag then attaches this binding to root so it can be looked up from the view
        // later.
        this.rootLayout.setTag(null);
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
