/*
 * Keep-annotated holder for one discover tab: state images, type, position, title, status, jump
 * data and nested live settings. With no @SerializedName, reflection maps keys by these exact
 * field names.
 */
package com.qihoo.wargame.uimodule.main.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverTabModel {
    public String normalImage;
    public String selectImage;
    public String unselectImage;
    public String type;
    public String position;
    public String title;
    public String status;
    public String jump_data;
    public LiveSetting live_setting;

    @Keep
    public static class LiveSetting{
        public String hy_show;
        public String dy_show;
        public String stick;
    }
}
