/*
 * Whose weekly report it is, and the share of players beaten.
 */
package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

@Keep
public class WeekUserInfo {
    public String account_name;
    public String percent;  //超过的玩家比例
    public String slot_time;  //周报时间段
}
