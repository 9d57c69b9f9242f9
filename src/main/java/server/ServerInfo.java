package server;

/**
 * An app that offers the account service: its package, the version of its service, its release
 * version and its install and update times.
 */
public class ServerInfo {
    public String packageName;
    public int svcVersion;
    public int rv;
    /** First install time, last update time, and the time the service was last found. */
    public long fit;
    public long fct;
    public long fmt;
}
