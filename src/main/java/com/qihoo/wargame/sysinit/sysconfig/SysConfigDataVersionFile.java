/*
 * Describes a versioned downloadable zip: version, display name, remote url and local storage
 * path, all set through the constructor.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigDataVersionFile {

    // 版本号
    public String version;
    // 对应版本的名称
    public String name;
    // zip 文件的下载地址
    public String url;
    // 本地zip的存放路径
    public String localDownPath;
    public String backdrop="";
    public String file = null;

    /**
     * The only constructor takes four values, so backdrop starts as an empty string and file
     * starts as null.
     */
    public SysConfigDataVersionFile(String version, String name, String url, String localDownPath) {
        this.version = version;
        this.name = name;
        this.url = url;
        this.localDownPath = localDownPath;
    }

}
