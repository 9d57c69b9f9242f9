/*
 * Fetches a remote configuration over HTTP, parses it and writes the results into local preference
 * stores. syncCloudControl drives the flow. It checks the update interval and the network, stamps
 * the update time and builds a query URL. It then calls httpGet and hands the body to parseConfig.
 * Each parsed section is copied into ControlPrefs, ReportPolicyStore or SpStore before pending
 * reports are sent. Sections missing from the response stay null and are skipped, and every
 * Throwable is caught and logged, so a failure ends the sync without reaching the caller.
 */
package app.control;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.qpush.report.QHConfig;
import com.qihoo.qpush.report.QHStatAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.stat.CommonUtil;
import app.stat.ControlPrefs;
import app.stat.FlagPrefs;
import app.stat.JsonReader;
import app.stat.NetworkProvider;
import app.stat.ReportSender;
import app.stat.SpStore;
import app.stat.UpdateTimer;

import app.stat.policy.ReportPolicyStore;

public final class CloudControl {

    /**
     * Null unless the response carried a "g" section; per-key defaults are set in parseConfig.
     */
    public GeneralConfig generalConfig;


    /**
     * Null unless the response carried an "s" section.
     */
    public ActivityConfig activityConfig;

    /**
     * Null unless the response carried a "t" section.
     */
    public EventLimits eventLimits;


    /**
     * Set whenever the "c" object exists; holds -1 when key "l" is missing.
     */
    public FeatureFlags featureFlags;

    /**
     * Read from key "a" of the "c" object, empty string when absent.
     */
    public String vendorTag;

