/*
 * Pairs a QPushReceiver with an Intent; the constructor leaves both null and callers fill the
 * public fields.
 */
package push;

import android.content.Intent;

import com.qihoo.pushsdk.cx.QPushReceiver;

/**
 * 推送接收器信息
 */
public class PushReceiverInfo {
    public QPushReceiver receiver;
    public Intent intent;

    public PushReceiverInfo() {

    }

    public Intent getIntent() {
        return intent;
    }

    public QPushReceiver getReceiver() {
        return receiver;
    }
}
