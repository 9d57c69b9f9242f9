/*
 * A singleton that answers WebView file-chooser requests by launching a system content picker and
 * returning the picked file's URI to the WebView callback. Each open-chooser method stores either
 * the single-URI callback or the array callback, clearing the other, and starts the picker with
 * REQUEST_CODE_FILE. The hosting activity must then pass its result through shouldHandleResult and
 * onWebActivityResult. That method delivers the file URI, or null on cancel or failure, and then
 * clears both callbacks. Photo and video capture paths write to timestamped files under external
 * storage, and their results are handled the same way.
 */
package com.duowan.live.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.duowan.auk.util.L;
import com.dallevex.live.utils.PathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileChooserManager {

    private static final String TAG = "FileChooserManager";

    /**
     * Request codes passed to startActivityForResult; shouldHandleResult recognizes exactly these
     * three.
     */
    private static final int REQUEST_CODE_IMAGE = 1;
    private static final int REQUEST_CODE_VIDEO = 2;
    private static final int REQUEST_CODE_FILE = 3;

    /**
     * Capture files are named by the current second, so two captures within the same second get
     * the same name.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);


    /**
     * At most one of these two callbacks is set at a time: each open-chooser method sets one and
     * nulls the other, and onWebActivityResult clears both after answering.
     */
    private ValueCallback<Uri> mValueCallback = null;
    private ValueCallback<Uri[]> mLollipopValueCallback = null;


    /**
     * 记录创建的拍照临时文件
     */
    private File mPhotoFile = null;
    /**
     * Kept across the activity round trip so onWebActivityResult can return the file the camera
     * app wrote into.
     */
    private File mVideoFile = null;

    /**
     * Holder idiom: the JVM creates the instance lazily and exactly once, when instance() first
     * touches this class.
     */
    public static final class SingletonHolder {
        public static final FileChooserManager instance = new FileChooserManager();
    }

    public static FileChooserManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * 生产拍照文件
     */
    private File createImageFile() {
        File imageFileDir;
        // Only builds the path; no directory or file is created on disk here.
        imageFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/kiwi");
        File imageFile = new File(imageFileDir, String.format("%s.jpg", DATE_FORMAT.format(new Date())));
        return imageFile;
    }

    /**
     * 生产录像临时文件
     */
    private File createVideoFile() {
        File videoFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/kiwi");
        File videoFile = new File(videoFileDir, String.format("%s.mp4", DATE_FORMAT.format(new Date())));
        return videoFile;
    }

    /**
     * 选择文件.
     * @see android.content.Intent#ACTION_GET_CONTENT
     * @see android.content.Intent#createChooser(Intent, CharSequence)
     *
     * @param activity 调用activity
     *        fileTypes fileType
     */
    private void onChooseFile(Activity activity, String fileTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(fileTypes) ? "*/*" : fileTypes);

        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_FILE);
    }

    /**
     * 拍摄图片.
     * @see android.provider.MediaStore#ACTION_IMAGE_CAPTURE
     * @see android.provider.MediaStore#EXTRA_OUTPUT
     *
     * @param activity 调用activity
     */
    private void onTakePicture(Activity activity) {
        Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Proceeds only when an installed app can handle the capture intent; otherwise nothing is
        // launched and the pending callback is left unanswered.
        if (takeImageIntent.resolveActivity(activity.getPackageManager()) != null) {
            // 创建一个临时文件来保存拍照图片
            try {
                mPhotoFile = createImageFile();
                // A custom extra with the plain path, sent alongside the standard EXTRA_OUTPUT URI
                // added below.
                takeImageIntent.putExtra("extra_photo_path", mPhotoFile.getAbsolutePath());
            } catch (Exception ex) {
                L.error(TAG, "can not create tmp file", ex);
            }

            Intent _intent = null;
            if (mPhotoFile != null) {
                takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
                _intent = takeImageIntent;
            }

            if (_intent != null) {
                activity.startActivityForResult(_intent, REQUEST_CODE_IMAGE);
            }
        }
    }

    /**
     * 拍摄视频.
     * @see android.provider.MediaStore#ACTION_VIDEO_CAPTURE
     * @see android.provider.MediaStore#EXTRA_OUTPUT
     *
     * @param activity 调用activity
     */
    private void onTakeRecord(Activity activity) {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
            // 创建一个临时文件来保存录像
            try {
                mVideoFile = createVideoFile();
                takeVideoIntent.putExtra("extra_video_path", mVideoFile.getAbsolutePath());
            } catch (Exception ex) {
                L.error(TAG, "can not create tmp file", ex);
            }

            Intent _intent = null;
            if (mVideoFile != null) {
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mVideoFile));
                _intent = takeVideoIntent;
            }

            if (_intent != null) {
                activity.startActivityForResult(_intent, REQUEST_CODE_VIDEO);
            }
        }
    }

    /**
     * Answers a pending single-URI callback with null so the WebView is not left waiting, then
     * drops it.
     */
    private void reset() {
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
    }

    /**
     * 处理onActivityResult
     *
     * @param activity 调用activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onWebActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // With no pending callback there is nothing to answer, so the result is ignored.
        if (mValueCallback == null && mLollipopValueCallback == null) {
            L.error(TAG, "[FileChooserManager]can not find mValueCallback");
            return;
        }
        // 处理返回文件
        boolean sendFileResult = false;
        // Any non-OK result, such as the user backing out, skips the switch and is answered with
        // null below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILE:
                    if (data == null || data.getData() == null) {
                        break;
                    }

                    // The content URI is turned into a filesystem path; if that path comes back
                    // empty, the case breaks and the chooser gets null.
                    String filePath = PathUtils.getPath(activity, data.getData());
                    if (TextUtils.isEmpty(filePath)) {
                        break;
                    }

                    // The file URI of the resolved path is what gets sent, not the original
                    // content URI from data.
                    Uri result = Uri.fromFile(new File(filePath));
                    if (mValueCallback != null) {
                        mValueCallback.onReceiveValue(result);
                    } else if (mLollipopValueCallback != null) {
                        mLollipopValueCallback.onReceiveValue(new Uri[]{result});
                    }
                    sendFileResult = true;
                    break;
                case REQUEST_CODE_IMAGE:
                    if (mPhotoFile == null) {
                        break;
                    }

                    // The camera app wrote into mPhotoFile through EXTRA_OUTPUT, so its file URI
                    // is returned and data is not read.
                    if (mValueCallback != null) {
                        mValueCallback.onReceiveValue(Uri.fromFile(mPhotoFile));
                    } else if (mLollipopValueCallback != null) {
                        mLollipopValueCallback.onReceiveValue(new Uri[]{Uri.fromFile(mPhotoFile)});
                    }
                    sendFileResult = true;
                    break;
                case REQUEST_CODE_VIDEO:
                    if (mVideoFile == null) {
                        break;
                    }

                    if (mValueCallback != null) {
                        mValueCallback.onReceiveValue(Uri.fromFile(mVideoFile));
                    } else if (mLollipopValueCallback != null) {
                        mLollipopValueCallback.onReceiveValue(new Uri[]{Uri.fromFile(mVideoFile)});
                    }
                    sendFileResult = true;
                    break;
                default:
                    break;
            }
        }
        // The WebView expects every chooser request to be answered; null tells it nothing was
        // chosen, so the page can open the chooser again.
        if (!sendFileResult) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
            } else if (mLollipopValueCallback != null) {
                mLollipopValueCallback.onReceiveValue(null);
            }
        }

        // Both callbacks are cleared so that a later result with no new request is ignored by the
        // check at the top.
        mValueCallback = null;
        mLollipopValueCallback = null;
    }

    /**
     * 处理对应的requestCode
     * @param requestCode
     */
    public boolean shouldHandleResult(int requestCode) {
        return requestCode == REQUEST_CODE_FILE
                || requestCode == REQUEST_CODE_IMAGE
                || requestCode == REQUEST_CODE_VIDEO;
    }

    /**
     * 处理WebViewShowFileChooser, 均使用标准的 File Chooser
     *
     * @param activity 调用activity
     * @param valueCallback
     * @param acceptType
     * @param capture webview传过来的函数参数capture
     */
    public void onWebViewOpenFileChooser(Activity activity, ValueCallback<Uri> valueCallback,
            String acceptType, String capture) {
        // Replaces any earlier pending callback without answering it.
        mValueCallback = valueCallback;
        mLollipopValueCallback = null;

        // Whether or not capture is set, the standard file picker is launched with acceptType; the
        // camera methods are not called from here.
        if (!TextUtils.isEmpty(capture)) {
            if (!TextUtils.isEmpty(acceptType)) {
                acceptType.startsWith("image/");
            }
            if (!TextUtils.isEmpty(acceptType)) {
                acceptType.startsWith("video/");
            }
            onChooseFile(activity, acceptType);
        } else {
            onChooseFile(activity, acceptType);
        }
    }

    /**
     * 处理WebViewShowFileChooser 5.0+, 均使用标准的 File Chooser
     *
     * @param activity 调用activity
     * @param valueCallback
     * @param acceptType 不同类型对应于capture
     */
    public void onWebViewOpenFileChooserForLollipop(Activity activity, ValueCallback<Uri[]> valueCallback,
                                                    String acceptType, String capture) {
        // The same flow for the Android 5.0+ chooser API, whose callback takes an array of URIs; a
        // single picked file arrives as a one-element array.
        mLollipopValueCallback = valueCallback;
        mValueCallback = null;

        if (!TextUtils.isEmpty(capture)) {
            if (!TextUtils.isEmpty(acceptType)) {
                acceptType.startsWith("image/");
            }
            if (!TextUtils.isEmpty(acceptType)) {
                acceptType.startsWith("video/");
            }
            onChooseFile(activity, acceptType);
        } else {
            onChooseFile(activity, acceptType);
        }
    }
}
