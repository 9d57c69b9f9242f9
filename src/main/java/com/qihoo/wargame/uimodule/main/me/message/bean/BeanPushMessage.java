package com.qihoo.wargame.uimodule.main.me.message.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

/**
 * One message of a system account: its title, time, text and picture. A penalty notice (type
 * "picket") carries its ticket in content_picket instead of a text.
 */
@Keep
public class BeanPushMessage extends BaseModel {
    public String title;
    public String ctime;
    public String content;
    public String img;
    public String type;
    public BeanPicket content_picket;

    public String getTitle() {
        return title;
    }

    public String getCtime() {
        return ctime;
    }

    public boolean isPicketMessage() {
        return "picket".equals(type);
    }
}
