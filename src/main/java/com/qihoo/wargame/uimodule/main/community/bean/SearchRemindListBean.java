/*
 * Carries one search suggestion lookup: the typed words, a failure flag, and separate UI states
 * for topic, user and post results, each null until assigned.
 */
package com.qihoo.wargame.uimodule.main.community.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

import list.DataUiState;

@Keep
public class SearchRemindListBean extends BaseModel {
    public String words =""; // 输入的关键词
    public boolean isFailed = false  ; // 是否失败

    public DataUiState<BeanTopicInfo> beanTopicInfoListDataUiState = null; // 话题信息

    public DataUiState<BeanUser> beanUserListDataUiState = null; // 用户信息列表

    public DataUiState<BeanPost> beanPostListDataUiState =  null; // 帖子信息列表
}
