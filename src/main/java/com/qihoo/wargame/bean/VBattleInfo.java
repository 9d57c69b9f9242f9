/*
 * Gson model for one vehicle's battle statistics row. Each annotated field takes the JSON key
 * named in its SerializedName. All counts, rates and averages stay as strings, so no number
 * parsing happens here. Only rank is an int, which becomes 0 when the key is absent. @Keep stops
 * the shrinker from renaming the fields that Gson matches by reflection.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class VBattleInfo extends BaseModel {

    @SerializedName("name")
    public String name;  //载具名称
    @SerializedName("country")
    public String country;  //国家
    @SerializedName("battles")
    public String battles;  //战斗场次
    @SerializedName("win")
    public String win;  //获胜场次
    @SerializedName("draw")
    public String draw;  //平局场次
    @SerializedName("less")
    public String less;  //失败场次，不是败逃
    @SerializedName("win_rate")
    public String win_rate;  //胜率
    @SerializedName("sur_rate")
    public String sur_rate;  //存活率
    @SerializedName("fights")
    public String fights;
    @SerializedName("hit")
    public String hit;  //命中率
    @SerializedName("damage_avg")
    public String damage_avg;  //伤害均值
    @SerializedName("kills_avg")
    public String kills_avg;  //击毁载具均值
    /**
     * Has no SerializedName, so Gson matches it to the JSON key "avgdmgasst", the field name
     * itself.
     */
    public String avgdmgasst;  //助攻均值
    @SerializedName("avgspot")
    public String avgspot;  //发现均值
    @SerializedName("exp_sum")
    public String exp_sum;  //经验值
    @SerializedName("WN8")
    public String WN8;
    @SerializedName("vtype")
    public String vtype;  //载具类型
    @SerializedName("vlevel")
    public String vlevel;  //载具等阶
    @SerializedName("vehicle_mastery")
    public String vehicle_mastery;  //精通等级
    @SerializedName("vehicle_name")
    public String vehicle_name;  // 载具名称
    @SerializedName("vehicle_type_cd")
    public String vehicle_type_cd;  // 载具国家代码
    @SerializedName("rank")
    public int rank;  //序号

    @SerializedName("images")
    public ImageIcons images;

    /**
     * A nested holder for four icon strings of the vehicle, filled from the "images" object.
     */
    @Keep
    public class ImageIcons extends BaseModel {
        @SerializedName("app_icon")
        public String app_icon;
        @SerializedName("big_icon")
        public String big_icon;
        @SerializedName("small_icon")
        public String small_icon;
        @SerializedName("contour_icon")
        public String contour_icon;
    }
}
