package auth;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the registered login channels, by channel name.
 */
public final class PlatformRegistry {
    private static final Map<String, LoginPlatform> PLATFORMS = new HashMap<>();

    private PlatformRegistry() {
    }

    public static synchronized void register(String name, LoginPlatform platform) {
        PLATFORMS.put(name, platform);
    }

    /** The settings registered under the name, or null. */
    public static synchronized LoginPlatform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
