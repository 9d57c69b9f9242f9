/*
 * Robolectric tests for the photo bottom sheet that ImageSelectHelper shows. With the image-read
 * permission granted, choosing photos closes the sheet and starts the PictureSelector activity.
 * Without it, a guide dialog first shows the text the caller passed, and nothing is started.
 * Closing the guide with its cancel button still opens the picker. Before each test, the picker's
 * last-opening time is reset so that its double-tap guard does not swallow the tap.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.utils.DoubleUtils;
import com.qihoo.wg.wotbox.an.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.dialog2.BottomPhotoDialog;
import app.dialog2.CommonAlertDialog;

/** Picking a photo through the bottom sheet, with the permission guide when reading photos isn't allowed. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectHelperTest {
    /**
     * This text is passed in as the storage tip and expected back in the guide, which shows that
     * the guide's message is the caller's argument.
     */
    private static final String STORAGE_TIPS = "为了便于正常获取相册图片,完成上传图片进行发布的功能，我们需要您授权读写外置卡权限";

    /**
     * Setting lastClickTime to -1000 puts the last opening 1000 ms before a clock at zero, beyond
     * the 600 ms window.
     */
    @Before
    public void forgetTheLastPickerOpening() {
        // PictureSelector ignores an opening within 600 ms of the one before, by a clock that
        // Robolectric starts again for every test
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -1000L);
    }

    @Test
    public void choosingPhotosOpensThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the image-read permission is granted; the other test grants none.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        BottomPhotoDialog sheet = showSheet(activity);
        sheet.photoOption.performClick();

        // Choosing photos closes the sheet before the picker opens.
        assertTrue(!sheet.isShowing());
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void withoutPhotoAccessTheGuideExplainsFirst() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        showSheet(activity).photoOption.performClick();

        CommonAlertDialog guide = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(STORAGE_TIPS, ((TextView) guide.findViewById(R.id.tv_message)).getText().toString());
        // While the guide is up, no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Even the guide's cancel button leads on to the picker.
        guide.cancelButton.performClick();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker opens only after the guide is closed.
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());
    }

    private static BottomPhotoDialog showSheet(AppCompatActivity activity) {
        // The callback returns null and is not checked, and the sheet is taken to be the latest
        // dialog shown.
        ImageSelectHelper.INSTANCE.showSelectPhotoDialog(activity, false, 9, STORAGE_TIPS, "相机权限", medias -> null);
        return (BottomPhotoDialog) ShadowDialog.getLatestDialog();
    }
}
