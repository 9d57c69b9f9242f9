package com.effective.android.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for PanelSwitchHelper's LinearContentContainer (library not served): a LinearLayout whose
 * edit_view attribute names the text field the keyboard types into.
 */
public class LinearContentContainer extends LinearLayout implements IContentContainer {
    private int editViewId = View.NO_ID;

    public LinearContentContainer(Context context) {
        super(context);
    }

    public LinearContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("edit_view".equals(attrs.getAttributeName(i))) {
                    editViewId = attrs.getAttributeResourceValue(i, View.NO_ID);
                }
            }
        }
    }

    @Override
    public EditText getInputView() {
        View view = editViewId == View.NO_ID ? null : findViewById(editViewId);
        return view instanceof EditText ? (EditText) view : null;
    }
}
