/*
 * Fetches the 3D tank configuration and answers questions about it, all through one singleton
 * whose parsed model and response text are shared static fields. startGetSystemConfig must run
 * first: it requests the config, stores the formatted text, parses it into the model and, when the
 * network file is not to be used, clears the version file. canJump3DTankByVersion,
 * isUseNetTank3DFile and getOpen3DErrorMsg read the command and text from that model.
 * downloadVersionFile sets the version file's local zip path and starts the download, and
 * getNetTank3DFileZipPath returns that path only after it has been set.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo.wargame.net.NetStateUtils;

import java.io.IOException;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.GsonUtil;
import app.util2.JsonFormatter;
import app.util2.JsonUtils2;
import app.util2.PushSwitch;
import app.util2.SdkLogger;
import app.util2.WebViewVersion;

import upload.ApiUrls;
import upload.FileDownloader;
import upload.HttpHelper;

import app.http.ApiResponse;

/**
 * Final class with a private constructor, so INSTANCE is the only object and every method works on
 * the static state below.
 */
public final class SysConfigMgr3D
{
    @NotNull
    public static final SysConfigMgr3D INSTANCE = new SysConfigMgr3D();

    private static final String TAG = "MainStartInitThread_3d";

    /**
     * Formatted copy of the last non-empty response with code 0, read only by getOpen3DErrorJson;
     * empty until such a response arrives.
     */
    private static String mJsonContentStr = "";

    /**
     * Parsed config read by every getter. A failed HTTP call leaves the previous model in place,
     * but a parse that yields null overwrites it with null.
     */
    @Nullable
    private static SysConfig3DDataModel mSysNetConfModel = null;

    private SysConfigMgr3D() {}

    /**
     * 从网络获取3d配置信息，获取成功返回 true
     */
    public final boolean startGetSystemConfig(@Nullable Activity activity)
    {
        if (activity == null) {
            return false;
        }
        // Returns false without touching the network or the stored state when no connection is
        // available.
        if (!NetStateUtils.isNetworkAvailable(activity)) {
            return false;
        }
        // Query parameters sent with the request: device model, OS version and WebView user agent.
        HashMap<String, String> mapParams = new HashMap<>();
        DeviceInfo deviceInfo = PushSwitch.INSTANCE.getDeviceInfo();
        mapParams.put("m", deviceInfo.getModel());
        mapParams.put("osver", deviceInfo.getOsVersion());
        mapParams.put("ua", WebViewVersion.instance.getUserAgent());
        ApiResponse result = HttpHelper.getSync(activity, ApiUrls.config3dUrl, mapParams);
        // A null result, an empty body or a non-zero code ends the call here with the stored text
        // and model unchanged.
        if (result == null || TextUtils.isEmpty(result.content) || result.code != 0) {
            SdkLogger.logDebug(TAG, "获取初始化数据错误 01");
            return false;
        }


        // The formatted text is stored before validation, so it is kept even when the errno check
        // below fails, while the raw content is what gets parsed.
        mJsonContentStr = JsonFormatter.format(result.content);
        SdkLogger.logDebug(TAG, "请求初始化地址是：" + ApiUrls.config3dUrl + "返回结果是：" + mJsonContentStr);
        mSysNetConfModel = GsonUtil.fromJson(result.content, SysConfig3DDataModel.class);
        // Success needs errno to equal the string "0" and data to be non-null. The model stays
        // stored when this check fails, and the other methods test only its data, not errno.
        if (mSysNetConfModel == null || !Intrinsics.areEqual("0", mSysNetConfModel != null ? mSysNetConfModel.getErrno() : null) || (mSysNetConfModel != null ? mSysNetConfModel.getData() : null) == null) {
            SdkLogger.logDebug(TAG, "获取3d配置数据错误 02");
            return false;
        }
        // When the network file is not to be used, the version file is cleared. Later calls to
        // downloadVersionFile, getNetTank3DFileCopyZipName and getNetTank3DFileZipPath then find
        // no data and return early or return null.
        if (!isUseNetTank3DFile()) {
            Data it = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;
            Value value = it != null ? it.getValue() : null;
            if (value != null) {
                value.setData(null);
            }
        }

        SdkLogger.logDebug(TAG, "获取3d配置数据 SUCCESS");
        return true;
    }

