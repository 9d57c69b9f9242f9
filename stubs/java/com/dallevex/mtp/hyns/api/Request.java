// Stand-in for the live-streaming SDK's network service (MTP hyns): one request to the signal servers.
package com.dallevex.mtp.hyns.api;

public class Request {
    public final int cmdId;
    public final String cgi;
    public final int channel;
    public final int retryCount;
    public final byte[] body;
    public final boolean networkStatusSensitive;

    Request(Builder b) {
        cmdId = b.cmdId;
        cgi = b.cgi;
        channel = b.channel;
        retryCount = b.retryCount;
        body = b.body;
        networkStatusSensitive = b.networkStatusSensitive;
    }

    public static class Builder {
        int cmdId;
        String cgi;
        int channel;
        int retryCount;
        byte[] body;
        boolean networkStatusSensitive;

        public Builder cmdId(int cmdId) {
            this.cmdId = cmdId;
            return this;
        }

        public Builder cgi(String cgi) {
            this.cgi = cgi;
            return this;
        }

        public Builder channel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder networkStatusSensitive(boolean sensitive) {
            this.networkStatusSensitive = sensitive;
            return this;
        }

        public Builder fromRequest(Request r) {
            cmdId = r.cmdId;
            cgi = r.cgi;
            channel = r.channel;
            retryCount = r.retryCount;
            body = r.body;
            networkStatusSensitive = r.networkStatusSensitive;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
