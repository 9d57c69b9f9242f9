package com.qihoo.wargame.sysinit.sysconfig;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;

import app.listener.ResultCallback;
import app.util2.AssetReader;
import app.util2.GsonUtil;
import app.util2.WebViewVersion;
import base.AppContextHolder;

/**
 * The system config: the app's own config file (assets/sysconfig/local_config.json), read once,
 * and the server's (ApiUrls.configUrl), fetched at start by MainStartInitThread. Its getters answer from the server's
 * config where it has one, and from the defaults (or the app's own file) otherwise.
 */
public final class SysConfigMgr {
    private static final String LOCAL_CONFIG = "sysconfig/local_config.json";
    private static final SysConfigMgr INSTANCE = new SysConfigMgr();

    private SysLocalConfigFileModel mLocalConfModel;
    private SysConfigContentModel mSysNetConfModel;

    private SysConfigMgr() {
        String json = new AssetReader().readAssetText(AppContextHolder.getContext(), LOCAL_CONFIG);
        mLocalConfModel = GsonUtil.fromJson(json, SysLocalConfigFileModel.class);
    }

    public static SysConfigMgr ins() {
        return INSTANCE;
    }

    /** The server's config, as the start-up fetch read it (see MainStartInitThread). */
    public void setSysNetConfModel(SysConfigContentModel model) {
        mSysNetConfModel = model;
    }

    public SysLocalConfigFileModel getLocalConfModel() {
        return mLocalConfModel;
    }

    public SysConfigContentModel getSysNetConfModel() {
        return mSysNetConfModel;
    }

    private SysConfigDataModel data() {
        return mSysNetConfModel == null ? null : mSysNetConfModel.data;
    }

    private SysConfigShipTab switches() {
        SysConfigDataModel data = data();
        return data != null && data.switch_ctrl != null ? data.switch_ctrl : new SysConfigShipTab();
    }

    private SysConfigDataSearch search() {
        SysConfigDataModel data = data();
        return data != null && data.search != null ? data.search : new SysConfigDataSearch();
    }

    // ---------------------------------------------------------------- bottom tabs

    public ArrayList<SysConfigBottomTab> getBottomTabConfig() {
        SysConfigDataModel data = data();
        return data == null ? null : data.bottomtab;
    }

    /** The packed tab icons and animations to download, or null when the server names none. */
    public SysConfigDataVersionFile getBottomTabRes() {
        SysConfigDataModel data = data();
        return data == null ? null : data.bottomtab_res_url;
    }

    public boolean isUseNetTabResFile() {
        SysConfigDataVersionFile res = getBottomTabRes();
        return res != null && !TextUtils.isEmpty(res.file);
    }

    public String getTabResZipDownDir() {
        return dir("tabres");
    }

    /** "tabres" and the version, the name the downloaded package is kept under. */
    public String getNetTabResCopyZipName() {
        SysConfigDataVersionFile res = getBottomTabRes();
        return "tabres" + (res == null ? "" : res.version);
    }

    public String getNetTabResZipPath() {
        SysConfigDataVersionFile res = getBottomTabRes();
        return res == null ? null : res.localDownPath;
    }

