/*
 * Holds the signed-in user's profile fields in memory and keeps the Q/T cookie only in encrypted
 * form. The cookie is AES-encrypted with a device-derived key, Base64-encoded and handed to the
 * native store, then decrypted again on every read. Construction derives the key before loading
 * the user from the database, so the key is in place before any cookie is read or written. Profile
 * fields stay in this object until saveUserToDb or persistUser writes them, together with the
 * decrypted cookie, as one user row.
 */
package certification;

import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.gamecenter.sdk.jni.QHSdkJNI;
import com.qihoo.wargame.usercenter.db.UserDBInf;

import app.util2.DeviceIds;
import app.util2.SdkLogger;
import com.qihoo360.accounts.base.utils.AESCrypt;
import base.AppContextHolder;

/**
 * 用户会话数据：封装登录状态、Cookie 存取等
 */
public class UserSession {

    public String account;
    public String platform;
    public String platformUrl;
    public String qid;
    public String secPhoneNumber;

    // 敏感信息（Cookie）加解密密钥
    public static String cryptKey = "CHANGEME";

    /**
     * Order matters: loadUserFromDb re-encrypts the stored cookie, so the key must be set first.
     */
    public UserSession() {
        initCryptKey();
        loadUserFromDb();
    }

    /**
     * The key is "v7" followed by the first six characters of the Android ID MD5; if that hash is
     * empty or shorter than six, the previous key is kept. Because the key is static, every
     * session shares it.
     */
    public static void initCryptKey() {
        String suXX = DeviceIds.getAndroidIdMd5(AppContextHolder.getContext());
        if (!TextUtils.isEmpty(suXX) && suXX.length() >= 6) {
            String cryptKey = "v7" + suXX.substring(0, 6);
            SdkLogger.logDebug("_CurrentUser", "[init] cryptKey updated");
            UserSession.cryptKey = cryptKey;
            SdkLogger.logDebug("fw_user", "SO_PWD updated");
        }
    }

    /**
     * Stores an encrypted empty string instead of removing the value, so later reads decrypt to ""
     * and count as no cookie.
     */
    public void clearCookie() {
        SdkLogger.logDebug("_CurrentUser", "clearCookie");
        setCookies_So("");
    }

    /**
     * Also clears the stored cookie, not just the fields.
     */
    public void clearUser() {
        qid = null;
        secPhoneNumber = null;
        account = null;
        platform = null;
        platformUrl = null;
        clearCookie();
    }

    public String getAccount() {
        return account;
    }

    /**
     * Decrypts on every call and returns null if decryption fails.
     */
    public String getCookie() {
        String cookie = getCookies_So();
        SdkLogger.logDebug("_CurrentUser", "getCookie empty=" + TextUtils.isEmpty(cookie));
        return cookie;
    }

