package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the account server (accounts.example and the other account hosts). It holds the
 * accounts of data/accounts.example/accounts.json, checks passwords, SMS and email codes and
 * captchas against them, and issues Q/T tokens. Each SDK request is a POST to /api/&lt;method&gt;;
 * every answer is JSON with "errno" (0 for success) and "errmsg". Codes it "sends" are kept, and a
 * test reads them back with GET /standin/code?to=&lt;mobile or email&gt; (a captcha's answer
 * with /standin/captcha?sc=, the error reports with /standin/reports).
 */
final class AccountServer {
    static final String[] HOSTS = {"accounts.example", "i.account.example", "login.account.example",
            "accounts.gamehub.example"};

    static final int WRONG_PASSWORD = 5009;
    static final int NEED_CAPTCHA = 5010;
    static final int WRONG_CAPTCHA = 5011;
    static final int INVALID_QT = 5016;
    static final int NO_ACCOUNT = 1105;
    static final int ACCOUNT_EXISTS = 1106;
    static final int WRONG_CODE = 1352;
    static final int BAD_PARAMS = 1001;
    static final int CAPTCHA_AFTER_FAILURES = 3;
    static final int MAX_FAILURES = 8;

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Codes sent, by the mobile or email they went to. */
    private static final Map<String, String> codes = new HashMap<>();
    /** Verify tickets handed out with sent codes, by mobile or email. */
    private static final Map<String, String> tickets = new HashMap<>();
    /** Captcha answers by session key. */
    private static final Map<String, String> captchas = new HashMap<>();
    /** Signed-in sessions: Q token to qid. */
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, Integer> failures = new HashMap<>();

    private AccountServer() {
    }

    static void register() {
        for (String host : HOSTS) {
            StandInServer.route(host, "/api/*", AccountServer::api);
            StandInServer.route(host, "/standin/*", AccountServer::peek);
        }
    }

    private interface Method {
        JsonObject call(Request request) throws Exception;
    }

    private static final Map<String, Method> METHODS = new HashMap<>();

    static {
        METHODS.put("login", AccountServer::login);
        METHODS.put("loginBySmsCode", AccountServer::loginBySmsCode);
        METHODS.put("sendSmsCode", AccountServer::sendSmsCode);
        METHODS.put("sendEmsCode", AccountServer::sendEmsCode);
        METHODS.put("sendEmsCodeZ", AccountServer::sendEmsCode);
        METHODS.put("captcha", AccountServer::captcha);
        METHODS.put("userInfo", AccountServer::userInfo);
        METHODS.put("logout", AccountServer::logout);
        METHODS.put("checkPwd", AccountServer::checkPwd);
        METHODS.put("checkPhone", AccountServer::checkPhone);
        METHODS.put("countryList", AccountServer::countryList);
        METHODS.put("csAuth", request -> ok());
        METHODS.put("report", request -> {
            JsonObject report = new JsonObject();
            report.addProperty("action", request.param("action", ""));
            report.addProperty("report", request.param("report", ""));
            Store.post("account-reports", report);
            return ok();
        });
    }

    private static synchronized Response api(Request request) throws Exception {
        String name = request.path.substring("/api/".length());
        Method method = METHODS.get(name);
        if (method == null) {
            return Response.json(error(BAD_PARAMS, "unknown method " + name));
        }
        JsonObject answer = method.call(request);
        Response response = Response.json(answer);
        JsonObject user = answer.getAsJsonObject("user");
        if (user != null && user.has("q")) {
            response.header("Set-Cookie", "Q=" + user.get("q").getAsString() + "; Path=/");
            response.header("Set-Cookie", "T=" + user.get("t").getAsString() + "; Path=/");
        }
        return response;
    }

    /** Lets a test read what the server "sent": the last code to a mobile or email, a captcha's answer. */
    private static synchronized Response peek(Request request) throws Exception {
        JsonObject answer = new JsonObject();
        if (request.path.equals("/standin/code")) {
            String to = normalize(request.param("to", ""));
            answer.addProperty("code", codes.get(to));
        } else if (request.path.equals("/standin/captcha")) {
            answer.addProperty("answer", captchas.get(request.param("sc", "")));
        } else if (request.path.equals("/standin/reports")) {
            // the error reports the app sent, oldest first
            return Response.json(Store.posted("account-reports"));
        } else if (request.path.equals("/standin/account")) {
            JsonObject account = find(request.param("account", ""));
            return Response.json(account == null ? new JsonObject() : account);
        }
        return Response.json(answer);
    }

