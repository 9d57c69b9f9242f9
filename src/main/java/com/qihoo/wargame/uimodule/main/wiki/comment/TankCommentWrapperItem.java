/*
 * Holds a comment bean, a rating model and an int type for one row of a tank comments list.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment;

import androidx.annotation.Keep;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;

@Keep()
public class TankCommentWrapperItem {

    public CommentItemBean commentItem;

    public TankRatingScoreModel ratingItem;

    public int type;
}
