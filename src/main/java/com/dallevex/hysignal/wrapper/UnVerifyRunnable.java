/*
 * Builds an unverify request from the wrapper's user info, its UA and the cached guid. It sends
 * the request as command 14 on channel 5 with two retries and reports through the wrapper's
 * unverify callback. It then copies the same request onto long-link channels 4 and 2 when each is
 * connected, and TcpPushVerifyCallback and PushVerifyCallback handle those replies. The listener
 * is stored but not read here.
 */
package com.dallevex.hysignal.wrapper;

import com.dallevex.hysignal.core.HySignalClient;
import com.duowan.HUYA.UserId;
import com.dallevex.hysignal.jce.WSUNVerifyReq;
import com.dallevex.hysignal.util.FieldsCache;
import com.dallevex.hysignal.util.HySignalLog;
import com.dallevex.hysignal.wrapper.listener.HySignalVerifyBizListener;
import com.dallevex.mtp.hyns.api.Request;

class UnVerifyRunnable implements Runnable {

    public final HySignalWrapper wrapper;
    public final SignalWrapUserInfo signalWrapUserInfo;
    public final HySignalVerifyBizListener listener;

    public UnVerifyRunnable(HySignalWrapper wrapper, SignalWrapUserInfo signalWrapUserInfo, final HySignalVerifyBizListener listener) {
        this.wrapper = wrapper;
        this.signalWrapUserInfo = signalWrapUserInfo;
        this.listener = listener;
    }

    /**
     * 执行对应的任务
     */
    @Override
    public void run() {
        WSUNVerifyReq req = new WSUNVerifyReq();
        UserId tid = new UserId();
        tid.setLUid(signalWrapUserInfo.uid);
        tid.setSToken(signalWrapUserInfo.token);
        tid.setITokenType(signalWrapUserInfo.tokenType);
        tid.setSHuYaUA(wrapper.mUa);
        // The guid comes from a process-wide cache rather than from signalWrapUserInfo.
        tid.setSGuid(FieldsCache.getInstance().getGuid());

        req.setTId(tid);
        // The push copies are built from this request with fromRequest and override only the
        // channel, so they share its body and command id.
        Request request = new Request.Builder()
                .cmdId(14)
                .cgi("/cmdid/14")
                .channel(5)
                .retryCount(2)
                .body(req.toByteArray())
                .networkStatusSensitive(true)
                .build();
        HySignalLog.info("HySignalWrapper", "will unVerify, uid: %d", req.getTId().getLUid());
        // The main request is queued first and does not depend on either push link being up.
        HySignalClient.getInstance().newCall(request).enqueue(new HySignalWrapper.HySignalUnVerifyBizCallback(this));
        //推送通道unVerify
        if (HySignalClient.getInstance().isLongLinkConnected(4)) {
            final Request pushRequest = new Request.Builder().fromRequest(request).channel(4).build();
            HySignalClient.getInstance().newCall(pushRequest).enqueue(new TcpPushVerifyCallback(this));
        }
        if (HySignalClient.getInstance().isLongLinkConnected(2)) {
            Request pushRequest = new Request.Builder().fromRequest(request).channel(2).build();
            HySignalClient.getInstance().newCall(pushRequest).enqueue(new PushVerifyCallback(this));
        }
    }
}
