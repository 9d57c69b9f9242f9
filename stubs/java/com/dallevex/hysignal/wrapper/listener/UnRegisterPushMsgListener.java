// Stand-in for the live-streaming SDK's signal wrapper (HySignal): the listener a push unregister is
// made with; callers name only the type.
package com.dallevex.hysignal.wrapper.listener;

public interface UnRegisterPushMsgListener {
}
