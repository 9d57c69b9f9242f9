package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A page of the tank or ship wiki list.
 */
@Keep
public class VBattleWikiMainData {
    public List<VBattleWikiInfo> data;
}
