/*
 * Gson model for one vehicle entry inside a Discover ranking list, with toString giving a readable
 * dump for logging.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

/**
 * 发现的排行榜单中的子项
 */
@Keep
public class DiscoverDataSubTankRankingChild {

    public String tank_id;
    public String name;
    public String tank_image;
    //载具的大类型
    public String tank_type;
    public String tank_tier;
    public String value;
    public String jump_type;
    public String jump_data;

    /**
     * Produces the form DiscoverDataSubTankRankingChild{tank_id='5', name='T-34', ...}. Null
     * fields print as 'null'.
     */
    @Override
  public String toString() {
        return "DiscoverDataSubTankRankingChild{tank_id='" + tank_id + "', name='" + name + "', tank_image='"
                + tank_image + "', tank_type='" + tank_type + "', tank_tier='" + tank_tier + "', value='" + value
                + "', jump_type='" + jump_type + "', jump_data='" + jump_data + "'}";
    }
}
