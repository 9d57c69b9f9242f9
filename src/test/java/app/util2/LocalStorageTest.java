/*
 * Exercises the default DiskCache, CacheCleaner and NetStateUtils on Robolectric's application: a
 * stored string reads back and is gone after remove, clearing caches deletes files under the cache
 * and files dirs and brings the size text to "0B", and a network check with the default network
 * off fails with a toast.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.wargame.net.NetStateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.LatestToast;

/** Local storage and the device's state. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Test
    public void storedStringIsReadBackAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        DiskCache cache = DiskCache.getDefaultCache(context);
        cache.putAsString("user", "{\"qid\":1}");
        assertEquals("{\"qid\":1}", cache.getAsString("user"));
        cache.remove("user");
        assertNull(cache.getAsString("user"));
    }

    /** The settings screen's "clear cache" empties the cache and files dirs, and the size shown drops to nothing. */
    @Test
    public void clearingCachesEmptiesTheCacheDirs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getCacheDir(), "images/a.png");
        File log = new File(context.getFilesDir(), "log/log.txt");
        // Writes 2048 zero bytes to each file; mkdirs is needed first because the images and log
        // subdirectories do not exist yet.
        for (File file : new File[] {image, log}) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
        }
        // Checked before clearing, so the later "0B" shows the clear removed something rather than
        // the dirs being empty from the start.
        assertNotEquals("0B", CacheCleaner.getCacheSizeText());

        assertTrue(CacheCleaner.clearCaches());

        assertFalse(image.exists());
        assertFalse(log.exists());
        assertEquals("0B", CacheCleaner.getCacheSizeText());
    }

    /** Wi-Fi is told apart; with no network at all the user is told so. */
    @Test
    public void withoutANetworkTheUserIsTold() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as active, which getAPNType must map to WIFI.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetStateUtils.NetWorkState.WIFI, NetStateUtils.getAPNType(context));

        // Only the default-network flag is switched off; the active network info set above is left
        // as it is.
        shadowOf(connectivity).setDefaultNetworkActive(false);

        assertFalse(NetStateUtils.isNetworkAvailableWithToast(context));
        // Read at once with text(), not await(), so the toast must already be shown when
        // isNetworkAvailableWithToast returns.
        assertEquals("网络连接异常，请稍后重试", LatestToast.text());
    }
}
