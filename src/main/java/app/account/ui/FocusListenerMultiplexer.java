/*
 * Passes one focus change on to every listener in a set, so several focus listeners can share a
 * view that holds only one.
 */
package app.account.ui;

import android.view.View;

import java.util.HashSet;
import java.util.Iterator;

public class FocusListenerMultiplexer implements View.OnFocusChangeListener {
    /**
     * Because this is a HashSet, adding the same listener twice keeps one copy, and the calling
     * order is unspecified.
     */
    public HashSet<View.OnFocusChangeListener> listeners;

    public FocusListenerMultiplexer() {
        listeners = new HashSet<>();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Iterator localIterator = listeners.iterator();
        while (localIterator.hasNext()) {
            View.OnFocusChangeListener listener = (View.OnFocusChangeListener) localIterator.next();
            listener.onFocusChange(v, hasFocus);
        }
    }

    public void addListener(View.OnFocusChangeListener listener) {
        listeners.add(listener);
    }
}
