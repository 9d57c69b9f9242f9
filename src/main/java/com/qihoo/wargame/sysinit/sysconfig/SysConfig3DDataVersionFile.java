/*
 * Holds one downloadable 3D package entry: its version, the remote url and the local zip path,
 * which SysConfigMgr3D fills in before downloading.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfig3DDataVersionFile
{
    /**
     * 当前版本文件的版本号
     */
    public String version = null;

    /**
     * 当前版本文件的 下载地址
     */
    public String url = null;

    /**
     * 本地下载zip 包的路径地址
     */
    public  String localDownPath = null;


}
