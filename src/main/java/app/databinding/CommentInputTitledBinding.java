/*
 * Holds typed references to the views of a comment editor with a title bar: a mention-aware edit
 * text, send and cancel texts, a photo editing area, icon buttons, a scroll area and a panel
 * switch layout with a container and two panel views. A subclass supplies all eighteen views to
 * the constructor, which stores them in final fields; nothing is bound or observed here.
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

/**
 * Shares most fields with the other comment input bindings but names its icons with a View suffix
 * and has no battle, more or corner layouts.
 */
public abstract class CommentInputTitledBinding extends ViewDataBinding {

    public final TIMMentionEditText commentEditText;

    public final TextView sendText;

    public final RelativeContentContainer contentContainer;

    public final ImageView emojiIconView;

    public final ImageView gifIconView;

    public final AppCompatImageButton keyboardButton;

    public final ImageView photoIconView;

    public final EditPhotoLayout editPhotoLayout;

    public final LinearLayout bottomLayout;

    public final PanelContainer panelContainer;

    public final PanelView emotionPanel;

    public final PanelView gifPanel;

    public final PanelSwitchLayout panelSwitchLayout;

    public final RelativeLayout titleBarLayout;

    public final AutoHidePanelScrollView scrollContent;

    public final TextView titleText;

    public final TextView cancelText;

    public final View lineView;
    /**
     * Arguments map one for one to the fields in order. They are passed by position, and three are
     * ImageView-typed and three TextView-typed, so a reordered signature compiles yet swaps views.
     */
    public CommentInputTitledBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TIMMentionEditText commentEditText, TextView sendText, RelativeContentContainer contentContainer
        , ImageView emojiIconView, ImageView gifIconView, AppCompatImageButton keyboardButton
        , ImageView photoIconView, EditPhotoLayout editPhotoLayout, LinearLayout bottomLayout
        , PanelContainer panelContainer, PanelView emotionPanel, PanelView gifPanel
        , PanelSwitchLayout panelSwitchLayout, RelativeLayout titleBarLayout, AutoHidePanelScrollView scrollContent
        , TextView titleText, TextView cancelText, View lineView
    ) {
        // The base constructor runs first, as Java requires, and keeps the root and an observer
        // table sized by _localFieldCount.
        super(_bindingComponent, _root, _localFieldCount);
        this.commentEditText = commentEditText;
        this.sendText = sendText;
        this.contentContainer = contentContainer;
        this.emojiIconView = emojiIconView;
        this.gifIconView = gifIconView;
        this.keyboardButton = keyboardButton;
        this.photoIconView = photoIconView;
        this.editPhotoLayout = editPhotoLayout;
        this.bottomLayout = bottomLayout;
        this.panelContainer = panelContainer;
        this.emotionPanel = emotionPanel;
        this.gifPanel = gifPanel;
        this.panelSwitchLayout = panelSwitchLayout;
        this.titleBarLayout = titleBarLayout;
        this.scrollContent = scrollContent;
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.lineView = lineView;
    }

}
