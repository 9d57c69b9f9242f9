package helper;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Times the market server sends as text: "yyyy-MM-dd HH:mm:ss" (China time), or a Unix time in
 * seconds or milliseconds.
 */
public final class TimeParser {
    private TimeParser() {
    }

    /** The time in epoch milliseconds; 0 for no time or text that is no time. */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        if (TextUtils.isDigitsOnly(time)) {
            long value = Long.parseLong(time);
            return time.length() <= 10 ? value * 1000L : value;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    public static long toMillis(String time) {
        return parseTime(time);
    }
}
