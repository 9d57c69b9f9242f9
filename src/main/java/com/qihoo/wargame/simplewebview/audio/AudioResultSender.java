package com.qihoo.wargame.simplewebview.audio;

import com.google.gson.Gson;
import com.qihoo.wargame.simplewebview.JavaScriptInject;

import pairs.PatternFactory;

import maps.MapFactory;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import strings.StringReplaceKt;

/**
 * Builds the "clientRecord" JSON envelope. The outer errno is always 0, and the real status sits
 * in data.errno.
 */
public final class AudioResultSender {
    @NotNull
    public static final AudioResultSender INSTANCE = new AudioResultSender();

    /**
     * Mask bits replace arguments with "": 4 for errMsg, 8 for recordUrl, 16 for recordId. For
     * example, 24 blanks url and id. The last parameter is unused.
     */
    public static void sendResult$default(
            AudioResultSender audioResultSender,
            JavaScriptInject javaScriptInject,
            int status,
            String errMsg,
            String recordUrl,
            String recordId,
            int i,
            Object obj
    ) {
        if ((i & 4) != 0) {
            errMsg = "";
        }

        if ((i & 8) != 0) {
            recordUrl = "";
        }

        if ((i & 16) != 0) {
            recordId = "";
        }

        audioResultSender.sendResult(javaScriptInject, status, errMsg, recordUrl, recordId);
    }

    /**
     * 发送音频状态结果到 JS
     */
    public final void sendResult(
            @NotNull JavaScriptInject javaScriptInject,
            int status,
            @NotNull String errMsg,
            @NotNull String recordUrl,
            @NotNull String recordId
    ) {


        // 组装结果 Map，再用 Gson 序列化
        Map data;

        // Only status 0 carries a record object. errMsg is used only for 1003, where it is
        // appended with no separator, e.g. "录音失败" + "上传失败: x".
        if (status == 0) {
            Map recordMap = MapFactory.of(
                    PatternFactory.pair("url", StringReplaceKt.replace(recordUrl, "\\/", "/", false, 4, null)),
                    PatternFactory.pair("id", recordId)
            );
            data = MapFactory.of(
                    PatternFactory.pair("errno", status),
                    PatternFactory.pair("errmsg", "录音成功"),
                    PatternFactory.pair("record", recordMap)
            );
        } else {
            switch (status) {
                case 1001:
                    data = MapFactory.of(PatternFactory.pair("errno", status), PatternFactory.pair("errmsg", "未获取录音权限"));
                    break;
                case 1002:
                    data = MapFactory.of(PatternFactory.pair("errno", status), PatternFactory.pair("errmsg", "录音超时"));
                    break;
                case 1003:
                    data = MapFactory.of(PatternFactory.pair("errno", status), PatternFactory.pair("errmsg", "录音失败" + errMsg));
                    break;
                case 1004:
                    data = MapFactory.of(PatternFactory.pair("errno", status), PatternFactory.pair("errmsg", "正在录音"));
                    break;
                case 1005:
                    data = MapFactory.of(PatternFactory.pair("errno", status), PatternFactory.pair("errmsg", "正在上传录音"));
                    break;
                default:
                    // Any other status, such as 1006, goes out as errno -1 and errMsg is dropped.
                    data = MapFactory.of(PatternFactory.pair("errno", -1), PatternFactory.pair("errmsg", "未知状态"));
                    break;
            }
        }

        Map root = MapFactory.of(
                PatternFactory.pair("biz", "clientRecord"),
                PatternFactory.pair("data", data),
                PatternFactory.pair("errno", 0),  // 外层固定0
                PatternFactory.pair("errmsg", "success")
        );

        String json = new Gson().toJson(root);

        javaScriptInject.webviewLoadUrl(json);
    }

}
