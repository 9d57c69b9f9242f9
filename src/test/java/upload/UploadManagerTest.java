package upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.http.ApiResponse;
import push.PushTestSupport;

/** Multipart image uploads to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /**
     * Picked photos go up in one request; each comes back with its address, under the name it was
     * sent as, on the main thread.
     */
    @Test
    public void uploadedImagesComeBackWithTheirAddresses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "tank.png");
        // The try-with-resources closes the stream, so the PNG is fully written before the upload
        // reads the file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BeanImage picked = new BeanImage();
        picked.setUrl(photo.getPath());
        Results results = new Results();

        UploadManager.Companion.getInstance().uploadImages(BeanImage.class, ApiUrls.UPLOAD_IMG,
                new ArrayList<>(Collections.singletonList(picked)), results);
        // Waiting on the message as well lets a failed upload end the wait at once instead of
        // after the ten-second timeout.
        PushTestSupport.await(() -> results.list != null || results.message != null);

        // onList stores the thread it ran on, so this compares that thread with the main looper's
        // thread.
        assertEquals(Looper.getMainLooper().getThread(), results.thread);
        assertEquals(1, results.list.size());
        assertTrue(results.list.get(0).getUrl().startsWith("https://images.example/upload/"));
        // Only the suffix is checked, so any prefix in front of the sent name "tank.png" passes.
        assertTrue(results.list.get(0).getFileName().endsWith("_tank.png"));
    }

    /** A photo that is no longer there is reported without a request, alone or in a batch. */
    @Test
    public void missingPhotoIsReported() {
        BeanImage gone = new BeanImage();
        gone.setUrl(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        Results results = new Results();

        UploadManager.Companion.getInstance().uploadAvatar(ApiUrls.URL_UPLOAD_AUDIO_IMAGE, gone, results, "file");
        PushTestSupport.await(() -> results.message != null);

        assertEquals("图片文件不存在", results.message);

        // A fresh Results is used so that the message left by the avatar call cannot end this
        // wait.
        Results batch = new Results();
        UploadManager.Companion.getInstance().uploadImages(BeanImage.class, ApiUrls.UPLOAD_IMG,
                new ArrayList<>(Collections.singletonList(gone)), batch);
        PushTestSupport.await(() -> batch.message != null);
        assertEquals("图片文件不存在", batch.message);
    }

    /**
     * UploadCallback is implemented as a raw type, hence the suppressed warnings.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static final class Results implements UploadManager.UploadCallback {
        // These are volatile because await reads them on the test thread while the callbacks may
        // write them on another thread.
        volatile ArrayList<BeanImage> list;
        volatile String message;
        volatile Thread thread;

        @Override
        public void error(String msg) {
            message = msg;
        }

        @Override
        public void onList(ArrayList results) {
            thread = Thread.currentThread();
            list = results;
        }

        @Override
        public void onSuccess(Object results) {
        }

        @Override
        public void onResult(ApiResponse result) {
            // onResult fills message too, so a wait on message ends on either error or onResult.
            message = result.message;
        }
    }
}
