/*
 * Base for page event listeners: a subclass starts and stops its own event source and reports
 * through onChange, which forwards to the registered OnChange with this listener's event id.
 */
package com.duowan.live.common.webview.jssdk.listener;

import android.content.Context;

import com.duowan.auk.NoProguard;

public abstract class ListenerBase implements NoProguard {

    private OnChange mListener = null;

    private String mEventId = null;

    private Object mParam = null;

    private Context mContext = null;

    public abstract void onStart();

    public abstract void onStop();

    public void onChange(Object param) {
        // Values are dropped without notice when no OnChange is set or the value is null.
        if (mListener != null && param != null) {
            mListener.onChange(param, mEventId);
        }
    }

    public interface OnChange {
        void onChange(Object param, String eventId);
    }

    public Context getContext() {
        return mContext;
    }

    public Object getParam() {
        return mParam;
    }
}
