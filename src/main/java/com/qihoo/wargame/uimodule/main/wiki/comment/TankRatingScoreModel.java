/*
 * Rating data for a tank: allow flags with matching tip strings, the user's own score, the
 * aggregate score statistics and battle-count fields.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment;

import androidx.annotation.Keep;

@Keep()
public class TankRatingScoreModel {

    @Keep()
    public static class TankScore {
        public int score_count;
        public int score_1_count;
        public int score_2_count;
        public int score_3_count;
        public int score_4_count;
        public int score_5_count;
        public float average;
        public String good_rate;
    }

    /**
     * Every flag defaults to true and every tip to an empty string, so when the object is built
     * through the no-arg constructor, as Gson does, a field missing from the input leaves the
     * action allowed and the tip empty.
     */
    public boolean global_allow_state = true;
    public boolean user_allow_state = true;
    public boolean user_comment_state = true;
    public boolean user_comment2_state = true;
    public boolean user_score_state = true;
    public String global_allow_state_tips = "";
    public String user_allow_state_tips = "";
    public String user_comment_state_tips = "";
    public String user_comment2_state_tips = "";
    public String user_score_state_tips = "";
    public String tank_score_min_count_tips = "";
    public int my_score;
    public TankScore tank_score;
    public int tank_score_min_count;
    public long battle;
    public int battle_count_score;
    public int battle_count_comment;
    public int battle_count_comment2;
}
