/*
 * Gson model for one banner image in the activity header, with its jump target and an optional
 * corner label.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverDataSubHeadImage {
    //精彩活动头图
    public String title;
    public String img_url;
    public String jump_text;
    public String jump_type;
    public String jump_data;
    /**
     * The superscript fields default to empty strings so a banner without a label needs no null
     * check.
     */
    public String superscript_title = "";
    public String superscript_color = "";
    public String position;
    public String active_img;
}
