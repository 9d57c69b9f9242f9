package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * Stand-in for GSYVideoPlayer's PlayerFactory (library not served): which engine the player views
 * use.
 */
public class PlayerFactory {
    private static Class<? extends IPlayerManager> managerClass = Exo2PlayerManager.class;

    public static void setPlayerManager(Class<? extends IPlayerManager> playManager) {
        managerClass = playManager;
    }

    public static IPlayerManager getPlayManager() {
        try {
            return managerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
