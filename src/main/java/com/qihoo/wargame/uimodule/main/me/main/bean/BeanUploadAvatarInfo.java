package com.qihoo.wargame.uimodule.main.me.main.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

/**
 * An uploaded image as the server keeps it: its id and address.
 */
@Keep
public class BeanUploadAvatarInfo extends BaseModel {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
