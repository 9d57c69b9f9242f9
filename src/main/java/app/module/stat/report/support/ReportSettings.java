/*
 * Keeps the statistics settings as strings through ReportStorage, and the server addresses and
 * version name in volatile static fields. Each interval setter writes under a key made of the
 * setting's name followed by the level's enum name. getFlushInterval reads the flush value back by
 * that level name, falling back to a default.
 */
package app.module.stat.report.support;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;

import app.stat.ControlPrefs;

import common.ReportConfig;

/**
 * The settings QHConfig sets: the server addresses, the intervals of each upload level, the data
 * gathering switch and the version name.
 */
public final class ReportSettings {
    /**
     * Built once at class load from ControlPrefs.baseUrl; a later change of baseUrl only shows
     * here if the field is assigned again.
     */
    public static volatile String logUrl = ControlPrefs.baseUrl + "/pstat/plog.php";
    public static volatile String updateUrl = ControlPrefs.baseUrl + "/update/update.php";
    public static volatile String akUrl = ControlPrefs.baseUrl + "/ak/";
    public static volatile String versionName = "";

    private ReportSettings() {
    }

    public static void init(Context context) {
        ReportConfig.init(context);
    }

    /**
     * For a level whose name is X, the flush setter writes under "FlushIntervalX", with the
     * seconds as text.
     */
    private static void putInterval(Context context, String name, long seconds, QHStatAgent.DataUploadLevel level) {
        ReportStorage.put(context, name + level.name(), String.valueOf(seconds));
    }

    public static void setStartUpInterval(Context context, long seconds, QHStatAgent.DataUploadLevel level) {
        putInterval(context, "StartUpInterval", seconds, level);
    }

    public static void setFlushInterval(Context context, long seconds, QHStatAgent.DataUploadLevel level) {
        putInterval(context, "FlushInterval", seconds, level);
    }

    public static void setHeartbeatInterval(Context context, long seconds, QHStatAgent.DataUploadLevel level) {
        putInterval(context, "HeartbeatInterval", seconds, level);
    }

    public static void setPositionInterval(Context context, long seconds, QHStatAgent.DataUploadLevel level) {
        putInterval(context, "PositionInterval", seconds, level);
    }

    /**
     * Seconds between uploads of a level, or def when none was set.
     */
    public static long getFlushInterval(Context context, String levelName, long def) {
        // levelName must equal the level's name() used when writing, or the default is returned.
        String value = ReportStorage.get(context, "FlushInterval" + levelName);
        try {
            // A stored "300" gives 300; a missing value or text that is not a number, such as
            // "abc", gives def.
            return value == null ? def : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The switch and the survival interval are stored without a level suffix.
     */
    public static void setDataGatherSwitch(Context context, long gatherSwitch) {
        ReportStorage.put(context, "DataGatherSwitch", String.valueOf(gatherSwitch));
    }

    public static void setSurvivalTimeInterval(Context context, long seconds) {
        ReportStorage.put(context, "SurvivalTimeInterval", String.valueOf(seconds));
    }

    public static void setVersionName(String name) {
        versionName = name;
    }
}
