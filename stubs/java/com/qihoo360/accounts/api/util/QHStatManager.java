package com.qihoo360.accounts.api.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the account SDK's statistics, which can't be had: it keeps the events and pages it
 * is told of, in order, and sends them nowhere.
 */
public final class QHStatManager {
    private static final QHStatManager INSTANCE = new QHStatManager();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private QHStatManager() {
    }

    public static QHStatManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String event) {
        events.add(event);
    }

    public void onEvent(String event, Map<String, String> properties) {
        events.add(properties == null ? event : event + properties);
    }

    public void onPageStart(String page) {
        events.add("start:" + page);
    }

    public void onPageEnd(String page) {
        events.add("end:" + page);
    }

    public List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
