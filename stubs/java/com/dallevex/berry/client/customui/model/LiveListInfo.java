// Stand-in for the live-streaming SDK's player ("berry"): one entry of a live room list.
package com.dallevex.berry.client.customui.model;

public class LiveListInfo {
    public long uid;
    public String nickName;
    public String avatar;
    public String audienceCount;
    public String coverUrl;
    public String title;
}
