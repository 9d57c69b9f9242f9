package com.qihoo.wargame.videoplayer;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The media engine the app's video views play through: the player's own engine over Android's
 * MediaPlayer.
 */
public class VideoMediaExo extends JZMediaSystem {

    public VideoMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
