/*
 * Chooses between built-in and server-downloaded bottom tab artwork and applies it to tab views.
 * startTabResDownload reuses a cached zip or downloads one; either way, extraction runs on the
 * thread pool, sets useDefaultRes from the result and posts the bottom tab update event.
 * Extraction also sets tabResRootPath, which every path builder puts in front. The view methods
 * read useDefaultRes to pick either built-in drawables, strings and asset animations indexed by
 * tab position, or files under tab_resource/<tab key>/ built from the server tab config, falling
 * back to built-ins when a file is missing.
 */
package tabres;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.pushsdk.utils.FileUtils;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigBottomTab;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigContentModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wg.wotbox.an.R;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import app.util2.AppUtils;
import app.util2.CacheLogConfig;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import app.util2.ThreadPoolHolder;
import app.util2.ZipUtils;

import base.AppContextHolder;
import base.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import upload.FileDownloader;

public final class TabResHelper {
    @NotNull
    public static final TabResHelper instance = new TabResHelper();
    /**
     * Base directory for extracted versions, fixed by the static block below to 360wotboxTabRes
     * under the app's files directory.
     */
    @NotNull
    public static String tabResDir = "";
    /**
     * Folder of the currently selected version, tabResDir/<version name>. It stays empty until
     * unzipTabRes runs, so paths built before then begin with the separator.
     */
    @NotNull
    public static String tabResRootPath = "";
    /**
     * True means built-in resources. It is written from the extraction result by the download flow
     * and read by the image and animation methods.
     */
    public static boolean useDefaultRes = true;
    /**
     * Name of the version folder from the last unzipTabRes call; it is reset to null at the start
     * of each call.
     */
    @Nullable
    public static String netTabResName = null;
    /**
     * Built-in asset animation names indexed by tab position; entry 1 is rewritten by setTabText.
     */
    @NotNull
    public static final String[] jsonFileNames = {
        "main_first_icon_p.json",
        "main_second_icon_p.json",
        "main_third_icon_p.json",
        "main_fourth_icon_p.json",
        "main_competition_icon.json"
    };

    /**
     * Built-in title strings, one for each tab position from 0 to 4.
     */
    @NotNull
    public static final int[] tabTitleRes = {
        R.string.host_first_tab,
        R.string.host_second_tab,
        R.string.host_third_tab,
        R.string.host_fourth_tab,
        R.string.host_fifth_tab
    };

    /**
     * Built-in icons indexed by tab position. setTabText switches entry 1, so the image and
     * animation defaults for tab 1 depend on it having run.
     */
    @NotNull
    public static final int[] tabIconRes = {
        R.drawable.main_first_icon,
        R.drawable.main_community_icon,
        R.drawable.main_third_icon,
        R.drawable.main_fourth_icon,
        R.drawable.main_competition_icon
    };

    static {
        // Runs on first use of the class and needs the application context to be available from
        // AppContextHolder already; it creates the base directory so later extraction has a
        // target.
        CacheLogConfig.setLevel(2);
        String cachePath = AppContextHolder.get().getFilesDir().getAbsolutePath();
        File targetDir = new File(cachePath, "360wotboxTabRes");
        String dir = targetDir.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(dir, "File(cachePath, \"360wotboxTabRes\").absolutePath");
        tabResDir = dir;
        FileUtils.makeDir(dir);
    }

    public final void fetchTabResConfig(@Nullable SysConfigContentModel sysNetConfModel, @NotNull Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
    }

