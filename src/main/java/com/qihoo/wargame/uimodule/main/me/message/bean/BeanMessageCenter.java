package com.qihoo.wargame.uimodule.main.me.message.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's answer: the unread counts of the reply and like lists, and the system
 * accounts whose announcements the centre lists.
 */
@Keep
public class BeanMessageCenter extends BaseModel {
    public int replyCount;
    public int happyAndDegreeCount;
    public ArrayList<BeanSysAnnouce> sysAnnouceList;

    public List<BeanSysAnnouce> getSysAnnouceList() {
        return sysAnnouceList == null ? new ArrayList<>() : sysAnnouceList;
    }
}
