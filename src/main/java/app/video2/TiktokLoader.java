package app.video2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Loads the short-video list shipped in the app's assets (short_videos.json).
 */
public class TiktokLoader {

    public static ArrayList<VideoItem> loadFromAssets(Context context) {
        try (InputStream in = context.getAssets().open("short_videos.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            ArrayList<VideoItem> list = VideoItem.parseList(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return list == null ? new ArrayList<VideoItem>() : list;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
