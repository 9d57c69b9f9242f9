/*
 * Gson model for one AI quick-comment card, with private fields behind getters and setters. Gson
 * writes private fields directly by name, so the accessors matter only to app code. Some accessor
 * names say "ship" while the fields they use are the tank fields.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverDataAiComment {
    private String ai_comment;
    private String ai_comment_id;
    private String ai_comment_of_tank_name;
    private String ai_comment_of_tank_id;
    private String jump_data;
    private String jump_type;
    /**
     * A primitive int, so it is 0 when absent.
     */
    private int position;

    /**
     * An explicit no-arg constructor, which Gson can call to build the object.
     */
    public DiscoverDataAiComment() {
    }

    public String getAi_comment() {
        return ai_comment;
    }

    public String getAi_comment_id() {
        return ai_comment_id;
    }

    /**
     * Returns the tank-name field, even though its name says ship.
     */
    public String getAi_comment_of_ship_name() {
        return ai_comment_of_tank_name;
    }

    public String getAi_comment_of_tank_id() {
        return ai_comment_of_tank_id;
    }

    public String getJump_data() {
        return jump_data;
    }

    public String getJump_type() {
        return jump_type;
    }

    public int getPosition() {
        return position;
    }

    public void setAi_comment(String ai_comment) {
        this.ai_comment = ai_comment;
    }

    public void setAi_comment_id(String ai_comment_id) {
        this.ai_comment_id = ai_comment_id;
    }

    /**
     * Writes ai_comment_of_tank_id. No setter exists for ai_comment_of_tank_name, so that field is
     * filled only by deserialization.
     */
    public void setAi_comment_of_ship_id(String ai_comment_of_ship_id) {
        this.ai_comment_of_tank_id = ai_comment_of_ship_id;
    }


    public void setJump_data(String jump_data) {
        this.jump_data = jump_data;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
