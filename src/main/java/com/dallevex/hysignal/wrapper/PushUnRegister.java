/*
 * Pairs an unregister-push listener with a flag that records whether it has been notified. The
 * public fields and the getter/setter pairs expose the same state.
 */
package com.dallevex.hysignal.wrapper;

import com.dallevex.hysignal.wrapper.listener.UnRegisterPushMsgListener;

/**
 * 一个用于存放向服务端注册注销回调的类
 */
public final class PushUnRegister {

    public UnRegisterPushMsgListener registerPushMsgListener;
    /**
     * Starts false, and nothing in this class sets it, so callers must set it through
     * setHasNotify.
     */
    public boolean hasNotify = false;

    public PushUnRegister(UnRegisterPushMsgListener registerPushMsgListener) {
        this.registerPushMsgListener = registerPushMsgListener;
    }

    public UnRegisterPushMsgListener getRegisterPushMsgListener() {
        return registerPushMsgListener;
    }

    /**
     * 标记该注册消息是否通知过了
     * @return
     */
    public boolean isHasNotify() {
        return hasNotify;
    }

    public void setHasNotify(boolean hasNotify) {
        this.hasNotify = hasNotify;
    }
}
