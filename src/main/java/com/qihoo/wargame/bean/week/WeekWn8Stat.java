package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The week's stats, one entry each: its value, its trend against last week and the average.
 */
@Keep
public class WeekWn8Stat {
    public List<ListInfo> list;

    @Keep
    public static class ListInfo {
        public String name;
        public String cname;
        public String num;
        public Trend trend;
        public Avg avg;
    }

    /** type: "1" up, "-1" down, "0" level. */
    @Keep
    public static class Trend {
        public String type;
        public String num;
    }

    @Keep
    public static class Avg {
        public String cname;
        public String num;
    }
}
