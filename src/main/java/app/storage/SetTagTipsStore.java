/*
 * Reads and writes one string under a fixed key in the default disk cache, reached through the
 * application context. Both methods log when they start and how they end, and turn any Throwable
 * into a fallback: "" for reads and false for writes.
 */
package app.storage;

import android.content.Context;

import base.AppContextHolder;

import app.util2.DiskCache;
import app.util2.SdkLogger;

public class SetTagTipsStore {

  private static final String TAG = "set_tag";
  private static final String KEY_SET_TAGTIPS = "set_tagtips";

  public static String getSetTagTips() {
    SdkLogger.logDebug(TAG, "getBase start");
    try {
      Context context = AppContextHolder.getContext().getApplicationContext();
      DiskCache cache = DiskCache.getDefaultCache(context);
      String value = cache.getAsString(KEY_SET_TAGTIPS);
      SdkLogger.logDebug(TAG, "getBase value:" + value);
      return value;
    } catch (Throwable e) {
      SdkLogger.logDebug(TAG, "getBase e:" + e.toString());
      return "";
    }
  }

  public static boolean saveSetTagTips(String base) {
    SdkLogger.logDebug(TAG, "saveBase start:" + base);
    try {
      Context context = AppContextHolder.getContext().getApplicationContext();
      DiskCache cache = DiskCache.getDefaultCache(context);
      // Writing again under the same key replaces the earlier value.
      cache.putAsString(KEY_SET_TAGTIPS, base);
      SdkLogger.logDebug(TAG, "saveBase success");
      return true;
    } catch (Throwable e) {
      SdkLogger.logDebug(TAG, "saveBase e:" + e.toString());
      return false;
    }
  }
}