    /**
     * Takes one of three paths. With no tab resource config or no file URL, it uses built-in
     * resources and posts the update event at once. If a zip already exists at the computed local
     * path, it is extracted on the thread pool. Otherwise the file is downloaded and
     * TabResDownloadCallback runs the same extraction.
     */
    public final void startTabResDownload() {
        if (SysConfigMgr.ins().getBottomTabRes() == null) {
            useDefaultRes = true;
            EventBus.post("ACTION_UPDATE_BOTTOM_TAB_RES", null);
            SdkLogger.logDebug("TabResConfigHelper", "startDownLoad2: 服务端没有返回配置信息或者不使用服务端返回的资源，使用本地资源！");
            return;
        }
        if (TextUtils.isEmpty(SysConfigMgr.ins().getBottomTabRes().file)) {
            useDefaultRes = true;
            EventBus.post("ACTION_UPDATE_BOTTOM_TAB_RES", null);
            SdkLogger.logDebug("TabResConfigHelper", "startDownLoad2: 服务端没有返回配置信息file的链接，使用本地资源！！");
            return;
        }

        // The zip path is the configured download directory plus the version copy name plus .zip,
        // so an existing file with that name is treated as already downloaded.
        SysConfigMgr.ins().getBottomTabRes().localDownPath = SysConfigMgr.ins().getTabResZipDownDir() + SysConfigMgr.ins().getNetTabResCopyZipName() + ".zip";
        SdkLogger.logDebug("TabResConfigHelper", "打算下载的tab资源的zip路径是：" + SysConfigMgr.ins().getBottomTabRes().localDownPath);
        if (AppUtils.fileExists(SysConfigMgr.ins().getBottomTabRes().localDownPath)) {
            SdkLogger.logDebug("TabResConfigHelper", "startDownLoad2: "+SysConfigMgr.ins().getBottomTabRes().localDownPath + "路径下已经有了该版本的zip包，直接去解压");
            ThreadPoolHolder.getPool().execute(() -> {
                // 解压
                useDefaultRes = !unzipTabRes();
                SdkLogger.logDebug("TabResConfigHelper", "unzipTabResFile: 解压结束---------");
                // 通知底部 tab 资源已更新
                EventBus.post("ACTION_UPDATE_BOTTOM_TAB_RES", null);
            });

        } else {
            FileDownloader.download(SysConfigMgr.ins().getBottomTabRes().file, SysConfigMgr.ins().getBottomTabRes().localDownPath, false, new TabResDownloadCallback());
        }

    }

    @NotNull
    public final String getTabImageDir(int tabIndex) {
        // Builds tabResRootPath/tab_resource/<key>/images for the config entry at tabIndex; for
        // example, key info gives <root>/tab_resource/info/images. Returns an empty string when
        // the config is null or empty; an index past the end of the list throws.
        ArrayList<SysConfigBottomTab> bottomTabConfig = SysConfigMgr.ins().getBottomTabConfig();
        if (bottomTabConfig == null) {
            return "";
        }

        if (bottomTabConfig.isEmpty()) {
            return "";
        }
        String separator = File.separator;
        String path = "tab_resource" + separator + bottomTabConfig.get(tabIndex).getKey() + separator + "images";
        return tabResRootPath + separator + path;
    }

    public final String getTabJsonPath(int tabIndex) {
        ArrayList<SysConfigBottomTab> bottomTabConfig = SysConfigMgr.ins().getBottomTabConfig();
        if (bottomTabConfig == null) {
            return "";
        }

        if (bottomTabConfig.isEmpty()) {
            return "";
        }
        String separator = File.separator;
        // Example: key info with jsonName anim gives <root>/tab_resource/info/anim.json.
        String jsonPath = "tab_resource" + separator + bottomTabConfig.get(tabIndex).getKey() + separator + bottomTabConfig.get(tabIndex).getJsonName() + ".json";
        return tabResRootPath + separator + jsonPath;
    }

    public final String getTabLogoPath(int tabIndex) {
        ArrayList<SysConfigBottomTab> bottomTabConfig = SysConfigMgr.ins().getBottomTabConfig();
        if (bottomTabConfig == null) {
            return "";
        }

        if (bottomTabConfig.isEmpty()) {
            return "";
        }
        String separator = File.separator;
        String logoPath = "tab_resource" + separator + bottomTabConfig.get(tabIndex).getKey() + separator + bottomTabConfig.get(tabIndex).getLogo() + "@3x.png";
        return tabResRootPath + separator + logoPath;
    }

    public final void adjustTabIconSize(@Nullable LottieAnimationView imageView) {
        // Both branches give a 26 dp square; a null view leaves everything unchanged.
        ViewGroup.LayoutParams layoutParams = imageView != null ? imageView.getLayoutParams() : null;
        if(useDefaultRes){
            if (layoutParams != null) {
                layoutParams.height = AppUtils.dpToPx(26.0F);
            }
            if (layoutParams != null) {
                layoutParams.width = AppUtils.dpToPx(26.0F);
            }
        }else{
            if (layoutParams != null) {
                layoutParams.height = AppUtils.dpToPx(26.0F);
            }
            if (layoutParams != null) {
                layoutParams.width = AppUtils.dpToPx(26.0F);
            }
        }
        if (imageView != null) {
            imageView.setLayoutParams(layoutParams);
        }
    }

