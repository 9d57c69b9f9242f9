/*
 * Holds typed references to the views of a comment editor screen: a mention-aware edit text, a
 * photo editing area, a row of icon buttons, a title bar and a panel switch layout with a
 * container and two panel views. A concrete subclass finds each view and hands all twenty-four to
 * the constructor, which stores them in final fields. Nothing here binds data or listens for
 * changes, and callers reach the views only through these fields.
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

/**
 * Abstract, so an instance only exists through a subclass that knows where each view sits in the
 * layout. The fields are final and set once, so a view swapped into the hierarchy later is not
 * reflected here.
 */
public abstract class CommentInputBinding2 extends ViewDataBinding {

    public final TIMMentionEditText commentEditText;

    public final TextView sendText;

    public final RelativeContentContainer contentContainer;

    public final ImageView keyboardIcon;

    public final ImageView emojiIcon;

    public final ImageView gifIcon;

    public final ImageView photoIcon;

    public final AppCompatImageButton switchButton;

    public final ImageView battleIcon;

    public final ImageView singleGameIcon;

    public final EditPhotoLayout editPhotoLayout;

    public final LinearLayout bottomLayout;

    public final PanelContainer panelContainer;

    public final PanelView emotionPanel;

    public final PanelView gifPanel;

    public final PanelSwitchLayout panelSwitchLayout;

    public final RelativeLayout titleBarLayout;

    public final CornerRelativeLayout cornerLayout;

    public final RelativeLayout moreLayout;

    public final AutoHidePanelScrollView scrollContent;

    public final GradientTextView titleText;

    public final TextView cancelText;

    public final TextView aiteText;

    public final View lineView;
    /**
     * Arguments follow the field order one for one. Subclasses pass them by position, and several
     * share a type (six ImageView and three TextView parameters), so reordering or inserting a
     * parameter still compiles but puts views in the wrong fields.
     */
    public CommentInputBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , TIMMentionEditText commentEditText, TextView sendText, RelativeContentContainer contentContainer
        , ImageView keyboardIcon, ImageView emojiIcon, ImageView gifIcon
        , ImageView photoIcon, AppCompatImageButton switchButton, ImageView battleIcon
        , ImageView singleGameIcon, EditPhotoLayout editPhotoLayout, LinearLayout bottomLayout
        , PanelContainer panelContainer, PanelView emotionPanel, PanelView gifPanel
        , PanelSwitchLayout panelSwitchLayout, RelativeLayout titleBarLayout, CornerRelativeLayout cornerLayout
        , RelativeLayout moreLayout, AutoHidePanelScrollView scrollContent, GradientTextView titleText
        , TextView cancelText, TextView aiteText, View lineView
    ) {
        // Must run before the assignments, as Java requires; ViewDataBinding keeps the root and
        // sizes its table of observed fields from _localFieldCount.
        super(_bindingComponent, _root, _localFieldCount);
        this.commentEditText = commentEditText;
        this.sendText = sendText;
        this.contentContainer = contentContainer;
        this.keyboardIcon = keyboardIcon;
        this.emojiIcon = emojiIcon;
        this.gifIcon = gifIcon;
        this.photoIcon = photoIcon;
        this.switchButton = switchButton;
        this.battleIcon = battleIcon;
        this.singleGameIcon = singleGameIcon;
        this.editPhotoLayout = editPhotoLayout;
        this.bottomLayout = bottomLayout;
        this.panelContainer = panelContainer;
        this.emotionPanel = emotionPanel;
        this.gifPanel = gifPanel;
        this.panelSwitchLayout = panelSwitchLayout;
        this.titleBarLayout = titleBarLayout;
        this.cornerLayout = cornerLayout;
        this.moreLayout = moreLayout;
        this.scrollContent = scrollContent;
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.aiteText = aiteText;
        this.lineView = lineView;
    }

}
