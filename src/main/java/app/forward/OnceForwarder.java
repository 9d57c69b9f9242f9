/*
 * Wraps a LoginListener so that whichever of onCancel, onError or onSuccess arrives first is
 * passed on once, after the login lifecycle is finished. Each callback calls finishLifecycle
 * first, then forwards, then clears listener. As a result lifecycle.finish runs on every callback
 * while the wrapped listener hears at most one. A null lifecycle or listener is skipped.
 */
package app.forward;

import app.login.LoginErrorInfo;
import app.login.LoginLifecycle;
import base.LoginListener;

import java.util.Map;

/**
 * 一次性转发器------回调前调用lifecycle.finish()，回调后listener置空
 */
public class OnceForwarder implements LoginListener {

    public LoginLifecycle lifecycle;
    public LoginListener listener;

    public OnceForwarder(LoginLifecycle lifecycle, LoginListener listener) {
        this.lifecycle = lifecycle;
        this.listener = listener;
    }

    @Override
    public void onCancel(String s, int i) {
        finishLifecycle();
        if (listener != null) {
            listener.onCancel(s, i);
        }
        // Clearing makes delivery one-shot across onCancel, onError and onSuccess. Later callbacks only
        // finish the lifecycle.
        listener = null;
        //置空，只允许执行一次
    }

    @Override
    public void onError(String other, int code, LoginErrorInfo errorInfo) {
        finishLifecycle();
        if (listener != null) {
            listener.onError(other, code, errorInfo);
        }
        //置空，只允许执行一次
        listener = null;
    }

    @Override
    public void onSuccess(String other, int code, Map<String, String> extra) {
        finishLifecycle();
        if (listener != null) {
            listener.onSuccess(other, code, extra);
        }
        //置空，只允许执行一次
        listener = null;
    }

    /**
     * The null check lets a forwarder built without a lifecycle still forward callbacks.
     */
    public final void finishLifecycle() {
        if (lifecycle != null) {
            lifecycle.finish();
        }
    }
}
