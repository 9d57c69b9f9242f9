/*
 * Renders a battle-statistics card inside a host fragment's view. bindView must run first to
 * locate the card container, because every other method looks up children through root. bindData
 * picks the battle list out of the page models, fills up to five title tabs, chooses the initial
 * tab and wires the jump and help buttons. showBattleDetail then fills the rank, three summary
 * blocks and a twelve-cell grid from the chosen tab's item. Tab clicks and the initial binding
 * share battleItems, selectedTag and jumpView, so switching tabs repaints the same card in place.
 */
package ui.battle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.me.MeBattleItemModel;
import com.qihoo.wargame.uimodule.main.me.MeMainModel;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wargame.uimodule.search.before.FlowLayout;
import com.qihoo.wg.wotbox.an.R;

import app.dialog2.MessageDialog;

import app.jump.AppJumper;

import app.util2.AppUtils;
import app.util2.AppConfig;

import app.listener.DebouncedClickListener;

import java.util.List;

/**
 * Holds the card's views and the currently shown tab; one instance serves one card and is reused
 * across rebinds.
 */
public class BattleDataHolder {

    public Context context;
    public MeBattleInfoFragment fragment;
    public List<MeBattleItemModel> battleItems;
    public View root;

    
    /**
     * Position in this array doubles as the tab index: bindData stores i as each title's tag, and
     * onTitleClick reads it back.
     */
    public final int[] titleViewIds = {
        R.id.battle_title_0,
        R.id.battle_title_1,
        R.id.battle_title_2,
        R.id.battle_title_3,
        R.id.battle_title_4
    };
    
    // 网格单元格数量
    public final int maxCells = 12;
    /**
     * Indexes here line up with blockBackgrounds and blockLabels; showBattleDetail appends "%" to
     * the value of the last one.
     */
    public final int[] blockIds = {
            R.id.battle_bg_data_0,
            R.id.battle_bg_data_1,
            R.id.battle_bg_data_2
    };
    
    // 单元格背景
    public final int[] blockBackgrounds = {
            R.drawable.battle_bg_data_0,
            R.drawable.battle_bg_data_1,
            R.drawable.battle_bg_data_2
    };
    
    // 单元格左侧标签
    public final String[] blockLabels = {"场次", "战斗力", "胜率"};

    /**
     * Link opened by the jump button; it is set by bindData to the initial tab's title_type and
     * replaced on each tab click.
     */
    public String selectedTag;
    public View jumpView;

