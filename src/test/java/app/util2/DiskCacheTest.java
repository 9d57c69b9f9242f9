package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Test
    public void storedStringIsReadBackAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        DiskCache cache = DiskCache.getDefaultCache(context);
        cache.putAsString("user", "{\"qid\":1}");
        assertEquals("{\"qid\":1}", cache.getAsString("user"));
        cache.remove("user");
        assertNull(cache.getAsString("user"));
    }
}
