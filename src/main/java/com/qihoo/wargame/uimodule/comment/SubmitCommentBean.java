/*
 * Carries the data for one comment submission as a Serializable object: target ids, reply
 * nickname, images, message and two type flags, with the nickname, message and image list starting
 * empty rather than null.
 */
package com.qihoo.wargame.uimodule.comment;

import androidx.annotation.Keep;

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class SubmitCommentBean implements Serializable {
    public int commentType;
    public String newsId;//新闻id
    public String tankId;
    public String tankName;
    public String curCommentId;
    public String parentId;
    public String masterId;
    public String replyNickName="";
    public ArrayList<BeanImage> commentImages=new ArrayList<>();
    public String commentMessage="";

    public CommentItemBean commentCurrentItemBean = null;

    public boolean isNewsType=false;//如果是新闻类型

    public boolean isThirdFloorMain =false;
}
