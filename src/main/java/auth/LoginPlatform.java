package auth;

/**
 * The settings of one login channel (app id and key of a carrier, Mob or OAuth provider).
 */
public interface LoginPlatform {
    /** True when the settings are complete enough for the channel to run. */
    boolean isValid();

    /** The channel name the settings belong to ("cm_login", "mob_login", ...). */
    String getName();

    /** True when the channel can run on this device; a channel with valid settings can. */
    default boolean isSupported() {
        return isValid();
    }
}
