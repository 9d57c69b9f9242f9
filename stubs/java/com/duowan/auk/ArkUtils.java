// Stand-in for the live-streaming SDK's signal bus (com.duowan.auk.ArkUtils): a registered object's
// public methods marked @IASlot, taking one argument, get each object sent that fits that argument.
package com.duowan.auk;

import android.util.Log;

import com.duowan.auk.signal.IASlot;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ArkUtils {
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();

    private ArkUtils() {
    }

    public static void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public static void send(Object event) {
        for (Object receiver : receivers) {
            for (Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.getAnnotation(IASlot.class) == null || params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                try {
                    method.invoke(receiver, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Log.e("ArkUtils", "slot " + method.getName(), e);
                }
            }
        }
    }

    /** The app isn't a debug build of the SDK, so the failure is logged. */
    public static void crashIfDebug(Throwable t, String format, Object... args) {
        Log.e("ArkUtils", String.format(format, args), t);
    }
}
