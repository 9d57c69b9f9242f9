/*
 * Bean holding the weekly report's hot words as one string.
 */
package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

@Keep
public class WeekHotWords {
    public String words;
}