    /**
     * Returns the UTF-8 body only for a 2xx status. Any other status, a null stream or a thrown
     * error yields null, and errors are logged rather than rethrown. The finally block closes the
     * stream and disconnects on both success and failure.
     */
    public static String httpGet(String url) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        String responseText = null;
        try {
            conn = CommonUtil.openConnection(url, "GET", null, "UTF-8");
            int statusCode = conn.getResponseCode();
            if (statusCode >= 200 && statusCode < 300) {
                is = conn.getInputStream();
                if (is != null) {
                    responseText = CommonUtil.readStream(is, "UTF-8");
                }
            }
        } catch (Throwable e) {
            CommonUtil.logException("Control", "readFromPath", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseText;
    }

    /**
     * Walks the nested path d then c and fills each section that is present. Empty input, the
     * literal "e" or "{}" (any case), a missing "d" or a missing "c" all return an object with
     * every section null. A JSON error is logged and the partly filled object is returned, so
     * callers must null-check each section.
     */
    public static CloudControl parseConfig(Context context, String data) {
        CloudControl cc = new CloudControl();
        try {
            if (TextUtils.isEmpty(data) || data.equalsIgnoreCase("e") || data.equalsIgnoreCase("{}")) {
                return cc;
            }

            JSONObject json = new JSONObject(data);
            if (!json.has("d")) {
                return cc;
            }
            JSONObject sub = json.getJSONObject("d");
            // The cloud version is stored whenever present. localVer was read first, so the
            // comparison still sees the old value. A change, e.g. local "3" to cloud "4", records
            // a "$ccc" event carrying both.
            if (sub.has("cv")) {
                // 统计本地版本号
                String localVer = ControlPrefs.getLocalVersion(context);
                // 服务器下发的 版本号
                String cloudVer = sub.optString("cv", "0");
                ControlPrefs.setVersion(context, cloudVer);
                if (!cloudVer.equals(localVer)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("lv", localVer);
                    map.put("cv", cloudVer);
                    QHStatAgent.onEvent(context, "$ccc", map, 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
                }
            }

            if (!sub.has("c")) {
                return cc;
            }
            sub = sub.getJSONObject("c");

            cc.vendorTag = JsonReader.getString(sub, "a", "");

            // A missing "l" gives -1, which FeatureFlags marks as unlimited and syncCloudControl
            // then skips.
            cc.featureFlags = new FeatureFlags(JsonReader.getLong(sub, "l", -1L));

            if (sub.has("s")) {
                JSONObject js = sub.getJSONObject("s");
                ActivityConfig ac = new ActivityConfig();
                ac.minRate = JsonReader.getLong(js, "a", 0L);
                ac.rateA = JsonReader.getLong(js, "ea", 100L);
                ac.rateB = JsonReader.getLong(js, "eb", 100L);
                cc.activityConfig = ac;
            }
            // Missing keys fall back to defaults, e.g. an absent "ms" gives 50*1024*1024 =
            // 52428800 and an absent "s" gives 30000.
            if (sub.has("g")) {
                JSONObject js = sub.getJSONObject("g");
                GeneralConfig g = new GeneralConfig();
                g.reportPolicy = JsonReader.getLong(js, "r", 1L);
                g.g2Interval = JsonReader.getLong(js, "G2", 10 * 60L);
                g.g3Interval = JsonReader.getLong(js, "G3", 5 * 60L);
                g.g4Interval = JsonReader.getLong(js, "G4", 3 * 60L);
                g.bgInterval = JsonReader.getLong(js, "BG", 8 * 60 * 60L);
                g.wInterval = JsonReader.getLong(js, "W", 60L);
                g.tracing = JsonReader.getLong(js, "t", 1L);
                g.sessionTimeout = JsonReader.getLong(js, "s", 30 * 1000L);
                g.packetLimit = JsonReader.getLong(js, "p", 5 * 1024L);
                g.blockSize = JsonReader.getLong(js, "b", 2 * 1024 * 1024L);
                g.maxStorage = JsonReader.getLong(js, "ms", 50 * 1024 * 1024L);
                g.rtEnabled = JsonReader.getLong(js, "rt", 1L);
                g.rpEnabled = JsonReader.getLong(js, "rp", 1L);
                g.fallbackEnabled = JsonReader.getLong(js, "fb", 0L);
                g.maxEvents = JsonReader.getLong(js, "me", 100L);
                g.tmTimeout = JsonReader.getLong(js, "tm", 30L);
                g.nfsSize = JsonReader.getLong(js, "nfs", 2 * 1024 * 1024L);
                g.mnccLimit = JsonReader.getLong(js, "mncc", 20L);
                cc.generalConfig = g;
            }
            if (sub.has("t")) {
                JSONObject js = sub.getJSONObject("t");
                cc.eventLimits = EventLimits.parseIntervals(js);
            }
            // Without "ep" the stored event list is left untouched.
            if (!sub.has("ep")) {
                return cc;
            }

            try {
                JSONObject ep = sub.getJSONObject("ep");
                // The "d" member of "ep" is itself a JSON string, so it is parsed a second time.
                // Each value must be an object and is kept as its serialized text, e.g.
                // {"x":{"a":1}} stores key x with text {"a":1}.
                JSONObject d = new JSONObject(ep.getString("d"));

                HashMap<String, Object> map = new HashMap<String, Object>();
                Iterator<String> keysIt = d.keys();
                while (keysIt.hasNext()) {
                    String key = keysIt.next();
                    Object value = d.getJSONObject(key).toString();
                    map.put(key, value);
                }
                // Clearing comes after the loop, so a malformed entry throws before the store is
                // touched. A valid but empty object clears the list and writes nothing.
                SpStore.clear(context, "SP_EVENTLIST_FILE_NAME");
                if (map.size() > 0) {
                    SpStore.putMap(context, "SP_EVENTLIST_FILE_NAME", map);
                }
                return cc;
            } catch (Throwable e) {
                CommonUtil.logException("Control", "ep", e);
            }
        } catch (Throwable e) {
            CommonUtil.logException("Control", "", e);
        }
        return cc;
    }

    /**
     * Stored intervals below 3600 are multiplied by 3600 before the check: 24 becomes 86400, while
     * 7200 is passed on unchanged.
     */
    public static boolean isUpdateDue(Context context) {
        long interval = ControlPrefs.getUpdateInterval();
        if (interval < 3600) {
            interval = interval * 3600;
        }
        return UpdateTimer.isDue(context, UpdateTimer.UpdateKey.ControlUpdateTime.name(), interval);
    }

    public static void markUpdated(Context context) {
        UpdateTimer.markUpdated(context, UpdateTimer.UpdateKey.ControlUpdateTime.name());
    }

    public static void syncCloudControl(Context context) {
        CommonUtil.logDebug("Control", "云控更新：context: " + context);
        try {
            if (!isUpdateDue(context)) {
                CommonUtil.logDebug("Control", "云控更新不满足间隔");
                return;
            }

            if (!CommonUtil.isNetworkAvailable(context)) {
                CommonUtil.logDebug("Control", "云控更新，网络不可用 ");
                return;
            }

            // The timestamp is written before the request, so a failed download still waits a full
            // interval before the next attempt.
            markUpdated(context);

            FlagPrefs.clearFlag(context, "EC_Flag");
            FlagPrefs.clearFlag(context, "EC_SendFlag");

            String appVer = CommonUtil.getAppVersion(context);
            String sdkVer = "0.0";
            String beta = QHConfig.isBetaVersion(context) ? "_beta" : "";
            String channel = "0.0";
            String cv = ControlPrefs.getLocalVersion(context);
            String productId = context.getPackageName();
            int os = Build.VERSION.SDK_INT;
            // Whole hours since the epoch, e.g. 7200000 ms gives 2.
            long d = System.currentTimeMillis() / (60 * 60 * 1000L);
            int cadp = 0;
            // dnp is 1 only when the configured provider is an instance of NetworkProvider.
            if (QHConfig.getNetworkProvider() instanceof NetworkProvider) {
                cadp = 1;
            }
            String url = String.format(Locale.US, ControlPrefs.baseUrl + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d&dnp=%d", CommonUtil.getAppKey(context),
                    appVer, channel, sdkVer, beta, cv, productId, os, d, cadp);

            String content = httpGet(url);
            CommonUtil.logDebug("Control", "request url :" + url + " data: " + content);
            // Null means a non-2xx status or a request error; nothing is applied then.
            if (content == null) {
                return;
            }
            CommonUtil.logDebug("Control", "response: " + content);
            CloudControl cc = parseConfig(context, content);

            if (cc.generalConfig != null) {
                // The report policy is narrowed from long to int for QHStatAgent.
                QHStatAgent.setDefaultReportPolicy(context, (int) cc.generalConfig.reportPolicy);
                ControlPrefs.setBgInterval(context, cc.generalConfig.bgInterval);
                ControlPrefs.setTracing(context, cc.generalConfig.tracing);
                ControlPrefs.setRtEnabled(context, cc.generalConfig.rtEnabled);
                ControlPrefs.setSessionTimeout(context, cc.generalConfig.sessionTimeout);
                ControlPrefs.setPacketLimit(context, cc.generalConfig.packetLimit);
                ControlPrefs.setBlockSize(context, cc.generalConfig.blockSize);
                ControlPrefs.setMaxStorage(context, cc.generalConfig.maxStorage);
                ControlPrefs.setRpEnabled(context, cc.generalConfig.rpEnabled);
                ControlPrefs.setFallbackEnabled(context, cc.generalConfig.fallbackEnabled);
                ControlPrefs.setMaxEvents(context, cc.generalConfig.maxEvents);
                ControlPrefs.setTmTimeout(context, cc.generalConfig.tmTimeout);
                ControlPrefs.setNfsSize(context, cc.generalConfig.nfsSize);
                ControlPrefs.setMnccLimit(context, cc.generalConfig.mnccLimit);
            }

            if (cc.activityConfig != null) {
                ControlPrefs.putLong(context, "activity", cc.activityConfig.minRate);
                // Sampling rates are stored under the SamplingPlan enum names A and B.
                ControlPrefs.putLong(context, QHStatAgent.SamplingPlan.A.name(), cc.activityConfig.rateA);
                ControlPrefs.putLong(context, QHStatAgent.SamplingPlan.B.name(), cc.activityConfig.rateB);

                if (!ControlPrefs.hasKey(context, "activity")) {
                    ReportPolicyStore.removePolicy(context, CommonUtil.getAppKey(context), "activity");
                }
            }

            // A flags value of -1 means no restriction, so nothing is stored or removed. Otherwise
            // the mask is saved, and each cleared bit removes one report policy: bit 12 terminate,
            // 11 activity, 16 event, 17 social.
            if (cc.featureFlags != null && !cc.featureFlags.unlimited) {
                ControlPrefs.setFeatureBits(context, cc.featureFlags.bits);
                ReportPolicyStore.savePolicy(context, CommonUtil.getAppKey(context), cc.featureFlags);

                if (!cc.featureFlags.hasBit(12)) {
                    ReportPolicyStore.removePolicy(context, CommonUtil.getAppKey(context), "terminate");
                }
                if (!cc.featureFlags.hasBit(11)) {
                    ReportPolicyStore.removePolicy(context, CommonUtil.getAppKey(context), "activity");
                }
                if (!cc.featureFlags.hasBit(16)) {
                    ReportPolicyStore.removePolicy(context, CommonUtil.getAppKey(context), "event");
                }
                if (!cc.featureFlags.hasBit(17)) {
                    ReportPolicyStore.removePolicy(context, CommonUtil.getAppKey(context), "social");
                }
            }

            // Each limit is written under its own key; keys absent from this response are not
            // cleared here.
            if (cc.eventLimits != null) {
                HashMap<String, Long> intervals = cc.eventLimits.intervals;
                Set<String> keys = intervals.keySet();
                for (String key : keys) {
                    ControlPrefs.putEventLimit(context, key, intervals.get(key));
                }
            }
            // Runs last, after every parsed section has been written.
            ReportSender.sendPending(context);
            CommonUtil.logDebug("Control", "over");
        } catch (Throwable e) {
            CommonUtil.logException("Control", "", e);
        }
    }

    /**
     * Map from each key of the "t" section to its numeric value.
     */
    public static final class EventLimits {
        public HashMap<String, Long> intervals;

        /**
         * A value getLong cannot convert is logged and skipped, so one bad entry does not drop the
         * others: {"a":5,"b":"x"} yields only a=5. An empty object yields an empty map.
         */
        public static EventLimits parseIntervals(JSONObject content) {
            EventLimits intervals = new EventLimits();
            intervals.intervals = new HashMap<String, Long>();
            for (Iterator<String> iterator = content.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                try {
                    intervals.intervals.put(key, content.getLong(key));
                } catch (Throwable e) {
                    CommonUtil.logException("Control", "", e);
                }
            }
            return intervals;
        }
    }

    /**
     * From section "s": minRate from "a" with default 0; rateA and rateB from "ea" and "eb" with
     * default 100.
     */
    public static final class ActivityConfig {
        public long minRate;
        public long rateA;
        public long rateB;
    }

    /**
     * Values from section "g", held as longs, including on/off settings whose defaults are 1 or 0.
     */
    public static final class GeneralConfig {
        public long reportPolicy;
        public long bgInterval;
        public long tracing;
        public long rtEnabled;
        public long g2Interval;
        public long g3Interval;
        public long g4Interval;
        public long wInterval;
        public long sessionTimeout;
        public long packetLimit;
        public long blockSize;
        public long maxStorage;
        public long rpEnabled;
        public long fallbackEnabled;
        public long maxEvents;
        public long tmTimeout;
        public long nfsSize;
        public long mnccLimit;
    }
}