    /**
     * @return true : 设备可以跳转
     */
    public final boolean canJump3DTankByVersion()
    {


        // 本地配置文件中 没有下发需要打开tank 3dtd文件的时候，返回不可以跳转
        SysLocalConfigFileModel localConf = SysConfigMgr.ins().getLocalConfModel();
        // With no local tank_td_html the answer is false, whatever the network config says.
        if (localConf == null || localConf.tank_td_html == null) {
            return false;
        }

        // 网络配置获取失败时，默认可以跳转
        if (mSysNetConfModel == null || (mSysNetConfModel != null ?  mSysNetConfModel.getData() : null) == null) {
            return true;
        }
        Data it = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;
        if (it != null && it.getCmd() != null && it.getCmd().length() == 0) {
            return true;
        }
        if (Intrinsics.areEqual(it != null ? it.getCmd() : null, "deny")) {
            return false;
        }
        return true;
    }

    /**
     *   下载文件规则为：
     *      如果是cmd== remote，则会下载对应的文件到本地
     */
    public final void downloadVersionFile()
    {
        SdkLogger.logDebug(TAG, "开始下载3d坦克文件---");

        if (mSysNetConfModel == null || (mSysNetConfModel != null ?  mSysNetConfModel.getData() : null) == null) {
            return;
        }
        Data it = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;
        // Only cmd "remote" downloads. For example, "deny" or an empty cmd returns here.
        if (!Intrinsics.areEqual(it != null ? it.getCmd() : null, "remote")) {
            return;
        }
        Data value = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;
        if ((value != null ? value.getValue() : null) == null) {
            return;
        }
        SdkLogger.logDebug(TAG, "设置3d坦克 localDownPath的路径---");
        Data targetData = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;
        SysConfig3DDataVersionFile target = (targetData != null && targetData.getValue() != null) ? targetData.getValue().getData() : null;
        if (target != null)
        {
            // Builds the path from the download dir, "3dtank", the version, "n" and ".zip", so
            // version "12" gives dir + "3dtank12n.zip". A null version gives "3dtanknulln.zip".
            target.localDownPath = SysConfigMgr.ins().getHtmlZipDownDir() + getNetTank3DFileCopyZipName() + ".zip";
        }

        Data file = mSysNetConfModel != null ? mSysNetConfModel.getData() : null;
        String path = (file != null && file.getValue() != null && file.getValue().getData() != null) ? file.getValue().getData().localDownPath : null;
            // Because localDownPath was just assigned, this branch runs whenever a version file
            // exists. The else branch is reached only when target is null.
            if (!AppUtils.isEmpty(path))
            {

            Data urlData = mSysNetConfModel != null ? mSysNetConfModel.getData() : null;
            String url = (urlData != null && urlData.getValue() != null && urlData.getValue().getData() != null) ? urlData.getValue().getData().url : null;
            Data sysConfDataTmp = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;
            String downLocalPath = (sysConfDataTmp != null && sysConfDataTmp.getValue() != null && sysConfDataTmp.getValue().getData() != null) ? sysConfDataTmp.getValue().getData().localDownPath : null;


            // The callbacks are empty, so callers learn nothing about success, failure or progress
            // of the download.
            FileDownloader.download(url, downLocalPath, false, new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(@NotNull String filePath) {
                    }

                    @Override
                    public void onFailure(@NotNull IOException e) {
                    }

                    @Override
                    public void onProgress(@NotNull Call call, long fileLength, long current, int progress) {
                    }

                    @Override
                    public void onDownloadSpeed(long downspeed, long downSize, long allSize) {

                    }

            });
        }
        else
        {
            Data sysConfDataTmp = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;
            String downLocalPath = (sysConfDataTmp != null && sysConfDataTmp.getValue() != null && sysConfDataTmp.getValue().getData() != null) ? sysConfDataTmp.getValue().getData().localDownPath : null;
            SdkLogger.logDebug(TAG, "3d坦克zip包本地已经存在不需要下载," + downLocalPath);
        }
    }

    @Nullable
    public final String getNetTank3DFileCopyZipName() {
        // Returns null when there is no model, no data or no version file. Otherwise it returns
        // "3dtank" + version + "n", so version "5" gives "3dtank5n".
        if (mSysNetConfModel == null || (mSysNetConfModel.getData() != null ? mSysNetConfModel.getData() : null) == null) {
            return null;
        }
        Data it = mSysNetConfModel != null ? mSysNetConfModel.getData() : null;
        SysConfig3DDataVersionFile dataTmp = (it != null && (it.getValue() != null)) ? it.getValue().getData() : null;
        if (dataTmp == null) {
            return null;
        }
        Data versionData = mSysNetConfModel != null ? mSysNetConfModel.getData() : null;
        String name = "3dtank" + ((versionData != null && versionData.getValue() != null && versionData.getValue().getData() != null) ? versionData.getValue().getData().version : null) + "n";
        return name;
    }

    /**
     * cmd 不为空时：本地未配置 tank_td_html，或者 cmd 为 remote 时使用网络文件
     */
    public final boolean isUseNetTank3DFile()
    {
        if (mSysNetConfModel == null ||  (mSysNetConfModel != null ?  mSysNetConfModel.getData() : null) == null) {
            return false;
        }

        Data it = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;

        // A null or non-empty cmd goes on to the local check, and an empty cmd returns false. A
        // missing local tank_td_html means true; otherwise only "remote" is true, so "deny" with a
        // local file configured gives false.
        if (it != null && !(it.getCmd() != null && it.getCmd().length() == 0))
        {
            SysLocalConfigFileModel localConf = SysConfigMgr.ins().getLocalConfModel();
            if (localConf == null || (localConf != null ? localConf.tank_td_html : null) == null) {
                return true;
            }

            Data current = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;
            return Intrinsics.areEqual(current != null ? current.getCmd() : null, "remote");
        }
        return false;
    }

    /**
     * Returns null until downloadVersionFile has set localDownPath, and also returns null when
     * that path is empty.
     */
    @Nullable
    public final String getNetTank3DFileZipPath() {
        SdkLogger.logDebug(TAG, "getNetTank3DFileZipPath--" + mSysNetConfModel);
        if (mSysNetConfModel == null ||  (mSysNetConfModel != null ?  mSysNetConfModel.getData() : null) == null) {
            return null;
        }
        Data data = mSysNetConfModel != null ?  mSysNetConfModel.getData() : null;
        SysConfig3DDataVersionFile dataTmp = (data != null && (data.getValue() != null)) ? data.getValue().getData() : null;
        if (dataTmp == null) {
            return null;
        }
        Data file = mSysNetConfModel != null ? mSysNetConfModel.getData() : null;
        String path = (file != null && file.getValue() != null && file.getValue().getData() != null) ? file.getValue().getData().localDownPath : null;
        String result = null;
        if (!AppUtils.isEmpty(path)) {
            Data resultData = mSysNetConfModel != null ? mSysNetConfModel.getData() : null;
            if (resultData != null && resultData.getValue() != null && resultData.getValue().getData() != null) {
                result = resultData.getValue().getData().localDownPath;
            }
        }
        return result;
    }



    @NotNull
    public final String getOpen3DErrorMsg()
    {
        // Default message, replaced only when data.text exists and its text is non-null.
        String msg = "很抱歉，当前手机版本不支持坦克3D模型展示";
        if (mSysNetConfModel != null && mSysNetConfModel.getData() != null && mSysNetConfModel.getData().getText() != null)
        {
            Text it = mSysNetConfModel.getData().getText();
            if (it != null && it .getText() !=null)
            {
                msg = it.getText();
            }
        }
        return msg ;
    }

    @Nullable
    public final JSONObject getOpen3DErrorJson() throws JSONException {
        // Parses the stored formatted text. Before any response has been stored the text is empty,
        // which org.json's JSONObject constructor rejects with JSONException.
        JSONObject root = new JSONObject(mJsonContentStr);
        JSONObject dataObject = JsonUtils2.optJsonObject(root ,"data");
        JSONObject result = JsonUtils2.optJsonObject(dataObject ,"text");
        return result;
    }



}
