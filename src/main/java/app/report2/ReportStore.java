/*
 * Keeps report data as encrypted records in RecordFile files and moves them from per-level data
 * files through a report file into a backup file, from which the ReportSink methods read, drop and
 * delete records. The constructor, run once through init, fills the static dataPath, backupPath,
 * reportPath and dataPrefix that every static helper reads, so init must run before getInstance or
 * any path-based call. Writers such as addRecord, addNestedRecord, writeHeader, filterHeaders and
 * removeKey take the FileLocker named by lockKey, load the last object of a data file with
 * loadJson, change it and store it again with saveJson. prepare runs mergeToBackup, which folds
 * data files into the report file and then calls mergeReport to join report records into backup
 * records whose headers match, up to the maximum record size. readReport, removeFirstRecord and
 * isNothingToSend then look only at the backup file and the data file sizes.
 */
package app.report2;

import common.AppUtil;
import common.FileLocker;
import common.HeaderUtil;
import common.JsonUtil;
import common.MergeScheduler;
import common.RecordFile;
import common.ReportBuilder;
import common.ReportConfig;
import common.FileUtil;
import common.Tracker;
import filter.ReportFilter;
import core.StatsFileOptions;
import core.ConfigHolder;
import core.ConfigHolder.ReportLevel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportStore implements ReportSink {

    /**
     * Lock path from FileLocker for "data"; each instance method that edits data files, and both
     * file loops in mergeToBackup, lock on it around their reads and writes.
     */
    public final String lockKey;
    /**
     * Assigned only inside init while holding the class lock; getInstance throws until it is set.
     */
    public static ReportStore instance = null;
    /**
     * Stays empty unless a file prefix is configured; then it is base + "data/" + prefix + "-",
     * and both listing methods match every file that starts with it.
     */
    public static String dataPrefix = "";

    /**
     * Static although the constructor sets them, so all static helpers share the paths of the
     * single instance that init creates.
     */
    public static String dataPath;
    public static String backupPath;
    public static String reportPath;

    /**
     * Base directories are joined without adding a separator, so the base path must end with one.
     * Example: base "/b/", no prefix, report name "abc" gives data "/b/data/abc", backup
     * "/b/backup/abc" and report "/b/report/abc"; with prefix "p" the data path becomes
     * "/b/data/p-abc".
     */
    public ReportStore(Context cx) {
        String path = StatsFileOptions.useBaseDir() ? FileUtil.getBaseDir(cx) : FileUtil.getLocalBaseDir(cx);
        baseDir = path;
        // No-wrap Base64 of the package name, used as the file name when app key naming is off and
        // as the fallback name when it is on.
        String packageName = AppUtil.bytesToString(Base64.encode(cx.getPackageName().getBytes(), Base64.NO_WRAP));

        String reportName = StatsFileOptions.useAppKeyFileName() ? AppUtil.getAppKey(cx) : packageName;
        // With app key naming on and no app key, the name falls back to the encoded package name
        // plus "_TMP", so the file name is never empty.
        if (StatsFileOptions.useAppKeyFileName() && TextUtils.isEmpty(reportName)) {
            reportName = packageName + "_TMP";
        }
        reportPath = path + "report/" + reportName;

        if (!TextUtils.isEmpty(StatsFileOptions.getFilePrefix())) {
            dataPrefix = path + "data/" + StatsFileOptions.getFilePrefix() + '-';
            dataPath = dataPrefix + reportName;
        } else {
            dataPath = path + "data/" + reportName;
        }

        backupPath = path + "backup/" + reportName;

        // Taken once here; every lock in this class goes through this key.
        lockKey = FileLocker.getLockPath(cx, "data");
    }

    /**
     * Does nothing if an instance exists, so repeated calls keep the first context's paths. After
     * creating the instance it looks for a file under baseDir + "log/" named by the encoded
     * package name and merges it into dataPath, or moves it there when dataPath has no file, then
     * deletes it. Any failure is logged and not thrown, and the instance stays set.
     */
    public static void init(Context context) {
        synchronized (ReportStore.class) {
            if (instance != null) {
                return;
            }

            instance = new ReportStore(context);

            // Same no-wrap Base64 form as the constructor builds, so this name matches the data
            // file name whenever app key naming is off.
            String packageName = new String(Base64.encode(context.getPackageName().getBytes(), Base64.NO_WRAP));
            String oldDataPath = instance.baseDir + "log/" + packageName;
            String newDataPath = dataPath;

            if (oldDataPath == null || newDataPath == null || oldDataPath.length() == 0 || newDataPath.length() == 0) {
                return;
            }
            try {
                File old = new File(oldDataPath);
                if (old.exists()) {
                    AppUtil.logDebug("QHFile", "将" + oldDataPath + "的数据迁移至" + newDataPath);
                    File current = new File(newDataPath);
                    if (current.exists()) {
                        AppUtil.logDebug("QHFile", "当前文件大小：" + current.length());
                        AppUtil.logDebug("QHFile", "upgrade.merge: " + oldDataPath + "," + newDataPath);
                        FileUtil.merge(oldDataPath, newDataPath);
                        FileUtil.deletePath(oldDataPath);
                    } else {
                        AppUtil.logDebug("QHFile", "当前文件大小：不存在");
                        AppUtil.logDebug("QHFile", "upgrade.move: " + oldDataPath + "," + newDataPath);
                        FileUtil.move(oldDataPath, newDataPath);
                        FileUtil.deletePath(oldDataPath);
                    }
                    AppUtil.logDebug("QHFile", "迁移完毕：" + current.length());
                }
            } catch (Throwable t) {
                AppUtil.logError("QHFile", "", t);
            }
        }
    }

    /**
     * L5 uses the bare data path; every other level adds "_" and its name, e.g. L1 gives dataPath
     * + "_L1". The listing methods find these files through that underscore.
     */
    public static String getDataPath(ReportLevel level) {
        if (level == ReportLevel.L5) {
            return dataPath;
        }
        return dataPath + "_" + level.name();
    }

    /**
     * Returns the array stored under key inside the "activity" object, or null when the json is
     * null, has no "activity", or the value is missing or not an array, because every exception is
     * swallowed.
     */
    public static JSONArray getActivityArray(JSONObject json, String key) {
        try {
            if (json != null && json.has("activity")) {
                return json.getJSONObject("activity").getJSONArray(key);
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Adds json as a record after the current last one by passing the old last record, a newline
     * and the new encrypted text to writeData. Errors are logged, and also sent through
     * ConfigHolder.reportError when flag 2 is set in the debug flags.
     */
    public static void writeRecord(Context context, JSONObject json, String path) {
        try {
            String encrypted = AppUtil.encrypt(json.toString());
            // The reader is released before writeData opens its own RecordFile on the same path.
            RecordFile reader = new RecordFile(path);
            String last;
            try {
                last = AppUtil.bytesToString(reader.readLast());
            } finally {
                reader.release();
            }
            writeData(path, last + "\n" + encrypted);
        } catch (Throwable t) {
            if (AppUtil.hasFlag(ReportConfig.getDebugFlags(), 2)) {
                ConfigHolder.reportError(context, AppUtil.getStackTrace(t), "dcsdk");
            }
            AppUtil.logError("QHFile", "", t);
        }
    }

    /**
     * Joins every record of fromPath into toPath and then deletes fromPath, even when some records
     * failed. The merge base starts from the last record of toPath, and each input record either
     * merges into it or is appended on its own and becomes the new base.
     */
    public static void mergeReport(String fromPath, String toPath) {
        RecordFile from = new RecordFile(fromPath);
        RecordFile to = new RecordFile(toPath);
        try {
            AppUtil.logDebug("QHFile", "共有" + from.count() + "条数据待合并，待上报数据" + to.count() + "条");
            // 为true时，下一次合并结果追加为新记录
            boolean appendNew = false;
            JSONObject merged;
            try {
                byte[] last = to.readLast();
                // A last record at or above the size limit is not extended: merging restarts from
                // an empty object and the first result is appended as a new record.
                if (last.length >= ReportConfig.getMaxRecordSize()) {
                    appendNew = true;
                    merged = new JSONObject();
                } else if (last.length < 35) {
                    merged = new JSONObject();
                } else {
                    merged = new JSONObject(AppUtil.decrypt(last));
                }
            } catch (Throwable t) {
                AppUtil.logError("QHFile", "", t);
                merged = new JSONObject();
            }
            int mergedCount = 0;
            // Example with a limit of 1000: base 400 bytes with header H; a record with H merges
            // to 700 and is written; the next merges to 1100, is written, then the base resets and
            // appendNew is set. The next record merges into the empty base, since mergeInto checks
            // headers only when both sides have one, and is appended as a fresh record.
            for (int i = 0; i < from.count(); i++) {
                byte[] record = from.read(i);
                try {
                    String str = AppUtil.decrypt(record);
                    // Empty records, such as the "{}" markers that saveJson, loadJson and
                    // writeHeader add, are skipped and not copied.
                    if (str.equals("{}") || str.equals("")) {
                        continue;
                    }
                    JSONObject json = new JSONObject(str);
                    // Runs before merging so depth and referer numbering is stored in the json
                    // whether it is merged or appended.
                    boolean hasActivity = updateActivities(json);
                    if (mergeInto(json, merged)) {
                        mergedCount++;
                        byte[] bytes = AppUtil.encryptBytes(merged.toString());
                        if (appendNew) {
                            to.append(bytes);
                            appendNew = false;
                        } else {
                            to.write(bytes);
                        }
                        if (bytes.length >= ReportConfig.getMaxRecordSize()) {
                            merged = new JSONObject();
                            appendNew = true;
                        }
                    } else {
                        if (hasActivity) {
                            // Re-encrypted only when activities could have changed it; otherwise
                            // the original bytes are appended unchanged.
                            record = AppUtil.stringToBytes(AppUtil.encrypt(json.toString()));
                        }
                        to.append(record);
                        // A refused record that is itself under the limit becomes the base for the
                        // records after it; an oversized one forces the next merge result into a
                        // new record.
                        if (record.length < ReportConfig.getMaxRecordSize()) {
                            merged = json;
                            appendNew = false;
                        } else {
                            merged = new JSONObject();
                            appendNew = true;
                        }
                    }
                    // Flushed after each record, so records already merged stay in toPath even if
                    // a later record fails and is only logged.
                    to.flush();
                } catch (Throwable t) {
                    AppUtil.logError("QHFile", "", t);
                }
            }
            FileUtil.deletePath(fromPath);
            AppUtil.logDebug("QHFile", "完成" + mergedCount + "条数据的合并，合并后有" + to.count() + "条");
        } finally {
            from.release();
            to.release();
        }
    }

    /**
     * Numbers the entries of one session's activity array that have no ext.depths, carrying the
     * count and the previous page name in KeyValueStore between calls. Entries that already have
     * depths are left alone and do not advance the count.
     */
    public static void updateActivityDepths(JSONObject json, String sessionId, String lastSessionId) throws JSONException {
        if (sessionId == null) {
            return;
        }
        JSONArray array = getActivityArray(json, sessionId);
        if (array == null) {
            return;
        }
        // A different session puts null for the stored depth and page name, so when the stored
        // depth reads back as null numbering starts again at 1.
        if (lastSessionId != null && !sessionId.equals(lastSessionId)) {
            KeyValueStore.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__DEPTH", null);
            KeyValueStore.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME", null);
        }
        KeyValueStore.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__LAST_SESSION_ID", sessionId);
        // Example: stored depth null and two entries A then B; A gets depth 1, B gets depth 2 and
        // referer A's "activities" value, and the stored depth ends at 3 with B's name as the
        // page.
        long depth = 1L;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            JSONObject ext;
            if (item.has("ext")) {
                ext = item.getJSONObject("ext");
            } else {
                ext = null;
            }
            if (ext == null || !ext.has("depths")) {
                // The referer comes from the page stored before this entry is handled, so the
                // first entry of a fresh session only gets one if a page is still stored.
                String prePage = KeyValueStore.getInstance().getString("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME");
                if (prePage != null) {
                    item.put("referer", prePage);
                }
                Long savedDepth = KeyValueStore.getInstance().getLong("KEY__UPDATE_ACTIVITIES_INFO__DEPTH");
                if (savedDepth != null) {
                    depth = savedDepth;
                }
                if (ext == null) {
                    ext = new JSONObject();
                    item.put("ext", ext);
                }
                ext.put("depths", depth);
                if (item.has("activities")) {
                    String pageName = item.getString("activities");
                    KeyValueStore.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME", pageName);
                }
                depth += 1L;
                KeyValueStore.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__DEPTH", depth);
            }
        }
    }

    /**
     * Adds a header built for appkey when the object has none, then writes the encrypted object
     * with writeData. A header failure is only logged, and false comes back when writeData refuses
     * for low storage.
     */
    public static boolean saveJson(String path, String appkey, JSONObject json) throws Exception {
        try {
            if (!json.has("header")) {
                json.put("header", HeaderUtil.buildHeader(ReportConfig.getContext(), appkey));
            }
        } catch (Throwable t) {
            AppUtil.logError("QHFile", "", t);
        }
        String encrypted = AppUtil.encrypt(json.toString());
        // 超过单条上限时，追加一条空记录
        return writeData(path, encrypted.length() >= ReportConfig.getMaxRecordSize() ? encrypted + "\n" + AppUtil.encrypt("{}") : encrypted);
    }

    /**
     * Returns false only when the json has no "activity" key; otherwise true, even when numbering
     * threw, since those errors are swallowed.
     */
    public static boolean updateActivities(JSONObject json) {
        if (!json.has("activity")) {
            return false;
        }
        try {
            JSONObject activity = json.getJSONObject("activity");
            String lastSessionId = KeyValueStore.getInstance().getString("KEY__UPDATE_ACTIVITIES_INFO__LAST_SESSION_ID");
            List<String> others = null;
            boolean hasLast = false;
            Iterator<String> keys = activity.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The stored last session is picked out so it can be numbered first and continue
                // its count; all other keys are gathered in the order activity.keys() returns
                // them.
                if (lastSessionId != null && key.equals(lastSessionId)) {
                    hasLast = true;
                    continue;
                }
                if (others == null) {
                    others = new ArrayList<>();
                }
                others.add(key);
            }
            if (hasLast) {
                // Passing the same id twice means no reset, so numbering continues from the stored
                // depth.
                updateActivityDepths(json, lastSessionId, lastSessionId);
            }
            if (others != null) {
                for (String key : others) {
                    // Each further key is compared with the one before it, so every new session id
                    // resets the depth; when no session was stored the first key does not reset.
                    updateActivityDepths(json, key, lastSessionId);
                    lastSessionId = key;
                }
            }
        } catch (Throwable t) {
        }
        return true;
    }

    /**
     * Returns false without changing target when both have headers and either type is 1, both
     * types are 3, or HeaderUtil finds the headers differ; so a type 1 record never joins another.
     * Otherwise copies source into target and returns true, even when single keys failed and were
     * logged.
     */
    public static boolean mergeInto(JSONObject source, JSONObject target) throws Exception {
        if (target.has("header") && source.has("header")) {
            JSONObject header = source.getJSONObject("header");
            JSONObject targetHeader = target.getJSONObject("header");
            long type = JsonUtil.optLong(source, "type", 0L);
            long targetType = JsonUtil.optLong(target, "type", 0L);
            if (type == 1L || targetType == 1L || type == 3L && targetType == 3L
                    || !HeaderUtil.isSameHeader(header, type, targetHeader, targetType)) {
                return false;
            }
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Header and type are replaced by the source's values rather than combined.
                if (key.equalsIgnoreCase("header")) {
                    target.put(key, source.getJSONObject(key));
                    continue;
                }
                if (key.equalsIgnoreCase("type")) {
                    target.put(key, source.get(key));
                    continue;
                }
                // Top-level arrays are appended entry by entry through JsonUtil; entries must be
                // objects, and a non-object entry throws and leaves the rest of that key uncopied.
                if (source.get(key) instanceof JSONArray) {
                    JSONArray array = source.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        JsonUtil.appendToArray(target, key, array.getJSONObject(i));
                    }
                    continue;
                }
                // Any other value must be an object; strings or numbers throw here and are logged
                // and skipped.
                JSONObject value = source.getJSONObject(key);
                // When the key already exists, only the array-valued sub keys of the source are
                // appended; its non-array sub values are dropped.
                if (target.has(key)) {
                    JSONObject targetValue = target.getJSONObject(key);
                    Iterator<String> subKeys = value.keys();
                    while (subKeys.hasNext()) {
                        String subKey = subKeys.next();
                        if (value.get(subKey) instanceof JSONArray) {
                            JSONArray array = value.getJSONArray(subKey);
                            for (int i = 0; i < array.length(); i++) {
                                JsonUtil.appendToArray(targetValue, subKey, array.getJSONObject(i));
                            }
                        }
                    }
                    continue;
                }
                target.put(key, value);
            } catch (Throwable t) {
                AppUtil.logError("QHFile", "", t);
            }
        }
        return true;
    }

    /**
     * Reads the last record of path and returns it as an object, or an empty object when the file
     * yields no bytes or decrypts to an empty string. Besides reading, it may write to path, so
     * callers hold the lock.
     */
    public static JSONObject loadJson(String path, String appkey) throws Exception {
        JSONObject empty = new JSONObject();
        RecordFile reader = new RecordFile(path);
        byte[] data;
        try {
            data = reader.readLast();
        } finally {
            reader.release();
        }
        if (data.length == 0) {
            return empty;
        }
        String str = AppUtil.decrypt(data);
        JSONObject json = new JSONObject(TextUtils.isEmpty(str) ? "{}" : str);
        try {
            if (json.length() > 0) {
                if (!json.has("header")) {
                    // A record without a header gets one built from the app key of the context,
                    // not the appkey argument.
                    JSONObject header = HeaderUtil.buildHeader(ReportConfig.getContext(), AppUtil.getAppKey(ReportConfig.getContext()));
                    if (!TextUtils.isEmpty(ReportConfig.getVersionName())) {
                        // The header is copied from its text before "vn" is added, so the object
                        // buildHeader returned is not changed.
                        header = new JSONObject(header.toString());
                        header.put("vn", ReportConfig.getVersionName());
                    }
                    json.put("header", header);
                    // After a version change the object is saved with its new header, an empty
                    // record is written after it, and an empty object is returned, so new data
                    // starts in a record of its own.
                    if (!ReportConfig.getLastVersion().equalsIgnoreCase(ReportConfig.getVersionName())) {
                        saveJson(path, appkey, json);
                        json = new JSONObject();
                        writeRecord(ReportConfig.getContext(), json, path);
                        AppUtil.logDebug("QHFile", "LastVersion跟当前版本不同");
                    }
                } else if (!HeaderUtil.isSameHeader(json.getJSONObject("header"), 0L, HeaderUtil.buildHeader(ReportConfig.getContext(), appkey), 0L)) {
                    json = new JSONObject();
                    writeRecord(ReportConfig.getContext(), json, path);
                }
            }
        } catch (Throwable t) {
            // On error the object as far as it was built is returned, so callers still get a
            // result.
            AppUtil.logError("QHFile", "", t);
        }
        return json;
    }

    /**
     * Folds every data file into the report file, joins the report into the backup, and caps the
     * backup size. Returns false only when a path is empty or free space is at or below the
     * minimum, which deletes all data files, the backup and the report first; every later failure
     * is logged or reported and true is still returned.
     */
    public boolean mergeToBackup() {
        ConfigHolder.isDebug();
        if (TextUtils.isEmpty(dataPath)) {
            return false;
        }
        File data = new File(dataPath);
        File dp = data.getParentFile();
        if (dp.exists() == false) {
            dp.mkdirs();
        }

        if (TextUtils.isEmpty(backupPath)) {
            return false;
        }
        File backup = new File(backupPath);
        File bp = backup.getParentFile();
        if (bp.exists() == false) {
            bp.mkdirs();
        }

        if (TextUtils.isEmpty(reportPath)) {
            return false;
        }

        File report = new File(reportPath);
        File rp = report.getParentFile();
        if (rp.exists() == false) {
            rp.mkdirs();
        }

        if (FileUtil.getFreeSpace() <= ReportConfig.getMinStorageSize()) {
            List<String> path = listDataFiles();
            for (String str : path) {
                FileUtil.deleteFile(new File(str));
            }
            FileUtil.deleteFile(backup);
            FileUtil.deleteFile(report);
            return false;
        }

        // The backup is created empty here so the mergeReport branch below can run on the first
        // pass.
        if (!backup.exists()) {
            try {
                backup.createNewFile();
            } catch (Throwable t) {
                AppUtil.logError("QHFile", "", t);
            }
        }

        try {
            // Each data file of at least 35 bytes is joined into the report under the lock and
            // then deleted. While no report file exists the first such file is moved in, so the
            // files after it are merged into it.
            ReportLevel prev = ReportLevel.L1;
            List<String> path = collectDataFiles();
            for (String v : path) {
                File file = new File(v);
                if (file.exists() && file.length() >= 35) {
                    FileLocker locker = FileLocker.obtain(lockKey);
                    try {
                        locker.lock();
                        // 将可合并的数据，合并到合并文件中。
                        if (report.exists()) {
                            ConfigHolder.isDebug();
                            FileUtil.merge(file.getAbsolutePath(), report.getAbsolutePath());
                            FileUtil.deletePath(file.getAbsolutePath());
                        } else {
                            ConfigHolder.isDebug();
                            FileUtil.move(file.getAbsolutePath(), report.getAbsolutePath());
                            FileUtil.deletePath(file.getAbsolutePath());
                        }
                    } catch (Throwable t) {
                        AppUtil.logError("QHFile", "", t);
                    } finally {
                        locker.unlock();
                        locker.close();
                    }
                }
            }
        } catch (Throwable t) {
            try {
                ReportConfig.getContext();
                if (AppUtil.hasFlag(ReportConfig.getDebugFlags(), 2)) {
                    ConfigHolder.reportError(ReportConfig.getContext(), AppUtil.getStackTrace(t), "dcsdk");
                }
            } catch (Throwable ignored) {
            }
        }

        try {
            ReportLevel prev = ReportLevel.L1;
            long interval = AppUtil.getMergeInterval(ReportConfig.getContext(), prev);
            // The second pass runs only when MergeScheduler says the L1 interval has passed, and
            // handles any file of at least 35 bytes still present.
            boolean isMerge = MergeScheduler.shouldMerge(ReportConfig.getContext(), prev.name(), interval);
            AppUtil.logDebug("QHFile", "Level:" + prev.name() + ",Interval:" + interval + ",IsMerge:" + isMerge);
            if (isMerge) {
                List<String> path = collectDataFiles();
                for (String v : path) {
                    File file = new File(v);
                    boolean a = file.exists() && report.exists() && file.length() >= 35;
                    boolean b = file.exists() && file.length() >= 35;
                    // The lock is taken for every file, even ones too short to move. This loop has
                    // no per-file catch, so one failure skips the rest and markMerged.
                    FileLocker locker = FileLocker.obtain(lockKey);
                    try {
                        locker.lock();
                        if (a) {
                            if (ConfigHolder.isDebug()) {
                                new StringBuilder("log report merge:").append(prev.name());
                            }
                            FileUtil.merge(file.getAbsolutePath(), report.getAbsolutePath());
                            FileUtil.deletePath(file.getAbsolutePath());
                        } else if (b) {
                            ConfigHolder.isDebug();
                            FileUtil.move(file.getAbsolutePath(), report.getAbsolutePath());
                            FileUtil.deletePath(file.getAbsolutePath());
                        }
                    } finally {
                        locker.unlock();
                        locker.close();
                    }
                }
                MergeScheduler.markMerged(ReportConfig.getContext(), prev.name());
            }
        } catch (Throwable t) {
            try {
                ReportConfig.getContext();
                if (AppUtil.hasFlag(ReportConfig.getDebugFlags(), 2)) {
                    ConfigHolder.reportError(ReportConfig.getContext(), AppUtil.getStackTrace(t), "dcsdk");
                }
            } catch (Throwable ignored) {
            }
        }

        // With a backup present, mergeReport joins report records into backup records that share a
        // header.
        if (report.exists() && backup.exists() && report.length() >= 35) {
            ConfigHolder.isDebug();
            mergeReport(report.getAbsolutePath(), backup.getAbsolutePath());
        } else if (report.exists() && report.length() >= 35) {
            ConfigHolder.isDebug();
            RecordFile reportFile = new RecordFile(report.getAbsolutePath());
            RecordFile backupFile = new RecordFile(backup.getAbsolutePath());
            for (int i = 0; i < reportFile.count(); i++) {
                byte[] record = reportFile.read(i);
                try {
                    String str = AppUtil.decrypt(record);
                    if (str.equals("{}") || str.equals("")) {
                        continue;
                    }
                    JSONObject newJson = new JSONObject(str);
                    updateActivities(newJson);
                    byte[] newData = AppUtil.encryptBytes(newJson.toString());
                    backupFile.append(newData);
                    backupFile.flush();
                } catch (Throwable e) {
                    AppUtil.logError("QHFile", "", e);
                }
            }
            FileUtil.deletePath(report.getAbsolutePath());
        }

        // A backup over the maximum file size is deleted whole, losing every record in it.
        long length = backup.length();
        if (length > ReportConfig.getMaxFileSize()) {
            AppUtil.logWarn("QHFile", "backup file  size is " + length + " max size is " + ReportConfig.getMaxFileSize() + " delete file ", null);
            FileUtil.deleteFile(backup);
        }
        return true;
    }

    /**
     * Sums only files longer than 35 bytes; e.g. files of 20 and 100 bytes give 100, and files of
     * 35 bytes or less count as empty.
     */
    public static long getDataSize() {
        long size = 0;
        try {
            List<String> path = collectDataFiles();
            for (String v : path) {
                File file = new File(v);
                if (file.length() > 35) {
                    size += file.length();
                }
            }
        } catch (Throwable t) {
            AppUtil.logError("QHFile", "", t);
        }
        return size;
    }

    /**
     * Lists data files used by the writers and cleanup: the exact data path, any file starting
     * with it whose full path has an underscore, e.g. the "_L1" level file, and, when a prefix is
     * set, any file starting with dataPrefix, which also matches other report names under that
     * prefix. Returns an empty list when the directory cannot be listed.
     */
    public static List<String> listDataFiles() {
        List<String> list = new ArrayList<String>();
        File dir = new File(dataPath).getParentFile();
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            String name = file.getAbsolutePath().toLowerCase(Locale.ENGLISH);
            // Paths are lowercased with the English locale before comparing, so matching ignores
            // case. If dataPath itself contains an underscore, every file starting with it passes.
            if (file.isFile() && (name.equalsIgnoreCase(dataPath) || (name.startsWith(dataPath.toLowerCase(Locale.ENGLISH)) && name.contains("_")))) {
                list.add(file.getAbsolutePath());
            } else if (file.isFile() && StatsFileOptions.getFilePrefix().length() > 0 && name.startsWith(dataPrefix.toLowerCase(Locale.ENGLISH))) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    /**
     * Matches the same files as listDataFiles; the only difference is that the prefix test uses
     * TextUtils.isEmpty instead of checking the length.
     */
    public static List<String> collectDataFiles() {
        List<String> list = new ArrayList<String>();
        File dir = new File(dataPath).getParentFile();
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            String name = file.getAbsolutePath().toLowerCase(Locale.ENGLISH);
            if (file.isFile() && (name.equalsIgnoreCase(dataPath) || (name.startsWith(dataPath.toLowerCase(Locale.ENGLISH)) && name.contains("_")))) {
                list.add(file.getAbsolutePath());
            } else if (file.isFile() && !TextUtils.isEmpty(StatsFileOptions.getFilePrefix()) && name.startsWith(dataPrefix.toLowerCase(Locale.ENGLISH))) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    public static boolean isSendDateToday(Context context) {
        return MergeScheduler.isToday(context, MergeScheduler.DateKey.LastSendDate.name());
    }

    /**
     * Reports nothing to send when a path is empty, or when (no backup and no data) or (backup and
     * data both 35 bytes or less), since && binds tighter than ||. It returns false anyway in that
     * case if nothing was sent today and free space is at or below the minimum, so readReport gets
     * a turn to build its low-storage report.
     */
    @Override
    public boolean isNothingToSend(Context cx) {
        String backTmp = backupPath;
        if (TextUtils.isEmpty(backTmp)) {
            return true;
        }
        if (TextUtils.isEmpty(dataPath)) {
            return true;
        }
        File backup = new File(backTmp);
        ReportLevel level = ReportLevel.L1;
        long dataSize = getDataSize();
        if (backup.exists() == false && dataSize == 0 || backup.length() <= 35 && dataSize <= 35) {
            try {
                if (!isSendDateToday(cx)) {
                    long freeSize = FileUtil.getFreeSpace();
                    if (freeSize <= ReportConfig.getMinStorageSize()) {
                        AppUtil.logDebug("QHFile", "FreeSize=" + freeSize + ",getMinStorageSize=" + ReportConfig.getMinStorageSize());
                        return false;
                    }
                }
            } catch (Throwable t) {
                AppUtil.logError("QHFile", "", t);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the first backup record when it is at least 35 bytes. Otherwise, if nothing was sent
     * today and storage is low, it returns an encrypted report from ReportBuilder and leaves the
     * file unchanged; if not, it drops the short first record when more follow and returns an
     * empty array. Errors also give an empty array.
     */
    @Override
    public byte[] readReport(Context context) {
        RecordFile reader = null;
        try {
            reader = new RecordFile(backupPath);
            byte[] data = reader.read(0);
            if (data.length < 35) {
                try {
                    if (!isSendDateToday(context)) {
                        long blockSize = FileUtil.getFreeSpace();
                        if (blockSize <= ReportConfig.getMinStorageSize()) {
                            AppUtil.logDebug("QHFile", "FreeSize=" + blockSize + ",getMinStorageSize=" + ReportConfig.getMinStorageSize());
                            data = AppUtil.encryptBytes(ReportBuilder.build(context, blockSize).toString());
                            return data;
                        }
                    }
                } catch (Throwable t) {
                    AppUtil.logError("QHFile", "", t);
                }
                // A single short record is kept; with more records behind it, removing it lets the
                // next call reach them.
                if (reader.count() > 1) {
                    reader.removeFirst();
                }
                return new byte[0];
            }
            return data;
        } catch (Throwable t) {
            AppUtil.logError("QHFile", "", t);
        } finally {
            reader.release();
        }
        return new byte[0];
    }

    @Override
    public void prepare() {
        mergeToBackup();
    }

    /**
     * Returns what RecordFile.removeFirst reports for the backup, or false when it throws.
     */
    @Override
    public boolean removeFirstRecord() {
        try {
            RecordFile reader = new RecordFile(backupPath);
            try {
                return reader.removeFirst();
            } finally {
                reader.release();
            }
        } catch (Throwable t) {
            AppUtil.logError("QHFile", "", t);
        }
        return false;
    }

    @Override
    public void deleteBackup() {
        try {
            File file = new File(backupPath);
            if (file.exists()) {
                FileUtil.deleteFile(file);
            }
        } catch (Throwable t) {
            AppUtil.logError("QHFile", "", t);
        }
    }

    /**
     * Appends value to the array under key in the last object of the level's data file, e.g. level
     * L1 writes dataPath + "_L1". Synchronized within the process and locked through lockKey, and
     * the lock is released on both the error path and the normal path.
     */
    @Override
    public synchronized void addRecord(Context context, String appkey, String key, JSONObject value, ReportLevel level) {
        FileLocker locker = FileLocker.obtain(lockKey);
        try {
            locker.lock();
            String path = getDataPath(level);
            JSONObject json = loadJson(path, appkey);
            JsonUtil.appendToArray(json, key, value);
            saveJson(path, appkey, json);
        } catch (Throwable t) {
            try {
                if (AppUtil.hasFlag(ReportConfig.getDebugFlags(), 2)) {
                    ConfigHolder.reportError(context, AppUtil.getStackTrace(t), "dcsdk");
                }
                AppUtil.logError("QHFile", "", t);
            } finally {
                locker.unlock();
                locker.close();
            }
            return;
        }
        locker.unlock();
        locker.close();
    }

    @Override
    public synchronized void addNestedRecord(Context context, String appkey, String key, String sub, JSONObject value, ReportLevel level) {
        if (sub == null) {
            return;
        }
        FileLocker locker = FileLocker.obtain(lockKey);
        try {
            locker.lock();
            String path = getDataPath(level);
            JSONObject json = loadJson(path, appkey);

            try {
                JSONObject prev = null;
                if (json.has(key)) {
                    prev = json.getJSONObject(key);
                } else {
                    prev = new JSONObject();
                    json.put(key, prev);
                }
                JSONArray array = null;
                if (prev.has(sub)) {
                    array = prev.getJSONArray(sub);
                } else {
                    array = new JSONArray();
                    prev.put(sub, array);
                }
                array.put(value);
            } catch (Throwable t) {
                if (AppUtil.hasFlag(ReportConfig.getDebugFlags(), 2)) {
                    ConfigHolder.reportError(context, AppUtil.getStackTrace(t), "dcsdk");
                }
                AppUtil.logError("QHFile", "", t);
            }
            saveJson(path, appkey, json);
        } catch (Throwable t) {
            try {
                if (AppUtil.hasFlag(ReportConfig.getDebugFlags(), 2)) {
                    ConfigHolder.reportError(context, AppUtil.getStackTrace(t), "dcsdk");
                }
                AppUtil.logError("QHFile", "", t);
            } finally {
                locker.unlock();
                locker.close();
            }
            return;
        }
        locker.unlock();
        locker.close();
    }

    @Override
    public void writeHeader(Context context, String appkey, JSONObject value, long type, ReportLevel level) {
        FileLocker locker = FileLocker.obtain(lockKey);
        try {
            locker.lock();
            String path = getDataPath(level);
            if (type == 1) {
                loadJson(path, appkey);
                JSONObject json = new JSONObject();
                try {
                    json.put("header", value);
                    json.put("type", type);
                } catch (Throwable t) {
                    AppUtil.logError("QHFile", "", t);
                }
                writeRecord(context, json, path);
                writeRecord(context, new JSONObject(), path);
            } else {
                JSONObject json = loadJson(path, appkey);
                try {
                    if (json.has("header")) {
                        JSONObject newJson = new JSONObject();
                        newJson.put("header", value);
                        // A type of 0 or less is not stored, so mergeInto reads it as 0.
                        if (type > 0) {
                            newJson.put("type", type);
                        }
                        writeRecord(context, newJson, path);
                    } else {
                        json.put("header", value);
                        if (type > 0) {
                            json.put("type", type);
                        }
                        saveJson(path, appkey, json);
                    }
                } catch (Throwable t) {
                    AppUtil.logError("QHFile", "", t);
                }

                // Type 3 is also passed to Tracker after the header is stored.
                if (type == 3) {
                    Tracker.track(context, "type3");
                }
            }
        } catch (Throwable t) {
            try {
                if (AppUtil.hasFlag(ReportConfig.getDebugFlags(), 2)) {
                    ConfigHolder.reportError(context, AppUtil.getStackTrace(t), "dcsdk");
                }
                AppUtil.logError("QHFile", "", t);
            } finally {
                locker.unlock();
                locker.close();
            }
            return;
        }
        locker.unlock();
        locker.close();
    }

    @Override
    public void filterHeaders(Context context, String appkey, ReportFilter filters) {
        FileLocker locker = FileLocker.obtain(lockKey);
        try {
            locker.lock();

            List<String> paths = listDataFiles();
            for (String path : paths) {
                JSONObject json = loadJson(path, appkey);
                if (json.has("header")) {
                    JSONObject header = json.getJSONObject("header");
                    if (!filters.isAllowed(3)) {
                        header.remove("bo");
                    }
                    if (!filters.isAllowed(4)) {
                        header.remove("br");
                    }
                    if (!filters.isAllowed(2)) {
                        header.remove("co");
                    }
                    if (!filters.isAllowed(13)) {
                        header.remove("cp");
                    }
                    if (!filters.isAllowed(9)) {
                        header.remove("im");
                    }
                    if (!filters.isAllowed(6)) {
                        header.remove("u");
                    }
                    if (!filters.isAllowed(10)) {
                        header.remove("la");
                    }
                    if (!filters.isAllowed(15)) {
                        header.remove("lt");
                    }
                    if (!filters.isAllowed(14)) {
                        header.remove("lo");
                    }
                    if (!filters.isAllowed(5)) {
                        header.remove("mf");
                    }
                    if (!filters.isAllowed(0)) {
                        header.remove("mo");
                    }
                    if (!filters.isAllowed(1)) {
                        header.remove("op");
                    }
                    if (!filters.isAllowed(8)) {
                        header.remove("tag");
                    }
                }
                saveJson(path, appkey, json);
            }
        } catch (Throwable t) {
            try {
                if (AppUtil.hasFlag(ReportConfig.getDebugFlags(), 2)) {
                    ConfigHolder.reportError(context, AppUtil.getStackTrace(t), "dcsdk");
                }
                AppUtil.logError("QHFile", "", t);
            } finally {
                locker.unlock();
                locker.close();
            }
            return;
        }
        locker.unlock();
        locker.close();
    }

    @Override
    public void removeKey(Context context, String appkey, String key) {
        FileLocker locker = FileLocker.obtain(lockKey);
        try {
            locker.lock();

            List<String> paths = listDataFiles();
            for (String path : paths) {
                JSONObject json = loadJson(path, appkey);
                if (json.has(key)) {
                    json.remove(key);
                    saveJson(path, appkey, json);
                }
            }
        } catch (Throwable t) {
            try {
                if (AppUtil.hasFlag(ReportConfig.getDebugFlags(), 2)) {
                    ConfigHolder.reportError(context, AppUtil.getStackTrace(t), "dcsdk");
                }
                AppUtil.logError("QHFile", "", t);
            } finally {
                locker.unlock();
                locker.close();
            }
            return;
        }
        locker.unlock();
        locker.close();
    }

    /**
     * Refuses the write and returns false when free space is at or below the minimum. A file over
     * the maximum size is deleted first, so its old records are lost and str starts a new file; a
     * failed delete is only logged and the write continues.
     */
    public static boolean writeData(String path, String str) throws IOException {
        AppUtil.logDebug("QHFile", "写入数据：" + str);

        long blockSize = FileUtil.getFreeSpace();
        if (blockSize <= ReportConfig.getMinStorageSize()) {
            if (ConfigHolder.isDebug()) {
                AppUtil.logDebug("QHFile", "SD卡可用空间不足，放弃本次写入数据!" + blockSize);
            }
            return false;
        }
        try {
            File file = new File(path);
            long size = file.length();
            if (size > ReportConfig.getMaxFileSize()) {
                if (ConfigHolder.isDebug()) {
                    AppUtil.logWarn("QHFile", "文件超过最大限制，deleting" + size, null);
                }
                FileUtil.deleteFile(file);
            }
        } catch (Throwable t) {
            AppUtil.logError("QHFile", "删除大文件失败", t);
        }
        RecordFile writer = new RecordFile(path);
        try {
            writer.write(str.getBytes());
        } finally {
            writer.release();
        }
        return true;
    }

    /**
     * Throws IllegalArgumentException until init has created the instance.
     */
    public static ReportSink getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("must call init");
        }
        return instance;
    }

    /**
     * Base directory chosen in the constructor; init builds the path of the file under "log/" from
     * it.
     */
    public final String baseDir;
}
