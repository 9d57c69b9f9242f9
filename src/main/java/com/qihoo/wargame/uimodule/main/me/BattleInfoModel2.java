/*
 * Plain holder for a player's win rate, average damage and wn8 value.
 */
package com.qihoo.wargame.uimodule.main.me;

import androidx.annotation.Keep;

@Keep
public class BattleInfoModel2 {
    public float win_rate;//胜率
    public float avgdmg;//场均伤害
    public float wn8;
}
