/*
 * Drives the share panel the way the app opens it. Each test calls an AppJumper share method,
 * which starts an activity on the application, and open() takes that started intent from the
 * Robolectric shadow and builds ShareActivity from it. One button on the panel is clicked, and the
 * result is checked through the clipboard, LatestToast and isFinishing. Every tested path ends
 * with the panel finishing itself, whether the action worked or failed.
 */
package com.qihoo.wargame.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.qihoo.wg.wotbox.an.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.jump.AppJumper;
import app.ui.LatestToast;

/** The share panel as AppJumper opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void copyLinkPutsTheLinkOnTheClipboardAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The link form of the share is expected to show the copy-link row and hide the
        // save-picture row; the title and summary are not checked.
        AppJumper.shareWithCopyLink(app, "新闻", "一条新闻", "", "https://camp.example/news/1");
        ShareActivity panel = open(app);

        View copyLink = panel.findViewById(R.id.f_share_ll_copy_link);
        assertEquals(View.VISIBLE, copyLink.getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.f_share_ll_save_icon).getVisibility());
        copyLink.performClick();

        // Robolectric keeps a working clipboard for the test application, so the copied clip can
        // be read back from the same system service.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://camp.example/news/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", LatestToast.text());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void savePictureCopiesTheSharedPictureIntoTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The picture must exist as a real PNG file in the app's cache directory; an 8 by 8 ARGB
        // bitmap keeps that file tiny.
        File picture = new File(app.getCacheDir(), "battle.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppJumper.sharePicture(app, picture.getAbsolutePath(), null);
        ShareActivity panel = open(app);

        panel.findViewById(R.id.f_share_ll_save_icon).performClick();

        // The save toast is read with await rather than text, unlike the other tests, which check
        // the toast right after the click.
        assertEquals("保存成功", LatestToast.await());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void savingWithoutAPictureSaysSoAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // No usable picture path is given, so the save button is expected to fail with a toast
        // instead of writing a file.
        AppJumper.sharePicture(app, "", null);
        ShareActivity panel = open(app);

        panel.findViewById(R.id.f_share_ll_save_icon).performClick();

        assertEquals("获取图片失败", LatestToast.text());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void sharingToWeChatWithoutWeChatFailsAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.shareWithCopyLink(app, "新闻", "一条新闻", "", "https://camp.example/news/1");
        ShareActivity panel = open(app);

        // The test environment has no messaging client installed, so the friend-share button can
        // only report that and close.
        panel.findViewById(R.id.f_share_ll_weixin_friend).performClick();

        assertEquals("您还未安装微信客户端", LatestToast.text());
        assertTrue(panel.isFinishing());
    }

    private static ShareActivity open(Application app) {
        // Takes the next activity start recorded on the application shadow and consumes it, so
        // each test sees only the start made by its own share call; the class check fails the test
        // if the share call opened some other screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the views are inflated before findViewById is
        // called.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }
}
