package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/**
 * The app's own config file (assets/sysconfig/local_config.json): the 3D pages and the me-tab
 * video packed with the app, each with its version and file name.
 */
@Keep
public class SysLocalConfigFileModel {
    public SysConfigDataVersionFile tank_td_html = null;
    public SysConfigDataVersionFile wows_td_html = null;
    public SysConfigDataVersionFile me_video = null;
}
