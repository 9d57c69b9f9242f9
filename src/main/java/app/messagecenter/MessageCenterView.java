/*
 * Message center list page of announcements, with hooks for showing message counts and reporting
 * whether a refresh succeeded.
 */
package app.messagecenter;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;

import mvp.ListPageView;

import org.jetbrains.annotations.NotNull;

/**
 * 消息中心view
 */
public interface MessageCenterView extends ListPageView<BeanSysAnnouce> {
    void setMessageCount(@NotNull BeanMessageCenter beanMessageCenter);

    void onRefreshComplete(boolean ifRefreshSuccess);
}
