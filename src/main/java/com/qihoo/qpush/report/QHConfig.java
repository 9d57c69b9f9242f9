/*
 * Holds the statistics module's settings as public static fields shared across the process, with
 * static getters and setters that need no setup. The methods that apply settings (intervals,
 * gather switch, upload levels, A/B tags, appkey) first call ReportSettings.init(context). They
 * then write through ReportSettings, ReportStorage or ReportHelper, and most of them catch any
 * Throwable and pass it to ReportHelper.error instead of throwing. setSurvivalTimeInterval lets
 * its exceptions escape. setReportServer rewrites the upload URLs held in ReportSettings.
 */
package com.qihoo.qpush.report;

import android.content.Context;
import android.text.TextUtils;

import app.module.stat.report.support.PropertyUtils;
import app.module.stat.report.support.ReportHelper;
import app.module.stat.report.support.ReportSettings;
import app.module.stat.report.support.ReportStorage;
import app.stat.NetworkProvider;

public class QHConfig {
    public static String basePath = null;
    public static boolean multiProcessMode = true;
    /**
     * Bit set checked by isPerformanceLevel; the default 4 has only the bit of value 4 set.
     */
    public static int performanceLevel = 4;
    public static boolean enabledBackgroundUpload = false;
    public static boolean debugMode = false;
    public static boolean useOM2 = false;
    /**
     * Holds 1 when manual mode is on and 0 when it is off; isManualMode compares against 1, so any
     * other value reads as off.
     */
    public static long manualMode = 0;
    public static String groupName = "";
    public static String hostProviderAuthorities = "";
    /**
     * setImeiTimeout keeps this within 0..180, but direct writes to this public field skip that
     * range.
     */
    public static int imeiTimeout = 0;
    public static boolean fileNameUseAppkey = false;
    public static boolean usePrivatePath = false;
    public static boolean recorderMode = false;
    public static boolean betaVersion = false;
    /**
     * Set by the host app when it hands the statistics its own network layer; null otherwise.
     */
    public static NetworkProvider networkProvider = null;

