/*
 * Data model for one message entry in a comment-message list, filled by Gson from JSON. The outer
 * record carries the comment text, author and reply-target names, avatars, images, the parent
 * comment's text and images, and ids linking it to a parent, master or referenced item. It also
 * nests a news, master, tank and reference object. Two helpers read the raw string flags: one
 * tells whether the comment belongs to news, the other whether the server marked it deleted. @Keep
 * stops shrinkers from renaming the fields, so the names Gson matches by reflection stay intact.
 */
package com.qihoo.wargame.uimodule.comment.msg;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;

import java.util.ArrayList;

@Keep
public class MyMessageInfo extends BaseModel {
    @SerializedName(value = "_id")
    public String _id;
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "nick_name")
    public String nick_name;
    @SerializedName(value = "reply_to_nick_name")
    public String reply_to_nick_name;
    @SerializedName(value = "ctime")
    public String ctime;
    /**
     * Kept as the raw JSON string; no method here interprets its values.
     */
    @SerializedName(value = "state")
    public String state;

    @SerializedName(value = "news_info")
    public NewsModel news_info;
    @SerializedName(value = "master_info")
    public MasterInfo master_info;
    @SerializedName(value = "tank_info")
    public TankModel tank_info;

    @SerializedName(value = "comment_type")
    public String comment_type;
    @SerializedName(value = "parent_id")
    public String parent_id;
    @SerializedName(value = "master_id")
    public String master_id;
    @SerializedName(value = "ref_id")
    public String ref_id;
    @SerializedName(value = "type")
    public String type;
    @SerializedName(value = "face_url")
    public String face_url;
    @SerializedName(value = "reply_to_user_faceurl")
    public String reply_to_user_faceurl;
    /**
     * Gson leaves a list field null when its key is absent from the JSON, so callers must handle
     * null as well as an empty list.
     */
    @SerializedName(value = "images")
    public ArrayList<BeanImage> images;
    @SerializedName(value = "parentcontent")
    public String parentcontent;
    @SerializedName(value = "parentimages")
    public ArrayList<BeanImage> parentimages;
    @SerializedName(value = "ref_info")
    public RefInfo ref_info;
    /**
     * Arrives as a string flag rather than a boolean; hasDelete() compares it with "1".
     */
    @SerializedName(value = "is_delete")
    public String is_delete;
    @SerializedName(value = "toast")
    public String toast;

    @Keep
    public static class NewsModel extends BaseModel {
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "url")
        public String url;
        public String jumpData;
        public String jumpType;
    }

    @Keep
    public static class RefInfo extends BaseModel {
        public String threadId;
        public String postId;
        public String createdAt;
        public String nickName;
        public String userAppAvatar;
        public String sendUserIsAi;
        public String postContent;
        public String replyPostContent;
        public ArrayList<BeanImage> parentimages;
        public boolean isOperatePost;
    }

    @Keep
    public static class MasterInfo extends BaseModel {
        @SerializedName(value = "nick_name")
        public String nick_name;
        @SerializedName(value = "content")
        public String content;
    }

    @Keep
    public static class TankModel extends BaseModel {
        @SerializedName(value = "tank_id")
        public String tank_id;
        @SerializedName(value = "tank_name")
        public String tank_name;
        @SerializedName(value = "tank_image")
        public String tank_image;
        @SerializedName(value = "tank_level")
        public String tank_level;
        @SerializedName(value = "tank_country")
        public String tank_country;
        @SerializedName(value = "tank_type")
        public String tank_type;
    }


    public boolean isNewsCommentType() {
        // Checking emptiness first means a null comment_type returns false instead of throwing on
        // equals().
        if (TextUtils.isEmpty(comment_type)) {
            return false;
        }
        // The comparison is case-sensitive: "news" gives true, while "News" or "news " give false.
        return comment_type.equals("news");
    }

    /**
     * A comment removed on the server comes with is_delete "1" and the toast to show instead.
     */
    public boolean hasDelete() {
        // Putting the constant first keeps a null is_delete returning false rather than throwing.
        return "1".equals(is_delete);
    }
}