    /** Loads the bottom bar's backdrop image, when the server names one, and hands it on. */
    public void getBottomTabBackImage(final ResultCallback<Drawable> callback) {
        SysConfigDataVersionFile res = getBottomTabRes();
        if (res == null || TextUtils.isEmpty(res.backdrop)) {
            return;
        }
        Glide.with(AppContextHolder.getContext()).load(res.backdrop).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                callback.onResult(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    // ---------------------------------------------------------------- switches

    /** Every page in grey, on days of mourning: gray_style "1". */
    public boolean openAllPageGray() {
        return "1".equals(switches().gray_style);
    }

    /** The community is switched off: sns_offline 1. */
    public boolean getCommunityOffStatus() {
        return switches().sns_offline == 1;
    }

    public boolean showHeadAnimationView() {
        return getFirstAdvConfig() != null;
    }

    /** The 3D ship page needs a WebView of at least the server's smallVersion (the default version when unknown). */
    public boolean canJump3DShipByVersion() {
        SysConfigShipTab switches = switches();
        int version = WebViewVersion.version > 0 ? WebViewVersion.version : switches.defaultVersion;
        return version >= switches.smallVersion;
    }

    // ---------------------------------------------------------------- ads and entries

    public SysConfigStartAdv getStartAdv() {
        SysConfigDataModel data = data();
        return data == null ? null : data.start_adv;
    }

    public SysConfigDataFirstAdv getFirstAdvConfig() {
        SysConfigDataModel data = data();
        return data == null ? null : data.first_adv;
    }

    public SysConfigTankWikiAdv getTankWikiAdvConfig() {
        SysConfigDataModel data = data();
        return data == null ? null : data.tank_wiki_adv;
    }

    // ---------------------------------------------------------------- search words

    public String getTankSearchString() {
        return search().tank;
    }

    public String getShipSearchString() {
        return search().ship;
    }

    public String getNewsSearchString() {
        return search().news;
    }

    public String getHotUserString() {
        return search().hot_user;
    }

    public String getHotClanString() {
        return search().hot_clan;
    }

    public String getCommunitySearchString() {
        return search().community;
    }

    public String getQRCodeString() {
        return search().qrcode;
    }

    // ---------------------------------------------------------------- 3D pages and the me video

    public String getHtmlZipDownDir() {
        return dir("3dhtml");
    }

    private static String dir(String name) {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    private static String name(SysConfigDataVersionFile file) {
        return file == null ? null : file.name + file.version;
    }

    private SysConfigDataVersionFile netShip() {
        SysConfigDataModel data = data();
        return data == null ? null : data.wows_td_html;
    }

    /** The server's ship package is used when it names one and the app's file has none, or it says so. */
    public boolean isUseNetShip3DFile() {
        SysConfigDataVersionFile net = netShip();
        return net != null && !TextUtils.isEmpty(net.url)
                && (mLocalConfModel == null || mLocalConfModel.wows_td_html == null || "remote".equals(net.file));
    }

    public String getNetShip3DFileCopyZipName() {
        return name(netShip());
    }

    public String getNetShip3DFileZipPath() {
        SysConfigDataVersionFile net = netShip();
        return net == null ? null : getHtmlZipDownDir() + getNetShip3DFileCopyZipName() + ".zip";
    }

    private SysConfigDataVersionFile local(String which) {
        if (mLocalConfModel == null) {
            return null;
        }
        switch (which) {
            case "tank":
                return mLocalConfModel.tank_td_html;
            case "ship":
                return mLocalConfModel.wows_td_html;
            default:
                return mLocalConfModel.me_video;
        }
    }

    /** In assets/3d/: the packed page of the app's own config file. */
    private String assetsPath(String which, String extension) {
        SysConfigDataVersionFile file = local(which);
        return file == null ? null : "3d/" + name(file) + extension;
    }

    public String getLocalTank3DFileAssetsPath() {
        return assetsPath("tank", ".zip");
    }

    public String getLocalTank3DFileCopyZipName() {
        return name(local("tank"));
    }

    public String getLocalTank3DFileCopyZipPath() {
        return getHtmlZipDownDir() + getLocalTank3DFileCopyZipName() + ".zip";
    }

    public String getLocalShip3DFileAssetsPath() {
        return assetsPath("ship", ".zip");
    }

    public String getLocalShip3DFileCopyZipName() {
        return name(local("ship"));
    }

    public String getLocalShip3DFileCopyZipPath() {
        return getHtmlZipDownDir() + getLocalShip3DFileCopyZipName() + ".zip";
    }

    /** The me tab's video as downloaded from the server's link, when it names one. */
    public String getNetMeVideoFilePath() {
        SysConfigDataModel data = data();
        SysConfigDataVersionFile video = data == null ? null : data.me_video;
        return video == null || TextUtils.isEmpty(video.localDownPath) ? null : video.localDownPath;
    }

    /** In assets/video/: the app's own me-tab video (a missing file reads as no video). */
    public String getLocalMeVideoFileAssetsPath() {
        SysConfigDataVersionFile video = local("video");
        return "video/" + (video == null ? "me_video" : name(video)) + ".mp4";
    }
}
