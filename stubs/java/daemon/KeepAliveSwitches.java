/*
 * Stand-in for the push SDK's (QPush) keep-alive switches, under the name PushClientConfig imports:
 * whether the push service may be kept alive at boot, through the account sync and through a
 * scheduled job. The stand-in push service keeps nothing alive; the switches are only held.
 */
package daemon;

public final class KeepAliveSwitches {
    public static boolean bootKeepLive;
    public static boolean accountKeepLive;
    public static boolean jobKeepLive;

    private KeepAliveSwitches() {
    }
}
