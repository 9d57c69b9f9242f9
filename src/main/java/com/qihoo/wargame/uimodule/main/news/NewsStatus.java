package com.qihoo.wargame.uimodule.main.news;

import java.util.List;

/**
 * What the news pages share: the news tab's titles as loaded, and what the next share or page
 * view is reported as (the event, where it came from, the title shown, the page before).
 */
public final class NewsStatus {
    public static List<ParentNewsTitleModel> parentTitles = null;
    public static String shareEvent = "";
    public static String shareSource = "";
    public static String title = "";
    public static String mAnalyticPreActivityName = "";

    private NewsStatus() {
    }
}
