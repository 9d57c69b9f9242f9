/*
 * A full-screen web page that turns event bus commands into audio recording and image upload work,
 * then reports results back to its JavaScript. Audio commands lazily attach the page to the shared
 * AudioRecorderManager, whose status callbacks are forwarded through AudioResultSender. Image
 * commands go to AvatarUploader and report through ImageResultSender. Because one recorder is
 * shared by the whole process, a static list tracks every page holding it. Destroying a page then
 * either releases the recorder or hands its listener to another page.
 */
package com.qihoo.wargame.simplewebview.audio;

import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.simplewebview.image.Image;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanUploadAvatarInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util2.SdkLogger;

import webview.upload.AvatarUploader;
import webview.upload.CountLimit;
import webview.upload.ImageResultSender;

import org.greenrobot.eventbus.Subscribe;

public final class UploadAudioImgWebActivity extends FullScreenSimpleWebView {

    // 语音管理器
    @Nullable
    public AudioRecorderManager audioManager;
    // 标记监听器是否绑定，避免重复绑定
    public boolean listenerBound = false;
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    // Pages currently holding the shared recorder, in binding order (main thread only)
    private static final List<UploadAudioImgWebActivity> livePages = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLogger.logDebug("56789", "UploadAudioImgWebActivity--onCreate: isFullScreen = " + getIntent().getBooleanExtra("isFullScreen", true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放语音资源
        if (this.audioManager != null) {
            // Removing this page and checking what is left decides ownership: the last page out
            // releases the shared recorder, which also clears its static instance.
            livePages.remove(this);
            if (livePages.isEmpty()) {
                this.audioManager.release();
            } else {
                // Otherwise the most recently attached remaining page takes over, so statuses keep
                // reaching a live page's JavaScript instead of this destroyed one.
                UploadAudioImgWebActivity page = livePages.get(livePages.size() - 1);
                this.audioManager.setListener((status, msg, url, audioId) -> {
                    forwardStatus(page, status, msg, url, audioId);
                });
            }
        }
        // Runs whether or not audio was used.
        AvatarUploader.INSTANCE.cancelAll();
    }

    public final void ensureAudioManager() {
        // The list add and listener binding happen only the first time for each page. getInstance
        // may return a manager created by an earlier page, still holding that page's activity.
        if (this.audioManager == null) {
            this.audioManager = AudioRecorderManager.getInstance(this);
            livePages.add(this);
            // 确保监听器已绑定（仅执行一次）
            bindAudioListener();
        }
    }

    // 绑定语音状态监听（避免重复绑定）
    public final void bindAudioListener() {
        // Binding replaces the manager's single listener, so the page that binds last receives
        // every status.
        if (this.listenerBound) {
            return;
        }

        if (this.audioManager != null) {
            this.audioManager.setListener((status, msg, url, audioId) -> {
                forwardStatus(this, status, msg, url, audioId);
            });
        }
        // Set even when no manager exists, so a later call will not bind.
        this.listenerBound = true;
    }

    public static final void forwardStatus(UploadAudioImgWebActivity page,
                                           int status,
                                           String msg,
                                           String url,
                                           String audioId) {
        // 调用 AudioResultSender 发送状态
        AudioResultSender.INSTANCE.sendResult(
                page.javaScriptInject, // JS 注入实例
                status,
                msg,
                url,
                audioId
        );
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEvent(@NotNull AudioStatusEvent eventStartRecorderAudio) {
        String status = eventStartRecorderAudio.getStatus();
        // 1. 初始化 AudioRecorderManager（懒加载 + 单例 + 自动绑定监听）
        ensureAudioManager();

        // 2. 根据命令类型执行录音控制
        switch (status) {
            case "start":
                boolean audioPermission = this.audioManager != null ? Boolean.TRUE.equals(this.audioManager.hasRecordPermission()) : false;
                if (!audioPermission) {
                    // Mask 24 replaces the null url and id with empty strings. The page is told
                    // 1001 right away; after the user answers, recording starts only if a new
                    // start command arrives.
                    AudioResultSender.sendResultWithDefaults(AudioResultSender.INSTANCE, this.javaScriptInject, 1001, "未获取录音权限", null, null, 24, null);
                    if (this.audioManager != null) {
                        this.audioManager.requestRecordPermission();
                    }
                } else {
                    // 已授权：开始录音
                    if (this.audioManager != null) {
                        this.audioManager.startRecording();
                    }
                }
                break;

            case "stop":
                if (this.audioManager != null) {
                    this.audioManager.stopRecording();
                }
                break;

            case "cancel":
                if (this.audioManager != null) {
                    this.audioManager.cancelRecording();
                }
                break;

            default:
                // 未知命令：返回错误状态
                AudioResultSender.sendResultWithDefaults(AudioResultSender.INSTANCE, this.javaScriptInject, -1, "未知命令：" + status, "", null, 16, null);
                break;
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEvent(@NotNull CountLimit eventStartUploadImage) {

        // 1. 解析上传数量
        String countText = eventStartUploadImage.getValue();
        // A missing value means one image. Any other value must be a decimal integer, or parseInt
        // throws.
        int maxCount = countText != null ? Integer.parseInt(countText) : 1;


        // 2. 调用 AvatarUploader 上传图片
        AvatarUploader.INSTANCE.pickAndUpload(
                this,
                this.javaScriptInject, // JS 注入实例
                maxCount,
                new AvatarUploader.UploadCallback<ArrayList<BeanUploadAvatarInfo>>() {
                    @Override // webview.upload.AvatarUploader.UploadCallback
                    public void onFinish(@NotNull List<BeanUploadAvatarInfo> successList, int failCount, @Nullable String errorMessage) {
                        // 将上传结果转换为 Image 列表
                        if (!successList.isEmpty()) {
                            ArrayList<Image> imageList = new ArrayList<>();
                            for (BeanUploadAvatarInfo info : successList) {
                                // Id and url are null for a null entry; the third field is always
                                // empty.
                                Image image = new Image(
                                        info != null ? info.getId() : null,
                                        info != null ? info.getUrl() : null,
                                        "");
                                imageList.add(image);
                                String logMessage = "图片URL: " + (info != null ? info.getUrl() : null);
                                SdkLogger.logDebug("upload_image", logMessage);
                            }
                            // 发送成功结果
                            ImageResultSender.INSTANCE.sendResult(
                                    javaScriptInject,
                                    0,
                                    "上传成功",
                                    imageList
                            );
                        } else {
                            // 发送失败结果
                            String errorMsg = errorMessage != null ? errorMessage : "上传失败";
                            // With no successes the page gets 1002 and the uploader's message, or
                            // 上传失败 when the uploader gave none.
                            ImageResultSender.INSTANCE.sendResult(
                                    javaScriptInject,
                                    1002,
                                    errorMsg,
                                    null
                            );
                        }
                        // 记录上传失败数量（如果有）
                        if (failCount > 0) {
                            String failMessage = "上传失败的图片数量: " + failCount;
                            SdkLogger.logDebug("upload_image", failMessage);
                        }
                    }
                }
        );
    }
}
