/*
 * Records microphone audio into an AAC/MPEG-4 file, uploads it, and reports each step to one
 * AudioListener as a numeric status. One shared instance is kept in a static field. Callers get
 * it, set a listener, check or request the record permission, then call startRecording followed by
 * stopRecording or cancelRecording. The recording, cancelRequested and uploading flags, together
 * with recorder and outputPath, carry state from one call to the next: stop uploads the file
 * unless cancel set the flag first, and release tears everything down and clears the static
 * instance.
 */
package com.qihoo.wargame.simplewebview.audio;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import permission.PermissionCallback;
import permission.PermissionRequest;
import app.model.PermissionItem;
import permissionset.PermissionSet;

import app.util2.SdkLogger;

import permissionui.PermissionDescription;
import permissionui.PermissionInterceptor;

import upload.ApiUrls;
import upload.UploadManager;

import app.http.ApiResponse;

public class AudioRecorderManager {

    // 单例
    public static volatile AudioRecorderManager instance;

    /**
     * The activity passed to the first getInstance call. It is used for permission checks and the
     * external files directory, and release() clears it.
     */
    public Activity activity;
    // 监听回调
    public AudioListener listener;

    // 录音状态
    public boolean recording = false;
    /**
     * cancelRecording sets this just before stopRecording, so the stop path deletes the file and
     * reports 1006 instead of uploading. Each successful start resets it.
     */
    public boolean cancelRequested = false;
    /**
     * True from the moment an upload is sent until one of its callbacks fires. While true, it
     * blocks a second upload.
     */
    public boolean uploading = false;
    /**
     * Non-null only between a start attempt and the matching stop, failure or release.
     */
    public MediaRecorder recorder;
    /**
     * Absolute path of the file being written. A normal stop keeps it; a cancel or a failure
     * clears it.
     */
    public String outputPath; // 临时文件路径

    public AudioRecorderManager(Activity activity) {
        this.activity = activity;
        SdkLogger.logDebug("AudioRecorderManager", "初始化AudioRecorderManager实例");
    }

