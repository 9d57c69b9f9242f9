package com.qihoo.wargame.sysinit;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo.wargame.sysinit.sysconfig.SysConfigContentModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr3D;

import java.util.HashMap;

import app.http.ApiResponse;
import app.util2.GsonUtil;
import app.util2.SdkLogger;
import app.util2.ThreadPoolHolder;
import base.EventBus;
import tabres.BottomTabFilter;
import tabres.TabResHelper;
import upload.ApiUrls;
import upload.HttpHelper;

/**
 * Start-up requests of the home screen, run on the shared pool: the system config (bottom tabs,
 * gray mode, pop-up ad), then the bottom-tab skin, then the 3D config and its files.
 */
public final class MainStartInitThread {

    private static final String TAG = "MainStartInitThread";

    private MainStartInitThread() {
    }

    public static void startConfigWarTankBox(final Activity activity) {
        ThreadPoolHolder.getPool().execute(() -> {
            if (loadSystemConfig(activity)) {
                // MainActivity rebuilds its tabs and shows the pop-up ad from the new config.
                EventBus.post("ACTION_UPDATE_BOTTOM_TAB", null);
                TabResHelper.instance.startTabResDownload();
                EventBus.post("ACTION_POP_ADS_DADA_FINISH", null);
            }
            if (SysConfigMgr3D.INSTANCE.startGetSystemConfig(activity)) {
                SysConfigMgr3D.INSTANCE.downloadVersionFile();
            }
        });
    }

    /**
     * Success needs code 0, non-empty content, errno "0" and a data object; the config is then
     * filtered for the bottom tabs and handed to SysConfigMgr.
     */
    public static boolean loadSystemConfig(Activity activity) {
        ApiResponse result = HttpHelper.getSync(activity, ApiUrls.configUrl, new HashMap<>());
        if (result == null || TextUtils.isEmpty(result.content) || result.code != 0) {
            SdkLogger.logDebug(TAG, "获取初始化数据错误");
            return false;
        }
        SysConfigContentModel model = GsonUtil.fromJson(result.content, SysConfigContentModel.class);
        if (model == null || !"0".equals(model.errno) || model.data == null) {
            SdkLogger.logDebug(TAG, "初始化数据无效");
            return false;
        }
        BottomTabFilter.instance.filterBottomTabs(model);
        SysConfigMgr.ins().setSysNetConfModel(model);
        return true;
    }
}
