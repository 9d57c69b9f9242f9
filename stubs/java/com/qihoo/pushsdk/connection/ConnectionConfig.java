/*
 * Stand-in for the push SDK's (QPush) connection settings: the ping, read and write timeouts of
 * the push connection, in the SDK's own package. The stand-in push service opens no connection;
 * the timeouts are only held.
 */
package com.qihoo.pushsdk.connection;

public final class ConnectionConfig {
    private static final ConnectionConfig INSTANCE = new ConnectionConfig();

    private long pingTimeout;
    private long readTimeout;
    private long writeTimeout;

    private ConnectionConfig() {
    }

    public static ConnectionConfig getInstance() {
        return INSTANCE;
    }

    public void setPingTimeout(long timeout) {
        pingTimeout = timeout;
    }

    public void setReadTimeout(long timeout) {
        readTimeout = timeout;
    }

    public void setWriteTimeout(long timeout) {
        writeTimeout = timeout;
    }
}
