/*
 * Binds the post editor layout. mapBindings walks the inflated tree into a thirty-slot array,
 * placing the root LinearLayout at index 0 and each of the twenty-nine ids in viewsWithIds at its
 * index. The three-argument constructor casts every slot to the type AbstractPostEditBinding
 * expects and keeps the root as rootLayout. No variables are declared, so dirtyFlags alone tracks
 * state: invalidateAll sets it to 1 and requests a rebind, executeBindings resets it to 0, and
 * hasPendingBindings reports whether it is nonzero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.qihoo.wargame.view.CornerRelativeLayout;
import com.qihoo.wargame.view.textview.GradientTextView;
import com.qihoo.wargame.widget.FunctionTextView;
import com.qihoo.wg.wotbox.an.R;

public class PostEditBinding extends AbstractPostEditBinding {

    // View id -> index in the mapped bindings array
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final LinearLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Indices run from 1 to 29 with no gaps. The table order is unrelated to the constructor's
        // parameter order, so each cast must be matched by index, not by position.
        sparseIntArray.put(R.id.tv_cancel, 1);
        viewsWithIds.put(R.id.title_text, 2);
        viewsWithIds.put(R.id.comment_send_tv, 3);
        viewsWithIds.put(R.id.post_edit_title, 4);
        viewsWithIds.put(R.id.tv_title_num, 5);
        viewsWithIds.put(R.id.panel_switch_layout, 6);
        viewsWithIds.put(R.id.content_view, 7);
        viewsWithIds.put(R.id.scrollView_content, 8);
        viewsWithIds.put(R.id.comment_doing_edit, 9);
        viewsWithIds.put(R.id.layout_edit_photo, 10);
        viewsWithIds.put(R.id.rl_more_layout, 11);
        viewsWithIds.put(R.id.ll_bottom, 12);
        viewsWithIds.put(R.id.ll_select_aite_ai, 13);
        viewsWithIds.put(R.id.ll_aite, 14);
        viewsWithIds.put(R.id.tv_circle_name, 15);
        viewsWithIds.put(R.id.iv_close_ai, 16);
        viewsWithIds.put(R.id.tv_select_circle_hint, 17);
        viewsWithIds.put(R.id.iv_show_keyboard, 18);
        viewsWithIds.put(R.id.iv_show_emoji, 19);
        viewsWithIds.put(R.id.iv_show_photo, 20);
        viewsWithIds.put(R.id.iv_show_topic, 21);
        viewsWithIds.put(R.id.iv_show_more, 22);
        viewsWithIds.put(R.id.more_red_dot, 23);
        viewsWithIds.put(R.id.rl_aite_ai, 24);
        viewsWithIds.put(R.id.iv_icon_aite, 25);
        viewsWithIds.put(R.id.tv_aite_ai, 26);
        viewsWithIds.put(R.id.panel_container, 27);
        viewsWithIds.put(R.id.panel_emotion, 28);
        viewsWithIds.put(R.id.panel_more, 29);
    }

    public PostEditBinding(DataBindingComponent component, View view) {
        // 30 slots: twenty-nine table entries plus the root at index 0.
        this(component, view, ViewDataBinding.mapBindings(component, view, 30, null, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no expressions, executing bindings only clears the pending flag; callers set
            // the views through the fields.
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

    public PostEditBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Worked trace: R.id.tv_title_num maps to 5, and bindings[5] is the last argument,
        // titleCountText. R.id.tv_cancel maps to 1 and becomes cancelText, fourth from the end. A
        // wrong cast type fails with ClassCastException here, but a wrong index of the same type
        // silently binds the wrong view.
        super(component, view, 0, (TIMMentionEditText) bindings[9], (FunctionTextView) bindings[3], (RelativeContentContainer) bindings[7], (ImageView) bindings[16], (ImageView) bindings[25], (ImageView) bindings[19], (AppCompatImageButton) bindings[18], (ImageView) bindings[22], (ImageView) bindings[20], (ImageView) bindings[21], (EditPhotoLayout) bindings[10], (LinearLayout) bindings[14], (LinearLayout) bindings[12], (RelativeLayout) bindings[13], (TextView) bindings[23], (PanelContainer) bindings[27], (PanelView) bindings[28], (PanelView) bindings[29], (PanelSwitchLayout) bindings[6], (TIMMentionEditText) bindings[4], (RelativeLayout) bindings[24], (CornerRelativeLayout) bindings[11], (AutoHidePanelScrollView) bindings[8], (TextView) bindings[2], (GradientTextView) bindings[26], (TextView) bindings[1], (TextView) bindings[15], (TextView) bindings[17], (TextView) bindings[5]);
        this.dirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.rootLayout = linearLayout;
        // The root's mapping tag is cleared and setRootTag attaches this binding to the view.
        // invalidateAll then overwrites the -1 set above with 1.
        linearLayout.setTag(null);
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