    public static NetworkProvider getNetworkProvider() {
        return networkProvider;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    /**
     * Both coordinates stay null until setLocation stores them as decimal strings.
     */
    public static String longitude;

    public static String latitude;

    public static String getBasePath() {
        return basePath;
    }

    public static void setBasePath(String path) {
        basePath = path;
    }

    public static boolean isRecorderMode() {
        return recorderMode;
    }

    public static void setIsRecorderMode(boolean isRecorderMode) {
        recorderMode = isRecorderMode;
    }

    public static boolean isUsePrivatePath() {
        return usePrivatePath;
    }

    public static void setUsePrivatePath(boolean use) {
        usePrivatePath = use;
    }

    public static boolean isFileNameUseAppkey() {
        return fileNameUseAppkey;
    }

    public static void setFileNameUseAppkey(boolean fileNameUseAppkey) {
        QHConfig.fileNameUseAppkey = fileNameUseAppkey;
    }

    public static int getImeiTimeout() {
        return imeiTimeout;
    }

    public static void setImeiTimeout(int timeout) {
        // Clamps in two steps: 200 becomes 180, -5 becomes 0, and 30 passes unchanged.
        imeiTimeout = timeout > 180 ? 180 : timeout;
        imeiTimeout = imeiTimeout < 0 ? 0 : imeiTimeout;
    }

    public static void setManualMode(Context context, boolean isManualMode) {
        if (isManualMode) {
            manualMode = 1;
        } else {
            manualMode = 0;
        }
    }

    public static String getHostProviderAuthorities() {
        return hostProviderAuthorities;
    }

    public static void setHostProviderAuthorities(String hostProviderAuthorities) {
        QHConfig.hostProviderAuthorities = hostProviderAuthorities;
    }

    public static boolean isUseOM2() {
        return useOM2;
    }

    public static void setUseOM2(boolean useOM2) {
        QHConfig.useOM2 = useOM2;
    }

    public static boolean isManualMode(Context context) {
        return manualMode == 1;
    }

    public static void setEnableBackgroundUpload(final Context context, boolean enableBackgroundUpload) {
        QHConfig.enabledBackgroundUpload = enableBackgroundUpload;
    }

    public static boolean isEnabledBackgroundUpload() {
        return enabledBackgroundUpload;
    }

    public static boolean isDebugMode(Context context) {
        return debugMode;
    }

    public static void setDebugMode(Context context, boolean isDebug) {
        debugMode = isDebug;
    }

    /**
     * A null context only logs a warning and returns; any Throwable from ReportSettings.init is
     * logged, not thrown.
     */
    public static void init(Context context) {
        try {
            if (context == null) {
                ReportHelper.warn("QHConfig", "QHConfig的init方法参数Context对象为空");
                return;
            }
            ReportSettings.init(context);
        } catch (Throwable t) {
            ReportHelper.error("QHConfig", "init", t);
        }
    }

    public static boolean setReportServer(ReportServerAddress address) {
        try {
            if (TextUtils.isEmpty(address.reportServer)
                    || !(address.reportServer.startsWith("http://") || address.reportServer.startsWith("https://"))
                    || TextUtils.isEmpty(address.akServer)
                    || !(address.akServer.startsWith("http://") || address.akServer.startsWith("https://"))
                    ) {
                return false;
            }
            ReportSettings.logUrl = address.reportServer + "/pstat/plog.php";
            ReportSettings.updateUrl = address.reportServer + "/update/update.php";
            ReportSettings.akUrl = address.akServer + "/ak/";
            return true;
        } catch (Throwable t) {
            ReportHelper.error("QHConfig", "setReportTimeInterval", t);
            return false;
        }
    }

    /**
     * Applies all four intervals at upload level L5.
     */
    public static void setReportTimeInterval(Context context, long startUp, long flush, long heartbeat, long position) {
        try {
            setReportTimeInterval(context, startUp, flush, heartbeat, position, QHStatAgent.DataUploadLevel.L5);
        } catch (Throwable t) {
            ReportHelper.error("QHConfig", "setReportTimeInterval", t);
        }
    }

    /**
     * Applies the intervals in the order start-up, flush, heartbeat, position, each with the given
     * level. A failure in one skips the ones after it, but the earlier ones stay applied.
     */
    public static void setReportTimeInterval(Context context, long startUp, long flush, long heartbeat, long position, QHStatAgent.DataUploadLevel level) {
        try {
            ReportSettings.init(context);
            ReportSettings.setStartUpInterval(context, startUp, level);
            ReportSettings.setFlushInterval(context, flush, level);
            ReportSettings.setHeartbeatInterval(context, heartbeat, level);
            ReportSettings.setPositionInterval(context, position, level);
        } catch (Throwable t) {
            ReportHelper.error("QHConfig", "setReportTimeInterval", t);
        }
    }

    public static boolean isBetaVersion(Context context) {
        return betaVersion;
    }

    public static void setBetaVersion(Context context, boolean is) {
        betaVersion = is;
    }

    public static void setDataGatherSwitch(Context context, long gatherSwitch) {
        try {
            ReportSettings.init(context);
            ReportSettings.setDataGatherSwitch(context, gatherSwitch);
        } catch (Throwable t) {
            ReportHelper.error("QHConfig", "setReportTimeInterval", t);
        }
    }

    /**
     * Stores the level's enum name under a key made from the type's name; for a type named X the
     * key is "DataUploadLevelX". A later call for the same type overwrites it.
     */
    public static void setDataUploadLevel(Context context, QHStatAgent.DataType type, QHStatAgent.DataUploadLevel level) {
        try {
            ReportSettings.init(context);
            ReportStorage.put(context, "DataUploadLevel" + type.name(), level.name());
        } catch (Throwable t) {
            ReportHelper.error("QHConfig", "setReportTimeInterval", t);
        }
    }

    /**
     * Unlike the other setters, this one lets exceptions escape. init runs first, then an interval
     * of 0 or less throws a checked Exception before anything is stored.
     */
    public static void setSurvivalTimeInterval(Context context, long interval) throws Exception {
        ReportSettings.init(context);
        if (interval <= 0) {
            throw new Exception("间隔必须大于0");
        }
        ReportSettings.setSurvivalTimeInterval(context, interval);
    }

    /**
     * String.valueOf keeps the double's text form, so 116.4 is stored as "116.4".
     */
    public static void setLocation(double longitude, double latitude) {
        QHConfig.longitude = String.valueOf(longitude);
        QHConfig.latitude = String.valueOf(latitude);
    }

    public static void setMultiProcessMode(boolean isMultiProcessMode) {
        QHConfig.multiProcessMode = isMultiProcessMode;
    }

    public static boolean isMultiProcessMode() {
        return QHConfig.multiProcessMode;
    }

    public static void setPerformanceLevel(int level) {
        QHConfig.performanceLevel = level;
    }

    /**
     * True only when every bit of level is set. With the default 4, level 4 gives true and level 6
     * gives false, because 4 & 6 is 4.
     */
    public static boolean isPerformanceLevel(int level) {
        return (QHConfig.performanceLevel & level) == level;
    }

    public static int getPerformanceLevel() {
        return QHConfig.performanceLevel;
    }

    /**
     * A null or empty tag removes both stored keys. Otherwise setTag's name is stored, so a null
     * setTag throws and ends in the catch.
     */
    public static void setAbTestTag(Context context, String tag, AbTestTag setTag) {
        try {
            ReportSettings.init(context);
            if (TextUtils.isEmpty(tag)) {
                ReportStorage.remove(context, "AbTestCase");
                ReportStorage.remove(context, "AbTestTag");
                ReportHelper.debug("QHConfig", "clearAbTest");
            } else {
                ReportStorage.put(context, "AbTestCase", tag);
                ReportStorage.put(context, "AbTestTag", setTag.name());
                ReportHelper.debug("QHConfig", "setAbTest:Case=" + tag + ",Tag=" + setTag);
            }
            // Runs in both branches, so clearing also passes the empty tag and setTag into the
            // common report parameters.
            PropertyUtils.put(ReportHelper.getCommonParams(context), "abt", tag);
            PropertyUtils.put(ReportHelper.getCommonParams(context), "ab", setTag);
        } catch (Throwable t) {
            ReportHelper.error("QHConfig", "", t);
        }
    }

    @Deprecated
    public static void setGroupName(final String name) {
        QHConfig.groupName = name;
    }

    @Deprecated
    public static String getGroupName() {
        return QHConfig.groupName;
    }

    public static void setAppkey(Context context, String appkey) {
        try {
            ReportSettings.init(context);
            ReportHelper.setAppkey(appkey);
            ReportStorage.flush();
        } catch (Throwable t) {
            ReportHelper.error("QHConfig", "setAppkey", t);
        }
    }

    /**
     * Passes the name straight to ReportSettings, with no init call and no catch, unlike the
     * setters that take a context.
     */
    public static void setVersionName(String versionName) {
        ReportSettings.setVersionName(versionName);
    }
}
