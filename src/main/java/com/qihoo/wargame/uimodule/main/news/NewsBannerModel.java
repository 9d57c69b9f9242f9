package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

/**
 * One banner above the news list: its image and where a tap goes.
 */
@Keep
public class NewsBannerModel {
    public String logo;
    public String jump_type;
    public String jump_data;
}