    // ---- accounts

    static JsonArray accounts() throws Exception {
        return Store.data("accounts.example/accounts").getAsJsonObject().getAsJsonArray("accounts");
    }

    /** An account by user name, email, mobile or qid. */
    static JsonObject find(String key) throws Exception {
        if (key == null || key.isEmpty()) {
            return null;
        }
        String mobile = normalize(key);
        for (JsonElement element : accounts()) {
            JsonObject account = element.getAsJsonObject();
            if (key.equalsIgnoreCase(text(account, "username")) || key.equalsIgnoreCase(text(account, "email"))
                    || key.equals(text(account, "qid"))
                    || (!mobile.isEmpty() && mobile.equals(text(account, "mobile")))) {
                return account;
            }
        }
        return null;
    }

    /** A mobile as digits with its country code ("13800138000" and "+86 138..." give "8613800138000"). */
    static String normalize(String value) {
        if (value == null) {
            return "";
        }
        if (value.contains("@")) {
            return value.toLowerCase();
        }
        String digits = value.replaceAll("[^0-9]", "");
        if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        if (digits.length() == 11 && digits.startsWith("1")) {
            digits = "86" + digits;
        }
        return digits;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The user as the SDK reads it, with fresh Q/T tokens. */
    static JsonObject signIn(JsonObject account) {
        String qid = text(account, "qid");
        String q = "q" + qid + "." + token();
        String t = "t" + token();
        sessions.put(q, qid);
        failures.remove(qid);
        JsonObject user = userJson(account);
        user.addProperty("q", q);
        user.addProperty("t", t);
        JsonObject answer = ok();
        answer.add("user", user);
        return answer;
    }

    static JsonObject userJson(JsonObject account) {
        JsonObject user = new JsonObject();
        user.addProperty("qid", text(account, "qid"));
        user.addProperty("username", text(account, "username"));
        user.addProperty("nickname", text(account, "nickname"));
        user.addProperty("loginemail", text(account, "email"));
        String mobile = text(account, "mobile");
        user.addProperty("mobile", mobile.startsWith("86") ? mobile.substring(2) : mobile);
        user.addProperty("head_pic", "");
        return user;
    }

    /** The account of the Q cookie, or null. */
    static JsonObject session(Request request) throws Exception {
        String q = request.cookies.get("Q");
        String qid = q == null ? null : sessions.get(q);
        return qid == null ? null : find(qid);
    }

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("errmsg", "");
        return answer;
    }

    static JsonObject error(int errno, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("errmsg", message);
        return answer;
    }

    static String token() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    // ---- codes and captchas

    /** Checks the picture captcha of a request; null when it passes. */
    static JsonObject checkCaptcha(Request request, boolean required) {
        String sc = request.param("sc", "");
        String uc = request.param("uc", "");
        if (sc.isEmpty() && uc.isEmpty()) {
            return required ? error(NEED_CAPTCHA, "请输入验证码") : null;
        }
        String answer = captchas.remove(sc);
        if (answer == null || !answer.equalsIgnoreCase(uc)) {
            return error(WRONG_CAPTCHA, "验证码错误");
        }
        return null;
    }

