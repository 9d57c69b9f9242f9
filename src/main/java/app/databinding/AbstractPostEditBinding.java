/*
 * Holds typed references to the twenty-nine views of a post editor: two TIMMentionEditText fields,
 * a FunctionTextView send control, toolbar toggles, text labels, a photo editing area, and a
 * PanelSwitchLayout with a PanelContainer and two PanelViews. PostEditBinding builds a view array
 * from its layout and passes each slot to the constructor. The constructor forwards the component,
 * root view and observed-field count to ViewDataBinding before storing the views. The fields are
 * public and final, so callers reach the views directly but cannot replace them after
 * construction.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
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

public abstract class AbstractPostEditBinding extends ViewDataBinding {

    /**
     * commentDoingEdit and postEditTitle share the type TIMMentionEditText. PostEditBinding takes
     * the first from bindings[9] (comment_doing_edit) and the second from bindings[4]
     * (post_edit_title).
     */
    public final TIMMentionEditText commentDoingEdit;
    public final FunctionTextView commentSendText;
    public final RelativeContentContainer contentView;
    public final ImageView closeAiButton;
    public final ImageView aiteIcon;
    public final ImageView showEmojiButton;
    public final AppCompatImageButton showKeyboardButton;
    public final ImageView showMoreButton;
    public final ImageView showPhotoButton;
    public final ImageView showTopicButton;
    public final EditPhotoLayout editPhotoLayout;
    public final LinearLayout aiteLayout;
    public final LinearLayout bottomLayout;
    public final RelativeLayout selectAiteLayout;
    /**
     * moreRedDot is a TextView, not an ImageView; it is filled from bindings[23], the more_red_dot
     * id.
     */
    public final TextView moreRedDot;
    public final PanelContainer panelContainer;
    public final PanelView emotionPanel;
    public final PanelView morePanel;
    /**
     * Comes from bindings[6], a child view. In CommentInputBinding the same type is the root at
     * index 0.
     */
    public final PanelSwitchLayout panelSwitchLayout;
    public final TIMMentionEditText postEditTitle;
    public final RelativeLayout aiteAiLayout;
    public final CornerRelativeLayout moreLayout;
    public final AutoHidePanelScrollView scrollViewContent;
    public final TextView titleText;
    public final GradientTextView aiteAiText;
    public final TextView cancelText;
    public final TextView circleNameText;
    public final TextView selectCircleHintText;
    public final TextView titleCountText;

    /**
     * Six ImageView and six TextView parameters, plus pairs of LinearLayout, RelativeLayout,
     * PanelView and TIMMentionEditText, share types. The order must therefore match
     * PostEditBinding argument for argument; a swap compiles and silently binds, for example,
     * cancelText to the title view. The order does not follow the id table: bindings[9] is passed
     * first and bindings[5] last.
     */
    public AbstractPostEditBinding(Object component, View view, int localFieldCount, TIMMentionEditText commentDoingEdit, FunctionTextView commentSendText, RelativeContentContainer contentView, ImageView closeAiButton, ImageView aiteIcon, ImageView showEmojiButton, AppCompatImageButton showKeyboardButton, ImageView showMoreButton, ImageView showPhotoButton, ImageView showTopicButton, EditPhotoLayout editPhotoLayout, LinearLayout aiteLayout, LinearLayout bottomLayout, RelativeLayout selectAiteLayout, TextView moreRedDot, PanelContainer panelContainer, PanelView emotionPanel, PanelView morePanel, PanelSwitchLayout panelSwitchLayout, TIMMentionEditText postEditTitle, RelativeLayout aiteAiLayout, CornerRelativeLayout moreLayout, AutoHidePanelScrollView scrollViewContent, TextView titleText, GradientTextView aiteAiText, TextView cancelText, TextView circleNameText, TextView selectCircleHintText, TextView titleCountText) {
        super(component, view, localFieldCount);
        this.commentDoingEdit = commentDoingEdit;
        this.commentSendText = commentSendText;
        this.contentView = contentView;
        this.closeAiButton = closeAiButton;
        this.aiteIcon = aiteIcon;
        this.showEmojiButton = showEmojiButton;
        this.showKeyboardButton = showKeyboardButton;
        this.showMoreButton = showMoreButton;
        this.showPhotoButton = showPhotoButton;
        this.showTopicButton = showTopicButton;
        this.editPhotoLayout = editPhotoLayout;
        this.aiteLayout = aiteLayout;
        this.bottomLayout = bottomLayout;
        this.selectAiteLayout = selectAiteLayout;
        this.moreRedDot = moreRedDot;
        this.panelContainer = panelContainer;
        this.emotionPanel = emotionPanel;
        this.morePanel = morePanel;
        this.panelSwitchLayout = panelSwitchLayout;
        this.postEditTitle = postEditTitle;
        this.aiteAiLayout = aiteAiLayout;
        this.moreLayout = moreLayout;
        this.scrollViewContent = scrollViewContent;
        this.titleText = titleText;
        this.aiteAiText = aiteAiText;
        this.cancelText = cancelText;
        this.circleNameText = circleNameText;
        this.selectCircleHintText = selectCircleHintText;
        this.titleCountText = titleCountText;
    }
}
