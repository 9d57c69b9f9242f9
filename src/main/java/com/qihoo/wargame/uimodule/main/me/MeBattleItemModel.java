/*
 * Data holder for one stats block: a title, a title type, and content made of top and bottom lists
 * of name and value items plus a rank string. @Keep stops code shrinking from removing or renaming
 * these classes.
 */
package com.qihoo.wargame.uimodule.main.me;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MeBattleItemModel {
    public String title;
    public String title_type;
    public Content content;

    @Keep
    public static class Content {
        /**
         * 顶部内容
         */
        public List<BattleItem1> top_list;
        /**
         * 底部内容
         */
        public List<BattleItem1> d_list;
        public String rank;
    }

    @Keep
    public static class BattleItem1 {
        public String cname;
        public String name;
        public String num;
    }
}
