/*
 * Receives incoming-SMS broadcasts, joins the message parts, pulls out the first six-digit code
 * with a regex and passes it to the filler given at construction.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the code out of an incoming SMS and fills it into the code field of a page. */
public class SmsCodeReceiver extends BroadcastReceiver {
    public static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Matches exactly six digits with no digit on either side: "code 123456, 5 min" gives 123456,
     * while 1234567 gives no match.
     */
    private static final Pattern CODE = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");

    public interface SmsCodeFiller {
        void fillSmsCode(String smsCode);
    }

    public final SmsCodeFiller filler;

    public SmsCodeReceiver(SmsCodeFiller filler) {
        this.filler = filler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        // A long SMS arrives as several parts, and appending them in order rebuilds the text, so a
        // code split across parts is still found.
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
            if (message != null) {
                body.append(message.getMessageBody());
            }
        }
        String code = codeOf(body.toString());
        // When no code is found, the filler is not called.
        if (code != null) {
            filler.fillSmsCode(code);
        }
    }

    /** The six-digit code in a message, or null. */
    public static String codeOf(String message) {
        Matcher matcher = CODE.matcher(message);
        return matcher.find() ? matcher.group(1) : null;
    }
}
