/*
 * A Gson-mapped model for one comment as the server returns it: author details, reaction flags and
 * counts, nested replies, images and sort options. Most fields take their JSON key from
 * @SerializedName. Fields without it (face_url, toast, second_comment_id, commentType, the nested
 * children list and SortType.index) map from keys matching their field names. @Keep stops code
 * shrinking from renaming or removing these members, and reflection-based parsing depends on that.
 */
package com.qihoo.wargame.uimodule.comment;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.msg.MyMessageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class CommentItemBean extends BaseModel {

    /**
     * Stays 1 when the JSON has no state key, because Gson keeps field initializers when the class
     * has a no-argument constructor.
     */
    @SerializedName(value = "state")
    public int state = 1;
    @SerializedName(value = "wgid")
    public String wgid;
    @SerializedName(value = "nick_name")
    public String nick_name;
    public String face_url;
    public String toast;
    // 评论正文
    @SerializedName(value = "content")
    public String content;
    // 点赞数
    @SerializedName(value = "agree_count")
    public String agree_count;
    // 评论时间
    @SerializedName(value = "ctime")
    public String ctime;
    // 出场数
    @SerializedName(value = "battle_count")
    public String battle_count;
    // 战斗力
    @SerializedName(value = "wn8")
    public String wn8;
    @SerializedName(value = "tank_info")
    public MyMessageInfo.TankModel tank_info;
    //坦克战斗力
    @SerializedName(value = "score")
    public String score;
    // 是否点赞
    @SerializedName(value = "agree")
    public boolean agree;
    @SerializedName(value = "disagree")
    public boolean disagree;
    @SerializedName(value = "happy")
    public boolean happy;
    /**
     * Reaction counts arrive as strings, so any arithmetic or comparison on them needs parsing
     * first.
     */
    @SerializedName(value = "disagree_count")
    public String disagree_count;
    @SerializedName(value = "happy_count")
    public String happy_count;

    //表示是否是高亮评论
    @SerializedName(value = "high_light")
    public boolean high_light;

    //评论直接回复者的昵称
    @SerializedName(value = "reply_to_nick_name")
    public String reply_to_nick_name;

    // 子评论数
    @SerializedName(value = "childrencount")
    public int childrencount;

    @SerializedName(value = "ref_id")
    public String ref_id;
    @SerializedName(value = "off_cert")
    public boolean off_cert;
    @SerializedName(value = "reply_count")
    public String reply_count;

    @SerializedName(value = "_id")
    public String _id;              //评论id

    /**
     * Empty rather than null when the key is absent, so string comparisons on it need no null
     * check in that case; an explicit JSON null still sets it to null.
     */
    @SerializedName(value = "parent_id")
    public String parent_id = "";       //一级父评论id

    @SerializedName(value = "master_id")
    public String master_id = "";

    public String second_comment_id = "";   //二级评论id

    /**
     * Defaults to 0; isFourthCommentType checks this value against 4.
     */
    public int commentType = 0;

    /**
     * Starts non-null so ip_info.zone can be read when the key is missing, though zone itself may
     * still be null.
     */
    @SerializedName(value = "ip_info")
    public IpInfo ip_info = new IpInfo();

    /**
     * Replies use this same class, so a comment tree nests to whatever depth the JSON has.
     */
    @SerializedName(value = "children")
    public ArrayList<CommentItemBean> children = new ArrayList<>();

    @SerializedName(value = "sort_type")
    public List<SortType> sort_type;

    /**
     * Starts as an empty list, so it can be iterated when the response has no images key.
     */
    @SerializedName(value = "images")
    public ArrayList<BeanImage> images = new ArrayList<BeanImage>();
    @SerializedName(value = "user_tags")
    public List<String> user_tags;

    /**
     * Returns a boxed Boolean that is true only when commentType is exactly 4.
     */
    public Boolean isFourthCommentType(){
        if(commentType==4)
            return true;
        else
            return false;
    }
    /**
     * Holds a page of child comments; children has no annotation and reads the key children.
     */
    @Keep
    public static class CommentChildrenItemBean extends BaseModel {
        @SerializedName(value = "wgid")
        public String wgid;
        // 子评论列表
        public List<CommentItemBean> children = new ArrayList<>();
        // 子评论数
        @SerializedName(value = "childrencount")

        public int childrencount;
    }

    /**
     * A sort option with an id and a display name; index reads a key named index when present and
     * otherwise stays 0.
     */
    @Keep
    public static class SortType implements Serializable {
        @SerializedName(value = "sort_id")
        public String sort_id;
        @SerializedName(value = "sort_name")
        public String sort_name;
        public int index;
    }

    /**
     * Always created by CommentItemBean, so only zone can be missing.
     */
    @Keep
    public static class IpInfo implements Serializable {
        public String zone;
    }
}
