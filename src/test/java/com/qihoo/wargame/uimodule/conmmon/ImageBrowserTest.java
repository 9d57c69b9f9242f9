/*
 * Checks the image browser through its AppJumper route. The test writes tiny PNG files into the
 * cache directory, opens the browser on them, and inspects the page counter, the pager position
 * and the long-press save dialog. The open helper launches the started Intent and then drains the
 * main looper, so pages and fragments exist before any assertion. A second test covers an empty
 * picture list.
 */
package com.qihoo.wargame.uimodule.conmmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.qihoo.wg.wotbox.an.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.ImageSaveDialog;
import app.jump.AppJumper;
import app.ui.LatestToast;

/** The image browser as AppJumper opens it, and saving a picture with a long press. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    @Test
    public void opensAtTheGivenPictureAndALongPressSavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Real 8x8 PNGs give the browser and the save actual image data.
        String picture = picture(app, "second.png");
        // Index 1 selects the second of the three paths, second.png.
        AppJumper.openImageBrowser(app, new ArrayList<>(Arrays.asList(picture(app, "first.png"), picture,
                picture(app, "third.png"))), 1);
        ImageBrowserActivity2 browser = open(app);

        // The counter is split across two views: tvImgCount shows "/3" for the total, and tvPage
        // shows "2", the one-based form of pager index 1.
        assertEquals("/3", ((TextView) browser.findViewById(R.id.tvImgCount)).getText().toString());
        assertEquals("2", ((TextView) browser.findViewById(R.id.tvPage)).getText().toString());
        assertEquals(1, ((ViewPager2) browser.findViewById(R.id.viewPager2)).getCurrentItem());

        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so "f1"
        // is the page at position 1 under default ids.
        Fragment page = browser.getSupportFragmentManager().findFragmentByTag("f1");
        page.getView().performLongClick();
        ImageSaveDialog dialog = (ImageSaveDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.saveImageButton.performClick();

        // Waits for the toast text. The save is expected to report "保存成功" and to dismiss the
        // dialog.
        assertEquals("保存成功", LatestToast.await());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void withoutPicturesItClosesAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.openImageBrowser(app, new ArrayList<>(), 0);
        // With an empty list and index 0, the browser is already finishing by the end of setup.
        assertTrue(open(app).isFinishing());
    }

    private static ImageBrowserActivity2 open(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Also checks that the route started the browser class itself before building it from that
        // Intent.
        assertEquals(ImageBrowserActivity2.class.getName(), intent.getComponent().getClassName());
        ImageBrowserActivity2 browser = Robolectric.buildActivity(ImageBrowserActivity2.class, intent).setup().get();
        // setup runs the lifecycle to resume; idling the main looper then runs the work posted
        // during it before the caller reads any views.
        ShadowLooper.idleMainLooper();
        return browser;
    }

    private static String picture(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // FileOutputStream replaces any earlier file of the same name, so repeated calls are
        // harmless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
