/*
 * Stand-in for GSYVideoPlayer's ExoPlayer engine (gsyvideoplayer-exo2, not served): the class the
 * short-video screen names as its player engine. The stand-in player plays through Android's
 * MediaPlayer whichever engine is named.
 */
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
