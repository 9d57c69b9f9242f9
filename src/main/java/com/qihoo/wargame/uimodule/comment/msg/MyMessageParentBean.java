package com.qihoo.wargame.uimodule.comment.msg;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;

/**
 * One page of the user's messages.
 */
@Keep
public class MyMessageParentBean extends BaseModel {
    public List<MyMessageInfo> data;
}