    public BattleDataHolder(MeBattleInfoFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    /**
     * Restyles every title and shows the detail of the clicked one, matching by view identity. It
     * depends on bindData having set both tags, since the cast of getTag() fails on an untagged
     * title.
     */
    private void onTitleClick(View v) {
        for (int i = 0; i < titleViewIds.length; i++) {
            TextView tv = root.findViewById(titleViewIds[i]);
            int index = (int) tv.getTag();
            String jumpUrl = (String) tv.getTag(R.id.battle_jump_v);
            if (v == tv) {
                tv.setBackgroundResource(R.drawable.wg_battle_data_title_bg_icon);
                tv.setTextColor(Color.WHITE);
                showBattleDetail(index, jumpUrl);
                selectedTag = jumpUrl;
            } else {
                tv.setBackgroundResource(0);
                tv.setTextColor(context.getResources().getColor(R.color.color_28));
            }
        }
    }

    /**
     * Gives each title the selected background before bindData hides them and highlightTitle
     * applies the real selection. Only block 1 shows the new icon.
     */
    public final void setupViews() {
        // 初始化顶部按钮
        View.OnClickListener listener = v -> {
            onTitleClick(v);
        };
        for (int i = 0; i < titleViewIds.length; i++) {
            TextView tv = root.findViewById(titleViewIds[i]);
            tv.setOnClickListener(listener);
            tv.setBackgroundResource(R.drawable.wg_battle_data_title_bg_icon);
        }
        
        // 初始化数据单元格
        for (int i = 0; i < blockIds.length; i++) {
            FrameLayout fl = root.findViewById(blockIds[i]);
            TextView title_left = fl.findViewById(R.id.title_left);
            TextView title_2 = fl.findViewById(R.id.title_2);
            ImageView iv_new_battle = fl.findViewById(R.id.iv_new_battle);
            if (i == 1) {
                iv_new_battle.setVisibility(View.VISIBLE);
            } else {
                iv_new_battle.setVisibility(View.GONE);
            }
            
            // 设置左侧标签
            title_left.setText(blockLabels[i]);
            
            // 设置背景
            fl.setBackgroundResource(blockBackgrounds[i]);
            
            AppUtils.setNumberTypeface(title_2);
        }
    }

    /**
     * Uses the first non-null model whose data_type is "vbattle_data_type" and stops scanning
     * there even when its payload is null.
     */
    public void bindData(List<MeMainModel> data) {
        boolean found = false;
        for (int i = 0; i < data.size(); i++) {
            MeMainModel item = data.get(i);
            if (item != null) {
                if (item.data_type.equals("vbattle_data_type")) {
                    if (item.vbattle_data_type != null) {
                        this.battleItems = item.vbattle_data_type.list;
                        found = true;
                    }
                    break;
                }
            }
        }
        // battleItems keeps the list from an earlier call, so this check alone would not hide the
        // card. The found flag is what hides it when the current data lacks the entry.
        if (this.battleItems == null) {
            root.setVisibility(View.GONE);
            return;
        }
        if (!found) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);

        // 初始化View
        setupViews();

        // 隐藏顶部按钮
        for (int i=0; i < titleViewIds.length; i++) {
            TextView tv = root.findViewById(titleViewIds[i]);
            tv.setVisibility(View.GONE);
            // Tags are set on all five titles, including ones hidden because the list is shorter,
            // so onTitleClick can always read an index.
            tv.setTag(i);
        }

        int jumpToIndex = 0;
        // 按后台的指令显示顶部按钮
        for (int i=0;i < battleItems.size();i++) {
            if (i < titleViewIds.length) {
                MeBattleItemModel item = battleItems.get(i);
                TextView tv = root.findViewById(titleViewIds[i]);
                tv.setText(item.title);
                tv.setVisibility(View.VISIBLE);
                tv.setTag(R.id.battle_jump_v, item.title_type);
                // The last match wins. Example: title_types [a, b, c] with dataType "c" gives
                // jumpToIndex 2 and selectedTag "c". Items beyond the fifth are never shown or
                // selectable.
                if (!TextUtils.isEmpty(item.title_type) && item.title_type.equals(fragment.dataType)) {
                    jumpToIndex = i;
                    selectedTag = item.title_type;
                }
                // Until a title is tapped, the jump link uses the title_type of the item at
                // jumpToIndex, which is the first item when nothing matches.
                if (i == 0 && jumpToIndex == 0) {
                    selectedTag = item.title_type;
                }
            }
        }

        // jumpView shares its id with the tag key used for each title's link. The click reads
        // selectedTag at tap time, so it follows later tab changes.
        jumpView = root.findViewById(R.id.battle_jump_v);
        jumpView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppJumper.openWeblinkAll(context, selectedTag);
            }
        });
        // For another user's page the arrow is hidden and the link disabled, but the view itself
        // stays visible.
        if (!fragment.isMyself()) {
            root.findViewById(R.id.battle_jump_arrow).setVisibility(View.GONE);
            jumpView.setClickable(false);
        }

        View helpBtn = root.findViewById(R.id.battle_left_icon_1);
        helpBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                MessageDialog messageDialog = new MessageDialog(context);
                messageDialog.setTitleText("数据说明");
                messageDialog.show();
                String tips = context.getString(R.string.me_tips_1);
                SpannableString spannableString = new SpannableString(tips);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1677FF"));
                // Two fixed character ranges of the tip string are coloured. The string must be at
                // least 15 characters long, or setSpan throws IndexOutOfBoundsException.
                spannableString.setSpan(foregroundColorSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#1677FF"));
                spannableString.setSpan(foregroundColorSpan2, 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                messageDialog.setSpannableMessage(spannableString);
            }
        });

        // Runs after all titles are configured so the initial selection is styled the same way a
        // later click would be.
        highlightTitle(jumpToIndex);
        // 初始选中对应标签
        showBattleDetail(jumpToIndex, selectedTag);
    }
    
    public final boolean isValid(String s) {
        return true;
    }

    /**
     * Repaints the rank, blocks and grid from battleItems[index]. It returns early, leaving the
     * previous content on screen, when the index is past the end (always, for an empty list) or
     * the item, its content or d_list is null.
     */
    public final void showBattleDetail(int index, String jumpUrl) {
        // 索引超出数据范围时返回
        if (index > battleItems.size() - 1) {
            return;
        }
        
        // 更新跳转按钮
        MeBattleItemModel battleItemModel = battleItems.get(index);
        if (battleItemModel == null) {
            return;
        }
        if (battleItemModel.content == null) {
            return;
        }
        if (battleItemModel.content.d_list == null) {
            return;
        }
        // An empty link leaves jumpView's visibility as it was from the previous tab.
        if (TextUtils.isEmpty(jumpUrl)) {
        } else {
            if (jumpUrl.equals("day_1") || jumpUrl.equals("day_3")){
                jumpView.setVisibility(View.GONE);
            } else {
                jumpView.setVisibility(View.VISIBLE);
            }
        }
        
        // 获取列表数据
        List<MeBattleItemModel.BattleItem1> d_list = battleItemModel.content.d_list;
        List<MeBattleItemModel.BattleItem1> top_list = battleItemModel.content.top_list;
        
        // 更新排名区域
        TextView rankView = root.findViewById(R.id.battle_jump);
        // A null or non-numeric rank throws inside parseInt and is caught, so rank stays 0.
        // Example: "12" shows 12 at 15dip, while "0" or "abc" shows the unranked text at 12dip.
        int rank = 0;
        try {
            rank = Integer.parseInt(battleItemModel.content.rank);
        } catch (Throwable e) {
        }
        if (rank > 0) {
            AppUtils.setNumberTypeface(rankView);
            rankView.setText(battleItemModel.content.rank);
            rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            rankView.setTextColor(context.getResources().getColor(R.color.me_rank_tv_color1));
        } else {
            rankView.setText("未上榜");
            rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // The same TextView may have received the number typeface for an earlier tab, so it is
            // reset here.
            rankView.setTypeface(Typeface.DEFAULT);
            rankView.setTextColor(context.getResources().getColor(R.color.me_rank_tv_color2));
        }

        // 更新数据单元格
        for (int i = 0; i < blockIds.length; i++) {
            // Only the value text is reset for a missing block; its label and new-icon keep what
            // they showed before.
            if (top_list == null || i > top_list.size() - 1) {
                FrameLayout emptyFl = root.findViewById(blockIds[i]);
                ((TextView) emptyFl.findViewById(R.id.title_2)).setText("-");
                continue;
            }
            // Blocks without a top_list entry show "-".
            MeBattleItemModel.BattleItem1 battleItem = top_list.get(i);
            FrameLayout fl = root.findViewById(blockIds[i]);
            TextView labelView = fl.findViewById(R.id.title_left);
            TextView valueView = fl.findViewById(R.id.title_2);
            ImageView iv_new_battle = fl.findViewById(R.id.iv_new_battle);

            // 仅第二个显示new
            if (i == 1) {
                iv_new_battle.setVisibility(View.VISIBLE);
            } else {
                iv_new_battle.setVisibility(View.GONE);
            }
            
            // 添加内容
            if (TextUtils.isEmpty(battleItem.cname)) {
                labelView.setText("-");
            } else {
                labelView.setText(battleItem.cname);
            }
            if (!isValid(battleItem.num)) {
                valueView.setText("-");
            } else {
                // The last block's value gets a percent sign, for example num "55" shows as "55%".
                if (i == blockIds.length - 1) {
                    valueView.setText(battleItem.num + "%");
                } else {
                    valueView.setText(battleItem.num);
                }
            }
        }
        
        // 获取FlowLayout容器
        FlowLayout flowLayout = root.findViewById(R.id.battle_flow);
        // Cells are rebuilt on every call, so clearing first keeps tab switches from stacking
        // extra rows.
        flowLayout.removeAllViews();
        
        // 计算每个子项的宽度
        int itemWidth = (int) (AppConfig.getScreenWidth() * 1.0f / 4);
        int itemHeight = AppUtils.dpToPx(45);
        
        // 动态添加12个子项
        for (int i = 0; i < maxCells; i++) {
            // 将XML布局转换为View
            View itemView = View.inflate(context, R.layout.battle_data_item_1_layout, null);
            View item_line2 = itemView.findViewById(R.id.item_line2);
            
            // 获取内部的TextView
            TextView numberView = itemView.findViewById(R.id.item_tv1);
            TextView nameView = itemView.findViewById(R.id.item_tv2);
            AppUtils.setNumberTypeface(numberView);
            
            // 添加到FlowLayout
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            flowLayout.addView(itemView, params);
            
            // 如果超出数据范围，显示空
            int lastIndex = d_list.size() - 1;
            if (i > lastIndex) {
                numberView.setText("-");
                nameView.setText("-");
            } else {
                // 如果数据有效，填充数据
                MeBattleItemModel.BattleItem1 item = d_list.get(i);
                if (!isValid(item.num)) {
                    numberView.setText("-");
                } else {
                    numberView.setText(item.num);
                }
                if (TextUtils.isEmpty(item.cname)) {
                    nameView.setText("-");
                } else {
                    nameView.setText(item.cname);
                }
            }
            
            // 每4个一行，每行最后一个隐藏分割线
            if ((i + 1) % 4 == 0) {
                item_line2.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * An index outside 0 to 4 leaves every title in the unselected style.
     */
    public final void highlightTitle(int index) {
        for (int i = 0; i < titleViewIds.length; i++) {
            TextView tv = root.findViewById(titleViewIds[i]);
            tv.setBackgroundResource(R.drawable.wg_battle_data_title_bg_icon);
            if (i == index) {
                // 设置选中样式
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(R.drawable.wg_battle_data_title_bg_icon);
            } else {
                // 设置未选中样式
                tv.setTextColor(context.getResources().getColor(R.color.color_28));
                tv.setBackgroundResource(0);
            }
        }
    }

    /**
     * root is the card container found inside the given view; every other method looks up its
     * children through it.
     */
    public void bindView(View rootView) {
        this.root = rootView.findViewById(R.id.battle_data_view);
    }
}
