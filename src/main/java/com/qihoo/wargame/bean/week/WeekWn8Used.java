/*
 * Bean for the weekly report's most-used vehicle: tank_data gives the vehicle and its icon, and
 * list holds one entry per stat, each as the strings name, cname and num.
 */
package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The vehicle used most this week and its stats.
 */
@Keep
public class WeekWn8Used {
    public TankData tank_data;
    public List<ListInfo> list;

    @Keep
    public static class TankData {
        public String name;
        public String vtype;
        public String country;
        public String vlevel;
        public Images images;
    }

    @Keep
    public static class Images {
        public String app_icon;
    }

    @Keep
    public static class ListInfo {
        public String name;
        public String cname;
        public String num;
    }
}
