package config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The login ways the login pages offer below their form, in order: SMS code, phone and password,
 * account and password, email code, carrier one-tap, then the third-party apps.
 */
public class LoginTypeConfig {
    public static final List<String> DEFAULT_TYPES = Arrays.asList("SMS", "PhonePwd", "default_360", "EMS",
            "umc_login", "weixin", "qq", "Sina", "zhifubao");

    public final List<String> types;

    public LoginTypeConfig(List<String> types) {
        this.types = types;
    }

    public static LoginTypeConfig getInstance() {
        return ConfigManager.getInstance().getLoginTypeConfig();
    }

    /** A fresh list the caller may change. */
    public ArrayList<String> getLoginTypes(String currentPage) {
        return new ArrayList<String>(types);
    }
}
