/* Stand-in for GSYVideoPlayer's PlayerFactory (not served): remembers the chosen player kernel. */
package com.shuyu.gsyvideoplayer.player;

public final class PlayerFactory {

    private static Class<?> playerManager;

    private PlayerFactory() {
    }

    public static void setPlayerManager(Class<?> manager) {
        playerManager = manager;
    }

    public static Class<?> getPlayerManager() {
        return playerManager;
    }
}
