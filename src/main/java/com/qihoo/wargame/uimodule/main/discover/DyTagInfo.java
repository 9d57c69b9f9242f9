/*
 * Gson model for one tag entry that maps the cname3 and cid3 keys to fields of the same names.
 */
package com.qihoo.wargame.uimodule.main.discover;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class DyTagInfo extends BaseModel {

    @SerializedName("cname3")
    public String cname3;

    @SerializedName("cid3")
    public String cid3;
}
