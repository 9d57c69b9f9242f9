/*
 * Gson model for one anchor entry whose identity is its room alone. equals, hashCode and compareTo
 * use only room, so two entries with the same room but different names count as equal and sort as
 * equal. Ordering is plain String order: room "100" sorts before "99" because '1' < '9'.
 */
package com.qihoo.wargame.uimodule.main.discover;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import com.qihoo.wargame.httpwork.BaseModel;

import java.util.Objects;

/**
 * AnchorInfo 主播列表内的实体
 *
 */
@Keep
public class AnchorInfo1 extends BaseModel implements Comparable {

    @SerializedName("name")
    public String name;

    /**
     * Room starts as an empty string, so it has a value when the JSON omits the key.
     */
    @SerializedName("room")
    public String room = "";

    @SerializedName("head_img")
    public String head_img;

    @SerializedName("jump_type")
    public String jump_type;

    @SerializedName("jump_data")
    public String jump_data;

    @SerializedName("from")
    public String from;

    @SerializedName("attention_counts")
    public String attention_counts;

    @SerializedName("room_name")
    public String room_name;

    @SerializedName("room_src")
    public String room_src;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AnchorInfo1.class != o.getClass()) return false;
        AnchorInfo1 anchorInfo = (AnchorInfo1) o;
        return room.equals(anchorInfo.room);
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

    @Override
    public int compareTo(Object o) {
        if (this == o) return 0;
        // A null or foreign-class argument makes this entry compare as greater, so such values
        // sort ahead of it.
        if (o == null || AnchorInfo1.class != o.getClass()) return 1;
        AnchorInfo1 anchorInfo = (AnchorInfo1) o;
        if (room.equals(anchorInfo.room)){
            return 0;
        }
        return room.compareTo(anchorInfo.room);
    }
}
