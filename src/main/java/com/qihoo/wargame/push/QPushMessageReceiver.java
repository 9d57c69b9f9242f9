/*
 * Receives callbacks from the push SDK by overriding QPushReceiver. For each callback it logs a
 * readable summary and rebroadcasts it inside the app through sendUpdateBroadcast. onConnected
 * also registers the logged-in user's qid as the push alias. A notification click also posts the
 * whole message model on the app event bus under ACTION_PUSH_JUMP. The receiver keeps no state
 * between callbacks; each one works only from its context and PushMessageModel argument.
 */
package com.qihoo.wargame.push;

import app.push.PushSdkInitializer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.QPushReceiver;

import base.EventBus;

import certification.LoginManager;

import app.util2.SdkLogger;

/**
 * 消息接收器
 */
public class QPushMessageReceiver extends QPushReceiver
{

    /**
     * Sends the text as the msg extra of a broadcast whose action is the package name plus
     * .action.updateUI. setPackage limits delivery to receivers in this same package.
     */
    public final void sendUpdateBroadcast(Context context, String msg)
    {
        SdkLogger.logDebug("test_new_receive", "send_message:" + msg);
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".action.updateUI");
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

    /**
     * 通知 Push 服务建立连接成功
     *
     * @param context 上下文。
     */
    @Override
    public void onConnected(Context context)
    {
        // The broadcast goes out before the alias step, so listeners hear of the connection even
        // if reading the qid or setting the alias throws.
        sendUpdateBroadcast(context, "onConnected");
        SdkLogger.logDebug("QPushMessageReceiver", "QPushMessageReceiver onConnected");
        // 设置别名
        try
        {
            // Any exception from reading the qid or setting the alias is logged and not rethrown.
            // The push info below is still logged.
            String qid = LoginManager.getInstance().getQid();
            SdkLogger.logDebug("QPushMessageReceiver", "QPushMessageReceiver qid：" + qid);
            // Registers whatever qid LoginManager holds at connect time as the push alias for this
            // context.
            LoginManager.setPushAlias(context, qid);
        }
        catch (Exception e)
        {
            SdkLogger.logDebug("QPushMessageReceiver", "QPushMessageReceiver setPushAlias error：" + e);
        }

        SdkLogger.logDebug("QPushMessageReceiver", "QPushMessageReceiver msg：" + PushSdkInitializer.buildPushInfo(context));
    }

    /**
     * 通知 Push 服务断开连接
     *
     * @param context 上下文。
     */
    @Override
    public void onDisconnected(Context context)
    {
        sendUpdateBroadcast(context, "onDisconnected");
        SdkLogger.logDebug("QPushMessageReceiver", "QPushMessageReceiver onDisconnected");
    }

    /**
     * 接收到通知栏消息时回调。
     *
     * @param context      上下文。
     * @param messageModel 接收的通知栏消息。
     */
    @Deprecated
    @Override
    public void onNotificationMessageArrived(Context context, PushMessageModel messageModel)
    {
        // Fields are joined straight into the text, so a null field shows up as the word null in
        // both the log and the broadcast.
        String message = "接收到通知栏消息\n" + "messageId:" + messageModel.messageId +
                "\n" + "title:" + messageModel.title +
                "\n" + "description:" + messageModel.description +
                "\n" + "source:" + messageModel.messageSource +
                "\n" + "jumpData:" + messageModel.jumpData;

        SdkLogger.logDebug("QPushMessageReceiver", message);
        sendUpdateBroadcast(context, message);
    }

    /**
     * 点击通知栏上消息时回调通知点击信息。
     *
     * @param context      上下文
     * @param messageModel 接收的通知栏消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, PushMessageModel messageModel)
    {

        String message = "接收到通知栏消息被点击\n" + "messageId:" + messageModel.messageId +
                "\n" + "title:" + messageModel.title +
                "\n" + "description:" + messageModel.description +
                "\n" + "source:" + messageModel.messageSource +
                "\n" + "jumpData:" + messageModel.jumpData;

        SdkLogger.logDebug("QPushMessageReceiver", message);
        sendUpdateBroadcast(context, message);
        // The whole model is carried under key_message; putSerializable accepts it only because
        // PushMessageModel is Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_message", messageModel);
        //发送通知点击事件
        EventBus.post("ACTION_PUSH_JUMP", bundle);
    }


    /**
     * 透传消息回调
     *
     * @param context      上下文。
     * @param messageModel 透传消息体。
     */
    @Override
    public void onReceivePassThroughMessage(Context context, PushMessageModel messageModel)
    {

        // Pass-through messages report content instead of title, description and jump data.
        String message = "接收到透传消息，开发者可自定义格式\n" + "messageId:" + messageModel.messageId +
                "\n" + "content:" + messageModel.content +
                "\n" + "source:" + messageModel.messageSource;
        SdkLogger.logDebug("QPushMessageReceiver", message);
        sendUpdateBroadcast(context, message);
    }

    /**
     * 设置别名回调
     * @param context 上下文。
     * @param messageModel  设置别名回调
     */
    @Override
    public void onSetAlias(Context context, PushMessageModel messageModel)
    {
        // Builds the text from the source plus alias status. Example: source src, empty alias and
        // aliasSuccess false give "src  unset-alias   Fail". With alias u1 and success, it gives
        // "src  set-alias :u1  Success".
        String message = messageModel.messageSource;
        if (TextUtils.isEmpty(messageModel.alias))
        {
            message += "  unset-alias ";
        }
        else
        {
            message += "  set-alias :" + messageModel.alias;
        }
        if (messageModel.aliasSuccess)
        {
            message += "  Success";
        }
        else
        {
            message += "  Fail";
        }

        SdkLogger.logDebug("QPushMessageReceiver", message);
        sendUpdateBroadcast(context, message);
    }

    /**
     *  获取token
     * @param context 上下文。
     * @param messageModel 注册token回调
     */
    @Override
    public void onToken(Context context, PushMessageModel messageModel)
    {
        // A null or empty token leaves only the source in the message, which is still logged and
        // broadcast.
        String message = messageModel.messageSource;
        if (!TextUtils.isEmpty(messageModel.token))
        {
            message += " \n 注册成功的Token:" + messageModel.token + "\n";
        }
        SdkLogger.logDebug("QPushMessageReceiver", message);
        sendUpdateBroadcast(context, message);
    }
}
