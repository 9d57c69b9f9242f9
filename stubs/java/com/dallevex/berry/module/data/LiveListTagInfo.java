// Stand-in for the live-streaming SDK's player ("berry"): one category of live rooms.
package com.dallevex.berry.module.data;

public class LiveListTagInfo {
    public String id;
    public String name;
}
