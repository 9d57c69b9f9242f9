/*
 * Data holder for the main profile page: a header image, jump text, type and data, plus typed
 * sections for recent battles, stats blocks of MeBattleItemModel, a trend map, a weekly title and
 * win-rate lists. Every class is marked @Keep so shrinking leaves its fields in place.
 */
package com.qihoo.wargame.uimodule.main.me;

import androidx.annotation.Keep;

import com.qihoo.wargame.bean.VBattleInfo;

import java.util.LinkedHashMap;
import java.util.List;

@Keep
public class MeMainModel {

    /**
     * 标题头展示图片
     */
    public String title_img;
    public String jump_text;
    public String jump_type;
    public String jump_data;
    public VbattlesType vBattles_type;
    public VbattleDataType vbattle_data_type;
    /**
     * A LinkedHashMap iterates its entries in insertion order, so trend entries keep the order in
     * which they were added.
     */
    public LinkedHashMap<String, BattleInfoModel2> trend_type;
    public WeeklyType weekly_type;
    public WinRateType win_rate_type;
    public String data_title;
    public String data_type;


    @Keep
    //近期出战列表
    static public class VbattlesType {
        public List<VBattleInfo> vBattles;
    }

    @Keep
    //近日分线数据
    static public class VbattleDataType {
        public List<MeBattleItemModel> list;
    }

    @Keep
    //坦克胜率
    static public class WinRateType {
        /**
         * Three parallel lists of WinRateVTypeItem grouped by vtype, country and vlevel.
         */
        public List<WinRateVTypeItem> vtype;
        public List<WinRateVTypeItem> country;
        public List<WinRateVTypeItem> vlevel;
    }

    @Keep
    //近期出战几天
    static public class WeeklyType {
        public String title;
    }
}
