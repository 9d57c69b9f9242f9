/* Stand-in for gsyvideoplayer-exo2's Exo2PlayerManager (not served): names the ExoPlayer kernel. */
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
