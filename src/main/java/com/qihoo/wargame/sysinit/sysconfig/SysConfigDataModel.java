/*
 * Plain data holder for the server's system configuration, with one field per config section, each
 * null until assigned. Several sections share the SysConfigDataVersionFile shape of version, name,
 * url and local path.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统数据服务器配置信息数据结构定义
 */
@Keep
public class SysConfigDataModel
{

    public SysConfigDataSearch  search = null;

    public List<SysConfigDataWeekly> weekly = null;
    public SysConfigDataDog  me_dog = null;
    public SysConfigDataActivity  me_activity = null;
    public SysConfigDataFirstAdv  first_adv = null;
    public SysConfigDataVersionFile tank_td_html = null;
    public SysConfigDataVersionFile wows_td_html = null;


    public SysConfigDataVersionFile me_video = null;
    public SysConfigStartAdv start_adv = null;
    public SysConfigTankWikiAdv tank_wiki_adv = null;
    public SysConfigTankShopIndex tank_shop_index = null;


    public SysConfigBottomTab appmatchicon = null;

    /**
     * switch_ctrl uses the SysConfigShipTab type, which carries a wiki string, two version
     * numbers, an offline flag and a gray style.
     */
    public SysConfigShipTab  switch_ctrl = null ;

    public SysConfigDataVersionFile bottomtab_res_url = null;
    public ArrayList<SysConfigBottomTab> bottomtab = null;

}
