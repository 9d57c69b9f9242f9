/*
 * Stores a raw "me" data string under one fixed key in the default disk cache and reads it back,
 * parsing it into MeData when asked. saveMeDataIfValid writes a string only if it parses to a
 * non-null MeData, and removes the old entry first. getMeData reads the stored string and parses
 * it again. Every cache call goes through the application context from AppContextHolder, and
 * failures turn into "", false or null rather than exceptions.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.wargame.usercenter.bean.MeData;

import app.collect.Analytics;
import app.util2.DiskCache;
import app.util2.SdkLogger;
import base.AppContextHolder;
import parser.CommentParser;

public class MeHistoryStore {

private static final String TAG = "me_tag";
private static final String KEY_ME_HISTORY = "me_history";

public static String getMeHistory() {
  SdkLogger.logDebug(TAG, "getBase start");
  try {
    Context context = AppContextHolder.getContext().getApplicationContext();
    DiskCache cache = DiskCache.getDefaultCache(context);
    String value = cache.getAsString(KEY_ME_HISTORY);
    SdkLogger.logDebug(TAG, "getBase value:" + value);
    return value;
  } catch (Throwable e) {
    SdkLogger.logDebug(TAG, "getBase e:" + e.toString());
    // Callers get "" on any failure, so a failed read looks the same as an empty stored value.
    return "";
  }
}

public static boolean saveMeHistory(String base) {
  SdkLogger.logDebug(TAG, "saveBase start:" + base);
  try {
    Context context = AppContextHolder.getContext().getApplicationContext();
    DiskCache cache = DiskCache.getDefaultCache(context);
    cache.putAsString(KEY_ME_HISTORY, base);
    SdkLogger.logDebug(TAG, "saveBase success");
    return true;
  } catch (Throwable e) {
    SdkLogger.logDebug(TAG, "saveBase e:" + e.toString());
    return false;
  }
}

public static boolean clearMeHistory() {
  try {
    Context context = AppContextHolder.getContext().getApplicationContext();
    DiskCache cache = DiskCache.getDefaultCache(context);
    cache.remove(KEY_ME_HISTORY);
    return true;
  } catch (Throwable e) {
    return false;
  }
}

public static void saveMeDataIfValid(String mestring) {
  // A null or empty string returns here, before parsing and before the analytics flush.
  if (TextUtils.isEmpty(mestring)) return;
  try {
    MeData meData = CommentParser.parseMeData(mestring);
    if (meData == null) return;
    // The old entry is removed before the new one is written, and neither boolean result is
    // checked.
    clearMeHistory();
    saveMeHistory(mestring);
  }
  catch (Exception e) {}
  // The flush runs after a successful save and after a swallowed parse exception, but not after
  // either early return.
  Analytics.flush();
}

public static MeData getMeData() {
  try {
    String mestring = getMeHistory();
    if (!TextUtils.isEmpty(mestring)) {
      MeData meData = CommentParser.parseMeData(mestring);
      return meData;
    }
  }
  catch (Exception e) {}
  return null;
}
}
