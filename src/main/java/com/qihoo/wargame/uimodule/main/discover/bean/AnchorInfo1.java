/*
 * Gson bean for an anchor or live-room entry whose identity is the room field alone. equals,
 * hashCode and compareTo all compare only room, so two entries with the same room count as
 * duplicates in hash-based collections.
 */
package com.qihoo.wargame.uimodule.main.discover.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.Objects;

@Keep
public class AnchorInfo1 extends BaseModel implements Comparable {
    /**
     * Defaults to "" so equals and compareTo do not fail when the JSON omits room.
     */
    @SerializedName("room")
    public String room = "";
    @SerializedName("name")
    public String name;
    @SerializedName("head_img")
    public String head_img;
    @SerializedName("jump_type")
    public String jump_type;
    @SerializedName("jump_data")
    public String jump_data;
    @SerializedName("from")
    public String from;
    @SerializedName("room_name")
    public String room_name;

    @SerializedName("room_src")
    public String room_src;

    @SerializedName("attention_counts")
    public String attention_counts;

    /**
     * It only tells equal from unequal: 0 when the rooms match, otherwise 1, and never a negative
     * value.
     */
    @Override
    public int compareTo(Object o) {
        if (this == o) return 0;
        if (o == null || getClass() != o.getClass()) {
            return 1;
        }
        return room.equals(((AnchorInfo1) o).room) ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return room.equals(((AnchorInfo1) o).room);
    }

    @Override
    public int hashCode() {
        return Objects.hash(room);
    }

    @Override
    public String toString() {
        return "AnchorInfo{" +
                "room='" + room + '\'' +
                '}';
    }
}
