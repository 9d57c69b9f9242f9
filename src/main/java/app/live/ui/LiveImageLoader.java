package app.live.ui;

/**
 * The image loader the app hands the live SDK through ImageLoaderProxy. The SDK (a stand-in here)
 * loads no pictures of its own, so it asks nothing of it.
 */
public class LiveImageLoader {
}
