package platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import auth.LoginPlatform;
import auth.PlatformRegistry;
import authorizer.LoginAuthorizer;

/**
 * The login channels: each name ("mob_login", "cm_login", ...) with the authorizer class that
 * runs it. A channel's settings go to the platform registry, where the account screens and the
 * pre-fetch look them up.
 */
public final class AuthorizerFactory {
    private static AuthorizerFactory instance;

    private final Context context;
    private final Map<String, String> authorizers = new HashMap<>();

    private AuthorizerFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthorizerFactory getInstance(Context context) {
        if (instance == null) {
            instance = new AuthorizerFactory(context);
        }
        return instance;
    }

    /**
     * Registers a channel; a name already registered keeps its first settings unless overwrite is
     * set. Settings that are not valid are not registered.
     */
    public synchronized void registerChannel(String name, LoginPlatform platform, String authorizerClass, boolean overwrite) {
        if (platform == null || !platform.isValid() || (authorizers.containsKey(name) && !overwrite)) {
            return;
        }
        authorizers.put(name, authorizerClass);
        PlatformRegistry.register(name, platform);
    }

    /** A new authorizer of the channel, set up with its settings; null for an unknown channel. */
    public synchronized LoginAuthorizer getAuthorizer(String name) {
        String className = authorizers.get(name);
        if (className == null) {
            return null;
        }
        try {
            LoginAuthorizer authorizer = (LoginAuthorizer) Class.forName(className).getDeclaredConstructor().newInstance();
            authorizer.init(context, PlatformRegistry.getPlatform(name));
            return authorizer;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