    /** "Sends" a new code to a mobile or email and hands back a ticket for resends. */
    static JsonObject sendCode(String to) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(to, code);
        String vt = "vt" + token();
        tickets.put(to, vt);
        JsonObject answer = ok();
        answer.addProperty("vt", vt);
        answer.addProperty("length", "6");
        return answer;
    }

    /** Checks and uses up the code sent to a mobile or email. */
    static boolean checkCode(String to, String code) {
        String sent = codes.get(to);
        if (sent != null && sent.equals(code)) {
            codes.remove(to);
            return true;
        }
        return false;
    }

    /** A resend may skip the captcha with the ticket of the last send to the same number. */
    static boolean hasTicket(String to, String vt) {
        return vt != null && !vt.isEmpty() && vt.equals(tickets.get(to));
    }

    // ---- carrier: platform logins (carrier one-tap, Mob, OAuth) and the one-tap cloud switches

    static {
        METHODS.put("oauthLogin", AccountServer::oauthLogin);
        METHODS.put("cloudConfig", AccountServer::cloudConfig);
    }

    /** The prefix of the token each login platform's stand-in hands out, before the mobile it vouches for. */
    private static final Map<String, String> PLATFORM_TOKENS = new HashMap<>();

    static {
        PLATFORM_TOKENS.put("cm_login", "cm:");
        PLATFORM_TOKENS.put("ct_login", "ct:");
        PLATFORM_TOKENS.put("cu_login", "cu:");
        PLATFORM_TOKENS.put("mob_login", "mob:");
    }

    /**
     * Signs in with a platform's token: a carrier (or Mob) token names the mobile the carrier checked,
     * and signs in its account, made on the first login. No OAuth provider hands out tokens here, so
     * their logins are refused. The answer carries Q and T beside the user, and new_user.
     */
    private static JsonObject platformTokenLogin(Request request) throws Exception {
        String platform = request.param("platform", "");
        String prefix = PLATFORM_TOKENS.get(platform);
        String token = request.param("mob_login".equals(platform) ? "mobToken" : "token", "");
        if (prefix == null || !token.startsWith(prefix) || normalize(token.substring(prefix.length())).length() < 5) {
            return error(BAD_PARAMS, "授权信息无效");
        }
        String mobile = normalize(token.substring(prefix.length()));
        JsonObject account = find(mobile);
        boolean created = account == null;
        if (created) {
            account = newMobileAccount(mobile);
        }
        JsonObject answer = signIn(account);
        JsonObject user = answer.getAsJsonObject("user");
        answer.add("q", user.get("q"));
        answer.add("t", user.get("t"));
        answer.addProperty("new_user", created ? 1 : 0);
        return answer;
    }

    /** oauthLogin serves both: a carrier's (or Mob's) token login, and a third-party app's login. */
    private static JsonObject oauthLogin(Request request) throws Exception {
        if (PLATFORM_TOKENS.containsKey(request.param("platform", ""))) {
            return platformTokenLogin(request);
        }
        return thirdPartyLogin(request);
    }

    /** The one-tap login switches of data/accounts.example/cloud_config.json. */
    private static JsonObject cloudConfig(Request request) throws Exception {
        JsonObject answer = ok();
        for (Map.Entry<String, JsonElement> e : Store.data("accounts.example/cloud_config").getAsJsonObject().entrySet()) {
            answer.add(e.getKey(), e.getValue());
        }
        return answer;
    }

    // ---- methods

    private static JsonObject login(Request request) throws Exception {
        String name = request.param("account", "");
        String password = request.param("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return error(BAD_PARAMS, "请输入帐号和密码");
        }
        JsonObject account = find(name);
        if (account == null) {
            return error(NO_ACCOUNT, "帐号不存在");
        }
        String qid = text(account, "qid");
        int failed = failures.getOrDefault(qid, 0);
        JsonObject captcha = checkCaptcha(request, failed >= CAPTCHA_AFTER_FAILURES);
        if (captcha != null) {
            return captcha;
        }
        if (!passwordMatches(account, password)) {
            failed++;
            failures.put(qid, failed);
            JsonObject answer = error(WRONG_PASSWORD, "帐号或密码错误");
            answer.addProperty("restTimes", String.valueOf(Math.max(0, MAX_FAILURES - failed)));
            return answer;
        }
        return signIn(account);
    }

    private static JsonObject loginBySmsCode(Request request) throws Exception {
        String mobile = normalize(request.param("mobile", ""));
        if (!checkCode(mobile, request.param("smscode", ""))) {
            return error(WRONG_CODE, "短信验证码错误");
        }
        JsonObject account = find(mobile);
        if (account == null) {
            // a first SMS login makes the account
            account = newMobileAccount(mobile);
        }
        return signIn(account);
    }

    private static JsonObject sendSmsCode(Request request) throws Exception {
        String mobile = normalize(request.param("mobile", ""));
        if (mobile.isEmpty()) {
            JsonObject account = session(request);
            if (account == null) {
                return error(INVALID_QT, "登录状态已失效");
            }
            mobile = text(account, "mobile");
        }
        if (mobile.length() < 5) {
            return error(BAD_PARAMS, "手机号格式错误");
        }
        JsonObject refused = checkCondition(request.param("condition", "0"), find(mobile));
        if (refused != null) {
            return refused;
        }
        if (!hasTicket(mobile, request.param("vt")) && request.param("vd", "").isEmpty()) {
            JsonObject captcha = checkCaptcha(request, false);
            if (captcha != null) {
                return captcha;
            }
        }
        return sendCode(mobile);
    }

    private static JsonObject sendEmsCode(Request request) throws Exception {
        String email = request.param("email", request.param("account", "")).toLowerCase();
        if (email.isEmpty()) {
            JsonObject account = session(request);
            if (account == null) {
                return error(INVALID_QT, "登录状态已失效");
            }
            email = text(account, "email");
        }
        if (!email.contains("@")) {
            return error(BAD_PARAMS, "邮箱格式错误");
        }
        JsonObject refused = checkCondition(request.param("condition", "0"), find(email));
        if (refused != null) {
            return refused;
        }
        if (!hasTicket(email, request.param("vt"))) {
            JsonObject captcha = checkCaptcha(request, false);
            if (captcha != null) {
                return captcha;
            }
        }
        return sendCode(email);
    }

    /** "1": the account must exist; "2": it must not. */
    static JsonObject checkCondition(String condition, JsonObject account) {
        if ("1".equals(condition) && account == null) {
            return error(NO_ACCOUNT, "帐号不存在");
        }
        if ("2".equals(condition) && account != null) {
            return error(ACCOUNT_EXISTS, "该帐号已注册");
        }
        return null;
    }

    private static JsonObject captcha(Request request) throws Exception {
        String sc = "sc" + token();
        String answer = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(sc, answer);
        BufferedImage image = new BufferedImage(96, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, (x / 24) % 2 == 0 ? 0xE0E6F0 : 0x3060A0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JsonObject result = ok();
        result.addProperty("sc", sc);
        result.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        return result;
    }

    private static JsonObject userInfo(Request request) throws Exception {
        JsonObject account = session(request);
        if (account == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        JsonObject answer = ok();
        JsonObject user = userJson(account);
        user.addProperty("q", request.cookies.get("Q"));
        user.addProperty("t", request.cookies.get("T"));
        answer.add("user", user);
        return answer;
    }

    private static JsonObject logout(Request request) {
        String q = request.cookies.get("Q");
        if (q == null || sessions.remove(q) == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        return ok();
    }

    private static JsonObject checkPwd(Request request) {
        String password = request.param("password", "");
        if (password.length() < 6 || password.length() > 20) {
            return error(BAD_PARAMS, "密码长度应为6-20位");
        }
        if (password.matches("[0-9]+") || password.matches("[a-zA-Z]+")) {
            return error(BAD_PARAMS, "密码太简单，请使用字母和数字的组合");
        }
        return ok();
    }

    private static JsonObject checkPhone(Request request) throws Exception {
        JsonObject answer = ok();
        answer.addProperty("exist", find(normalize(request.param("mobile", ""))) != null);
        return answer;
    }

    private static JsonObject countryList(Request request) throws Exception {
        JsonObject answer = ok();
        answer.add("data", Store.data("accounts.example/accounts").getAsJsonObject().get("countries"));
        return answer;
    }

    // ---- register, find password, complete profile, bind and modify (the acctreg pages)

    /** Error of a change that needs the account's owner proved first (checkSecWays). */
    static final int NOT_VERIFIED = 1040;
    static final int ACCOUNT_CHECK_EXISTS = 1037;
    /** The sensitive operations each session proved its owner for, by Q token. */
    private static final Map<String, java.util.Set<String>> verified = new HashMap<>();

    static {
        METHODS.put("checkAccount", AccountServer::checkAccount);
        METHODS.put("checkAccountExist", AccountServer::checkAccountExist);
        METHODS.put("register", AccountServer::registerAccount);
        METHODS.put("findAccountPwd", AccountServer::findAccountPwd);
        METHODS.put("bindMobileCheck", AccountServer::bindMobileCheck);
        METHODS.put("bindMobile", AccountServer::bindMobile);
        METHODS.put("getSecWays", AccountServer::getSecWays);
        METHODS.put("checkSecWays", AccountServer::checkSecWays);
        METHODS.put("modifyMobile", AccountServer::modifyMobile);
        METHODS.put("bindEmail", AccountServer::bindEmail);
    }

    /** A password as the user typed it, against the account's own or the MD5 a reset stored. */
    static boolean passwordMatches(JsonObject account, String password) {
        return (!text(account, "password").isEmpty() && password.equals(text(account, "password")))
                || (!text(account, "pwdmd5").isEmpty() && md5(password).equals(text(account, "pwdmd5")));
    }

    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the password from the MD5 the app sends. */
    static void setPassword(JsonObject account, String passwordMd5) {
        account.addProperty("password", "");
        account.addProperty("pwdmd5", passwordMd5);
    }

    static JsonObject newAccount(String mobile, String email) throws Exception {
        JsonObject account = new JsonObject();
        String qid = String.valueOf(20000 + accounts().size());
        account.addProperty("qid", qid);
        account.addProperty("username", "u" + qid);
        account.addProperty("password", "");
        account.addProperty("nickname", "");
        account.addProperty("mobile", mobile);
        account.addProperty("email", email);
        accounts().add(account);
        return account;
    }

    /** A new account of a mobile alone (a first SMS or one-tap login, a number freed from a silent account), named after the number. */
    static JsonObject newMobileAccount(String mobile) throws Exception {
        JsonObject account = newAccount(mobile, "");
        account.addProperty("username", "m" + mobile.substring(Math.max(0, mobile.length() - 4)) + token().substring(0, 4));
        return account;
    }

    /** The mobile or email of a request with its code checked; null when the code is wrong. */
    static String checkedContact(Request request) {
        String mobile = normalize(request.param("mobile", ""));
        if (!mobile.isEmpty()) {
            return checkCode(mobile, request.param("smscode", "")) ? mobile : null;
        }
        String email = request.param("email", "").toLowerCase();
        return !email.isEmpty() && checkCode(email, request.param("emscode", "")) ? email : null;
    }

    private static JsonObject checkAccount(Request request) throws Exception {
        return find(request.param("account", "")) == null ? error(NO_ACCOUNT, "帐号不存在") : ok();
    }

    /** 0 when the account is new (it will need a password), 1037 when it exists. */
    private static JsonObject checkAccountExist(Request request) throws Exception {
        return find(request.param("account", "")) == null ? ok() : error(ACCOUNT_CHECK_EXISTS, "帐号已存在");
    }

    private static JsonObject registerAccount(Request request) throws Exception {
        String password = request.param("password", "");
        if (password.isEmpty()) {
            return error(BAD_PARAMS, "请输入密码");
        }
        String contact = checkedContact(request);
        if (contact == null) {
            return error(WRONG_CODE, "验证码错误");
        }
        if (find(contact) != null) {
            return error(ACCOUNT_EXISTS, "该帐号已注册");
        }
        JsonObject account = contact.contains("@") ? newAccount("", contact) : newAccount(contact, "");
        setPassword(account, password);
        return signIn(account);
    }

    /** Resets a password with the code sent to the account's mobile or email; signs the account in. */
    private static JsonObject findAccountPwd(Request request) throws Exception {
        String name = request.param("account", "");
        JsonObject account = find(name);
        if (account == null) {
            return error(NO_ACCOUNT, "帐号不存在");
        }
        JsonObject signedIn = session(request);
        if (request.cookies.get("Q") != null && (signedIn == null || signedIn != account)) {
            return error(INVALID_QT, "登录状态已失效");
        }
        String to = name.contains("@") ? name.toLowerCase() : normalize(name);
        String code = request.param(name.contains("@") ? "emscode" : "smscode", "");
        if (!checkCode(to, code)) {
            return error(WRONG_CODE, "验证码错误");
        }
        String newPassword = request.param("newpwd", "");
        if (newPassword.isEmpty()) {
            return error(BAD_PARAMS, "请输入新密码");
        }
        setPassword(account, newPassword);
        return signIn(account);
    }

    /**
     * The third-party login: an account linked to the platform's user signs in; a new user gets
     * "require" (its account has to be completed) unless it skips (a bare account is made) or
     * completes with a mobile or email and its code (linked to that account, made when new).
     */
    private static JsonObject thirdPartyLogin(Request request) throws Exception {
        String platform = request.param("platform", "");
        String openId = request.param("openid", "");
        if (platform.isEmpty() || openId.isEmpty() || request.param("access_token", "").isEmpty()) {
            return error(BAD_PARAMS, "授权信息不完整");
        }
        String link = platform + ":" + openId;
        for (JsonElement element : accounts()) {
            if (link.equals(text(element.getAsJsonObject(), "oauth"))) {
                return signIn(element.getAsJsonObject());
            }
        }
        String skipFill = request.param("skip_fill", "");
        JsonObject account;
        if ("1".equals(skipFill)) {
            account = newAccount("", "");
        } else if ("0".equals(skipFill)) {
            String contact = checkedContact(request);
            if (contact == null) {
                return error(WRONG_CODE, "验证码错误");
            }
            account = find(contact);
            if (account == null) {
                account = contact.contains("@") ? newAccount("", contact) : newAccount(contact, "");
                if (!request.param("password", "").isEmpty()) {
                    setPassword(account, request.param("password", ""));
                }
            }
        } else {
            JsonObject answer = ok();
            answer.addProperty("require", "mobile");
            return answer;
        }
        account.addProperty("oauth", link);
        return signIn(account);
    }

    /** 0: the mobile is free; 1: another account has it; 2: this account has it; 3: bindable to both. */
    private static JsonObject bindMobileCheck(Request request) throws Exception {
        JsonObject account = session(request);
        if (account == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        JsonObject owner = find(normalize(request.param("mobile", "")));
        JsonObject answer = ok();
        if (owner == null) {
            answer.addProperty("status", 0);
        } else if (owner == account) {
            answer.addProperty("status", 2);
        } else if ("1".equals(request.param("multi_bind", ""))) {
            answer.addProperty("status", 3);
            answer.addProperty("show_tips", 1);
            answer.addProperty("tips", "该手机号已绑定帐号" + text(owner, "username") + "$$继续绑定后两个帐号都可用此手机号登录");
        } else {
            answer.addProperty("status", 1);
        }
        return answer;
    }

    private static JsonObject bindMobile(Request request) throws Exception {
        JsonObject account = session(request);
        if (account == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        String mobile = normalize(request.param("mobile", ""));
        if (!checkCode(mobile, request.param("smscode", ""))) {
            return error(WRONG_CODE, "短信验证码错误");
        }
        JsonObject owner = find(mobile);
        if (owner != null && owner != account && !"2".equals(request.param("force_bind", "0"))) {
            return error(ACCOUNT_EXISTS, "该手机号已绑定其他帐号");
        }
        account.addProperty("mobile", mobile);
        return signIn(account);
    }

    /**
     * The account's ways of proving its owner; with a code of one of them ("vtype", "vc") and the
     * ticket of the first answer ("vt"), a ticket for binding a phone.
     */
    private static JsonObject getSecWays(Request request) throws Exception {
        JsonObject account = session(request);
        if (account == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        String q = request.cookies.get("Q");
        if (!request.param("vc", "").isEmpty()) {
            if (!hasTicket("secways:" + q, request.param("vt", "")) || !checkWay(account, request.param("vtype", ""), request.param("vc", ""))) {
                return error(WRONG_CODE, "验证码错误");
            }
            JsonObject answer = ok();
            answer.addProperty("istrust", true);
            answer.addProperty("vt", sendTicket("bind:" + q));
            return answer;
        }
        JsonObject ways = new JsonObject();
        String mobile = text(account, "mobile");
        if (!mobile.isEmpty()) {
            JsonObject secMobile = new JsonObject();
            secMobile.addProperty("zone", mobile.startsWith("86") ? "86" : "");
            secMobile.addProperty("number", mobile.startsWith("86") ? mobile.substring(2) : mobile);
            ways.add("secMobile", secMobile);
        }
        ways.addProperty("loginEmail", text(account, "email"));
        ways.addProperty("secEmail", text(account, "secemail"));
        JsonObject answer = ok();
        answer.add("secways", ways);
        answer.addProperty("vt", sendTicket("secways:" + q));
        return answer;
    }

    static String sendTicket(String key) {
        String vt = "vt" + token();
        tickets.put(key, vt);
        return vt;
    }

    /** Checks the code sent to one of the account's ways: "secMobile", "loginEmail" or "secEmail". */
    static boolean checkWay(JsonObject account, String way, String code) {
        String to;
        if ("secMobile".equals(way) || "mobile".equals(way)) {
            to = text(account, "mobile");
        } else if ("secEmail".equals(way)) {
            to = text(account, "secemail").toLowerCase();
        } else {
            to = text(account, "email").toLowerCase();
        }
        return !to.isEmpty() && checkCode(to, code);
    }

    /** Proves the owner of the signed-in account for a sensitive operation ("sensop"). */
    private static JsonObject checkSecWays(Request request) throws Exception {
        JsonObject account = session(request);
        if (account == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        if (!checkWay(account, request.param("vtype", ""), request.param("vc", ""))) {
            return error(WRONG_CODE, "验证码错误");
        }
        verified.computeIfAbsent(request.cookies.get("Q"), k -> new java.util.HashSet<>()).add(request.param("sensop", ""));
        return ok();
    }

    static boolean isVerified(Request request, String operation) {
        java.util.Set<String> done = verified.get(request.cookies.get("Q"));
        return done != null && done.contains(operation);
    }

    /** Changes the bound mobile once the owner is proved; the new mobile's code binds it. */
    private static JsonObject modifyMobile(Request request) throws Exception {
        JsonObject account = session(request);
        if (account == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        if (!isVerified(request, "modifyMobile")) {
            return error(NOT_VERIFIED, "请先验证原手机号");
        }
        String mobile = normalize(request.param("newmobile", ""));
        if (!checkCode(mobile, request.param("smscode", ""))) {
            return error(WRONG_CODE, "短信验证码错误");
        }
        JsonObject owner = find(mobile);
        if (owner != null && owner != account) {
            return error(ACCOUNT_EXISTS, "该手机号已绑定其他帐号");
        }
        account.addProperty("mobile", mobile);
        return signIn(account);
    }

    /** Binds an email with its code; changing an email the account has needs the owner proved. */
    private static JsonObject bindEmail(Request request) throws Exception {
        JsonObject account = session(request);
        if (account == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        if (!text(account, "email").isEmpty() && !isVerified(request, "modifyEmail")) {
            return error(NOT_VERIFIED, "请先验证原邮箱");
        }
        String email = request.param("email", "").toLowerCase();
        if (!checkCode(email, request.param("emscode", ""))) {
            return error(WRONG_CODE, "邮箱验证码错误");
        }
        JsonObject owner = find(email);
        if (owner != null && owner != account) {
            return error(ACCOUNT_EXISTS, "该邮箱已绑定其他帐号");
        }
        account.addProperty("email", email);
        return signIn(account);
    }

    // ---- acctlogin: the login pages' own methods (email-code login, silent accounts)

    static {
        METHODS.put("loginByEmsCode", AccountServer::loginByEmsCode);
        METHODS.put("CommonAccount.getSilentStatus", AccountServer::silentStatus);
        METHODS.put("CommonAccount.unbindMobileAndReg", AccountServer::unbindMobileAndReg);
    }

    /** Signs in with an email and the code last sent to it. */
    private static JsonObject loginByEmsCode(Request request) throws Exception {
        String email = request.param("email", "").toLowerCase();
        if (!checkCode(email, request.param("emscode", ""))) {
            return error(WRONG_CODE, "邮箱验证码错误");
        }
        JsonObject account = find(email);
        if (account == null) {
            return error(NO_ACCOUNT, "帐号不存在");
        }
        return signIn(account);
    }

    /**
     * Whether the mobile of the signed-in account also holds a silent account (one made for the
     * number without its owner's knowledge, kept under "silent" in the accounts file): its status
     * 3001005 (the user may take it) or 3001006 (the number is in use), and its details.
     */
    private static JsonObject silentStatus(Request request) throws Exception {
        JsonObject account = session(request);
        if (account == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        JsonObject data = new JsonObject();
        JsonObject silent = account.getAsJsonObject("silent");
        if (silent == null) {
            data.addProperty("showStatus", "0");
        } else {
            for (Map.Entry<String, JsonElement> e : silent.entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /** Gives the mobile of the signed-in account a new account of its own, in place of its silent one. */
    private static JsonObject unbindMobileAndReg(Request request) throws Exception {
        JsonObject account = session(request);
        if (account == null) {
            return error(INVALID_QT, "登录状态已失效");
        }
        JsonObject silent = account.getAsJsonObject("silent");
        if (silent == null || !text(silent, "silentId").equals(request.param("token", ""))) {
            return error(BAD_PARAMS, "token is invalid");
        }
        account.remove("silent");
        String mobile = text(account, "mobile");
        account.addProperty("mobile", "");
        return signIn(newMobileAccount(mobile));
    }
}
