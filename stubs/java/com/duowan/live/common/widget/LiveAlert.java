// Stand-in for the live-streaming SDK's alert dialog: an Android alert with a message and one button.
package com.duowan.live.common.widget;

import android.app.Activity;
import android.app.AlertDialog;

public final class LiveAlert {
    private LiveAlert() {
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder message(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder positive(int textId) {
            builder.setPositiveButton(textId, null);
            return this;
        }

        public void show() {
            builder.show();
        }
    }
}
