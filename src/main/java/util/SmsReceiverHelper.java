/*
 * Registers SMS-code receivers on the application context and keeps each one with that context in
 * a locked static list, so a receiver can be unregistered alone or all at once by release; clear
 * is the same as release.
 */
package util;

import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/** Starts and stops the SMS-code readers of the code pages. */
public class SmsReceiverHelper {
    private static final List<Object[]> registered = new ArrayList<Object[]>();

    public static SmsCodeReceiver register(Context context, SmsCodeReceiver.SmsCodeFiller filler) {
        SmsCodeReceiver receiver = new SmsCodeReceiver(filler);
        IntentFilter filter = new IntentFilter(SmsCodeReceiver.ACTION);
        // SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority receivers of the same
        // broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        Context app = context.getApplicationContext();
        app.registerReceiver(receiver, filter);
        synchronized (registered) {
            registered.add(new Object[] {app, receiver});
        }
        return receiver;
    }

    public static void unregister(Context context, SmsCodeReceiver receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (registered) {
            // Walks backwards so that removing an entry does not skip the next one; every entry
            // holding this receiver is removed.
            for (int i = registered.size() - 1; i >= 0; i--) {
                if (registered.get(i)[1] == receiver) {
                    registered.remove(i);
                }
            }
        }
        // Unregistering a receiver that release has already removed throws
        // IllegalArgumentException, which is dropped.
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }

    /** Stops every reader still running. */
    public static void release() {
        synchronized (registered) {
            for (Object[] entry : registered) {
                try {
                    ((Context) entry[0]).unregisterReceiver((SmsCodeReceiver) entry[1]);
                } catch (IllegalArgumentException ignored) {
                }
            }
            registered.clear();
        }
    }

    public static void clear() {
        release();
    }
}
