/*
 * Stand-in for the push SDK's (QPush) message receiver base class. The push service that would
 * deliver messages is not rebuilt: nothing is sent by itself. A broadcast with one of the actions
 * below (and a PushMessageModel under "key_message") is handed to the matching callback, as the
 * SDK's service would hand it on.
 */
package com.qihoo.pushsdk.cx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;

public abstract class QPushReceiver extends BroadcastReceiver {
    public static final String ACTION_CONNECTED = "com.qihoo.pushsdk.action.CONNECTED";
    public static final String ACTION_DISCONNECTED = "com.qihoo.pushsdk.action.DISCONNECTED";
    public static final String ACTION_MESSAGE_ARRIVED = "com.qihoo.pushsdk.action.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "com.qihoo.pushsdk.action.MESSAGE_CLICKED";
    public static final String ACTION_PASS_THROUGH = "com.qihoo.pushsdk.action.PASS_THROUGH";
    public static final String ACTION_SET_ALIAS = "com.qihoo.pushsdk.action.SET_ALIAS";
    public static final String ACTION_TOKEN = "com.qihoo.pushsdk.action.TOKEN";
    public static final String EXTRA_MESSAGE = "key_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        PushMessageModel model = (PushMessageModel) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_CONNECTED.equals(action)) {
            onConnected(context);
        } else if (ACTION_DISCONNECTED.equals(action)) {
            onDisconnected(context);
        } else if (model == null) {
            return;
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, model);
        } else if (ACTION_MESSAGE_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, model);
        } else if (ACTION_PASS_THROUGH.equals(action)) {
            onReceivePassThroughMessage(context, model);
        } else if (ACTION_SET_ALIAS.equals(action)) {
            onSetAlias(context, model);
        } else if (ACTION_TOKEN.equals(action)) {
            onToken(context, model);
        }
    }

    public void onConnected(Context context) {
    }

    public void onDisconnected(Context context) {
    }

    public void onNotificationMessageArrived(Context context, PushMessageModel messageModel) {
    }

    public void onNotificationMessageClicked(Context context, PushMessageModel messageModel) {
    }

    public void onReceivePassThroughMessage(Context context, PushMessageModel messageModel) {
    }

    public void onSetAlias(Context context, PushMessageModel messageModel) {
    }

    public void onToken(Context context, PushMessageModel messageModel) {
    }
}