    /**
     * Double-checked locking. The activity argument is used only when no instance exists, so later
     * callers get the first caller's manager and activity.
     */
    public static AudioRecorderManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AudioRecorderManager.class) {
                if (instance == null) {
                    SdkLogger.logDebug("AudioRecorderManager", "首次创建AudioRecorderManager实例");
                    instance = new AudioRecorderManager(activity);
                } else {
                    SdkLogger.logDebug("AudioRecorderManager", "复用已存在的AudioRecorderManager实例");
                }
            }
        }
        return instance;
    }

    // -----------------------------
    // 对外接口
    // -----------------------------

    public void setListener(AudioListener listener) {
        this.listener = listener;
        SdkLogger.logDebug("AudioRecorderManager", "设置AudioListener: " + (listener != null ? "已设置" : "已移除"));
    }

    /**
     * 请求录音权限
     */
    public void requestRecordPermission() {
        SdkLogger.logDebug("AudioRecorderManager", "开始检查录音权限");
        // The callback only logs the result, so granting permission does not start recording; a
        // new start request is needed.
        PermissionRequest.with(activity).permissions(PermissionSet.recordAudio())
                .interceptor(new PermissionInterceptor("参加呐喊助威活动上传语音需要使用录音功能"))
                .description(new PermissionDescription())
                .request(new PermissionCallback(){
                    @Override
                    public void onResult(List<PermissionItem> allPermissions, List<PermissionItem> deniedPermissions) {
                        SdkLogger.logDebug("AudioRecorderManager",
                                "权限申请结果: 已授予，全部授予=" + deniedPermissions.isEmpty() + "，权限列表=" + allPermissions);
                    }
                });
    }



    /**
     * 删除文件（录音取消后清理临时文件）
     */
    public final void deleteFile(String path) {
        SdkLogger.logDebug("AudioRecorderManager", "准备删除文件: " + path);
        // Null or empty paths and missing files are logged and ignored. This makes it fine to call
        // after a failure that never created a file.
        if (TextUtils.isEmpty(path)) {
            SdkLogger.logVerbose("AudioRecorderManager", "删除文件失败: 文件路径为空");
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            boolean delResult = file.delete();
            SdkLogger.logDebug("AudioRecorderManager", "文件删除结果: " + (delResult ? "成功" : "失败") + "，路径: " + path);
        } else {
            SdkLogger.logVerbose("AudioRecorderManager", "删除文件失败: 文件不存在，路径: " + path);
        }
    }

    /**
     * 回调录音状态
     */
    public final void notifyStatus(int status, String msg, String url, String audioId) {
        SdkLogger.logDebug("AudioRecorderManager", "状态通知 - 状态码: " + status + "，消息: " + msg + "，录音URL: " + url);
        // With no listener, the status is dropped after logging. Codes used in this class: 0
        // upload done, 1003 failure, 1004 started, 1005 uploading, 1006 cancelled.
        if (listener != null) {
            listener.onStatusChanged(status, msg, url, audioId);
        } else {
            SdkLogger.logVerbose("AudioRecorderManager", "状态通知失败: 未设置AudioListener");
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        SdkLogger.logDebug("AudioRecorderManager", "开始释放资源");
        if (recorder != null) {
            // stop() can throw when the recorder never started or captured nothing. The exception
            // is logged so that release() still runs.
            try {
                recorder.stop();
                SdkLogger.logDebug("AudioRecorderManager", "MediaRecorder强制停止");
            } catch (Exception e) {
                SdkLogger.logException("AudioRecorderManager", "MediaRecorder停止异常", e);
            }
            recorder.release();
            recorder = null;
            SdkLogger.logDebug("AudioRecorderManager", "MediaRecorder已释放");
        }
        recording = false;
        uploading = false;
        // Clearing the static instance makes the next getInstance build a new manager with a new
        // activity.
        instance = null;
        activity = null;
        listener = null;
        outputPath = null;
        SdkLogger.logDebug("AudioRecorderManager", "资源释放完成，实例已重置");
    }

    /**
     * 检查录音权限
     */
    public Boolean hasRecordPermission() {
        // Only checks the permission; it never asks the user.
        return PermissionRequest.isGranted(activity, PermissionSet.recordAudio());
    }

    /**
     * 录音状态监听接口
     */
    public interface AudioListener {
        void onStatusChanged(int status, String msg, String url, String audioId);
    }


    public void cancelRecording() {
        SdkLogger.logDebug("AudioRecorderManager", "请求取消录音，当前录音状态: " + recording);
        // The flag must be set before stopRecording, which reads it right after stopping to choose
        // delete over upload.
        if (recording) {
            SdkLogger.logDebug("AudioRecorderManager", "标记录音为取消状态");
            cancelRequested = true;
            stopRecording();
        } else {
            SdkLogger.logVerbose("AudioRecorderManager", "取消录音失败: 未在录音状态");
        }
    }

    public void startRecording() {
        SdkLogger.logDebug("AudioRecorderManager", "请求开始录音，当前录音状态: " + recording);
        // 防止重复录音
        if (recording) {
            SdkLogger.logVerbose("AudioRecorderManager", "开始录音失败: 正在录音中，不能再次开始");
            // A duplicate start is reported as a failure (1003) and leaves the running take
            // untouched.
            notifyStatus(1003, "正在录音中,不能再次开始录音", "", "");
            return;
        }

        // 使用外部存储目录下的Music目录存储临时文件
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // createTempFile appends a random part after this prefix, giving
        // AUDIO_<date>_<time>_<digits>.m4a, so two starts in the same second get different files.
        String audioFileName = "AUDIO_" + timeStamp + "_";
        // If the external directory is unavailable this is null, and File.createTempFile then
        // falls back to the default temporary-file directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        SdkLogger.logDebug("AudioRecorderManager", "录音文件存储目录: " + (storageDir != null ? storageDir.getAbsolutePath() : "获取目录失败"));

        try {
            // 创建临时音频文件
            File audioTempFile = File.createTempFile(audioFileName, ".m4a", storageDir);
            outputPath = audioTempFile.getAbsolutePath();
            SdkLogger.logDebug("AudioRecorderManager", "创建临时录音文件成功，路径: " + outputPath);

            // 初始化 MediaRecorder
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare and start. Calling them out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 输出格式 MPEG_4
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 编码格式 AAC
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputPath);
            SdkLogger.logDebug("AudioRecorderManager", "配置MediaRecorder完成，准备开始录音");

            // 准备并开始录音
            recorder.prepare();
            recorder.start();

            // 标记录音状态
            recording = true;
            // Cleared here so a cancel flag left over from an earlier take cannot turn this one
            // into a cancel.
            cancelRequested = false;
            SdkLogger.logWarning("AudioRecorderManager", "录音已开始");
            notifyStatus(1004, "开始录音", "", "");
        } catch (Exception e) {
            // 录音过程异常，回调失败
            SdkLogger.logException("AudioRecorderManager", "录音初始化失败", e);
            // A failure is reported with an empty message. discardRecorder then releases any
            // half-built recorder and deletes its file.
            notifyStatus(1003, "", "", "");
            recording = false;
            discardRecorder();
            outputPath = null;
        }
    }

    /**
     * After a failed start or stop, releases the recorder left behind and deletes its unfinished
     * file. Without a recorder, outputPath may still name an earlier recording, which is kept.
     */
    private void discardRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            deleteFile(outputPath);
        }
    }

    public void stopRecording() {
        SdkLogger.logDebug("AudioRecorderManager", "请求停止录音，当前录音状态: " + recording);
        // 安全检查：避免未录音时调用 stop（防闪退）
        if (recording && recorder != null) {
            try {
                // 停止录音并释放 MediaRecorder
                recorder.stop();
                recorder.release();
                recorder = null;
                // Cleared before the branch so a listener reacting to 1006 or 1005 can start a new
                // recording at once.
                recording = false;
                SdkLogger.logDebug("AudioRecorderManager", "MediaRecorder已停止并释放资源");


                // 根据是否取消录音，决定后续操作
                if (cancelRequested) {
                    SdkLogger.logDebug("AudioRecorderManager", "录音被取消，准备删除文件: " + outputPath);
                    deleteFile(outputPath);
                    // 回调：取消录音成功
                    notifyStatus(1006, "已取消录音", "", "");
                    outputPath = null;
                } else {
                    // 正常停止：获取录音文件并上传
                    SdkLogger.logDebug("AudioRecorderManager", "录音正常结束，文件路径: " + outputPath + "，准备上传");
                    // outputPath is left set on this path, unlike the cancel and failure paths,
                    // which null it.
                    uploadRecording(outputPath);
                }

            } catch (Exception e) {
                // 处理 stop/release 异常
                SdkLogger.logError("AudioRecorderManager", "录音停止发生异常:" + e.getMessage());
                notifyStatus(1003, "", "", "");
                recording = false;
                discardRecorder();
                outputPath = null;
            }
        } else {
            // 未录音却调用停止 → 直接忽略（防闪退）
            SdkLogger.logVerbose("AudioRecorderManager", "停止录音失败: 未在录音状态或MediaRecorder为空");
        }
    }

    /**
     * Static helpers that set the upload flag or forward a status for a given manager.
     */
    public static void setUploading(AudioRecorderManager manager, boolean uploading) {
        manager.uploading = uploading;
    }

    public static void notifyStatusStatic(AudioRecorderManager manager, int status, String msg, String url, String audioId) {
        manager.notifyStatus(status, msg, url, audioId);
    }

    /**
     * The parameter shadows the outputPath field; the field is not read here.
     */
    public void uploadRecording(String outputPath) {
        SdkLogger.logDebug("AudioRecorderManager", "请求上传录音，文件路径: " + outputPath + "，当前上传状态: " + uploading);
        // 安全检查：空文件路径
        if (TextUtils.isEmpty(outputPath)) {
            SdkLogger.logVerbose("AudioRecorderManager", "上传失败: 录音文件路径为空");
            notifyStatus(1003, "录音文件路径为空", "", "");
            return;
        }

        // 防重复上传：上一段录音还没传完
        if (uploading) {
            SdkLogger.logVerbose("AudioRecorderManager", "上传失败: 当前有其他录音正在上传中");
            notifyStatus(1003, "当前有其他录音正在上传中", "", "");
            return;
        }

        // 标记上传中
        uploading = true;
        // 通知上传开始
        notifyStatus(1005, "正在上传录音", "", "");


        String mUrl = ApiUrls.audioUploadUrl;
        SdkLogger.logDebug("AudioRecorderManager", "开始上传录音，目标URL: " + mUrl);

        // 调用上传接口
        UploadManager.Companion.getInstance().uploadAudio(mUrl, new File(outputPath), new UploadManager.UploadCallback<BeanUploadAudio.Data>() {
            @Override
            public void onList(ArrayList<BeanUploadAudio.Data> mData) {

            }

            // 接口返回错误
            @Override public void onResult(ApiResponse response) {
                SdkLogger.logError("AudioRecorderManager", "录音上传接口返回错误，错误码: " + response.code + "，错误信息: " + response.message);
                uploading = false;
                // 回调：上传失败
                notifyStatus(1003, "上传失败: " + response.message, "", "");
            }

            // 上传成功
            @Override
            public void onSuccess(BeanUploadAudio.Data data) {
                SdkLogger.logWarning("AudioRecorderManager", "录音上传成功，返回URL: " + (data != null ? data.getUrl() : "空"));
                uploading = false;
                // 回调：状态码 0 = 上传成功
                String url = data!=null? data.getUrl():"";
                notifyStatus(0, "上传成功", url,data!=null? data.getId():"");
            }

            // 请求异常
            @Override public void error(String errorMsg) {
                SdkLogger.logError("AudioRecorderManager", "录音上传失败: " + errorMsg);
                uploading = false;
                // 回调：上传失败
                notifyStatus(1003, "上传失败: " + errorMsg, "", "");
            }
        });
    }
}
