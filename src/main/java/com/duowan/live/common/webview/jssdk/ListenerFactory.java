/*
 * Creates the native listener object for a page's "on" request: the event id selects a
 * ListenerBase subclass from eventClassMap, and its private fields are filled by reflection.
 * setOnChangeListener later injects the callback that WebViewListenerManager uses to forward
 * changes to the page.
 */
package com.duowan.live.common.webview.jssdk;

import android.content.Context;

import com.duowan.auk.util.L;
import com.duowan.live.common.webview.jssdk.listener.AudioRecordEnd;
import com.duowan.live.common.webview.jssdk.listener.KickOff;
import com.duowan.live.common.webview.jssdk.listener.ListenerBase;
import com.duowan.live.common.webview.jssdk.listener.LoginFail;
import com.duowan.live.common.webview.jssdk.listener.LoginSuccess;
import com.duowan.live.common.webview.jssdk.listener.NetworkChange;
import com.duowan.live.common.webview.jssdk.listener.ViewAppear;
import com.duowan.live.common.webview.jssdk.listener.ViewDisappear;
import com.duowan.live.common.webview.jssdk.listener.WupTransmit;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ListenerFactory {

    /**
     * CHANNEL and INSTALL_APK_EVENT_CHANGED have no entry in eventClassMap, so createListener
     * returns null for them.
     */
    public static final class EventId {

        public static String CHANNEL = "channelEvent";
        public static String KICK_OFF = "kickOff";
        public static String LOGIN_FAILED = "loginFailed";
        public static String LOGIN_SUCCESS = "loginSuccess";
        public static String VIEW_APPEAR = "VIEW_APPEAR";
        public static String VIEW_DISAPPEAR = "VIEW_DISAPPEAR";
        public static String NETWORK_CHANGED = "NETWORK_CHANGED";
        public static String TRANSMIT_WUP = "transmitWup";
        public static String AUDIO_RECORD_END="AUDIO_RECORD_END";
        public static String INSTALL_APK_EVENT_CHANGED = "INSTALL_APK_EVENT_CHANGED";
    }

    /**
     * Event id to listener class; lookups are exact and case-sensitive, so VIEW_APPEAR matches but
     * viewAppear does not.
     */
    public static Map<String, Class> eventClassMap = new HashMap<String, Class>();
    static {
        eventClassMap.put(EventId.KICK_OFF, KickOff.class);
        eventClassMap.put(EventId.LOGIN_FAILED, LoginFail.class);
        eventClassMap.put(EventId.LOGIN_SUCCESS, LoginSuccess.class);
        eventClassMap.put(EventId.VIEW_APPEAR, ViewAppear.class);
        eventClassMap.put(EventId.VIEW_DISAPPEAR, ViewDisappear.class);
        eventClassMap.put(EventId.NETWORK_CHANGED, NetworkChange.class);
        eventClassMap.put(EventId.TRANSMIT_WUP, WupTransmit.class);
        eventClassMap.put(EventId.AUDIO_RECORD_END, AudioRecordEnd.class);
    }

    /**
     * Returns null for a null or unmapped id, a class that is not a ListenerBase, or any
     * reflection failure, which EventManager then passes on as a registration with null params.
     */
    public static Object createListener(String eventId, Object pParam, Context pContext) {

        if (eventId == null) {
            return null;
        }

        Class pClass = eventClassMap.get(eventId);
        if (pClass == null) {
            return null;
        }

        boolean isListener = ListenerBase.class.isAssignableFrom(pClass);
        if (!isListener) {
            return null;
        }

        try {
            // Needs an accessible no-argument constructor; otherwise the exception path returns
            // null.
            Object listener = pClass.newInstance();
            // ListenerBase keeps these fields private, so they are injected by reflection
            Field mEventIdField = ListenerBase.class.getDeclaredField("mEventId");
            Field mParamField = ListenerBase.class.getDeclaredField("mParam");
            Field mContextField = ListenerBase.class.getDeclaredField("mContext");

            mEventIdField.setAccessible(true);
            mParamField.setAccessible(true);
            mContextField.setAccessible(true);

            // pParam is the params object from the page's event, stored as given.
            mEventIdField.set(listener, eventId);
            mParamField.set(listener, pParam);
            mContextField.set(listener, pContext);
            return listener;

        } catch (Exception e) {
            L.error("createListener", e);
            return null;
        }
    }

    /**
     * Both arguments must be non-null; a missing mListener field or an access failure is only
     * logged, leaving the listener without a callback.
     */
    public static void setOnChangeListener(ListenerBase listener, ListenerBase.OnChange onChangeLister) {
        if (listener == null) {
            return;
        }

        if (onChangeLister == null) {
            return;
        }

        boolean isListener = ListenerBase.class.isAssignableFrom(listener.getClass());
        if (!isListener) {
            return;
        }

        try {
            Field onChangeListenerField = ListenerBase.class.getDeclaredField("mListener");
            onChangeListenerField.setAccessible(true);
            onChangeListenerField.set(listener, onChangeLister);
        } catch (NoSuchFieldException e) {
            L.error("setOnchangeListener", e);
        } catch (IllegalAccessException e) {
            L.error("setOnchangeListener", e);
        }

    }
}
