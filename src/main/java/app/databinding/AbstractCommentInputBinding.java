/*
 * Holds typed references to the fourteen views of a comment input screen: a TIMMentionEditText, a
 * send TextView, emoji, GIF, keyboard and photo toggles, an EditPhotoLayout, a scroll view, and a
 * PanelSwitchLayout with its PanelContainer and two PanelViews. CommentInputBinding maps its root
 * view into an array and passes each slot to the constructor here. The constructor forwards the
 * component, root view and observed-field count to ViewDataBinding and then stores the views.
 * Because the fields are final, the views are fixed for the life of the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public abstract class AbstractCommentInputBinding extends ViewDataBinding {

    public final TIMMentionEditText commentDoingEdit;
    public final TextView commentSendTv;
    public final RelativeContentContainer contentView;
    public final ImageView showEmojiIcon;
    public final ImageView showGifIcon;
    public final AppCompatImageButton showKeyboardIcon;
    public final ImageView showPhotoIcon;
    public final EditPhotoLayout layoutEditPhoto;
    public final LinearLayout llBottom;
    public final PanelContainer panelContainer;
    public final PanelView panelEmotion;
    public final PanelView panelGif;
    public final PanelSwitchLayout panelSwitchLayout;
    public final AutoHidePanelScrollView scrollViewContent;

    /**
     * Argument order must match the call in CommentInputBinding. Four ImageView and two PanelView
     * parameters share a type, so swapping two of them, for example showEmojiIcon and showGifIcon,
     * still compiles but binds the wrong view.
     */
    public AbstractCommentInputBinding(Object component, View view, int localFieldCount, TIMMentionEditText commentDoingEdit, TextView commentSendTv, RelativeContentContainer contentView, ImageView showEmojiIcon, ImageView showGifIcon, AppCompatImageButton showKeyboardIcon, ImageView showPhotoIcon, EditPhotoLayout layoutEditPhoto, LinearLayout llBottom, PanelContainer panelContainer, PanelView panelEmotion, PanelView panelGif, PanelSwitchLayout panelSwitchLayout, AutoHidePanelScrollView scrollViewContent) {
        super(component, view, localFieldCount);
        this.commentDoingEdit = commentDoingEdit;
        this.commentSendTv = commentSendTv;
        this.contentView = contentView;
        this.showEmojiIcon = showEmojiIcon;
        this.showGifIcon = showGifIcon;
        this.showKeyboardIcon = showKeyboardIcon;
        this.showPhotoIcon = showPhotoIcon;
        this.layoutEditPhoto = layoutEditPhoto;
        this.llBottom = llBottom;
        this.panelContainer = panelContainer;
        this.panelEmotion = panelEmotion;
        this.panelGif = panelGif;
        this.panelSwitchLayout = panelSwitchLayout;
        this.scrollViewContent = scrollViewContent;
    }
}
