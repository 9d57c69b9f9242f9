/*
 * Shows a clan summary: emblem, bracketed tag and name, tag colour, efficiency and rank, and six
 * average-statistic cells, plus a delete icon. The layout is inflated into this view once in the
 * constructor, and bindData then fills it from a BeanClanInfo. Top-level views are fetched through
 * findCachedView, which remembers each found view by id in viewCache, while the stat cells are
 * searched one container at a time because they share child ids.
 */
package com.qihoo.wargame.uimodule.main.community.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.indicator.ViewUtilsKt;

import com.dallevex.berry.login.R;
import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo;
import com.qihoo.wargame.utils.SmartImageLoader;

import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

import app.res.ResourceIds;

public final class PublishClanDataView extends LinearLayout {

    @Nullable
    public Context context;

    /**
     * Maps a resource id to a view already found; filled only by findCachedView and never cleared,
     * which holds because the layout is inflated only once.
     */
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @SuppressLint("SetTextI18n")
    public final void bindData(@Nullable BeanClanInfo data, @NotNull Function0<Unit> deleteResult) {
        // The delete icon is wired before the null check, so even a null record leaves it calling
        // deleteResult.
        ImageView ivDelete = this.findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener((v) -> {
            invokeDeleteCallback(deleteResult, v);
        });

        if (data == null) {
            return;
        }
        SmartImageLoader.getInstance().load((ImageView) this.findCachedView(ResourceIds.iv_clan_icon), data.getEmblems(), -1, -1, com.qihoo.wg.wotbox.an.R.drawable.transparent);
        TextView tvTag = (TextView) this.findCachedView(ResourceIds.tv_clan_tag);
        if (tvTag != null) {
            // A tag of ABC shows as [ABC]; a null tag shows as [null] through string
            // concatenation.
            tvTag.setText("[" + data.getTag() + "]");
        }

        TextView tvClanName = (TextView) this.findCachedView(ResourceIds.tv_clan_name);
        if (tvClanName != null) {
            tvClanName.setText("[" + data.getName() + "]");
        }

        // Color.parseColor throws IllegalArgumentException on text it cannot read, including the
        // string "null" that String.valueOf gives for a missing colour; the catch leaves the tag's
        // previous colour in place.
        try {
            TextView textView = (TextView) this.findCachedView(ResourceIds.tv_clan_tag);
            if (textView != null) {
                textView.setTextColor(Color.parseColor(String.valueOf(data.getColor())));
            }
        } catch (Exception e) {

        }

        TextView tv_efficiency_rank = (TextView) this.findCachedView(ResourceIds.tv_efficiency_rank);
        if (tv_efficiency_rank != null) {
            // A rank of 12 shows as #12.
            tv_efficiency_rank.setText("#" + data.getEfficiencyRank());
        }

        TextView tv_efficiency = (TextView) this.findCachedView(ResourceIds.tv_efficiency);
        if (tv_efficiency != null) {
            tv_efficiency.setText(String.valueOf(data.getEfficiency()));
        }

        View clanBattleChangCiView = this.findViewById(com.qihoo.wg.wotbox.an.R.id.clan_battle_changci);
        View clanBattleShangHaiView = this.findViewById(com.qihoo.wg.wotbox.an.R.id.clan_battle_shanghai);
        View clanBattleZhanliView = this.findViewById(com.qihoo.wg.wotbox.an.R.id.clan_battle_zhanli);
        View clanBattleSehngliView = this.findViewById(com.qihoo.wg.wotbox.an.R.id.clan_battle_sehngli);
        View clanBattleJingYanView = this.findViewById(com.qihoo.wg.wotbox.an.R.id.clan_battle_jingyan);
        View clanBattleHuoyueView = this.findViewById(com.qihoo.wg.wotbox.an.R.id.clan_battle_huoyue);

        // Each cell holds its own tv_title_name and tv_title_num, so the lookup is scoped to that
        // cell; this.findViewById would return the first match in the whole tree.
        TextView tv_title_name_0 = clanBattleChangCiView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_name);
        tv_title_name_0.setText("平均场次");
        TextView tv_title_num_0 = clanBattleChangCiView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_num);
        tv_title_num_0.setText(String.valueOf(data.getBattlesCountAvg()));

        TextView tv_title_name_1 = clanBattleShangHaiView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_name);
        tv_title_name_1.setText("平均伤害");
        TextView tv_title_num_1 = clanBattleShangHaiView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_num);
        tv_title_num_1.setText(String.valueOf(data.getBattlesDmgAvg()));

        TextView tv_title_name_2 = clanBattleZhanliView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_name);
        tv_title_name_2.setText("人均战力");
        TextView tv_title_num_2 = clanBattleZhanliView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_num);
        tv_title_num_2.setText(String.valueOf(data.getBattlesWn8Avg()));

        TextView tv_title_name_3 = clanBattleSehngliView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_name);
        tv_title_name_3.setText("平均胜率");
        TextView tv_title_num_3 = clanBattleSehngliView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_num);
        // Only the win ratio gets a percent sign, so 48.5 shows as 48.5%.
        tv_title_num_3.setText(data.getWinsRatioAvg() + "%");


        TextView tv_title_name_4 = clanBattleJingYanView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_name);
        tv_title_name_4.setText("平均经验");
        TextView tv_title_num_4 = clanBattleJingYanView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_num);
        tv_title_num_4.setText(String.valueOf(data.getBattlesExpAvg()));

        TextView tv_title_name_5 = clanBattleHuoyueView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_name);
        tv_title_name_5.setText("活跃度");
        TextView tv_title_num_5 = clanBattleHuoyueView.findViewById(com.qihoo.wg.wotbox.an.R.id.tv_title_num);
        tv_title_num_5.setText(String.valueOf(data.getActivity()));


        // The six numeric cells plus the efficiency rank and efficiency views are passed to
        // applyToTextViews together; the last two come from viewCache, so they are the same
        // instances filled above.
        ViewUtilsKt.applyToTextViews(tv_title_num_0,
                tv_title_num_3,
                tv_title_num_1,
                tv_title_num_5,
                tv_title_num_2,
                tv_title_num_4,
                (TextView) findCachedView(ResourceIds.tv_efficiency_rank),
                (TextView) findCachedView(ResourceIds.tv_efficiency)
                );
    }

    public PublishClanDataView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context is stored before inflateLayout runs, as inflation reads that field.
        this.context = context;

        inflateLayout();
    }

    public PublishClanDataView(@Nullable Context context) {
        this(context, null, 0);
    }

    public PublishClanDataView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static final void invokeDeleteCallback(Function0 callback, View view) {
        callback.invoke();
    }

    @Nullable
    public View findCachedView(int id) {
        // A hit returns at once; a miss falls back to findViewById, and only a non-null result is
        // stored, so an id absent from the layout is searched again on each call and yields null.
        View cachedView = this.viewCache.get(id);
        if (cachedView == null) {
            View view = this.findViewById(id);
            if (view != null) {
                this.viewCache.put(id, view);
                cachedView = view;
            } else {
                cachedView = null;
            }
        }
        return cachedView;
    }


    public final void inflateLayout() {
        // Passing this as root with attachToRoot true adds the inflated children directly under
        // this LinearLayout.
        LayoutInflater.from(this.context).inflate(com.qihoo.wg.wotbox.an.R.layout.layout_publish_clan_data, this, true);
    }
}
