/*
 * Writes debug logs to a file and optionally to standard output; error and exception logs also go
 * to Logcat. Logging is on when AppConfig.debugEnabled is set or when the log file already exists,
 * which the static block checks once at class load. Every level method funnels into writeLog,
 * which appends a timestamped line to the file only if that file is present, since nothing here
 * creates it.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util2.AppConfig;
import base.AppContextHolder;

public class SdkLogger {

   static {
      // This can only turn file logging on, never off. The file check runs once, so a file created
      // later does not change this flag during the process.
      if (!AppConfig.logFileEnabled) {
         AppConfig.logFileEnabled = new File(logFilePath()).exists();
      }
   }

   public static void logDebug (String tag, String message) {
      if (isLogEnabled()) {
         writeLog(tag, message);
      }
   }

   public static void logError (String tag, String message) {
      if (isLogEnabled()) {
         writeLog(tag, message);
         Log.e(tag, message);
      }
   }

   public static void logException (String tag, String message, Throwable throwable) {
      if (isLogEnabled()) {
         writeLog(tag, message);
         Log.e(tag, message, throwable);
      }
   }

   public static String timeStamp () {
      // A new formatter is made per call and writes only hours, minutes and seconds, e.g.
      // 14:03:27.
      final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
      return dateFormat.format(new Date());
   }

   public static String logFilePath () {
      // The log file sits in the parent directory of the path from CacheLogConfig.getPath(2),
      // named game_sdk.log.
      return new File(CacheLogConfig.getPath(2)).getParent() + File.separator + "game_sdk.log";
   }

   public static void logWarning (String tag, String message) {
      if (isLogEnabled()) {
         writeLog(tag, message);
      }
   }

   public static boolean isConsoleEnabled () {
      // Checked on every write, so muting the console through AppUtils takes effect immediately.
      return !AppUtils.isConsoleMuted(AppContextHolder.getContext());
   }

   public static void logInfo (String tag, String message) {
      if (isLogEnabled()) {
         writeLog(tag, message);
      }
   }

   public static void logVerbose (String tag, String message) {
      if (isLogEnabled()) {
         writeLog(tag, message);
      }
   }

   public static void appendLine (final String filePath, String str) {

      if (TextUtils.isEmpty(filePath)) {
         return;
      }
      File file = new File(filePath);
      // A missing file means the line is dropped, which is how file logging stays off without the
      // file.
      if(!file.exists()) {
         return;
      }
      try (Writer fw = new FileWriter(file, true)) {
         // Each entry ends with CRLF followed by an extra LF, leaving a blank line between
         // entries.
         fw.write(str + "\r\n" + "\n");
      }
      catch (IOException ex) {
      }
   }

   public static void writeLog (String tag, String message) {
      if (isConsoleEnabled()) {
         System.out.println(tag + ":" + message);
      }
      String currentTime = timeStamp();
      // Produces lines like 14:03:27<GsonUtil>message.
      String log = currentTime + "<" + tag + ">" + message;
      appendLine(logFilePath(), log);
   }

   public static boolean isLogEnabled () {
      return AppConfig.logFileEnabled || AppConfig.debugEnabled;
   }

   // The short names some callers use for the methods above.
   public static void log (String tag, String message) {
      logDebug(tag, message);
   }

   public static void i (String tag, String message) {
      logInfo(tag, message);
   }

   public static void e (String tag, String message) {
      logError(tag, message);
   }
}
