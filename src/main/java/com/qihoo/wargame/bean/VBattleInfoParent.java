/*
 * Gson model for one page of battle rows. It holds the VBattleInfo list plus paging values kept as
 * strings.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class VBattleInfoParent {
    @SerializedName("list")
    public List<VBattleInfo> list;
    /**
     * A primitive boolean, so it reads as false when the key is missing.
     */
    @SerializedName("next")
    public boolean next;  //是否有下一页
    @SerializedName("pn")
    public String pn;  //当前页数
    @SerializedName("psize")
    public String psize;  //每页显示条目数
    @SerializedName("total")
    public String total;  //共多少项

}
