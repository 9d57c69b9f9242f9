/*
 * Loads the class com.android.id.impl.IdProviderImpl by reflection, asks a new instance of it for
 * an identifier, and reports the result through callbacks. supportOAID and doGet both store that
 * class in the shared idProvider field, so after a successful supportOAID call doGet skips the
 * lookup. doGet tries getDefaultUDID first and falls back to getOAID only when that gives null or
 * an empty string. The IGetter overload adapts its callback to the IOAIDGetter path.
 */
package com.dallevex.security.oaid.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dallevex.security.hydeviceid.LogBridge;
import com.dallevex.security.oaid.IDeviceId;
import com.dallevex.security.oaid.IGetter;
import com.dallevex.security.oaid.IOAIDGetter;

import java.lang.reflect.Method;

/**
 * 获取小米OAID
 */
public class XiaomiDeviceIdImpl implements IDeviceId {

    public Context context;
    public Class<?> idProvider;

    public XiaomiDeviceIdImpl(Context context) {
        this.context = context;
    }

    /**
     * Makes a new provider instance on every call. A null method, an unset idProvider, a failed
     * instantiation or a failed or non-String call all give null, and the exception is logged at
     * level 5.
     */
    private String invokeMethod(Method method) {
        if (method != null) {
            try {
                Object instance = idProvider.newInstance();
                return (String) method.invoke(instance, context);
            } catch (Exception e) {
                LogBridge.write(5, LogBridge.getStackTraceAsString(e));
            }
        }
        return null;
    }

    @Override
    public void doGet(IGetter callback) {
        doGet(new IOAIDGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                callback.onDeviceIdGetComplete(oaid);
            }

            @Override
            public void onOAIDGetError(Exception exception) {
                callback.onDeviceIdGetError(exception);
            }
        });
    }

    @SuppressLint("PrivateApi")
    @Override
    public void doGet(IOAIDGetter getter) {
        // If the class can't be found, the error goes to the getter and no method lookup is tried.
        if (idProvider == null) {
            try {
                idProvider = Class.forName("com.android.id.impl.IdProviderImpl");
            } catch (Exception e) {
                getter.onOAIDGetError(e);
                return;
            }
        }
        String imeiUDID = null;
        try {
            imeiUDID = invokeMethod(idProvider.getMethod("getDefaultUDID", Context.class));
        } catch (Exception e) {
            LogBridge.write(5, LogBridge.getStackTraceAsString(e));
        }
        // An empty string counts as missing, so "" falls through to the getOAID attempt.
        if (imeiUDID != null && imeiUDID.length() > 0) {
            getter.onOAIDGetComplete(imeiUDID);
            return;
        }
        try {
            String oaid = invokeMethod(idProvider.getMethod("getOAID", Context.class));
            if (oaid != null && oaid.length() > 0) {
                getter.onOAIDGetComplete(oaid);
            } else {
                // Thrown inside the try so the catch below turns a null or empty OAID into a
                // single onOAIDGetError call.
                throw new RuntimeException("Xiaomi OAID get failed");
            }
        } catch (Exception e) {
            getter.onOAIDGetError(e);
        }
    }

    @SuppressLint("PrivateApi")
    @Override
    public boolean supportOAID() {
        try {
            idProvider = Class.forName("com.android.id.impl.IdProviderImpl");
            return true;
        } catch (Exception e) {
            LogBridge.write(5, LogBridge.getStackTraceAsString(e));
        }
        return false;
    }

}
