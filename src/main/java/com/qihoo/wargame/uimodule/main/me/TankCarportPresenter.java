/*
 * Fills the profile's tank-garage card with a link to the full garage list and previews of up to
 * three vehicles, each showing a name, a battle count and a win rate. bind must run first, because
 * it resolves the card view that updateCarports reuses. setMeData supplies the viewed user's info,
 * which both click handlers read when tapped. updateCarports can run repeatedly: each call clears
 * earlier rows and any empty-state view, then takes the first model whose type is vBattles_type
 * and either fills rows, shows an empty message or hides the card.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.collect.Analytics;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;

import com.qihoo.wargame.bean.VBattleInfo;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

public class TankCarportPresenter {

    private MeBattleInfoFragment fragment;
    private Context context;
    private ViewGroup carportView;
    private View emptyView;
    /**
     * Holds the last value passed to setMeData; it is read only when a click happens, not when
     * views are built.
     */
    private MeData meData;

    public TankCarportPresenter(MeBattleInfoFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    public void bind(View rootView){
        carportView = rootView.findViewById(R.id.tank_carport_view);
        //车库查询
        View checkButton = carportView.findViewById(R.id.cheku_text);
        checkButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Intent intent = new Intent(context, CarportListActivity.class);
                // Extras are added only when viewing another user whose info is known; on the own
                // profile the list activity opens without them.
                if (!fragment.isMyself() && meData != null && meData.currentUserInfo != null) {
                    intent.putExtra("qid", meData.currentUserInfo.qid);
                    intent.putExtra("accountId", meData.currentUserInfo.wg_id);
                }
                context.startActivity(intent);
                //我的车库点击

                Analytics.onEvent("allmytanksclick");
            }
        });
    }

    public void updateCarports(List<MeMainModel> meMainModels){
        List<VBattleInfo> vBattles = null;
        boolean hasCarportData = false;
        LinearLayout tankLinear = carportView.findViewById(R.id.tank_linear);
        tankLinear.removeAllViews();
        // An empty view left by a previous empty result is detached and the row container is shown
        // again, so a list that now has vehicles is not covered by the old message.
        if(emptyView != null) {
            if (emptyView.getParent() != null) {
                carportView.removeView(emptyView);
                tankLinear.setVisibility(View.VISIBLE);
                emptyView = null;
            }
        }

        for (MeMainModel meMainModel : meMainModels) {
            if (meMainModel != null && meMainModel.data_type.equals("vBattles_type")) {
                MeMainModel.VbattlesType vbattles_type = meMainModel.vBattles_type;
                if (vbattles_type != null) {
                    vBattles = vbattles_type.vBattles;
                    hasCarportData = true;
                }
                // Only the first matching model is used; if its payload is null the loop still
                // stops here and the card ends up hidden.
                break;
            }
        }

        if(!hasCarportData){
            carportView.setVisibility(View.GONE);
            return;
        }
        carportView.setVisibility(View.VISIBLE);

        if(vBattles!=null && vBattles.size()>0) {
            carportView.findViewById(R.id.cheku_text).setVisibility(View.VISIBLE);
            //只显示前3辆坦克
            for (int i = 0; i < 3; i++) {
                // Three hidden rows are inflated whatever the list size, so the next loop fills at
                // most three; with two vehicles the third row stays hidden.
                View carportItem = View.inflate(context, R.layout.me_tank_carport_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = AppUtils.dpToPx(20.0f);
                tankLinear.addView(carportItem, layoutParams);
                carportItem.setVisibility(View.GONE);
            }

            // The bound min(size, childCount) keeps a one-vehicle list from reading past its end
            // and stops a ten-vehicle list from using more than the three rows.
            for (int i = 0; i < Math.min(vBattles.size(), tankLinear.getChildCount()); i++) {
                final VBattleInfo battle = vBattles.get(i);
                View carportItem = tankLinear.getChildAt(i);
                ImageView cheKuImg = carportItem.findViewById(R.id.me_tank_cheku_img);
                TextView line1 = carportItem.findViewById(R.id.tv_1);
                TextView line2 = carportItem.findViewById(R.id.tv_2);
                TextView line4 = carportItem.findViewById(R.id.tv_4);
                AppUtils.applyNumberTypeface(line2);
                AppUtils.applyNumberTypeface(line4);
                // A null entry leaves its row hidden and without a click handler.
                if (battle != null) {
                    carportItem.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            // The detail screen gets a one-element list at index 0, so only the
                            // tapped vehicle is shown; the account id is read from meData at tap
                            // time.
                            ArrayList<VBattleInfo> vBattles = new ArrayList<>();
                            vBattles.add(battle);
                            VBattleInfoActivity.launch(context,fragment.isMyself(),vBattles,0,
                                    "",meData.currentUserInfo.wg_id);
                        }
                    });
                    //车库的坦克
                    carportItem.setVisibility(View.VISIBLE);
                    if (battle.images != null && !TextUtils.isEmpty(battle.images.app_icon)) {
                        //坦克图标
                        SmartImageLoader.getInstance().load(cheKuImg, battle.images.app_icon, -1,-1,R.drawable.transparent);
                    }else{
                        cheKuImg.setImageResource(R.drawable.transparent);
                    }
                    if (!TextUtils.isEmpty(battle.vehicle_name)) {
                        line1.setText(battle.vehicle_name);
                    } else {
                        line1.setText("");
                    }
                    if (!TextUtils.isEmpty(battle.battles)) {
                        line2.setText(battle.battles);
                    } else {
                        line2.setText("0");
                    }
                    if (!TextUtils.isEmpty(battle.win_rate)) {
                        String win_rate = battle.win_rate;
                        // A win rate that does not parse as a float gets the same "0.0%" text used
                        // when it is absent, so one bad value does not stop the other rows.
                        try {
                            float winRate = Float.parseFloat(win_rate);
                            line4.setText(AppUtils.formatDecimal(winRate, 2) + "%");
                        } catch (Exception e) {
                            line4.setText("0.0%");
                        }

                    } else {
                        line4.setText("0.0%");
                    }
                }
            }
        }else{
            // An empty list keeps the card visible but replaces the rows and the query button with
            // a message view, which the next updateCarports call removes.
            carportView.findViewById(R.id.cheku_text).setVisibility(View.GONE);
            emptyView = View.inflate(context,R.layout.me_fragment_item_empty_,null);
            TextView emptyText = emptyView.findViewById(cn.jzvd.R.id.text);
            emptyText.setText("哎呀，车库还没有坦克");
            carportView.addView(emptyView);
            tankLinear.setVisibility(View.GONE);
            // addView without params gives the child the carport view's default params, and this
            // cast needs those to be LinearLayout params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.topMargin = AppUtils.dpToPx(20.0f);
            layoutParams.bottomMargin = AppUtils.dpToPx(20.0f);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emptyView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Can be called before or after updateCarports, because the stored value is only read inside
     * click handlers.
     */
    public void setMeData(MeData meData) {
        this.meData = meData;
    }
}
