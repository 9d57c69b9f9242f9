package com.qihoo.wargame.uimodule.main.me.message.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

/**
 * A system account of the message centre (announcements, penalty notices): its name and picture,
 * its latest title and time, and how many of its messages are unread.
 */
@Keep
public class BeanSysAnnouce extends BaseModel {
    public String uid;
    public String name;
    public String headimg;
    public String title;
    public String ctime;
    public int unreadCount;
}
