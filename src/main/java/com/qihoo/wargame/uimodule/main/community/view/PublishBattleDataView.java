/*
 * Shows three battle statistics, each in its own framed cell, plus a delete icon, inflating its
 * child layout once at construction. The cell container ids, background drawables and left-hand
 * titles sit in three parallel arrays indexed 0 to 2, so index i of each belongs to the same cell.
 * bindData fills the cells from a BeanBattleInfo and wires the delete icon to the caller's
 * callback.
 */
package com.qihoo.wargame.uimodule.main.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wg.wotbox.an.R;

import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

import app.util2.AppUtils;

public final class PublishBattleDataView extends LinearLayout {

    @Nullable
    public Context context;

    /**
     * Parallel to battleBgDrawables and battleTitles; all three must keep the same length because
     * bindData's loop indexes them together up to BATTLE_BG_IDS.length.
     */
    public final int[] BATTLE_BG_IDS;


    public final int[] battleBgDrawables;

    public final String[] battleTitles;


    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public PublishBattleDataView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        BATTLE_BG_IDS = new int[3];
        battleBgDrawables = new int[3];

        BATTLE_BG_IDS[0] = R.id.battle_bg_data_0;
        BATTLE_BG_IDS[1] = R.id.battle_bg_data_1;
        BATTLE_BG_IDS[2] = R.id.battle_bg_data_2;

        battleBgDrawables[0] = R.drawable.battle_bg_data_0;
        battleBgDrawables[1] = R.drawable.battle_bg_data_1;
        battleBgDrawables[2] = R.drawable.battle_bg_data_2;

        battleTitles = new String[3];
        battleTitles[0] = "场次";
        battleTitles[1] = "战斗力";
        battleTitles[2] = "胜率";

        // Runs after this.context is assigned, since inflateLayout reads that field; the layout is
        // attached to this view, so later findViewById calls search it.
        inflateLayout();

    }


    /**
     * Looks up title_left and title_2 inside the given cell only, so the same child ids can repeat
     * across cells without clashing.
     */
    public final void setTitles(FrameLayout fl, String leftTitle, String rightTitle2) {
        TextView tvLeft = fl.findViewById(R.id.title_left);
        TextView tvRight2 = fl.findViewById(R.id.title_2);
        tvLeft.setText(leftTitle);
        tvRight2.setText(rightTitle2);


    }

    public final void bindData(@Nullable BeanBattleInfo data, @NotNull Function0<Unit> deleteResult) {
        // A null record leaves the view as it was, with no delete listener attached.
        if (data == null) {
            return;
        }
        ImageView ivDelete;
        ivDelete = findViewById(com.dallevex.berry.login.R.id.iv_delete);
        ivDelete.setOnClickListener((v) -> {
            invokeDeleteCallback(deleteResult, v);
        });

        FrameLayout fl0 = findViewById(BATTLE_BG_IDS[0]);
        setTitles(fl0, battleTitles[0], String.valueOf(data.getFights()));

        FrameLayout fl1 = findViewById(BATTLE_BG_IDS[1]);
        setTitles(fl1, battleTitles[1], String.valueOf(data.getWn8()));

        FrameLayout fl2 = findViewById(BATTLE_BG_IDS[2]);
        // The win rate gets a percent sign appended, so 55.2 shows as 55.2%.
        setTitles(fl2, battleTitles[2], data.getWinRate() + "%");

        // Reapplies each cell's title and background and hides its iv_new_battle marker on every
        // bind.
        for (int i = 0, iMax = BATTLE_BG_IDS.length; i < iMax; ++i) {
            FrameLayout fl = findViewById(BATTLE_BG_IDS[i]);
            TextView tvTitle1 = fl.findViewById(R.id.title_left);
            TextView tvTitle2 = fl.findViewById(R.id.title_2);

            tvTitle1.setText(battleTitles[i]);
            fl.setBackgroundResource(battleBgDrawables[i]);

            AppUtils.applyTextStyle(tvTitle2);

            ImageView iv_new_battle = fl.findViewById(R.id.iv_new_battle);
            iv_new_battle.setVisibility(GONE);
        }
    }


    public PublishBattleDataView(@Nullable Context context) {
        this(context, null, 0);
    }

    public PublishBattleDataView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static final void invokeDeleteCallback(Function0 callback, View view) {
        callback.invoke();
    }

    public final void inflateLayout() {
        LayoutInflater.from(this.context).inflate(R.layout.layout_publish_battle_data, this, true);
    }
}
