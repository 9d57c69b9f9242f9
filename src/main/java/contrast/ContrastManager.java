/*
 * Holds the comparison queue as static state shared across the app: ships keyed by ship_id in
 * insertion order, and the views whose tv_contrast badge shows the queue size. add and remove
 * change the map, redraw every badge and post ACTION_SHIP_DATA_CHANGED. bindView registers a view
 * once and makes a tap on it open a ContrastDialog.
 */
package contrast;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.view.DragRelativeLayout;
import com.qihoo.wg.wotbox.an.R;

import app.ui.ToastHelper;
import base.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContrastManager {
    /**
     * A view stays in this list, and keeps getting badge updates, until unbindView or clear
     * removes it.
     */
    public static final List<View> views = new ArrayList<>();
    public static final Map<String, VBattleWikiInfo> shipInfos = new LinkedHashMap<>();

    public interface ContrastListener {
        void onSelected(DragRelativeLayout layout);
    }

    public static void clear(){
        views.clear();
        shipInfos.clear();
    }

    public static void bindView(DragRelativeLayout layout, ContrastListener listener) {
        // A layout already in the list is skipped, so its tap listener is not replaced.
        if (!views.contains(layout)) {
            views.add(layout);
            // Sets the new view's badge to the current count right away.
            refreshBadges();
            layout.setOnTapListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ContrastDialog(v.getContext()).show();
                    if (listener != null) {
                        listener.onSelected(layout);
                    }
                }
            });
        }
    }

    public static boolean contains(String shipId) {
        return shipInfos.containsKey(shipId);
    }

    public static void unbindView(View view) {
        views.remove(view);
    }



    public static boolean isFull() {
        // Each time it finds two or more ships, it also posts the data-changed event with
        // isTaskFull "true" and shows a toast, even when the caller only asks.
        if (shipInfos.size() >= 2) {
            Bundle bundle = new Bundle();
            bundle.putString("isTaskFull", "true");
            EventBus.post("ACTION_SHIP_DATA_CHANGED", bundle);
            ToastHelper.showToastSafely("对比队列已满");
            return true;
        }
        return false;
    }

    public static void add(VBattleWikiInfo info) {
        // The full check comes first, so a full queue shows the notice even when info is null. An
        // existing ship_id is overwritten in place.
        if (isFull()) {
            return ;
        }
        if (info == null || TextUtils.isEmpty(info.ship_id)) {
            return ;
        }

        shipInfos.put(info.ship_id, info);
        refreshBadges();

        EventBus.post("ACTION_SHIP_DATA_CHANGED", null);
    }

    public static void remove(VBattleWikiInfo info) {
        if (info == null || TextUtils.isEmpty(info.ship_id)) {
            return ;
        }

        shipInfos.remove(info.ship_id);
        refreshBadges();

        EventBus.post("ACTION_SHIP_DATA_CHANGED", null);
    }

    public static void refreshBadges() {
        int count = shipInfos.size();
        for (int i = 0; i < views.size(); i++) {
            TextView textView = views.get(i).findViewById(R.id.tv_contrast);
            // With zero ships the badge is hidden; otherwise it shows the count, such as "2".
            if (count <= 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(String.valueOf(count));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
}
