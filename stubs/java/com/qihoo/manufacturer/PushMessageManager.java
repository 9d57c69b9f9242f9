/*
 * Stand-in for the push SDK's command channel to the push server. The server is not rebuilt:
 * commands (such as setting the alias) are kept here and answered by nothing.
 */
package com.qihoo.manufacturer;

import android.content.Context;

public final class PushMessageManager {
    private static PushMessageManager instance;
    private String alias;

    private PushMessageManager() {
    }

    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public void sendCommand(Context context, String command, String value) {
        if ("set_alias".equals(command)) {
            alias = value;
        } else if ("unset_alias".equals(command)) {
            alias = null;
        }
    }
}
