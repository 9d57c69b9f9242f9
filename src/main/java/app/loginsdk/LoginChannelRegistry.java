package app.loginsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import auth.LoginPlatform;
import auth.PlatformRegistry;
import authorizer.LoginAuthorizer;

/**
 * The one-tap login channels: each name ("mob_login", "cm_login", ...) with its settings and the
 * authorizer class that runs it. A channel's settings are also handed to the platform registry,
 * where the account screens and the pre-fetch look them up.
 */
public final class LoginChannelRegistry {
    private static LoginChannelRegistry instance;

    private final Context context;
    private final Map<String, LoginPlatform> platforms = new HashMap<>();
    private final Map<String, String> authorizers = new HashMap<>();

    private LoginChannelRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginChannelRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new LoginChannelRegistry(context);
        }
        return instance;
    }

    /**
     * Registers a channel; a name already registered keeps its first settings unless overwrite is
     * set. Settings that are not valid are not registered.
     */
    public synchronized void registerChannel(String name, LoginPlatform platform, String authorizerClass, boolean overwrite) {
        if (platform == null || !platform.isValid() || (platforms.containsKey(name) && !overwrite)) {
            return;
        }
        platforms.put(name, platform);
        authorizers.put(name, authorizerClass);
        PlatformRegistry.register(name, platform);
    }

    public synchronized LoginPlatform getPlatform(String name) {
        return platforms.get(name);
    }

    /** A new authorizer of the channel, set up with its settings; null for an unknown channel. */
    public synchronized LoginAuthorizer createAuthorizer(String name) {
        String className = authorizers.get(name);
        if (className == null) {
            return null;
        }
        try {
            LoginAuthorizer authorizer = (LoginAuthorizer) Class.forName(className).getDeclaredConstructor().newInstance();
            authorizer.init(context, platforms.get(name));
            return authorizer;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
