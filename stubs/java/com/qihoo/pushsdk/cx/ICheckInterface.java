/*
 * Stand-in for the push SDK's (QPush) hook that starts the connection in place of PushService.
 */
package com.qihoo.pushsdk.cx;

public interface ICheckInterface {
    void start(String appId, String userId);
}
