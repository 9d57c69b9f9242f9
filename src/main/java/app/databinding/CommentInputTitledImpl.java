/*
 * Builds the titled comment editor binding from an inflated view tree. Eighteen view ids are
 * mapped to slots 1 to 18, and mapBindings collects the root into slot 0 and those views into a
 * nineteen-slot array. The constructor then casts the slots into the base fields by position.
 * Without layout variables, the binding's only state is a dirty flag set by invalidateAll and
 * cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wotbox.an.R;

public class CommentInputTitledImpl extends CommentInputTitledBinding  {

    /**
     * Key is view id, value array slot, numbered in table order, for example rl_title_bar at 1 and
     * panel_gif at 18. tv_title comes from a different R class and must resolve to the id the
     * layout uses.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_title_bar, 1);
        sViewsWithIds.put(com.dallevex.berry.login.R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_cancel, 3);
        sViewsWithIds.put(R.id.view_line, 4);
        sViewsWithIds.put(R.id.panel_switch_layout, 5);
        sViewsWithIds.put(R.id.content_view, 6);
        sViewsWithIds.put(R.id.scrollView_content, 7);
        sViewsWithIds.put(R.id.comment_doing_edit, 8);
        sViewsWithIds.put(R.id.layout_edit_photo, 9);
        sViewsWithIds.put(R.id.ll_bottom, 10);
        sViewsWithIds.put(R.id.iv_show_keyboard, 11);
        sViewsWithIds.put(R.id.iv_show_emoji, 12);
        sViewsWithIds.put(R.id.iv_show_gif, 13);
        sViewsWithIds.put(R.id.iv_show_photo, 14);
        sViewsWithIds.put(R.id.comment_send_tv, 15);
        sViewsWithIds.put(R.id.panel_container, 16);
        sViewsWithIds.put(R.id.panel_emotion, 17);
        sViewsWithIds.put(R.id.panel_gif, 18);
    }
    public long mDirtyFlags = -1L;
    public final android.widget.LinearLayout rootLayout;

    public CommentInputTitledImpl(DataBindingComponent bindingComponent, View root) {
        // 19 slots: the root plus eighteen table entries. A slot with no matching view stays null,
        // and the cast passes it on as null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }
    /**
     * Each cast must match the view class at that id, or construction throws ClassCastException;
     * for example bindings[15], from comment_send_tv, is cast to TextView and stored as sendText.
     */
    public CommentInputTitledImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (com.effective.android.panel.view.content.RelativeContentContainer) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (com.effective.android.panel.view.panel.PanelContainer) bindings[16]
            , (com.effective.android.panel.view.panel.PanelView) bindings[17]
            , (com.effective.android.panel.view.panel.PanelView) bindings[18]
            , (com.effective.android.panel.view.PanelSwitchLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag mapBindings used to locate the root; setRootTag then attaches this
        // binding to root.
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
