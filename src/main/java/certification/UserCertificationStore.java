/*
 * Keeps one user certification in memory, backed by a Gson JSON copy under the cache key
 * "key_user" that is loaded on the first read. Saving writes both copies under LOCK, and clearing,
 * or saving null, drops both.
 */
package certification;

import com.google.gson.Gson;
import com.qihoo.wargame.usercenter.login.UserCertification;

import core.AppContext2;

/**
 * 用户认证信息存储
 */
public class UserCertificationStore {

    public final static Object LOCK = new Object();

    /**
     * The nested holder gives one lazily created shared instance.
     */
    public static class InstanceHolder {
        public final static UserCertificationStore INSTANCE = new UserCertificationStore();

        public static UserCertificationStore getInstance() {
            return INSTANCE;
        }
    }

    public UserCertificationStore() {
    }

    public static UserCertificationStore getInstance() {
        return InstanceHolder.getInstance();
    }


    public volatile UserCertification cached = null;


    /**
     * Never returns null: a missing entry, or JSON that parses to null, yields a new empty
     * certification, which is cached in memory but not written to the cache store.
     */
    public UserCertification getCertificate() {
        UserCertification certification = this.cached;
        if (certification != null) return certification;
        String json = AppContext2.Cache.get("key_user", null);
        if (json != null) {
            synchronized (LOCK) {
                certification = new Gson().fromJson(json, UserCertification.class);
                this.cached = certification;
            }
        }
        if (certification == null) {
            synchronized (LOCK) {
                certification = new UserCertification();
                this.cached = certification;
            }
        }
        return certification;
    }

    /**
     * Runs without taking LOCK, unlike saveCertificate.
     */
    public void clearCertificate() {
        AppContext2.Cache.remove("key_user");
        this.cached = null;
    }

    public void saveCertificate(UserCertification userCertification) {
        synchronized (LOCK) {
            if (userCertification == null) {
                AppContext2.Cache.remove("key_user");
                this.cached = null;
            } else {
                this.cached = userCertification;
                String json = new Gson().toJson(userCertification);
                AppContext2.Cache.put("key_user", json);
            }
        }
    }
}
