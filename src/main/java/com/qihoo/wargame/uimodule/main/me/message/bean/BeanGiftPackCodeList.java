/*
 * BaseModel holding a list of gift code entries, each a nested BaseModel with title, content,
 * ctime, code and expiration_time strings.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

import java.util.ArrayList;

/**
 * The user's gift codes, newest first.
 */
@Keep
public class BeanGiftPackCodeList extends BaseModel {
    public ArrayList<BeanGiftPackCode> list;

    @Keep
    public static class BeanGiftPackCode extends BaseModel {
        public String title;
        public String content;
        public String ctime;
        public String code;
        public String expiration_time;
    }
}
