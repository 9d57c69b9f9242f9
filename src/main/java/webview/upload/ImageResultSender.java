/*
 * Builds the selectAlbum reply for the web page: a status code picks the inner ImageData, which is
 * wrapped in an ImageResult, serialized with Gson and handed to JavaScriptInject.webviewLoadUrl.
 */
package webview.upload;

import com.google.gson.Gson;
import com.qihoo.wargame.simplewebview.JavaScriptInject;
import com.qihoo.wargame.simplewebview.image.Image;
import com.qihoo.wargame.simplewebview.image.ImageData;
import com.qihoo.wargame.simplewebview.image.ImageResult;

import kotlin.collections.CollectionsKt;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ImageResultSender {
    public static final ImageResultSender INSTANCE = new ImageResultSender();

    public final void sendResult(
        @NotNull JavaScriptInject javaScriptInject,
        int code,
        @NotNull String errMsg,
        @Nullable List<Image> list
    ) {
        Intrinsics.checkNotNullParameter(javaScriptInject, "javaScriptInject");
        Intrinsics.checkNotNullParameter(errMsg, "errMsg");
        
        ImageData data = null;
        // Only 1002 and unknown codes use errMsg, and only code 0 carries the list, with null
        // becoming an empty list. For example, code 7 with errMsg "x" gives code -1 and "未知状态：x".
        switch (code) {
            case 1001:
                data = new ImageData(1001, "未获取相册权限", null);
                break;
            case 1002:
                data = new ImageData(1002, String.valueOf(errMsg), null);
                break;
            case 1003:
                data = new ImageData(1003, "正在上传", null);
                break;
            case 0:
                data = new ImageData(0, "上传成功", list == null ? CollectionsKt.emptyList() : list);
                break;
            default:
                data = new ImageData(-1, "未知状态：" + errMsg, null);
                break;
        }
        
        // The outer envelope is always code 0 with "success", whatever the inner status.
        ImageResult result = new ImageResult(0, "success", "selectAlbum", data);
        String jsonString = new Gson().toJson(result);
        javaScriptInject.webviewLoadUrl(jsonString);
    }

    // 按掩码为 errMsg、list 填入默认值后调用 sendResult
    public static void sendResultWithDefaults(ImageResultSender sender, JavaScriptInject inject, int code, String errMsg,
            List list, int mask, Object marker) {
        // Bit 4 replaces errMsg with "" and bit 8 replaces list with null; other bits are not
        // read.
        sender.sendResult(inject, code, (mask & 4) != 0 ? "" : errMsg, (mask & 8) != 0 ? null : list);
    }
}
