/*
 * Turns a numeric audio status into a JSON message for the page's JavaScript and passes it to
 * JavaScriptInject.webviewLoadUrl. The inner data map carries the real errno and a fixed message
 * for each status. The outer wrapper always reports errno 0 and tags the message with biz
 * clientRecord.
 */
package com.qihoo.wargame.simplewebview.audio;

import com.google.gson.Gson;
import com.qihoo.wargame.simplewebview.JavaScriptInject;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import kotlin.text.StringsKt;

public final class AudioResultSender {
    @NotNull
    public static final AudioResultSender INSTANCE = new AudioResultSender();

    /**
     * Bits in i choose defaults: 4 clears errMsg, 8 clears recordUrl and 16 clears recordId, each
     * to an empty string. For example, i = 24 is 8 | 16, so a null url and id become empty while
     * errMsg passes through.
     */
    public static void sendResultWithDefaults(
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

        // Only success carries a record object. In its url, each backslash-slash pair becomes a
        // plain slash.
        if (status == 0) {
            Map recordMap = MapsKt.mapOf(
                    TuplesKt.to("url", StringsKt.replace(recordUrl, "\\/", "/", false)),
                    TuplesKt.to("id", recordId)
            );
            data = MapsKt.mapOf(
                    TuplesKt.to("errno", status),
                    TuplesKt.to("errmsg", "录音成功"),
                    TuplesKt.to("record", recordMap)
            );
        } else {
            // errMsg is used only for 1003, appended with no separator, e.g. 录音失败 followed by
            // 上传失败: timeout. Any other status, including 1006 sent on cancel and -1, falls to
            // default and reads errno -1 with 未知状态.
            switch (status) {
                case 1001:
                    data = MapsKt.mapOf(TuplesKt.to("errno", status), TuplesKt.to("errmsg", "未获取录音权限"));
                    break;
                case 1002:
                    data = MapsKt.mapOf(TuplesKt.to("errno", status), TuplesKt.to("errmsg", "录音超时"));
                    break;
                case 1003:
                    data = MapsKt.mapOf(TuplesKt.to("errno", status), TuplesKt.to("errmsg", "录音失败" + errMsg));
                    break;
                case 1004:
                    data = MapsKt.mapOf(TuplesKt.to("errno", status), TuplesKt.to("errmsg", "正在录音"));
                    break;
                case 1005:
                    data = MapsKt.mapOf(TuplesKt.to("errno", status), TuplesKt.to("errmsg", "正在上传录音"));
                    break;
                default:
                    data = MapsKt.mapOf(TuplesKt.to("errno", -1), TuplesKt.to("errmsg", "未知状态"));
                    break;
            }
        }

        Map root = MapsKt.mapOf(
                TuplesKt.to("biz", "clientRecord"),
                TuplesKt.to("data", data),
                TuplesKt.to("errno", 0),  // 外层固定0
                TuplesKt.to("errmsg", "success")
        );

        String json = new Gson().toJson(root);

        javaScriptInject.webviewLoadUrl(json);
    }

}
