/*
 * Maps login-way names to implementing classes and builds a fresh instance on each request. The
 * map is filled once by the constructor. createLoginType returns null for any name that is not
 * registered.
 */
package account.login2;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录方式注册中心
 */
public class LoginTypeRegistry {

	public Map<String, Class<? extends LoginType>> types;

	public static LoginTypeRegistry getInstance() {
		// The holder class is loaded on the first call, which builds the shared registry lazily.
		return SingletonHolder.INSTANCE;
	}

	public static class SingletonHolder {
		public static final LoginTypeRegistry INSTANCE = new LoginTypeRegistry();
	}

	public LoginTypeRegistry() {
		registerTypes();
	}

	public LoginType createLoginType(String loginType) {
		try {
			// Lookup is case-sensitive. For example, "sms" misses the "SMS" key and returns null.
			Class<? extends LoginType> type = types.get(loginType);
			if (type== null) {
				return null;
			}
			// newInstance needs an accessible no-argument constructor. Every registered class here
			// has only the implicit one. Any reflection failure is caught and turned into null.
			return type.newInstance();
		} catch (Exception e) {
			return null;
		}

	}

	public final void registerTypes() {
		// The map is created only when absent. Calling this again re-puts the same keys and
		// overwrites the same entries.
		if (types == null) {
			types = new HashMap<String, Class<? extends LoginType>>();
		}

		// Each key equals the getName() value of the class it maps to.
		types.put("SMS", SmsLogin.class);
        types.put("PhonePwd", PhonePwdLogin.class);
		types.put("default_360", Default360Login.class);
		types.put("EMS", EmsLogin.class);

        types.put("ct_login", CtLogin.class);
        types.put("cm_login", CmLogin.class);
        types.put("cu_login", CuLogin.class);

        types.put("Sina", SinaLogin.class);
        types.put("weixin", WeixinLogin.class);
        types.put("qq", QqLogin.class);
        types.put("zhifubao", ZhifubaoLogin.class);
	}

}
