// Stand-in for the live-streaming SDK's signal wrapper (HySignal): the user a verify request is made
// for.
package com.dallevex.hysignal.wrapper;

public class SignalWrapUserInfo {
    public long uid;
    public String token;
    public int tokenType;
}
