/*
 * Manages the on-device copy of 3D model web pages and the local HTTP service that serves them. A
 * single shared instance computes cache and resource directories under a root from CacheLogConfig.
 * It extracts a tank or ship model zip, bundled or downloaded, into a folder named by the
 * configuration and records that folder in modelFolder. get3DHtmlFullUrl then builds a local http
 * URL into that folder, so extraction must run first, as open3DPage does. Server lifecycle
 * callbacks update a running flag, and zipFileCacheDir unpacks any zip on a thread pool.
 */
package app.webcache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.pushsdk.utils.FileUtils;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr3D;
import com.qihoo.wargame.tankshow.localhttp.LocalHttpCoreService;

import app.jump.AppJumper;
import app.util2.AppUtils;
import app.util2.CacheLogConfig;
import app.util2.SdkLogger;
import app.util2.ThreadPoolHolder;
import app.util2.ZipUtils;
import base.AppContextHolder;
import localhttp.LocalAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class Html3DCache {

    public final String TAG = "tag_lh";

    /**
     * Created eagerly when the class loads; the constructor runs initDirs, so the directories are
     * made before first use.
     */
    public static final Html3DCache INSTANCE = new Html3DCache();

    public static Html3DCache getInstance() {
        return INSTANCE;
    }

    //缓存路径
    public String cacheDir = null;
    //解压之后的资源目录
    public String resourceDir = null;
    //web server 的基础路径
    public String baseDir = null;
    //当前使用的3D模型目录名
    public String modelFolder = null;

    public Html3DCache() {
        initDirs();
    }

    /**
     * Appends the absolute hash of version so that each version gets its own folder name. For
     * example, key "t1" with version "a" (hash 97) yields "t1_97". An empty key or version returns
     * key unchanged.
     */
    public static String makeKey(String key, String version) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(version)) {
            int hashcode = version.hashCode();
            hashcode = Math.abs(hashcode);
            return key + "_" + hashcode;
        }
        return key;
    }

    /**
     * True only when resource/<made key> exists and lists at least one entry; listFiles returns
     * null for a non-directory, which also counts as not extracted.
     */
    public boolean hasExtractedFiles(String key, String version) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String resKey = makeKey(key, version);
        String resourcePath = resolveResourcePath(resKey);
        if (!AppUtils.isFileExist(resourcePath)) {
            return false;
        }
        File ckzFolder = new File(resourcePath);
        File[] files = ckzFolder.listFiles();
        return files != null && files.length > 0;
    }

    public boolean ensureServerStarted(Context context) {
        if (context == null) {
            return false;
        }
        // Returns false both for a null context and when the service already runs. True only means
        // a start was requested, since startLocalService swallows failures.
        if (AppUtils.isServiceRunning(context, "com.qihoo.wargame.tankshow.localhttp.LocalHttpCoreService")) {
            return false;
        }
        startLocalService(context);
        return true;
    }

    public void startLocalService(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, LocalHttpCoreService.class);
            // From Android 8.0 (API 26) the service is started with startForegroundService; older
            // versions use a plain startService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                SdkLogger.logDebug("doServerStart", "Android 8.0以上开启服务");
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }

        } catch (Throwable ignored) {
        }
        // Logged whether or not the start threw.
        SdkLogger.logWarning(TAG, "AndServer.webServer doServerStart ----");
    }

    /**
     * 获取坦克3D文件分包相对路径
     */
    public String getResourceSubUrl(String key, String version) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String resKey = makeKey(key, version);
        // Mirrors the resource/ folder under baseDir; for example, key "t1" with version "a" gives
        // "/resource/t1_97/".
        String filerName = "/resource/" + resKey + "/";
        SdkLogger.logDebug(TAG, "get3DFileResSubUrl key=" + resKey + ", url=" + filerName);
        return filerName;
    }

    public String get3DHtmlFullUrl(String key, String showHtmlName, String deviceName) {
        // modelFolder is set only by extract3DFiles, so until it picks a folder no URL is
        // produced.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(modelFolder)) {
            return "";
        }
        // The key is URL-encoded for the query string, while deviceName below is appended as
        // given.
        key = Uri.encode(key);

        if (TextUtils.isEmpty(showHtmlName)) {
            showHtmlName = "indexmodel";
        }
        new StringBuilder().append("showHtmlName: ").append(showHtmlName);
        String baseUrl = "/" + modelFolder + "/" + showHtmlName + ".html?3dKey=" + key;

        InetAddress address = LocalAddress.getLocalAddress();
        String ip = "localhost";
        if (null != address) {
            ip = address.getHostAddress();
        }
        int port = LocalHttpCoreService.getPort();
        String fullUrl = "http://" + ip + ":" + port + baseUrl;
        if (!TextUtils.isEmpty(deviceName)) {
            fullUrl = fullUrl+ "&param=" + deviceName;
        }
        SdkLogger.logDebug(TAG, "get3DHtmlFullUrl url=" + fullUrl);
        return fullUrl;
    }

    public void initDirs() {
        // cacheDir first holds the root and is overwritten below once baseDir is derived from it.
        cacheDir = CacheLogConfig.getRootDir(2);
        File file = new File(cacheDir, "360wotbox");
        baseDir = file.getAbsolutePath();
        //缓存目录
        cacheDir = baseDir + File.separator + "cache" + File.separator;
        //资源目录
        resourceDir = baseDir + File.separator + "resource" + File.separator;

        // Both directories are created on each call, which is why extract3DFiles re-runs this
        // before using the paths.
        FileUtils.makeDir(resourceDir);
        FileUtils.makeDir(cacheDir);
    }

    //缓存目录 cache/
    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * 静态资源 解压缩 根目录 resource/
     */
    public String getResourceDir() {
        return resourceDir;
    }

    public String resolveResourcePath(String subPath) {
        return getResourceDir() + subPath;
    }

    /**
     * zip 包 下载目录
     * 调用SysConfigMgr.ins().getHtmlZipDownDir()
     */
    public String getZipDownDir() {
        return SysConfigMgr.ins().getHtmlZipDownDir();
    }

    /**
     * web 资源 加载 根目录
     */
    public String getBaseDir() {
        return baseDir;
    }

    /**
     * Reflects only the last lifecycle callback; starting the service does not set it.
     */
    public boolean serverRunning = false;

    public boolean isServerRunning() {
        return serverRunning;
    }

    public void onServerException(Context context, String e) {
        SdkLogger.logWarning(TAG, "AndServer.webServer onException e=" + e);
        serverRunning = false;
    }

    public void onServerStart(Context context) {
        SdkLogger.logWarning(TAG, "AndServer.webServer onServerStart");
        serverRunning = true;
    }

    public void onServerStop(Context context) {
        SdkLogger.logWarning(TAG, "AndServer.webServer onServerStop");
        serverRunning = false;
    }

    /**
     * Extraction runs first because it sets modelFolder, which the URL needs. If no folder is
     * chosen, the URL handed to the 3D page is empty. name selects tank or ship files, while key
     * only goes into the URL.
     */
    public void open3DPage(Activity ctx, String name, String chineseName, String key, String showHtmlName, String deviceName){
        if (null == ctx){
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        //解压
        Html3DCache.getInstance().extract3DFiles(name,showHtmlName);
        //开启
        AppJumper.open3DShow(
                ctx,
                chineseName,
                Html3DCache.getInstance().get3DHtmlFullUrl(key, showHtmlName, deviceName),
                name,
                showHtmlName);

    }

    /**
     * 加载html文件
     *
     * @return true 加载成功， false, 加载失败
     */
    public boolean extract3DFiles(String tankName,String showHtmlName) {
        // Cleared first so that a failed or early return never leaves an earlier model's folder
        // for get3DHtmlFullUrl.
        this.modelFolder = null;
        if (TextUtils.isEmpty(tankName)) {
            return false;
        }
        Html3DCache cache = Html3DCache.getInstance();
        cache.initDirs();
        String zipPath = "";
        boolean isNetZipMode = false;
        // Any name containing "tank" uses the tank assets and config; every other name is treated
        // as a ship.
        if (tankName.contains("tank")) {
            this.modelFolder = SysConfigMgr.ins().getLocalTank3DFileCopyZipName();
            zipPath = SysConfigMgr.ins().getLocalTank3DFileCopyZipPath();
            SysConfigMgr3D configMgr3D = SysConfigMgr3D.INSTANCE;
            if (!configMgr3D.isUseNetTank3DFile()) {
                SdkLogger.logDebug("MainStartInitThread_3d", "使用本地的3d坦克文件");
            } else {
                String netTank3DFileZipPath = configMgr3D.getNetTank3DFileZipPath();
                SdkLogger.logDebug("MainStartInitThread_3d",
                        "tank-netZipPath::--" + netTank3DFileZipPath);
                // The downloaded zip is used only when enabled and its path is non-empty;
                // otherwise the bundled folder name and zip path stay.
                if (!TextUtils.isEmpty(netTank3DFileZipPath)) {
                    this.modelFolder = configMgr3D.getNetTank3DFileCopyZipName();
                    zipPath = netTank3DFileZipPath;
                    isNetZipMode = true;
                }
            }
        } else {
            this.modelFolder = SysConfigMgr.ins().getLocalShip3DFileCopyZipName();
            zipPath = SysConfigMgr.ins().getLocalShip3DFileCopyZipPath();
            if (!SysConfigMgr.ins().isUseNetShip3DFile()) {

            } else {
                String netShip3DFileZipPath = SysConfigMgr.ins().getNetShip3DFileZipPath();
                SdkLogger.logDebug("MainStartInitThread_3d",
                        "ship-netZipPath::--" + netShip3DFileZipPath);
                if (!TextUtils.isEmpty(netShip3DFileZipPath)) {
                    this.modelFolder = SysConfigMgr.ins().getNetShip3DFileCopyZipName();
                    zipPath = netShip3DFileZipPath;
                    isNetZipMode = true;
                }
            }
        }
        //判断 modelname 是否被设置
        if (TextUtils.isEmpty(this.modelFolder)) {
            return false;
        }
        String modelfolderpath = Html3DCache.getInstance().getBaseDir() + File.separator + this.modelFolder + File.separator;
        FileUtils.makeDir(modelfolderpath);

        String htmlName = "";
        htmlName = normalizeHtmlName(showHtmlName);
        htmlName += ".html";
        String htmlpath = modelfolderpath + htmlName;

        // An existing page file is taken as proof of a prior extraction, so nothing is copied or
        // unpacked. For example, an empty showHtmlName checks
        // <baseDir>/<modelFolder>/indexmodel.html.
        if (FileUtils.IsFileExist(htmlpath)) {
            SdkLogger.logDebug("MainStartInitThread_3d", "** html 文件已经存在，无需解压,地址是：" + htmlpath);
            return true;
        }

        InputStream in = null;
        OutputStream out = null;
        boolean result = true;
        try {
            File modelZipFile = new File(zipPath);

            // Bundled mode rewrites the zip at zipPath from assets before each unzip, while
            // network mode unzips the downloaded file where it lies.
            if (!isNetZipMode) {
                if (modelZipFile.exists()) {
                    modelZipFile.delete();
                }
                if (tankName.contains("tank")) {
                    in = AppContextHolder.getContext().getAssets().open(SysConfigMgr.ins().getLocalTank3DFileAssetsPath());
                } else {
                    in = AppContextHolder.getContext().getAssets().open(SysConfigMgr.ins().getLocalShip3DFileAssetsPath());
                }

                if (in == null) {
                    return false;
                }
                out = new FileOutputStream(modelZipFile);
                // Copies in 1 MiB chunks until read returns -1.
                byte[] buffer = new byte[1024 * 1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            }
            //解压 zip 到 根目录下的 同名 文件夹
            ZipUtils.unzip(
                    modelZipFile,
                    baseDir + File.separator + this.modelFolder + File.separator
            );
        } catch (Exception e) {
            // Any copy or unzip failure makes the result false and is logged.
            result = false;
            SdkLogger.logError(TAG, "unzip 3d html file error:" + e.toString());

        } finally {
            // Covers the failure path, where the explicit closes above were skipped; errors while
            // closing are ignored.
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public final String normalizeHtmlName(String htmlName) {
        new StringBuilder().append("showHtmlName: ").append(htmlName);
        // A null or empty name falls back to indexmodel, the same default get3DHtmlFullUrl uses.
        if (TextUtils.isEmpty(htmlName)) {
            htmlName = "indexmodel";
        }
        return htmlName;
    }

    public interface ZipFileCallback {
        void onResult(boolean unzipped, String reason);
    }

    /**
     * Unpacks zipPath into destDir on the shared pool, then reports whether it worked and, if
     * not, why.
     */
    public void zipFileCacheDir(final String zipPath, final String destDir, final ZipFileCallback callback) {
        // Runs on the shared pool, so the callback fires on a pool thread, not the caller's. An
        // exception thrown from the success callback is caught and reported again as a failure.
        ThreadPoolHolder.getPool().execute(() -> {
            try {
                FileUtils.makeDir(destDir);
                ZipUtils.unzip(new File(zipPath), destDir);
                callback.onResult(true, "");
            } catch (Exception e) {
                SdkLogger.logError(TAG, "unzip failed: " + e);
                callback.onResult(false, e.toString());
            }
        });
    }
}
