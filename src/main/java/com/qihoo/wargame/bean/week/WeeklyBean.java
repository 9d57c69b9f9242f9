package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

/**
 * The weekly report: who it is for, the week's hot words, the 7-day WN8 stats and the vehicle
 * used most.
 */
@Keep
public class WeeklyBean {
    public WeekUserInfo user_info;
    public WeekHotWords hot_words;
    public WeekWn8Stat wn8_7d_stat;
    public WeekWn8Used wn8_7d_used;
}
