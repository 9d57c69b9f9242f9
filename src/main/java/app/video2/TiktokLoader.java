/*
 * Reads the bundled short-video list as UTF-8 text and parses it into items.
 */
package app.video2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.io.IOUtils;

/**
 * Loads the short-video list shipped in the app's assets (short_videos.json).
 */
public class TiktokLoader {

    public static ArrayList<VideoItem> loadFromAssets(Context context) {
        try (InputStream in = context.getAssets().open("short_videos.json")) {
            ArrayList<VideoItem> list = VideoItem.parseList(IOUtils.readStreamToString(in, StandardCharsets.UTF_8));
            // A null parse result becomes an empty list, as does an IOException below, so a caller
            // that gets a return value always gets a list, possibly empty.
            return list == null ? new ArrayList<VideoItem>() : list;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
