/*
 * Centered dialog that lists name/value rows under a title. onCreate sets the layout, makes the
 * window full width with 60 dp side padding, and finds the row container. setFittingData uses that
 * container and findViewById, so it must run after the dialog has been created. Each call clears
 * the container and rebuilds one inflated row per model.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.wiki.detail.FittingItemModel;
import com.qihoo.wg.wotbox.an.R;

import java.util.List;

import app.util2.AppUtils;

public class FittingDialog extends Dialog {
    public LinearLayout fittingContainer;

    public FittingDialog(Context context) {
        this(context, R.style.dialog);
    }

    public void setFittingData(String name, List<FittingItemModel> data) {
        // A null or empty list returns early and leaves the previous title and rows unchanged.
        if (data != null && data.size() > 0) {
            TextView name1 = findViewById(R.id.name);
            name1.setText(name);
            fittingContainer.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                FittingItemModel model = data.get(i);
                View view = View.inflate(getContext(), R.layout.tank_fitting_dialog_item_layout, null);
                TextView text1 = view.findViewById(R.id.text1);
                TextView text2 = view.findViewById(cn.jzvd.R.id.text2);
                ImageView icon = view.findViewById(R.id.icon4);

                // Fresh params for each row, so a top margin given to one row does not carry over
                // to the next.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A name containing the first keyword gets a 21 dp gap above its row and the XP
                // icon. A name containing the second keyword gets the silver coin icon. If a name
                // contains both, the coin icon wins because it is set last. Rows matching neither
                // keep the icon from the item layout.
                if (model.name.contains("研发费用")) {
                    layoutParams.topMargin = AppUtils.dpToPx(21);

                    icon.setImageResource(R.drawable.battle_xp_icon);
                }

                if (model.name.contains("价格")) {
                    icon.setImageResource(R.drawable.wiki_vinfo_silvercoin);
                }

                fittingContainer.addView(view, layoutParams);
                text1.setText(model.name);
                text2.setText(model.value);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tank_fitting_dialog_layout);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Padding on the decor view insets the content 60 dp on each side while the window width
        // stays MATCH_PARENT.
        getWindow().getDecorView().setPadding(AppUtils.dpToPx(60), 0, AppUtils.dpToPx(60), 0);
        getWindow().setAttributes(lp);
        fittingContainer = findViewById(com.luck.picture.lib.R.id.linear);
    }

    public FittingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
