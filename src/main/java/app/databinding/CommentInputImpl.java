/*
 * Builds the titled comment editor binding, the variant with a title bar, extra icons and a more
 * layout. A static table gives each of twenty-four view ids a slot from 1 to 24, and mapBindings
 * fills a twenty-five-slot array with the root at 0. The constructor casts slots into the base
 * class fields by position. The binding has no variables, so its only state is a dirty flag that
 * invalidateAll sets before requesting a rebind and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wotbox.an.R;

public class CommentInputImpl extends CommentInputBinding2  {

    /**
     * Key is a view id, value its slot in the bindings array. tv_title is read from a different R
     * class than the rest, so that id must match the one the layout actually uses or slot 2 stays
     * null.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_title_bar, 1);
        sViewsWithIds.put(com.dallevex.berry.login.R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_cancel, 3);
        sViewsWithIds.put(R.id.comment_send_tv, 4);
        sViewsWithIds.put(R.id.view_line, 5);
        sViewsWithIds.put(R.id.panel_switch_layout, 6);
        sViewsWithIds.put(R.id.content_view, 7);
        sViewsWithIds.put(R.id.scrollView_content, 8);
        sViewsWithIds.put(R.id.comment_doing_edit, 9);
        sViewsWithIds.put(R.id.layout_edit_photo, 10);
        sViewsWithIds.put(R.id.rl_more_layout, 11);
        sViewsWithIds.put(R.id.ll_bottom, 12);
        sViewsWithIds.put(R.id.iv_show_keyboard, 13);
        sViewsWithIds.put(R.id.iv_show_emoji, 14);
        sViewsWithIds.put(R.id.iv_show_gif, 15);
        sViewsWithIds.put(R.id.iv_show_photo, 16);
        sViewsWithIds.put(R.id.iv_show_battle_30, 17);
        sViewsWithIds.put(R.id.iv_show_single_game, 18);
        sViewsWithIds.put(R.id.rl_aite_ai, 19);
        sViewsWithIds.put(R.id.iv_icon_aite, 20);
        sViewsWithIds.put(R.id.tv_aite_ai, 21);
        sViewsWithIds.put(R.id.panel_container, 22);
        sViewsWithIds.put(R.id.panel_emotion, 23);
        sViewsWithIds.put(R.id.panel_gif, 24);
    }
    public long mDirtyFlags = -1L;
    public final android.widget.LinearLayout rootLayout;

    public CommentInputImpl(DataBindingComponent bindingComponent, View root) {
        // 25 is the array size: slot 0 for the root and 24 table slots. mapBindings leaves a slot
        // null when no view with its id exists.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }
    /**
     * The casts follow the base constructor's parameter order, not slot order, so the pairing of
     * slot and field is fixed only here; for example bindings[9], mapped from comment_doing_edit,
     * becomes commentEditText. A view whose class differs from its cast throws ClassCastException.
     */
    public CommentInputImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (com.effective.android.panel.view.content.RelativeContentContainer) bindings[7]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[18]
            , (com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (com.effective.android.panel.view.panel.PanelContainer) bindings[22]
            , (com.effective.android.panel.view.panel.PanelView) bindings[23]
            , (com.effective.android.panel.view.panel.PanelView) bindings[24]
            , (com.effective.android.panel.view.PanelSwitchLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[19]
            , (com.qihoo.wargame.view.CornerRelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView) bindings[8]
            , (com.qihoo.wargame.view.textview.GradientTextView) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings is true until
        // executeBindings runs.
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
        // Requested after the flag is set and outside the lock, so the scheduled pass sees the
        // flag and the lock is not held while scheduling.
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
