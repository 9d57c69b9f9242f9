/*
 * Bottom sheet listing text choices. setItems, setStringItems and setMessageItems each clear the
 * container and add one inflated row per entry; tapping a row passes its text to the callback and
 * dismisses the sheet. The one-argument constructor inflates the layout and finds the container
 * and title, so items can be filled before show. onCreate attaches the view, sizes and animates
 * the window, and wires the cancel button. setSelectedIndex only stores an index, and show colors
 * that row.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanDialogMessage;
import com.qihoo.wg.wotbox.an.R;

import java.util.Arrays;
import java.util.List;

import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.util2.AppUtils;
import app.util2.ListUtils;

public class SelectDialog extends Dialog {
    public LinearLayout itemContainer;
    public View contentView;
    public TextView titleView;

    public final int itemMarginPx = 10;
    public final int itemSpacingPx = 20;

    public ResultCallback<String> itemCallback;

    /**
     * -1 means no row is highlighted; show skips any negative value.
     */
    public int selectedIndex = -1;

    public SelectDialog(Context context) {
        this(context, R.style.dialog_from_bottom);

        contentView = View.inflate(context, R.layout.me_show_select_dialog_layout, null);
        itemContainer = contentView.findViewById(R.id.content_linear);
        titleView = contentView.findViewById(com.sydarel.R.id.title);
    }

    /**
     * The callback goes into a shared field that every row reads when clicked. Each row looks up
     * items.get(index) at click time, so changing the list after this call changes the text
     * reported. For example, with ["A", "B"], tapping the second row calls onResult("B").
     */
    public void setItems(final List<String> items, final ResultCallback<String> callback) {
        itemCallback = callback;

        itemContainer.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            View view = View.inflate(getContext(), R.layout.me_show_select_item, null);
            TextView textView = view.findViewById(R.id.item_text);
            textView.setText(items.get(i));
            itemContainer.addView(view);

            final int index = i;

            textView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    itemCallback.onResult(items.get(index));

                    SelectDialog.this.dismiss();
                }
            });
        }
    }

    public void setStringItems(String[] items, final ResultCallback<String> callback) {
        // A null or empty array returns before the existing rows or callback are touched.
        if (items != null && items.length > 0) {
            List<String> itemList = Arrays.asList(items);
            setItems(itemList, callback);
        }
    }

    public void setMessageItems(final List<BeanDialogMessage> items, final ResultCallback<String> callback) {
        // An empty list returns early in the same way, keeping the previous rows and callback.
        if (ListUtils.isEmpty(items)) {
            return;
        }

        itemCallback = callback;

        itemContainer.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            View view = View.inflate(getContext(), R.layout.me_show_select_item, null);
            TextView textView = view.findViewById(R.id.item_text);
            textView.setText(items.get(i).getText());

            // Disabled entries are shown disabled, and a disabled view does not fire its click
            // listener, so those rows never reach the callback.
            if (items.get(i).getDisabled()) {
                textView.setEnabled(false);
            } else {
                textView.setEnabled(true);
            }

            itemContainer.addView(view);

            final int index = i;

            textView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    itemCallback.onResult(items.get(index).getText());

                    SelectDialog.this.dismiss();
                }
            });

        }
    }

    /**
     * Only stored here; it takes effect the next time show runs.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Screen width minus 20 dp, the same bottom-sheet sizing as the photo dialog.
        lp.width = AppUtils.screenWidth(getContext()) - AppUtils.dpToPx(20);
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        setCanceledOnTouchOutside(true);

        // Cancel closes the sheet without calling the item callback.
        findViewById(R.id.btn_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                SelectDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (selectedIndex < 0) {
            return;
        }
        // Highlight the preselected item
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            TextView textView = itemContainer.getChildAt(i).findViewById(R.id.item_text);
            // Only the matching row is recolored, then the loop stops. For example, index 2 with
            // five rows colors the third row; an index at or past the child count colors nothing.
            if (i == selectedIndex) {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_1677FF));
                break;
            }
        }
    }

    public SelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
