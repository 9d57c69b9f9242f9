/*
 * Stores string values as files in a directory under a byte limit and a file-count limit, evicting
 * the least recently used files when a write would exceed them. DiskCache reads and writes values
 * and keeps one instance per directory and process in a static map. The inner CacheStore maps keys
 * to files, tracks total size, count and last-use times, and evicts. CacheValueCodec parses an
 * optional expiry header at the start of a stored value. Reads refresh a file's use time, and
 * expired values are deleted when read.
 */
package app.util2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * **********************************************************
 * **********************************************************
 * <p>
 * description:  磁盘缓存类
 * **********************************************************
 * **********************************************************
 */
public class DiskCache {
    public CacheStore store;

    /**
     *
     * @param capacity 大小，单位为Byte
     * @param countMax 最大数量
     */
    public DiskCache(File dir, long capacity, int countMax) {
        // Fails with a RuntimeException when the directory is absent and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + dir.getAbsolutePath());
        }
        store = new CacheStore(dir, capacity, countMax);
    }

    /**
     * Keyed by absolute path plus "_" and the process ID, so each process gets its own instance
     * per directory; only the first call for a key decides the limits.
     */
    public static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    /**
     * 返回缓存实例
     */
    public static DiskCache getCacheByName(Context context, String cacheName) {
        File cacheDir = new File(context.getCacheDir(), cacheName);
        return getCacheForDir(cacheDir, 50000000L, Integer.MAX_VALUE);
    }

    /**
     * 返回指定路径的缓存实例
     */
    public static DiskCache getCacheForDir(File cacheDir, long capacity, int countMax) {
        DiskCache cache = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (cache == null) {
            cache = new DiskCache(cacheDir, capacity, countMax);
            instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), cache);
        }
        return cache;
    }

    public String getAsString(String key) {
        // openEntry also stamps the file's modification time and use time, so reading counts as
        // recent use for eviction.
        File file = store.openEntry(key);
        if (!file.exists()) {
            return null;
        }

        boolean removeFile = false;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String readString = "";
            char[] buffer = new char[1024];
            int readCount;
            while ((readCount = in.read(buffer)) != -1) {
                readString += new String(buffer, 0, readCount);
            }
            // Values come back without their header; a value whose lifetime has passed is reported
            // as null and deleted in the finally block, after the reader is closed.
            if (CacheValueCodec.isValueExpired(readString)) {
                removeFile = true;
                return null;
            } else {
                return CacheValueCodec.extractValue(readString);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // 过期的缓存在读取后删除
            if (removeFile) {
                remove(key);
            }
        }
    }

    /**
     * 获取默认的缓存实例
     */
    public static DiskCache getDefaultCache(Context ctx) {
        return getCacheByName(ctx, "ACache");
    }

    public void putAsString(String key, String value) {
        // Removing the old entry first takes its size and count out of the totals before admitFile
        // accounts for the new file.
        store.removeEntry(key);
        File file = store.fileForKey(key);

        BufferedWriter out = null;
        boolean written = false;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
            out.flush();
            written = true;
        } catch (IOException e1) {
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Only a fully written file is counted; a failed write deletes the partial file. The
            // value is stored exactly as given, so it expires only if the caller already prefixed
            // it with the header CacheValueCodec reads.
            if (written) {
                store.admitFile(file);
            } else {
                file.delete();
            }
        }
    }

    public boolean remove(String key) {
        return store.removeEntry(key);
    }

    public static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * Holds the in-memory view of the directory: currentCount and currentSize are the totals
     * checked against the limits, and fileTimes maps each known file to its last-use time in
     * milliseconds.
     */
    public class CacheStore {
        public final AtomicInteger currentCount;
        public final AtomicLong currentSize;
        public File cacheDir;
        public final long maxSize;
        public final int maxCount;
        public final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        public CacheStore(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.maxSize = sizeLimit;
            this.maxCount = countLimit;
            currentSize = new AtomicLong();
            currentCount = new AtomicInteger();
            scanExistingFiles();
        }

        /**
         * Counts files already in the directory on a background thread and adds them to the
         * totals; until it finishes, limits are checked against totals that leave those files out.
         */
        public final void scanExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        int totalSize = 0;
                        int totalCount = 0;
                        for (File currentFile : files) {
                            totalSize += fileSize(currentFile);
                            totalCount += 1;
                            fileTimes.put(currentFile, currentFile.lastModified());
                        }
                        currentSize.addAndGet(totalSize);
                        currentCount.addAndGet(totalCount);
                    }
                }
            }).start();
        }

        public final File openEntry(String key) {
            File file = fileForKey(key);
            Long currentTime = Long.valueOf(System.currentTimeMillis());
            file.setLastModified(currentTime.longValue());
            fileTimes.put(file, currentTime);
            return file;
        }

        /**
         * Makes room for a newly written file in two passes: first evicts oldest files until one
         * more fits under maxCount, then evicts until its size fits under maxSize. With maxCount 3
         * and 3 files, one file is evicted and the count returns to 3. The new file joins
         * fileTimes only after both passes, so it cannot evict itself.
         */
        public final void admitFile(File file) {
            int countLimitNumber = currentCount.get();
            while (countLimitNumber + 1 > maxCount) {
                long oldestSize = evictOldest();
                currentSize.addAndGet(-oldestSize);
                countLimitNumber = currentCount.addAndGet(-1);
            }
            currentCount.addAndGet(1);

            long fileSize = fileSize(file);
            long sizeLimitNumber = currentSize.get();
            while (sizeLimitNumber + fileSize > maxSize) {
                long oldestSize = evictOldest();
                sizeLimitNumber = currentSize.addAndGet(-oldestSize);
            }
            currentSize.addAndGet(fileSize);

            Long currentTime = Long.valueOf(System.currentTimeMillis());
            file.setLastModified(currentTime.longValue());
            fileTimes.put(file, currentTime);
        }

        public final boolean removeEntry(String key) {
            File file = fileForKey(key);
            long fileSize = fileSize(file);
            boolean deleted = file.delete();
            // Totals change only when the file was deleted and was tracked, so removing an unknown
            // key affects nothing but the disk.
            if (deleted && fileTimes.remove(file) != null) {
                currentSize.addAndGet(-fileSize);
                currentCount.addAndGet(-1);
            }
            return deleted;
        }

        /**
         * Picks the entry with the smallest use time and deletes its file, returning the length
         * read before deletion so callers can subtract it; with no tracked files it returns 0.
         */
        public final long evictOldest() {
            if (fileTimes.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> fileTimesEntries = fileTimes.entrySet();
            File oldestFile = null;
            Long oldestUsedTime = null;
            // Iterating a synchronized map's entry set needs a lock on the map itself so other
            // threads cannot change it mid-scan.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : fileTimesEntries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestUsedTime = entry.getValue();
                    } else {
                        Long storedTime = entry.getValue();
                        if (storedTime < oldestUsedTime) {
                            oldestFile = entry.getKey();
                            oldestUsedTime = storedTime;
                        }
                    }
                }
            }
            long fileSize = fileSize(oldestFile);
            boolean deleteResult = oldestFile.delete();
            // The entry is dropped once the file is gone either way, so a failed delete of a
            // still-existing file keeps it tracked.
            if (deleteResult || !oldestFile.exists()) {
                fileTimes.remove(oldestFile);
            }
            return fileSize;
        }

        public final long fileSize(File file) {
            return file.length();
        }

        public final File fileForKey(String key) {
            // The file name is the decimal hash code of the key, for example key "a" maps to file
            // "97".
            return new File(cacheDir, "" + key.hashCode());
        }
    }

    /**
     * Header layout: 13 timestamp digits in milliseconds, '-', a lifetime in seconds, a space,
     * then the value. For "0000000005000-60 v" the value is "v", and it expires once the clock
     * passes 5000 + 60 × 1000 = 65000 ms.
     */
    public static class CacheValueCodec {
        public static String extractValue(String stringWithTimestamp) {
            return stripTimestamp(stringWithTimestamp);
        }

        public static String stripTimestamp(String string) {
            return string == null || !hasValidHeader(string.getBytes()) ? string : string.substring(string.indexOf(' ') + 1, string.length());
        }

        public static boolean isValueExpired(String valueAndTimestamp) {
            return isStringExpired(valueAndTimestamp);
        }

        public static boolean isStringExpired(String valueAndTimestamp) {
            return isExpired(valueAndTimestamp.getBytes());
        }

        public static boolean isExpired(byte[] data) {
            String[] timestampAndLifetime = CacheValueCodec.splitHeader(data);
            if (timestampAndLifetime != null && timestampAndLifetime.length == 2) {
                boolean expired = false;
                String timestamp = timestampAndLifetime[0];
                // Leading zeros are removed before parsing, so "0000000005000" is read as 5000.
                while (timestamp.startsWith("0")) {
                    timestamp = timestamp.substring(1, timestamp.length());
                }
                long oldTimestamp = Long.valueOf(timestamp);
                long lifetime = Long.valueOf(timestampAndLifetime[1]);
                if (System.currentTimeMillis() > (oldTimestamp + lifetime * 1000)) {
                    expired = true;
                }
                return expired;
            }
            return false;
        }

        public static String[] splitHeader(byte[] data) {
            if (hasValidHeader(data)) {
                return new String[]{new String(copyRange(data, 0, 13)),
                        new String(copyRange(data, 14, indexOfChar(data, ' ')))};
            }
            return null;
        }

        public static boolean hasValidHeader(byte[] data) {
            // Requires at least 16 bytes, the dash at index 13 and the first space after index 14,
            // so the lifetime has at least one character.
            return data != null && data.length > 15 && data[13] == '-' && indexOfChar(data, ' ') > 14;
        }

        public static int indexOfChar(byte[] data, char ch) {
            for (int i = 0; i < data.length; ++i) {
                if (data[i] == ch) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns end − start bytes beginning at start and throws when start > end; if the input
         * runs out first, the remaining output bytes stay zero.
         */
        public static byte[] copyRange(byte[] input, int start, int end) {
            int len = end - start;
            if (len < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] output = new byte[len];
            System.arraycopy(input, start, output, 0,
                    Math.min(input.length - start, len));
            return output;
        }
    }
}
