// Stand-in for the live-streaming SDK's share panel: shares the title, text and link through Android's
// share sheet.
package com.duowan.auk.share;

import android.app.Activity;
import android.content.Intent;

public final class ShareHelper {
    private ShareHelper() {
    }

    public enum Type {
        Circle("circle");

        public final String value;

        Type(String value) {
            this.value = value;
        }

        /** Unknown values share like Circle. */
        public static Type from(String value) {
            for (Type type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return Circle;
        }
    }

    public static class ShareParams {
        public final Type type;
        public String title;
        public String message;
        public String url;
        public String imageUrl;

        public ShareParams(Type type) {
            this.type = type;
        }
    }

    public interface OnShareListener {
    }

    public static void share(Activity activity, ShareParams params, OnShareListener listener) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        intent.putExtra(Intent.EXTRA_TEXT, params.message + (params.url == null ? "" : " " + params.url));
        activity.startActivity(Intent.createChooser(intent, params.title));
    }
}
