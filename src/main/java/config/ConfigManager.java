package config;

/**
 * Keeps the account screens' configuration once read; a change of language clears it, so the
 * next read follows the new one.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private LoginTypeConfig loginTypeConfig;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized LoginTypeConfig getLoginTypeConfig() {
        if (loginTypeConfig == null) {
            loginTypeConfig = new LoginTypeConfig(LoginTypeConfig.DEFAULT_TYPES);
        }
        return loginTypeConfig;
    }

    public synchronized void clearCache() {
        loginTypeConfig = null;
    }
}
