package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.utils.PanelUtil;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.IContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PanelSwitchHelper (library not served). It finds the activity's PanelSwitchLayout,
 * and switches the bottom of the screen between nothing, the soft keyboard and one of the
 * panels: a click on a panel's trigger view opens that panel (or the keyboard when it is open),
 * a tap on a text field opens the keyboard. The keyboard's showing and height come from the
 * window insets. Listeners hear of each switch; content scroll measurers move their view up by
 * the distance they give.
 */
public class PanelSwitchHelper {
    private static final String TAG = "PanelSwitchHelper";
    private static final int NONE = 0;
    private static final int KEYBOARD = 1;
    private static final int PANEL = 2;

    private final Activity activity;
    private final Builder builder;
    private PanelContainer panelContainer;
    private EditText inputView;
    private final List<EditText> inputViews = new ArrayList<>();
    private int state = NONE;
    private PanelView currentPanel;

    private PanelSwitchHelper(Builder builder) {
        this.builder = builder;
        this.activity = builder.activity;
        PanelSwitchLayout layout = find(activity.findViewById(android.R.id.content), PanelSwitchLayout.class);
        if (layout == null) {
            return;
        }
        panelContainer = find(layout, PanelContainer.class);
        IContentContainer content = find(layout, IContentContainer.class);
        if (content != null && content.getInputView() != null) {
            addSecondaryInputView(content.getInputView());
            inputView = content.getInputView();
        }
        if (panelContainer != null) {
            for (PanelView panel : panelContainer.getPanels()) {
                View trigger = layout.findViewById(panel.getBindingTriggerViewId());
                if (trigger != null) {
                    trigger.setOnClickListener(v -> {
                        for (OnViewClickListener l : this.builder.viewClickListeners) {
                            l.onClickBefore(v);
                        }
                        if (state == PANEL && currentPanel == panel) {
                            toKeyboardState();
                        } else {
                            toPanelState(panel);
                        }
                    });
                }
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(layout, (v, insets) -> {
            boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
            int height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            // The keyboard height lives only in a static field here, so after the process restarts
            // panels open at the 300dp default until the keyboard shows again. The library instead
            // saves the height so later launches reuse it.
            PanelUtil.setKeyBoardHeight(height);
            for (OnKeyboardStateListener l : this.builder.keyboardStateListeners) {
                l.onKeyboardChange(visible, height);
            }
            if (visible && state != KEYBOARD) {
                changeState(KEYBOARD, null);
            } else if (!visible && state == KEYBOARD) {
                changeState(NONE, null);
            }
            return insets;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void addSecondaryInputView(EditText editText) {
        if (editText == null || inputViews.contains(editText)) {
            return;
        }
        inputViews.add(editText);
        editText.setOnClickListener(v -> toKeyboardState((EditText) v));
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && state == PANEL) {
                toKeyboardState((EditText) v);
            }
        });
    }

    public boolean isKeyboardState() {
        return state == KEYBOARD;
    }

    public boolean isPanelState() {
        return state == PANEL;
    }

    public void toKeyboardState() {
        EditText target = inputView;
        for (EditText edit : inputViews) {
            if (edit.hasFocus()) {
                target = edit;
            }
        }
        toKeyboardState(target);
    }

    private void toKeyboardState(EditText target) {
        hidePanels();
        if (target != null) {
            target.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }
        changeState(KEYBOARD, null);
    }

    private void toPanelState(PanelView panel) {
        hideKeyboard();
        int oldWidth = panelContainer.getWidth();
        int oldHeight = panelContainer.getHeight();
        int height = PanelUtil.getKeyBoardHeight(activity);
        panelContainer.showPanel(panel, height);
        changeState(PANEL, panel);
        boolean portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        for (OnPanelChangeListener l : builder.panelChangeListeners) {
            l.onPanelSizeChange(panel, portrait, oldWidth, oldHeight, panelContainer.getWidth(), height);
        }
    }

    /**
     * Hides the keyboard and any panel.
     */
    public void resetState() {
        hideKeyboard();
        hidePanels();
        changeState(NONE, null);
    }

    private void hidePanels() {
        if (panelContainer != null) {
            panelContainer.hidePanels();
        }
    }

    private void hideKeyboard() {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    private void changeState(int newState, PanelView panel) {
        if (state == newState && currentPanel == panel) {
            return;
        }
        state = newState;
        currentPanel = panel;
        if (builder.logTrack) {
            Log.d(TAG, "state " + newState);
        }
        int distance = newState == NONE ? 0 : PanelUtil.getKeyBoardHeight(activity);
        for (ContentScrollMeasurer measurer : builder.scrollMeasurers) {
            View view = activity.findViewById(measurer.getScrollViewId());
            if (view != null) {
                view.setTranslationY(newState == NONE ? 0 : -measurer.getScrollDistance(distance));
            }
        }
        for (OnPanelChangeListener l : builder.panelChangeListeners) {
            if (newState == KEYBOARD) {
                l.onKeyboard();
            } else if (newState == PANEL) {
                l.onPanel(panel);
            } else {
                l.onNone();
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<OnKeyboardStateListener> keyboardStateListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> panelChangeListeners = new ArrayList<>();
        private final List<OnViewClickListener> viewClickListeners = new ArrayList<>();
        private final List<ContentScrollMeasurer> scrollMeasurers = new ArrayList<>();
        private boolean logTrack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardStateListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelChangeListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            viewClickListeners.add(listener);
            return this;
        }

        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            scrollMeasurers.add(measurer);
            return this;
        }

        public Builder logTrack(boolean logTrack) {
            this.logTrack = logTrack;
            return this;
        }

        /**
         * showKeyboard opens the keyboard on the content's text field at once.
         */
        public PanelSwitchHelper build(boolean showKeyboard) {
            PanelSwitchHelper helper = new PanelSwitchHelper(this);
            if (showKeyboard) {
                helper.toKeyboardState();
            }
            return helper;
        }
    }
}
