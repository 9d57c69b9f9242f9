package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

import java.util.ArrayList;

/**
 * Body of the discover feed: the sections in the order they are shown.
 */
@Keep
public class DiscoverContent extends BaseModel {
    public ArrayList<DiscoverData> data = new ArrayList<>();
}
