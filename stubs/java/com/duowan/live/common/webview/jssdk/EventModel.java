// Stand-in for the live-streaming SDK's JS bridge messages: one message between the page and the app,
// as JSON.
package com.duowan.live.common.webview.jssdk;

public class EventModel {
    public static class Event {
        public String __msg_type;
        public String func;
        public Object params;
        public Object __params;
        public String __callback_id;
        public String __event_id;
    }
}