    /**
     * For "Q=abc;T=def;" the trailing ';' is dropped and the result is {"Q=abc", "T=def"}; an
     * empty or unreadable cookie gives null.
     */
    public String[] getCookieArray() {
        String[] cookiesArray = null;
        String cookie = getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            if (cookie.endsWith(";")) {
                cookie = cookie.substring(0, cookie.length() - 1);
            }
            cookiesArray = cookie.split(";");
        }
        if (cookiesArray != null) {
            for (String c : cookiesArray) {
                SdkLogger.logDebug("_CurrentUser", "getCookieArray item length=" + c.length());
            }
        }
        return cookiesArray;
    }

    public final String getCookies_So() {
        String cookies = null;
        try {
            SdkLogger.logDebug("_CurrentUser", "[getCookies_So]");
            // Reverses setCookies_So: the native value is Base64-decoded and then AES-decrypted
            // with the current key; any exception is logged and null is returned.
            cookies = AESCrypt.decrypt(UserSession.cryptKey, Base64.decode(QHSdkJNI.getData_So(), Base64.NO_WRAP));
        } catch (Exception e) {
            SdkLogger.logError("_CurrentUser", "getCookies_So error:" + e.toString());
        }
        return cookies;
    }

    /**
     * qToken and tToken stay null because the cookie string carries them.
     */
    public SdkUserEntity toUserEntity() {
        SdkUserEntity user = new SdkUserEntity();
        user.qid = getQid();
        user.account = getAccount();
        user.qtCookie = getCookie();
        user.platformUrl = getPlatformUrl();
        user.platform = getPlatform();
        user.secPhoneNumber = getSecPhoneNumber();
        return user;
    }

    /**
     * Clears the fields and the stored cookie first, then restores only when the row has both a
     * qid and a cookie, so a partial row leaves the session empty. The cookie goes back through
     * saveCookie, which re-encrypts it under the current key.
     */
    public void loadUserFromDb() {
        SdkLogger.logDebug("_CurrentUser", "getCurrentUserInfoFromDb start");
        clearUser();
        SdkUserEntity user = UserDBInf.querySdkUser();
        SdkLogger.logDebug("rita_login", "user：" + (user != null));
        if (user != null && !TextUtils.isEmpty(user.qid) && !TextUtils.isEmpty(user.qtCookie)) {
            qid = user.qid;
            secPhoneNumber = user.secPhoneNumber;
            saveCookie(user.qtCookie);
            account = user.account;
            platformUrl = user.platformUrl;
            platform = user.platform;
        }
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUrl() {
        return platformUrl;
    }

    public void setPlatformUrl(String platformUrl) {
        this.platformUrl = platformUrl;
    }

    /**
     * Needs at least two cookie parts and checks only the first two, in either order;
     * "Q=abc;T=def;" gives "abc".
     */
    public String getQToken() {
        String[] cookies = getCookieArray();
        if (cookies != null && cookies.length > 1) {
            String cookie = cookies[0];
            if (!TextUtils.isEmpty(cookie) && cookie.startsWith("Q=")) {
                return cookie.substring(2);
            }
            cookie = cookies[1];
            if (!TextUtils.isEmpty(cookie) && cookie.startsWith("Q=")) {
                return cookie.substring(2);
            }
        }
        return null;
    }

    public String getQid() {
        return qid;
    }

    public String getSecPhoneNumber() {
        return secPhoneNumber;
    }

    /**
     * Works like getQToken but for the T= part, so the same example gives "def".
     */
    public String getTToken() {
        String[] cookies = getCookieArray();
        if (cookies != null && cookies.length > 1) {
            String cookie = cookies[0];
            if (!TextUtils.isEmpty(cookie) && cookie.startsWith("T=")) {
                return cookie.substring(2);
            }
            cookie = cookies[1];
            if (!TextUtils.isEmpty(cookie) && cookie.startsWith("T=")) {
                return cookie.substring(2);
            }
        }
        return null;
    }

    /**
     * A cookie with no ';' is rejected, so a lone "Q=abc" is not saved.
     */
    public boolean saveCookie(String cookie) {
        SdkLogger.logDebug("_CurrentUser", "saveCookie(String cookie, String separator) -->Cookie empty=" + TextUtils.isEmpty(cookie));
        if (!TextUtils.isEmpty(cookie) && cookie.indexOf(";") != -1) {
            String[] cookies = cookie.split(";");
            return saveCookies(cookies);
        }
        return false;
    }

    /**
     * Each non-empty piece contributes its Q= part and then its T= part, each ended by ';', so
     * {"Q=abc", "T=def"} becomes "Q=abc;T=def;". Pieces with neither marker, such as "x=1", are
     * dropped. If nothing remains, the stored cookie is unchanged and false is returned.
     */
    public boolean saveCookies(String[] cookies) {
        if (cookies != null && cookies.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String piece : cookies) {
                if (!TextUtils.isEmpty(piece)) {
                    int index = piece.indexOf("Q=");
                    if (index >= 0) {
                        // indexOf returns -1 when no ';' follows, which makes end 0 and selects
                        // the first branch; pieces produced by split always take it.
                        int end = piece.indexOf(";", index) + 1;
                        if (end <= 0) {
                            builder.append(piece.substring(index));
                            builder.append(";");
                        } else {
                            builder.append(piece.substring(index, end));
                        }
                    }

                    index = piece.indexOf("T=");
                    if (index >= 0) {
                        int end = piece.indexOf(";", index) + 1;
                        if (end <= 0) {
                            builder.append(piece.substring(index));
                            builder.append(";");
                        } else {
                            builder.append(piece.substring(index, end));
                        }
                    }
                }
            }
            String value = builder.toString();
            SdkLogger.logDebug("_CurrentUser", "saveCookie(String[] cookies) --> Cookie length=" + value.length());
            if (!TextUtils.isEmpty(value)) {
                setCookies_So(value);
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the table first so it holds only this user; persistUser writes the same row without
     * the delete.
     */
    public void saveUserToDb() {
        UserDBInf.deleteSdkUserTable();
        SdkUserEntity user = new SdkUserEntity();
        user.qid = qid;
        user.secPhoneNumber = secPhoneNumber;
        user.qtCookie = getCookie();
        user.account = account;
        user.platform = platform;
        user.platformUrl = platformUrl;
        UserDBInf.createOrUpdateSdkUserTable(user);
    }

    /**
     * AES-encrypts with the shared key, Base64-encodes without line breaks and hands the result to
     * the native store; a failure is only logged and leaves the previous value in place.
     */
    public void setCookies_So(String cookies) {
        try {
            SdkLogger.logDebug("_CurrentUser", "[setCookies_So]");
            QHSdkJNI.setData_So(Base64.encodeToString(AESCrypt.encrypt(UserSession.cryptKey, cookies), Base64.NO_WRAP));
        } catch (Exception e) {
            SdkLogger.logError("_CurrentUser", "setCookies_So error:" + e.toString());
        }
    }

    public void persistUser() {
        SdkUserEntity user = new SdkUserEntity();
        user.qid = qid;
        user.secPhoneNumber = secPhoneNumber;
        user.qtCookie = getCookie();
        user.account = account;
        user.platform = platform;
        user.platformUrl = platformUrl;
        UserDBInf.createOrUpdateSdkUserTable(user);
    }

    /**
     * Clears memory and the stored cookie before deleting the table row.
     */
    public void clearStoredUser() {
        clearUser();
        UserDBInf.deleteSdkUserTable();
    }

    // region 个人信息相关

    public void setAccount(String account) {
        this.account = account;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setSecPhoneNumber(String secPhoneNumber) {
        this.secPhoneNumber = secPhoneNumber;
    }
    // endregion
}
