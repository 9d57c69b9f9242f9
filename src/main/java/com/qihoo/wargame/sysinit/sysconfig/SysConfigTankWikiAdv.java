/*
 * Ad block for the tank wiki: image, jump type and data, plus the market tab list, which starts
 * empty instead of null.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

import java.util.ArrayList;

@Keep
public class SysConfigTankWikiAdv
{

    /**
     * 广告图片
     */
    public String image = null;
    /**
     * 跳转类型
     */
    public String jump_type = null;
    /**
     * 跳转数据
     */
    public String jump_data = null;
    /**
     * 市场内的tab
     */
    public ArrayList<MarketShopType> menus = new ArrayList<>();

    /**
     * Non-static inner class, so each instance belongs to an enclosing SysConfigTankWikiAdv.
     * refresh defaults to "1".
     */
    @Keep
    public class MarketShopType extends BaseModel
    {

        /**
         * 列表-别名
         */
        public String code = "";
        /**
         * 分类描述
         */
        public String title = "";
        /**
         * 是否刷新数据
         */
        public String refresh = "1";
    }


}
