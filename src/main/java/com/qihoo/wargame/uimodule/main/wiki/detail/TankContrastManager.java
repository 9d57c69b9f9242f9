/*
 * Keeps a static, app-wide comparison list of tanks keyed by tank_id in insertion order, plus the
 * views that show its size as a badge. addTank and removeTank change the map, then refreshCounters
 * rewrites the tv_contrast badge on every registered view and an ACTION_TANK_DATA_CHANGED event
 * goes out on EventBus. addContrastView registers a draggable layout once and makes a tap open a
 * CompareDialog before notifying the listener. addTank stops adding once two tanks are held, and
 * clearAll empties both the map and the view list.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.view.DragRelativeLayout;
import com.qihoo.wg.wotbox.an.R;

import tank.wiki.detail.CompareDialog;
import base.EventBus;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TankContrastManager {

    public static final List<View> contrastViews = new ArrayList<>();

    public static final Map<String, VBattleWikiInfo> contrastTanks = new LinkedHashMap<>();

    /**
     * isFull is checked before the id, so with two tanks held even a tank already in the map is
     * refused, and isFull itself posts the full event and toast. A null tank or empty tank_id is
     * ignored with no event. Re-adding a held id replaces the value but keeps its original
     * position.
     */
    public static void addTank(VBattleWikiInfo tank) {
        if (isFull()) {
            return;
        }

        if (tank != null && !TextUtils.isEmpty(tank.tank_id)) {
            contrastTanks.put(tank.tank_id, tank);
            refreshCounters();
            EventBus.send("ACTION_TANK_DATA_CHANGED", null);
        }
    }

    /**
     * Registration is keyed on the layout instance, so a second call with the same layout keeps
     * the first listener. A tap shows a new CompareDialog built from the tapped view's context and
     * only then calls the listener, which may be null.
     */
    public static void addContrastView(final DragRelativeLayout layout, final ContrastClickListener listener) {
        if (!contrastViews.contains(layout)) {
            contrastViews.add(layout);
            refreshCounters();
            layout.setOnTapListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompareDialog mTankCompareDialog = new CompareDialog(v.getContext());
                    mTankCompareDialog.show();
                    if (listener != null) {
                        listener.onContrastClick(layout);
                    }
                }
            });
        }
    }

    public static void clearAll() {
        contrastViews.clear();
        contrastTanks.clear();
    }

    /**
     * Each registered view must contain a tv_contrast TextView, because findViewById's result is
     * used unchecked. The badge is hidden when the map is empty and otherwise shows the count,
     * e.g. one tank gives "1".
     */
    public static void refreshCounters() {
        for (int i = 0; i < contrastViews.size(); i++) {
            View view = contrastViews.get(i);
            TextView tv = view.findViewById(R.id.tv_contrast);
            if (contrastTanks.size() <= 0) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(String.valueOf(contrastTanks.size()));
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Not a pure query: whenever two or more tanks are held, every call also posts
     * ACTION_TANK_DATA_CHANGED with isTaskFull set to "true" and shows a toast.
     */
    public static boolean isFull() {
        if (contrastTanks.size() >= 2) {
            Bundle bundle = new Bundle();
            bundle.putString("isTaskFull","true");
            EventBus.send("ACTION_TANK_DATA_CHANGED", bundle);
            ToastHelper.showToastSafely("对比队列已满");
            return true;
        }
        return false;
    }

    public static boolean containsTank(String tankId) {
        return contrastTanks.containsKey(tankId);
    }

    /**
     * Removing an id that is not in the map changes nothing, but counters are still refreshed and
     * the change event is still sent.
     */
    public static void removeTank(VBattleWikiInfo tank) {
        if (tank != null && !TextUtils.isEmpty(tank.tank_id)) {
            contrastTanks.remove(tank.tank_id);
            refreshCounters();
            EventBus.send("ACTION_TANK_DATA_CHANGED", null);
        }
    }

    /**
     * Only unregisters the view; its badge keeps its last text and visibility.
     */
    public static void removeContrastView(View view) {
        contrastViews.remove(view);
    }

    public interface ContrastClickListener {
        /**
         * 对比按钮点击代理接口
         *
         * @param view 显示对比的View
         */
        void onContrastClick(DragRelativeLayout view);
    }
}
