/*
 * Formats timestamps for display with shared SimpleDateFormat patterns; formatTimestamp renders a
 * value as year-month-day hours:minutes in the default time zone.
 */
package app.util2;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimeFormatter {

    @NotNull
    public static final TimeFormatter instance = new TimeFormatter();

    @SuppressLint("SimpleDateFormat")
    @NotNull
    public static final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    @SuppressLint("SimpleDateFormat")
    @NotNull
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    @SuppressLint("SimpleDateFormat")
    @NotNull
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Nullable
    public final String formatTimestamp(long timestamp) {
        // Values of 10 or fewer digits are taken as seconds and scaled to milliseconds: 1234567890
        // becomes 1234567890000, while 13-digit values pass through unchanged.
        long timeMillis = String.valueOf(timestamp).length() <= 10 ? timestamp * 1000 : timestamp;
        return minuteFormat.format(Long.valueOf(timeMillis));
    }

}
