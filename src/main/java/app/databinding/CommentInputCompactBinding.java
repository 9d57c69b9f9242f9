/*
 * Holds typed references to the views of a compact comment editor: a mention-aware edit text, a
 * send text, a photo editing area, full-screen and icon controls, and a panel switch layout with a
 * container and two panel views. A subclass supplies all seventeen views through the constructor,
 * which stores them in final fields; no data is bound here.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.LinearContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;

/**
 * Unlike the titled variants, its content container is a LinearContentContainer and there is no
 * title bar; the keyboard control is an AppCompatImageButton while the other icons are plain
 * ImageView.
 */
public abstract class CommentInputCompactBinding extends ViewDataBinding {

    public final TIMMentionEditText commentEditText;

    public final TextView sendText;

    public final LinearContentContainer contentContainer;

    public final FrameLayout fullScreenLayout;

    public final ImageView fullScreenIcon;

    public final ImageView emojiIcon;

    public final ImageView gifIcon;

    public final AppCompatImageButton keyboardButton;

    public final ImageView photoIcon;

    public final EditPhotoLayout editPhotoLayout;

    public final LinearLayout bottomLayout;

    public final PanelContainer panelContainer;

    public final PanelView emotionPanel;

    public final PanelView gifPanel;

    public final PanelSwitchLayout panelSwitchLayout;

    public final AutoHidePanelScrollView scrollContent;

    public final View viewTemp;
    /**
     * Parameters match the fields in order. Callers pass them by position and four are
     * ImageView-typed, so a reordered signature still compiles but assigns views to the wrong
     * fields.
     */
    public CommentInputCompactBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TIMMentionEditText commentEditText, TextView sendText, LinearContentContainer contentContainer
        , FrameLayout fullScreenLayout, ImageView fullScreenIcon, ImageView emojiIcon
        , ImageView gifIcon, AppCompatImageButton keyboardButton, ImageView photoIcon
        , EditPhotoLayout editPhotoLayout, LinearLayout bottomLayout, PanelContainer panelContainer
        , PanelView emotionPanel, PanelView gifPanel, PanelSwitchLayout panelSwitchLayout
        , AutoHidePanelScrollView scrollContent, View viewTemp
    ) {
        // ViewDataBinding must be initialised first; it records the root and allocates observer
        // slots for _localFieldCount, which the subclasses shown pass as 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.commentEditText = commentEditText;
        this.sendText = sendText;
        this.contentContainer = contentContainer;
        this.fullScreenLayout = fullScreenLayout;
        this.fullScreenIcon = fullScreenIcon;
        this.emojiIcon = emojiIcon;
        this.gifIcon = gifIcon;
        this.keyboardButton = keyboardButton;
        this.photoIcon = photoIcon;
        this.editPhotoLayout = editPhotoLayout;
        this.bottomLayout = bottomLayout;
        this.panelContainer = panelContainer;
        this.emotionPanel = emotionPanel;
        this.gifPanel = gifPanel;
        this.panelSwitchLayout = panelSwitchLayout;
        this.scrollContent = scrollContent;
        this.viewTemp = viewTemp;
    }

}
