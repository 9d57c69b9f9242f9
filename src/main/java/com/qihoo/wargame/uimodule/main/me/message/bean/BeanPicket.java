package com.qihoo.wargame.uimodule.main.me.message.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

/**
 * The ticket carried by a penalty notice: its summary and the rows listed under it.
 */
@Keep
public class BeanPicket extends BaseModel {
    public String sub_content;
    public String no;
    public String arenaId;
    public String nickname2;
    public String violation_reason;
    public String violation_time;
    /** "1" when the ticket may still be appealed. */
    public String appeal;

    /** The detail rows show once the ticket has a number. */
    public boolean isShowItemListLine() {
        return no != null && !no.isEmpty();
    }

    public boolean canAppeal() {
        return "1".equals(appeal);
    }
}
