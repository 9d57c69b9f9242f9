// Stand-in for the live-streaming SDK's bitmap helper: decodes the image a content or file Uri names.
package com.duowan.live.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.duowan.auk.ArkValue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap getImage(Uri uri) throws FileNotFoundException {
        try (InputStream in = ArkValue.gContext.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            return null;
        }
    }
}
