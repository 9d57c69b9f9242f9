/*
 * Reads a text file bundled in the app's assets into one string, decoding it with the platform
 * default charset through an InputStreamReader.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {

    /**
     * 读取assets上的text文件
     *
     * @param context  AppContext
     * @param fileName 文件名
     * @return text
     */
    public String readAssetText(Context context, String fileName) {
        // Lines are appended with no separator because readLine strips line endings, so an asset
        // with the lines a and b comes back as "ab".
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException ignored) {
            // A read failure, including a missing asset, discards any partial text, so the caller
            // gets an empty string and never a fragment.
            stringBuilder.setLength(0);
        }
        return stringBuilder.toString();
    }
}
