package com.effective.android.panel.view.content;

import android.widget.EditText;

/**
 * Stand-in for PanelSwitchHelper's IContentContainer (library not served): the part above the
 * panels, holding the text field that the keyboard types into.
 */
public interface IContentContainer {
    EditText getInputView();
}
