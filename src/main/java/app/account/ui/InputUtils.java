/*
 * Wires login and registration input cells to view behaviour through listeners. A target view is
 * enabled only when every cell has input, and a clear button shows while a field has text. Enter
 * moves focus along the cells and runs a callback after the last usable one. The keyboard is
 * raised once the main thread is idle, and the root view scrolls when the keyboard would cover a
 * given view. The two chain binders recurse over the cell array by index and attach one listener
 * per cell. Focus listeners go through a multiplexer, so they stack instead of replacing each
 * other.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import util.ClientChecks;
import util.DensityUtils;

import loginlayout.BaseLoginCell;

/**
 * 注册.登录页面输入工具
 */
public class InputUtils {
    public static void moveCursorToEnd(EditText editText) {
        // Does nothing for null or empty text; otherwise it places the cursor after the last
        // character.
        if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * Recursively attaches one watcher to each cell from index to the last. An index past the end
     * throws ArrayIndexOutOfBoundsException. The target's enabled state is not set until the first
     * edit in any cell.
     */
    public static void enableWhenAllFilled(final View target, final int index, final BaseLoginCell... inputs) {
        final BaseLoginCell cell = inputs[index];
        cell.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean togelle = true;
                // Every cell is rechecked on each edit, and any empty cell disables the target.
                // For example, with three cells and only the second blank, the target stays
                // disabled.
                for (BaseLoginCell input : inputs) {
                    if (TextUtils.isEmpty(input.getInputValue())) {
                        togelle = false;
                    }
                }
                if (togelle) {
                    target.setEnabled(true);
                } else {
                    target.setEnabled(false);
                }
            }
        });
        if (index < inputs.length - 1) {
            enableWhenAllFilled(target, index + 1, inputs);
        }
    }

    /**
     * The button starts hidden. On focus it shows only if there is text, and losing focus always
     * hides it. The text watcher from bindClearButtonAction also toggles it on each edit.
     */
    public static void bindClearButton(final Context context, final EditText editText, final View clearButton) {
        clearButton.setVisibility(View.GONE);
        addFocusListener(editText, new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        bindClearButtonAction(context, editText, clearButton, null);
    }

    /**
     * After each edit the button shows for non-empty text and hides for empty text. A click runs
     * the optional callback before clearing, so the callback still sees the old text. The field is
     * then refocused and the keyboard shown.
     */
    public static void bindClearButtonAction(final Context context, final EditText editText, final View clearButton, final ExecuteCallback callback) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (content.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.execute();
                }
                // setText(null) sets empty text and fires afterTextChanged, which hides the
                // button.
                editText.setText(null);
                requestFocusView(editText);
                ClientChecks.showSoftInput(context, editText);
            }
        });
    }

    public static void showKeyboard(final Context context, final EditText editText) {
        requestFocusView(editText);
        // 在主线程空闲时再弹出软键盘
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread only focus is requested, and no keyboard is shown.
            return;
        }
        // queueIdle returns false, so the handler runs once, after the messages already queued,
        // such as layout, have been processed.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                return false;
            }
        });
    }

    /**
     * Recursively sets a key listener on each cell from index onward. It returns at once for an
     * empty array or an index past the end.
     */
    public static void bindEnterKeyChain(final Activity activity, final ExecuteCallback callback, final int index, final BaseLoginCell... inputs) {
        if (index >= inputs.length || inputs.length <= 0) {
            return;
        }
        inputs[index].getEditText().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every Enter event is consumed, so the field never receives it, but only the
                // key-down event acts.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        boolean notEmpty = false;
                        int nextInvalid = index + 1;
                        // Finds the next cell that is available and measured with a non-zero
                        // height. For example, with cells 0, 1 and 2 and cell 1 unavailable, Enter
                        // in cell 0 focuses cell 2.
                        while (nextInvalid < inputs.length && !notEmpty) {
                            BaseLoginCell cell = inputs[nextInvalid];
                            if (cell.isAvailable() && cell.getEditText().getMeasuredHeight() > 0) {
                                cell.requestInputFocus();
                                notEmpty = true;
                            }
                            nextInvalid++;
                        }
                        // When no later cell qualifies, as for Enter in the last cell, the
                        // keyboard is hidden and then the callback runs.
                        if (!notEmpty) {
                            ClientChecks.hideSoftInput(activity);
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        bindEnterKeyChain(activity, callback, index + 1, inputs);
    }

    /**
     * Safely add a listener to this EditText. If there's already a listener
     * installed, the new one will be "chained" so both get notified.
     **/
    public static void addFocusListener(EditText edittext, View.OnFocusChangeListener listener) {
        // A multiplexer already installed gets the listener added; otherwise a fresh multiplexer
        // holding any existing listener and this one is set on the view.
        View.OnFocusChangeListener oldListener = edittext.getOnFocusChangeListener();
        if (oldListener != null && oldListener instanceof FocusListenerMultiplexer) {
            ((FocusListenerMultiplexer) oldListener).addListener(listener);
        } else {
            FocusListenerMultiplexer newListener = new FocusListenerMultiplexer();
            // A plain listener already on the view is moved into the new multiplexer, so it keeps
            // getting focus changes.
            if (oldListener != null) {
                newListener.addListener(oldListener);
            }
            newListener.addListener(listener);
            edittext.setOnFocusChangeListener(newListener);
        }
    }

    /**
     * When calling {@link View#requestFocus()} the value for the
     * {@code isFocusable()} checks are not performed when the device is in
     * touch mode. This method allows the Activity to request to give focus to a
     * view, even when the app is in touch mode.
     **/
    public static void requestFocusView(View view) {
        // Null is ignored. The focusable flags are forced on and stay on after this call.
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }

    /**
     * 界面是否被键盘占用
     *
     * @param rootView 根view
     * @param coverage 被盖住的窗口
     */
    public static void adjustForKeyboard(final Activity activity, final View rootView, final View coverage) {
        // Recomputes on every global layout. heightDiff is the part of the decor view below the
        // visible frame, and it counts as a keyboard only when it exceeds a quarter of the root
        // height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int heightDiff = activity.getWindow().getDecorView().getHeight() - r.bottom;
                // 键盘的高度
                int[] values = new int[2];
                coverage.getLocationOnScreen(values);
                // Uses the root height minus the covered view's bottom (in its parent's
                // coordinates), plus the navigation bar height. The keyboard must reach past this
                // before any scroll happens.
                int coverageH = (rootView.getHeight() - coverage.getBottom()) + DisplayUtils.getNavigationBarHeight(activity);
                // 底部操作栏占用的高度
                if (heightDiff > rootView.getHeight() / 4) {
                    // For example, decor 2000 and frame bottom 1200 give 800, which exceeds 1800/4
                    // = 450. With coverageH 300 the overlap is 500, so the scroll is the smaller
                    // of the grandparent's top and 500 plus 10 dp.
                    heightDiff = heightDiff - coverageH;
                    if (heightDiff < 0) {
                        return;
                    }
                    try {
                        // A missing grandparent or a parent that is not a View throws here. The
                        // exception is swallowed and no scroll happens.
                        int top = ((View) rootView.getParent().getParent()).getTop();
                        top = Math.min(top, heightDiff + DensityUtils.dpToPx(activity, 10.f));
                        rootView.getRootView().scrollTo(0, top);
                    } catch (Exception e) {
                    }
                } else {
                    // With no keyboard, or one too small to count, the scroll is reset to the top.
                    rootView.getRootView().scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * 输入字符长度
     *
     * @param callback 回调
     */
    public static void onTextLength(final int length, final ExecuteCallback callback, BaseLoginCell input) {
        // The callback fires each time the text length becomes exactly length, including when
        // deleting down to it. The callback must not be null.
        input.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == length) {
                    callback.execute();
                }
            }
        });
    }


    /**
     * Starts the recursive binding at the first cell.
     */
    public static void enableWhenAllFilledFrom(final View target, final BaseLoginCell... inputs) {
        enableWhenAllFilled(target, 0, inputs);
    }

    /**
     * 点击回车执行回调
     *
     * @param callback 回调
     * @param inputs   输入框按顺序，接着界面上输入顺序
     */
    public static void bindEnterKey(final Activity activity, final ExecuteCallback callback, final BaseLoginCell... inputs) {
        // Starts the Enter chain at the first cell, so the array order sets the focus order.
        bindEnterKeyChain(activity, callback, 0, inputs);
    }

    public interface ExecuteCallback {
        public void execute();
    }
}
