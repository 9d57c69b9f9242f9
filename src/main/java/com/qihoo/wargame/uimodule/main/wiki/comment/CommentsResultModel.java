/*
 * Gson model for a comments response: a total count, the comment beans, and an optional nested
 * result of the same type that holds the AI comments.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;

import java.util.List;

@Keep()
public class CommentsResultModel {
    @SerializedName("count")
    public int count;

    @SerializedName("data")
    public List<CommentItemBean> data;

    /**
     * The AI summaries shown above the comments, in the same shape.
     */
    @SerializedName("ai_comment")
    public CommentsResultModel ai_comment;

    /**
     * True for a missing or empty data list; count is not checked.
     */
    public boolean isEmptyList() {
        return (this.data == null) || (this.data.size() <= 0);
    }
}
