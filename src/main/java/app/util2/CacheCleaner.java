/*
 * Deletes and measures three cache root directories: two from CacheLogConfig and the 3D page
 * cache's base directory. clearCaches and getCacheSizeText walk the same list; one removes each
 * existing tree and the other sums its file sizes into a formatted string.
 */
package app.util2;

import app.webcache.Html3DCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheCleaner {

    /**
     * 清空缓存目录
     */
    public static boolean clearCaches() {
        List<String> all = new ArrayList<String>();
        all.add(CacheLogConfig.getRootDir(2));
        all.add(CacheLogConfig.getRootDir(1));
        all.add(Html3DCache.getInstance().getBaseDir());
        // Missing directories are skipped, and a failure in one tree is swallowed so the others
        // are still processed; the method returns true whatever happens.
        for (String path : all) {
            File f = new File(path);
            if (!f.exists())
                continue;
            try {
                deleteRecursively(new File(path));
            } catch (Throwable e) {
            }
        }
        return true;
    }

    /**
     * 递归删除
     *
     * @param dir 文件路径
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(File dir) {
        try {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } catch (Throwable e) {
            return false;
        }
    }
    /**
     * 计算指定目录下的文件大小
     */
    public static long getDirSize(File dir) throws Exception {
        long dirSize = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    dirSize += getDirSize(files[i]);
                } else {
                    dirSize += files[i].length();
                }
            }
        } catch (Exception e) {
        }
        if (dirSize < 0){
            dirSize = 0;
        }
        return dirSize;
    }
    /**
     * 获取缓存大小
     */
    public static String getCacheSizeText(){
        List<String> all = new ArrayList<String>();
        all.add(CacheLogConfig.getRootDir(2));
        all.add(CacheLogConfig.getRootDir(1));
        all.add(Html3DCache.getInstance().getBaseDir());
        long size = 0;
        for (String path : all) {
            File f = new File(path);
            if (!f.exists())
                continue;
            try {
                size += getDirSize(new File(path));
            } catch (Throwable e) {
            }
        }
        if(size < 0 ){
            size = 0;
        }
        return  AppUtils.formatSize(size);
    }
}
