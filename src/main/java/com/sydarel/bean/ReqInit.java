/*
 * Holds the settings for an initialisation request as plain mutable fields, with a getter and
 * setter for each. Every accessor only reads or writes its matching field. No setter validates
 * anything, so null, empty or out-of-range values are stored as given, and whoever reads the
 * object must check them.
 */
package com.sydarel.bean;

public class ReqInit {

    /**
     * Every field except openAppId is public, so callers can bypass the accessors. Both routes use
     * the same storage, and nothing here synchronises access, so a shared instance needs outside
     * coordination.
     */
    public String lcid;
    public String appkey;
    public String savePath;
    public String shareAppDataPath;
    public String servantName;
    public String appId;
    public String appGroup;
    public String sdkVer;
    public String appVer;
    public String channel;
    public String deviceId;
    public String deviceName;
    public String systemVer;
    /**
     * The screen dimensions are kept as strings, not numbers, so any arithmetic needs the caller
     * to parse them and to handle null or non-numeric text.
     */
    public String heightPixels;
    public String widthPixels;
    /**
     * terminalType has no initializer, so it starts at 0, the same as the three int fields below
     * that set 0 explicitly.
     */
    public int terminalType;
    public String systemInfo;
    /**
     * openAppId is the only private field and can be reached only through getOpenAppId and
     * setOpenAppId.
     */
    private String openAppId;
    /**
     * On a fresh instance each of these three ints is 0, and any other value must be set
     * explicitly.
     */
    public int isPre = 0;
    public int isForbidLog = 0;
    public int isHome = 0;

    public String getAppGroup() {
        return appGroup;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getHeightPixels() {
        return heightPixels;
    }

    public int getIsForbidLog() {
        return isForbidLog;
    }

    public int getIsHome() {
        return isHome;
    }

    public int getIsPre() {
        return isPre;
    }

    public String getLcid() {
        return lcid;
    }

    public String getOpenAppId() {
        return openAppId;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public String getServantName() {
        return servantName;
    }

    public String getShareAppDataPath() {
        return shareAppDataPath;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    public String getSystemVer() {
        return systemVer;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public String getWidthPixels() {
        return widthPixels;
    }

    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Accepts any string, including null or text that is not a number.
     */
    public void setHeightPixels(String heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setIsForbidLog(int isForbidLog) {
        this.isForbidLog = isForbidLog;
    }

    public void setIsHome(int isHome) {
        this.isHome = isHome;
    }

    public void setIsPre(int isPre) {
        this.isPre = isPre;
    }

    public void setLcid(String lcid) {
        this.lcid = lcid;
    }

    public void setOpenAppId(String openAppId) {
        this.openAppId = openAppId;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public void setShareAppDataPath(String shareAppDataPath) {
        this.shareAppDataPath = shareAppDataPath;
    }

    public void setSystemInfo(String systemInfo) {
        this.systemInfo = systemInfo;
    }

    public void setSystemVer(String systemVer) {
        this.systemVer = systemVer;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public void setWidthPixels(String widthPixels) {
        this.widthPixels = widthPixels;
    }
}