    public final void setTabImageView(@Nullable LottieAnimationView imageView, int tabIndex) {
        // Uses the built-in icon when useDefaultRes is set or the logo file is missing. Exceptions
        // thrown while setting the downloaded logo are only logged.
        adjustTabIconSize(imageView);
        if (useDefaultRes) {
            SdkLogger.logDebug("TabResConfigHelper", "setImageView: 使用默认图片资源");
            if (imageView != null) {
                imageView.setImageResource(tabIconRes[tabIndex]);
            }
        } else {
            String logoPath = getTabLogoPath(tabIndex);
            SdkLogger.logDebug("TabResConfigHelper", "setImageView: 展示的图片文件地址是：" + logoPath);
            if (FileUtils.IsFileExist(logoPath)) {
                try {
                    setBitmapFromFile(logoPath, imageView);
                } catch (Exception e) {
                    SdkLogger.logError("TabResConfigHelper", "setImageView: 设置图片失败，" + e.getMessage());
                }
            } else {
                SdkLogger.logError("TabResConfigHelper", logoPath + "图片文件不存在，设置默认图片");
                if (imageView != null) {
                    imageView.setImageResource(tabIconRes[tabIndex]);
                }
            }
        }
    }

    public final void setBitmapFromFile(String logoPath, LottieAnimationView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null for an unreadable file, and that null is passed on and clears
        // the view's image.
        Bitmap bitmap = BitmapFactory.decodeFile(logoPath, options);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public final void setTabText(@Nullable TextView textView, int tabIndex) {
        if (textView == null) {
            return;
        }
        // This runs on every call with a non-null view, before the config is read. It rewrites
        // entry 1 of the shared default arrays: the plain second icon and animation when the
        // community tab is off, and the community ones otherwise.
        if(SysConfigMgr.ins().getCommunityOffStatus()){
            tabIconRes[1] = R.drawable.main_second_icon;
            jsonFileNames[1] = "main_second_icon_p.json";
        }else {
            tabIconRes[1] =  R.drawable.main_community_icon;
            jsonFileNames[1] = "main_second_community.json";
        }
        ArrayList<SysConfigBottomTab> bottomTabConfig = SysConfigMgr.ins().getBottomTabConfig();
        // Config text is used when the server list is non-empty; otherwise the built-in title at
        // the same index is used.
        if (ListUtils.isEmpty(bottomTabConfig)) {
            textView.setText(tabTitleRes[tabIndex]);
        } else {
            textView.setText(bottomTabConfig.get(tabIndex).getText());
        }
    }

    public final void playTabAnimation(@Nullable LottieAnimationView imageView, int tabIndex) {
        // Built-in path: the assets folder images/ and the JSON named in jsonFileNames for this
        // tab.
        if (useDefaultRes) {
            SdkLogger.logDebug("TabResConfigHelper", "playAnimation: 使用默认动画资源");
            if (imageView != null) {
                imageView.setImageAssetsFolder("images/");
            }
            if (imageView != null) {
                imageView.setAnimation(jsonFileNames[tabIndex]);
            }
            if (imageView != null) {
                imageView.playAnimation();
            }
            return;
        }

        String jsonPath = getTabJsonPath(tabIndex);
        SdkLogger.logDebug("TabResConfigHelper", "playAnimation: 播放的动画文件地址是：" + jsonPath);
        // Downloaded path: the tab's JSON and its images directory go to LottieAnimHelper, which
        // starts playback on the main thread. A missing JSON falls back to the built-in animation.
        if (FileUtils.IsFileExist(jsonPath)) {
            try {
                if (imageView != null) {
                    LottieAnimHelper.playAnimationByRes(imageView, jsonPath, getTabImageDir(tabIndex));
                }
            } catch (Exception e) {
                SdkLogger.logError("TabResConfigHelper", "playAnimation: 播放失败，" + e.getMessage());
                imageView.setImageAssetsFolder("images/");
                imageView.setAnimation(jsonFileNames[tabIndex]);
                imageView.playAnimation();
            }
        } else {
            SdkLogger.logError("TabResConfigHelper", "playAnimation: 动画文件不存在，播放默认动画");
            if (imageView != null) {
                imageView.setImageAssetsFolder("images/");
            }
            if (imageView != null) {
                imageView.setAnimation(jsonFileNames[tabIndex]);
            }
            if (imageView != null) {
                imageView.playAnimation();
            }
        }
    }

    public final void playTopAnimation(@Nullable LottieAnimationView imageView) {
        ArrayList<SysConfigBottomTab> bottomTabConfig = SysConfigMgr.ins().getBottomTabConfig();
        // The top animation uses the built-in main_first_icon_up.json when defaults are active or
        // the server list is empty.
        if (useDefaultRes || ListUtils.isEmpty(bottomTabConfig)) {
            SdkLogger.logDebug("TabResConfigHelper", "playAnimation: 使用默认资源");
            if (imageView != null) {
                imageView.setImageAssetsFolder("images/");
            }
            if (imageView != null) {
                imageView.setAnimation("main_first_icon_up.json");
            }
            if (imageView != null) {
                imageView.playAnimation();
            }
            return;
        }

        // With downloaded resources and no special marker on the first tab, the view is left
        // untouched.
        if (!bottomTabConfig.get(0).hasSpecial()) {
            return;
        }

        String separator = File.separator;

        // Uses the same folder layout as the tab animations, with the first tab's key and topJson
        // name.
        String topJsonPath = "tab_resource" + separator + bottomTabConfig.get(0).getKey() + separator + bottomTabConfig.get(0).getTopJson() + ".json";
        String fullJsonPath = tabResRootPath + separator + topJsonPath;
        SdkLogger.logDebug("TabResConfigHelper", "playAnimation: 播放的置顶动画文件地址是：" + fullJsonPath);
        SdkLogger.logDebug("TabResConfigHelper", "playAnimation: 播放的置顶json动画的图片文件夹是：：" + getTabImageDir(0));
        if (FileUtils.IsFileExist(fullJsonPath)) {
            try {
                if (imageView != null) {
                    LottieAnimHelper.playAnimationByRes(imageView, fullJsonPath, getTabImageDir(0));
                }
            } catch (Exception e) {
                SdkLogger.logError("TabResConfigHelper", "playAnimation: 置顶动画播放失败，" + e.getMessage());
                imageView.setImageAssetsFolder("images/");
                imageView.setAnimation("main_first_icon_up.json");
                imageView.playAnimation();
            }
        } else {
            SdkLogger.logError("TabResConfigHelper", "playAnimation: 置顶动画文件不存在，播放默认动画");
            if (imageView != null) {
                imageView.setImageAssetsFolder("images/");
            }
            if (imageView != null) {
                imageView.setAnimation("main_first_icon_up.json");
            }
            if (imageView != null) {
                imageView.playAnimation();
            }
        }
    }

    // 解压服务端下发的 tab 资源包；该版本已解压过或解压成功时返回 true
    public final boolean unzipTabRes() {
        // A version name is set only when the net resource is enabled and has a non-empty zip
        // path; without one, this returns false before any path is set.
        SdkLogger.logDebug("TabResConfigHelper", "unzipTabResFile: 开始解压tab资源---");
        String zipPath = null;
        netTabResName = null;
        String netTabResZipPath;
        boolean useNetRes;
        if (SysConfigMgr.ins().isUseNetTabResFile()
                && !TextUtils.isEmpty(netTabResZipPath = SysConfigMgr.ins().getNetTabResZipPath())) {
            netTabResName = SysConfigMgr.ins().getNetTabResCopyZipName();
            zipPath = netTabResZipPath;
            useNetRes = true;
        } else {
            useNetRes = false;
        }
        if (TextUtils.isEmpty(netTabResName)) {
            return false;
        }
        String separator = File.separator;
        // This is set before extraction is attempted, so it names the version folder even when
        // extraction later fails.
        tabResRootPath = tabResDir + separator + netTabResName;
        // An existing folder is treated as a finished extraction and is never unzipped again.
        if (FileUtils.IsFileExist(tabResRootPath)) {
            SdkLogger.logDebug("TabResConfigHelper", "tab资源文件这个版本已经存在 文件已经存在，无需解压,地址是：" + tabResRootPath);
            return true;
        }
        try {
            if (zipPath == null || zipPath.length() == 0) {
                return false;
            }
            File zipFile = new File(zipPath);
            if (!useNetRes) {
                SdkLogger.logDebug("TabResConfigHelper", "unzipTabResFile: 不需要使用服务端的tab资源，使用本地的tab资源");
                return false;
            }
            // Extracts into the version folder; any exception is logged and reported as false.
            ZipUtils.unzip(zipFile, tabResDir + separator + netTabResName);
            return true;
        } catch (Exception e) {
            SdkLogger.logError("TabResConfigHelper", "tab资源解压失败:" + e);
            return false;
        }
    }

    /**
     * Static setter used by the download callback's background tasks.
     */
    public static final void setUseDefaultRes(boolean useDefaultRes) {
        TabResHelper.useDefaultRes = useDefaultRes;
    }

    public static final boolean unzipTabResFor(TabResHelper helper) {
        return helper.unzipTabRes();
    }
}
