package com.qihoo.wargame.uimodule.comment;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A page of replies under one comment. count is the total sent as a decimal string; replycomment
 * is the reply a link pointed at, when there is one.
 */
@Keep
public class CommentBean {
    public String count;
    public List<CommentItemBean> data;
    public CommentItemBean replycomment;
}
