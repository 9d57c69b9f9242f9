// Stand-in for the live-streaming SDK's player ("berry"): one live room as a lookup returns it.
package com.dallevex.berry.client.customui.model;

public class LiveInfo {
    public long roomId;
    public long uid;
    public String nickName;
    public String avatar;
    public String audienceCount;
}
