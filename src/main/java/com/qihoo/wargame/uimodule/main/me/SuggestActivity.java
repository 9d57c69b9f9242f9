/*
 * Runs a feedback screen where the user types up to 100 characters, optionally attaches up to two
 * images, and submits them. onCreate calls initView to find and size the views, then bindListeners
 * to wire the text watcher, image pickers, delete buttons and submit button; this order matters
 * because every listener uses the view fields. The picked paths in image1Path and image2Path are
 * shared state: pick callbacks set them, delete buttons clear them, and uploadImages reads them.
 * On submit, any chosen images are uploaded one after another, and only then is the text sent with
 * the upload results while a wait dialog is shown.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.image.ImageSelectHelper;
import app.jump.AppJumper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import upload.ApiUrls;
import upload.FileDownloader;
import upload.HttpHelper;
import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 吐槽反馈
 */
public class SuggestActivity extends BaseActivity {

    /**
     * Paths of the compressed picked images; null or empty means that slot has no image, and
     * uploadImages skips it.
     */
    private String image1Path, image2Path;
    private ImageView image1DeleteView,image2DeleteView;
    private EditText contentEdit;
    private TextView countView;
    private TextView  submitView;
    /**
     * Character limit, used both to trim the text in the watcher and to compute the remaining
     * count shown in countView.
     */
    private int maxLength = 100;
    private ImageView image1View,image2View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_suggest);
        getTitleHelper().setTitle("吐槽反馈");
        initView();
        bindListeners();
    }

    private void bindListeners() {
        // Keeps the submit button, the length limit and the remaining-count label in step with
        // every edit.
        contentEdit.addTextChangedListener(new TextWatcher() {

            private int selectionStart;
            private int selectionEnd;
            // Set in onTextChanged and read in afterTextChanged, which relies on TextWatcher
            // calling onTextChanged first for the same edit.
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text keeps submit disabled, matching the trimmed-content check
                // in submitFeedback.
                if (s == null || s.toString().trim().equals("")) {
                    submitView.setEnabled(false);
                } else {
                    submitView.setEnabled(true);
                }
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                if (lastText.length() > maxLength) {
                    // Over the limit, this removes the excess from just before the caret, normally
                    // the characters just typed or pasted. setText then runs this watcher again
                    // with text at the limit, and the caret is moved to the end.
                    int excess = s.length() - maxLength;
                    // Example: 98 characters, caret at the end, 5 pasted gives length 103, excess
                    // 3 and end 103, so characters 100 to 103 go. If the caret sits closer to the
                    // start than the excess, the excess is cut from the end of the text instead.
                    int end = selectionEnd >= excess ? selectionEnd : s.length();
                    s.delete(end - excess, end);
                    contentEdit.setText(s);
                    contentEdit.setSelection(s.length());
                }
                // Example: 60 characters gives "40". The count is clamped at zero, and the label
                // is disabled only when it reads "0".
                int nCurNumber = s.length();
                int leftNumber = maxLength - nCurNumber;
                if (leftNumber <= 0)
                    leftNumber = 0;
                countView.setText(leftNumber + "");
                if ("0".equals(countView.getText().toString())) {
                    countView.setEnabled(false);
                } else {
                    countView.setEnabled(true);
                }
            }
        });


        // A successful pick stores the path and shows the delete icon; a failed pick leaves any
        // earlier path and thumbnail as they were.
        image1View.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                pickImage(image1View, new ImagePickCallback() {
                    @Override
                    public void onResult(boolean success, String path) {
                        if (success) {
                            image1Path = path;
                            if (!TextUtils.isEmpty(image1Path)) {
                                image1DeleteView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
        image2View.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                pickImage(image2View, new ImagePickCallback() {
                    @Override
                    public void onResult(boolean success, String path) {
                        if (success) {
                            image2Path = path;
                            if (!TextUtils.isEmpty(image2Path)) {
                                image2DeleteView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });

        // Clears the tag, path and thumbnail together so that uploadImages no longer sees this
        // slot.
        image1DeleteView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                image1DeleteView.setVisibility(View.INVISIBLE);
                image1View.setTag("");
                image1Path = "";
                image1View.setImageResource(0);
            }
        });

        image2DeleteView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                image2DeleteView.setVisibility(View.INVISIBLE);
                image2View.setTag("");
                image2Path = "";
                image2View.setImageResource(0);
            }
        });

        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitFeedback();
            }
        });

    }


    /**
     * 选择图片
     */
    private void pickImage(ImageView view, ImagePickCallback callback) {
        // Opens the photo dialog with a selection count of 1 and a permission explanation for the
        // album and for the camera. The first returned item's compressed path is shown as a 64dp
        // rounded thumbnail with 5dp corners and stored as the view's tag. An empty list or an
        // empty path is reported as false with "".
        ImageSelectHelper.INSTANCE.showSelectPhotoDialog(this, false, 1, "为了便于正常获取相册图片,完成上传图片进行发布的功能，" +
                "我们需要您授权读写外置卡权限", "为了便于正常调用拍照功能,完成上传图片进行发布，" +
                "我们需要您授权相机权限", new Function1<ArrayList<LocalMedia>, Unit>() {
            @Override
            public Unit invoke(ArrayList<LocalMedia> medias) {
                // The wait dialog is dismissed on every picker result, whatever the outcome.
                dismissWaitDialog();
                if (!ListUtils.isEmpty(medias)) {
                    String path = medias.get(0).getCompressPath();
                    if (!TextUtils.isEmpty(path)) {
                        SmartImageLoader.getInstance().loadRound(view, path,
                                AppUtils.dpToPx(64f), AppUtils.dpToPx(64f),
                                AppUtils.dpToPx(5f));
                        view.setTag(path);
                        if (callback != null) {
                            callback.onResult(true, path);
                        }
                    } else {
                        callback.onResult(false, "");
                    }
                } else {
                    callback.onResult(false, "");
                }
                return null;
            }
        });
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // Network is checked before content, so an offline user sees the network message even with
        // empty text.
        if (!AppUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showToastSafely("请输入内容");
            return;
        }
        // The dialog stays up through the image uploads and the request. It is dismissed by
        // onImageUploadFailed or by either response callback.
        showWaitDialog();
        //先上传图片
        uploadImages(new UploadCallback() {
            @Override
            public void onUploaded(String url1, String url2) {
                HashMap<String, String> map = new HashMap<>();
                map.put("title", "问题描述");
                map.put("content", content);
                // Both slots are always joined with a comma, so only a second image "b" gives ",b"
                // and no images give ",".
                map.put("images", url1 + "," + url2);
                // The feedback request is sent only after every chosen image has uploaded; any
                // upload failure stops before this point.
                HttpHelper.getAsync(getContext(), ApiUrls.appQuestionUrl,
                        map, new ResponseCallback() {
                            @Override
                            public void onFailure(String retCode, HttpError error) {
                                SdkLogger.logDebug("fw_pic", "result:" + error.toString());
                                dismissWaitDialog();
                                ToastHelper.showToastSafely("提交失败，请重新提交");
                            }

                            @Override
                            public void onSuccess(ApiResponse response) {
                                dismissWaitDialog();
                                // Code 0 means accepted and closes the screen. Otherwise the
                                // server message is shown, or a default text when the message is
                                // empty, and the screen stays open so the user can resubmit.
                                if (response.code == 0) {
                                    ToastHelper.showToastSafely("提交成功，谢谢反馈");
                                    finish();
                                } else {
                                    String msg = response.message;
                                    ToastHelper.showToastSafely("" + (TextUtils.isEmpty(msg) ? "提交失败，请重新提交" : msg));
                                    SdkLogger.logDebug("fw_pic", "result:" + response.data);
                                }
                            }
                        });

            }
        });

    }

    /**
     * 上传图片
     */
    private void uploadImages(UploadCallback callback) {
        // The fields are read once here, and the four branches are chosen by which paths are
        // non-empty. With both images, the second upload starts only after the first succeeds, and
        // the closure keeps the first result until both are passed on. Any failed upload calls
        // onImageUploadFailed and never reaches the callback.
        String path1 = image1Path;
        String path2 = image2Path;
        if (TextUtils.isEmpty(path1) && TextUtils.isEmpty(path2)) {
            if (callback != null) {
                callback.onUploaded("", "");
            }
            return;
        }
        if (!TextUtils.isEmpty(path1) && TextUtils.isEmpty(path2)) {
            //只上传path1
            FileDownloader.uploadFile(ApiUrls.uploadXimageUrl,
                    null, "image", path1, new FileDownloader.FileUploadCallback() {
                        @Override
                        public void onResult(boolean success, String result) {
                            if (!success) {
                                onImageUploadFailed();
                                return;
                            }
                            if (callback != null) {
                                // The upload result string is passed through once the upload
                                // succeeded.
                                callback.onUploaded(result, "");
                            }
                        }
                    });
        } else if (TextUtils.isEmpty(path1) && !TextUtils.isEmpty(path2)) {
            //只上传path2
            FileDownloader.uploadFile(ApiUrls.uploadXimageUrl,
                    null, "image", path2, new FileDownloader.FileUploadCallback() {
                        @Override
                        public void onResult(boolean success, String result) {
                            if (!success) {
                                onImageUploadFailed();
                                return;
                            }
                            if (callback != null) {
                                callback.onUploaded("", result);
                            }
                        }
                    });
        } else if (!TextUtils.isEmpty(path1) && !TextUtils.isEmpty(path2)) {
            FileDownloader.uploadFile(ApiUrls.uploadXimageUrl,
                    null, "image", path1, new FileDownloader.FileUploadCallback() {
                        @Override
                        public void onResult(boolean success, String result) {
                            if (!success) {
                                onImageUploadFailed();
                                return;
                            }
                            FileDownloader.uploadFile(ApiUrls.uploadXimageUrl,
                                    null, "image", path2, new FileDownloader.FileUploadCallback() {
                                        @Override
                                        public void onResult(boolean secondSuccess, String secondResult) {
                                            if (!secondSuccess) {
                                                onImageUploadFailed();
                                                return;
                                            }
                                            if (callback != null) {
                                                callback.onUploaded(result, secondResult);
                                            }
                                        }
                                    });
                        }
                    });
        } else {
            if (callback != null) {
                callback.onUploaded("", "");
            }
        }
    }

    /**
     * Ends the wait state and tells the user. Picked paths are kept, so pressing submit again
     * retries every upload.
     */
    private void onImageUploadFailed() {
        dismissWaitDialog();
        ToastHelper.showToastSafely("图片上传失败，请重新提交");
    }

    /**
     * The edit box height follows the screen width at a 335:105 ratio after 40dp of margins.
     * Example: a 1080px width with 40dp equal to 120px gives (1080 - 120) * 105 / 335 = 300 after
     * integer division.
     */
    public void initView() {
        contentEdit = findViewById(R.id.edit_tucao);
        int width = AppUtils.screenWidth(getContext());
        int height = (width - AppUtils.dpToPx(40f)) * 105 / 335;
        ViewGroup.LayoutParams layoutParams = contentEdit.getLayoutParams();
        layoutParams.height = height;
        contentEdit.setLayoutParams(layoutParams);
        countView = findViewById(R.id.showNumber);
        submitView = findViewById(R.id.suggest_submit);
        image1DeleteView = findViewById(R.id.img1_delete);
        image2DeleteView = (ImageView) findViewById(R.id.img2_delete);
        image1View = findViewById(R.id.suggest_img1);
        image2View = (ImageView) findViewById(R.id.suggest_img2);
    }

    /**
     * 退出登录
     */
    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if ("ACTION_LOGINOUT".equals(action)) {
            AppJumper.startSimCardLogin(this);
        }
    }

    /**
     * Receives true with a non-empty path on success, or false with "".
     */
    interface ImagePickCallback {
        void onResult(boolean succes, String path);
    }

    /**
     * Receives the upload result string for each slot, with "" for a slot that had no image.
     */
    interface UploadCallback {
        void onUploaded(String uploadurl1, String uploadurl2);
    }


}
