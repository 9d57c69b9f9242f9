/*
 * Gson model for a vehicle wiki entry, covering tanks and ships. Annotated fields take their
 * SerializedName key. Unannotated public fields such as nation, description and price_credit are
 * matched by their own field names under Gson's default naming. Several fields start non-null so
 * callers see empty values rather than null when keys are absent.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankWikiDetailDataItemModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDataItemModel;

import java.util.ArrayList;
import java.util.List;

@Keep
public class VBattleWikiInfo extends BaseModel {

    /**
     * Defaults to an empty string, so an entry with no tank id gives "" rather than null.
     */
    @SerializedName("tank_id")
    public String tank_id = "";  //坦克ID

    /**
     * Same empty-string default as tank_id.
     */
    @SerializedName("ship_id")
    public String ship_id = "";  //舰船ID

    @SerializedName("name")
    public String name;  //载具名称

    @SerializedName("images")
    public ShipImage images = null;  //载具图片

    @SerializedName("vtype")
    public String vtype;  //载具type

    @SerializedName("vlevel")
    public String vlevel;  //载具等级

    @SerializedName("country")
    public String country;  //载具国家

    @SerializedName("national_flag")
    public String national_flag;  //载具flag

    @SerializedName("value")
    public String value;  //装甲，火力，机动性，隐蔽能力等

    @SerializedName("arurl")
    public String arurl;  //AR识别url

    @SerializedName("arbreak")
    public String arbreak;  //AR解密口令

    @SerializedName("armodel")
    public String armodel;

    @SerializedName("arskin")
    public String arskin;  //ar皮肤

    @SerializedName("arskinparam")
    public String arskinparam;   //ar参数

    @SerializedName("hot")
    public String hot;

    /**
     * Static nested class with no annotations, so its JSON keys must equal the field names
     * exactly.
     */
    @Keep
    public static class ShipImage {

        public String large = "";

        public String small;

        public String contour;


        /**
         * Unlike the three string fields, this is a boolean and defaults to false.
         */
        public boolean medium;
    }

    @Keep
    public class MagicSkill {

        public String magic_skill_icon;  //技能图标

        public String magic_skill_desc;  //技能描述

        public String magic_skill_desc_title;  //技能标题

        public String magic_skill_video_url;  //技能视频

    }

    /**
     * Not annotated, so Gson fills it only from a key spelled exactly "sysConfigTankWikiAdv".
     */
    public SysConfigTankWikiAdv sysConfigTankWikiAdv;

    public MagicSkill magic_skill;

    /**
     * Starts as an empty list, so it stays non-null when the key is missing. An explicit JSON null
     * still replaces it with null.
     */
    public List<ShipWikiDetailDataItemModel> ship_info_list = new ArrayList<>();

    public TankWikiDetailDataItemModel top_power;

    public String nation;//国籍中文字符串

    public String nation_flag;//国籍对应图片

    public String description;//描述

    @SerializedName("tank_image")
    public String tanke_image; //载具详情中的图片

    @SerializedName("tags")
    public String tags; //标签

    /**
     * Mapped by field name, unlike the annotated app_* prices below.
     */
    public String price_credit; //兑换载具时的价格

    public String price_gold; //兑换载具时的价格

    @SerializedName("app_gold")
    public String app_gold; //在游戏中购买时的价格

    @SerializedName("app_credit")
    public String app_credit; //在游戏中购买时的价格

    @SerializedName("app_xp")
    public String app_xp; //在游戏中购买时的价格
}
