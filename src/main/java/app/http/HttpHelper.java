/*
 * Builds, signs and sends form-style OkHttp requests, and turns their responses into ApiResponse
 * objects. request checks the url and method. buildRequest then adds no-cache control, headers
 * from addHeaders and, for POST only, a form body from buildFormBody. sendRequest runs the call:
 * with a null listener it blocks and returns the result of dealResponse, otherwise it enqueues an
 * HttpCallback and returns null. The DES key for a response comes from the url's sign parameter
 * through SignUtils.extractSignCode, so decryption only happens for urls that already carry a
 * sign, such as those built by createSignUrl.
 */
package app.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import upload.FileDownloader;

import app.community.CommunityAccountManager;
import app.util2.AppConfig;
import app.util2.AppUtils;
import app.util2.DeviceIds;
import app.util2.SdkLogger;
import certification.LoginManager;
import base.AppContextHolder;
import login.LoginChecker;

public class HttpHelper {
    public final static MediaType PNG_MEDIA_TYPE = MediaType.parse("image/png");

    /**
     * 新增公共参数
     *
     * @param params
     */
    public static HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        // Fills the given map in place and returns it, or a new map for null; every common key
        // below overwrites a caller value of the same name, unlike appendCommonParams, which keeps
        // existing entries.
        params = orEmptyMap(params);

        params.put("platform", "1");
        params.put("v", AppUtils.getAppVersion());
        params.put("ch", AppUtils.getChannel());
        params.put("sk", Integer.toString(Build.VERSION.SDK_INT));
        params.put("md", Build.MODEL);

        params.put("brand", Build.BRAND);

        params.put("m1", DeviceIds.getImeiMd5(AppContextHolder.getContext()));
        params.put("m2", AppUtils.getSecondaryId());
        params.put("m3", DeviceIds.getDeviceIdMd5(AppContextHolder.getContext()));
        params.put("nt", AppUtils.getNetworkType());
        params.put("oaid", AppUtils.getOaid());

        // 用户ID参数，未传入时使用当前登录用户
        if (TextUtils.isEmpty(params.get("userid")) && !TextUtils.isEmpty(LoginManager.getInstance().getQid())) {
            // A caller-supplied non-empty userid is kept; the login id is used only when it is
            // itself non-empty, so userid may be absent altogether.
            params.put("userid", LoginManager.getInstance().getQid());
        }

        // 时间戳参数
        params.put("_t", "" + System.currentTimeMillis());

        return params;

    }

    public static String buildUrl(String url, HashMap<String, String> params) {
        // The common parameters go into the caller's own map, and HashMap iteration sets the order
        // of the appended pairs, so that order is not fixed.
        params = orEmptyMap(params);
        addCommonParams(params);

        // 拼接请求参数
        StringBuilder sb = new StringBuilder();
        if (!url.contains("?"))
            url += "?";
        for (Map.Entry<String, String> item : params.entrySet()) {

            String key = item.getKey();
            Object val = item.getValue();

            // Only the first pair goes in without a leading '&', and only when the url ends in '?'
            // or '&'; each later pair gets one.
            if (sb.length() <= 0 && (url.endsWith("?") || url.endsWith("&"))) {
                sb.append(key + "=" + UrlUtils.encodeIfNeeded(val + ""));
                continue;
            }

            // 参数值进行转码
            val = UrlUtils.encodeIfNeeded(val + "");
            sb.append("&" + key + "=" + val);
        }

        // 构建URL
        if (!TextUtils.isEmpty(url))
            return url + sb.toString();
        return sb.toString();
    }

    /**
     * 组建form请求参数
     * */
    public static FormBody.Builder buildFormBody(Object params) {
        // Accepts a HashMap of strings or a List of HttpParam; null or any other type yields an
        // empty builder. Any exception while reading, such as a non-String value in the map, is
        // swallowed and the pairs added so far are kept.
        FormBody.Builder paramBuilder = new FormBody.Builder();
        if (params == null) {
            return paramBuilder;
        }

        try {

            if (params instanceof HashMap) {
                HashMap<String, String> securityMap = (HashMap<String, String>) params;
                if (!securityMap.isEmpty()) {
                    Set<Map.Entry<String, String>> entrySet = securityMap.entrySet();
                    Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        String key = next.getKey();
                        String value = next.getValue();

                        // Map entries with a null or empty value are dropped, and the "" + prefix
                        // turns a null key into the text "null".
                        if (!isEmptyValue(value))
                            paramBuilder.add("" + key, "" + value);

                    }
                }
            } else if (params instanceof List) {
                List<HttpParam> httpParam = (List<HttpParam>) params;

                if (!httpParam.isEmpty()) {
                    for (HttpParam param : httpParam) {

                        if (param == null || TextUtils.isEmpty(param.getName()))
                            continue;

                        String val = param.getValue();
                        // List entries follow a different rule from map entries: a null or
                        // nameless param is skipped, but a null or empty value is sent as an empty
                        // field.
                        if (TextUtils.isEmpty(val))
                            val = "";

                        paramBuilder.add(param.getName(), val);

                    }
                }
            }

        } catch (Exception e) {
        }

        return paramBuilder;
    }

    /**
     * Adds the common parameters to a list of HttpParam, creating the list when it is null; a name
     * already in the list keeps its existing value because addParamIfAbsent skips it. An exception
     * stops the copy silently and the partly filled list is returned.
     */
    public static List<HttpParam> appendCommonParams(List<HttpParam> params) {
        /**
         * 加公共参数
         * */
        if (params == null) {
            params = new ArrayList<HttpParam>();
        }

        // A null argument makes addCommonParams build a fresh map, so no caller map is touched
        // here.
        HashMap<String, String> commonHashMap = HttpHelper.addCommonParams(null);

        try {

            Set<Map.Entry<String, String>> entrySet = commonHashMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();

                if (TextUtils.isEmpty(key))// 避免key为空
                    continue;

                addParamIfAbsent(params, key, value);
            }
        } catch (Exception e) {

        }

        return params;
    }

    public static HashMap<String, String> orEmptyMap(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        return params;
    }

    /**
     * True for null and for an empty String; any other object counts as a present value.
     */
    public static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        return value instanceof String && TextUtils.isEmpty((String) value);
    }

    /**
     * Linear, case-sensitive scan by name, so each call costs O(n) and "Sign" and "sign" count as
     * different names. Null or nameless entries are ignored while scanning, and an empty key or a
     * null list adds nothing.
     */
    public static void addParamIfAbsent(List<HttpParam> params, String key, String value) {
        if (TextUtils.isEmpty(key) || params == null) {
            return;
        }
        for (int i = 0; i < params.size(); i++) {
            HttpParam param = params.get(i);
            if (param == null || TextUtils.isEmpty(param.getName())) {
                continue;
            }
            if (key.equals(param.getName())) {
                return;
            }
        }
        params.add(new HttpParam(key, value));
    }

    /**
     * Adds each query pair of url to params, which is changed in place and returned, and names
     * already in params keep their values. Only the text after the first '?' up to any further '?'
     * is read, and values are not decoded. Pairs without a value ("flag" or "a=") and any sign
     * pair are skipped, and a value containing '=' keeps only its part before the second '='. Any
     * exception, such as a null url, returns a new empty list instead of params.
     */
    public static List<HttpParam> parseUrlParams(String url, List<HttpParam> params) {
        try {
            String[] split = url.split("\\?");
            if (split.length > 1) {
                //TODO 这里没有考虑url encode问题
                String[] pairs = split[1].split("&");
                for (String pair : pairs) {
                    String[] spar = pair.split("=");
                    if (spar.length > 1 && !TextUtils.isEmpty(spar[0]) && !"sign".equalsIgnoreCase(spar[0])) {
                        addParamIfAbsent(params, spar[0], spar[1]);
                    }
                }
            }
        } catch (Exception e) {
            return new ArrayList<HttpParam>();
        }
        return params;
    }

    public static List<HttpParam> mapToParams(HashMap<String, String> params) {
        List<HttpParam> p = new ArrayList<HttpParam>();
        if (params != null && params.size() > 0) {
            try {
                Set<Map.Entry<String, String>> entrySet = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();

                    if (TextUtils.isEmpty(key))
                        continue;

                    addParamIfAbsent(p, key, value);
                }

            } catch (Exception e) {
            }
        }
        return p;
    }

    public static String createSignUrl(String url, List<HttpParam> params, Object data) {
        //待签名的参数 sign = md5(url参数 + data参数)
        SdkLogger.logDebug("OKHttpExecuter", "createSignUrl :" + url);
        // A non-null list is the one parseUrlParams fills, so the caller's list gains the url
        // pairs and the sign.
        params = params == null ? new ArrayList<HttpParam>() : params;

        // 解析url上面的URL参数字段
        List<HttpParam> urlParamList = parseUrlParams(url, params);

        String host = stripQuery(url);// url 可能存在URL参数，sign必须让url不带任何参数

        List<HttpParam> dataParamList = new ArrayList<HttpParam>();
        String sign = null;
        // Data is copied into a new list, by mapToParams for a map or addAll for a List, so the
        // in-place sort in buildSign never reorders the caller's data.
        if (data instanceof HashMap) {
            dataParamList = mapToParams((HashMap<String, String>) data);
        } else if (data instanceof List) {
            dataParamList.addAll((List<HttpParam>) data);
        }


        // With data, the sign covers url and data pairs together in a separate joinList and
        // urlParamList keeps its order; without data, urlParamList itself is sorted.
        if (!dataParamList.isEmpty()) {
            List<HttpParam> joinList = new ArrayList<HttpParam>();
            joinList.addAll(urlParamList);
            joinList.addAll(dataParamList);

            // url和data参数一起签名
            sign = SignUtils.buildSign(joinList);
        } else {
            // 只有url参数参与签名
            sign = SignUtils.buildSign(urlParamList);
        }


        try {
            // parseUrlParams already skips sign pairs from the url, so this removes a sign entry
            // the caller put in params; the break right after remove ends iteration before the
            // iterator is advanced again.
            Iterator<HttpParam> iterator = urlParamList.iterator();
            while (iterator.hasNext()) {
                HttpParam param = iterator.next();
                if (param != null && !TextUtils.isEmpty(param.getName())) {
                    if ("sign".equalsIgnoreCase(param.getName())) {
                        urlParamList.remove(param);
                        break;
                    }
                }

            }

        } catch (Throwable th) {
        }

        urlParamList.add(new HttpParam("sign", sign));
        // -----------------------------------------------

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(host);

        // stripQuery leaves no '?' unless the url starts with '?' or ends with one, so normally
        // one is added here and the first pair follows it without '&'.
        if (-1 == strBuilder.indexOf("?")) {
            strBuilder.append("?");
        }

        int count = urlParamList.size();

        for (int i = 0; i < count; i++) {
            char last = strBuilder.charAt(strBuilder.length() - 1);

            if ('?' != last) {
                strBuilder.append("&");
            }

            // Empty values are written as "name=", and others go through encodeIfNeeded so values
            // already encoded in the url are not encoded twice.
            if (TextUtils.isEmpty(urlParamList.get(i).getValue())) {
                strBuilder.append(urlParamList.get(i).getName() + "=");
            } else {
                strBuilder.append(urlParamList.get(i).getName() + "=" + UrlUtils.encodeIfNeeded(urlParamList.get(i).getValue()));
            }
        }

        SdkLogger.logDebug("fw_rsa", "url:" + strBuilder);

        return strBuilder.toString();
    }

    public static String stripQuery(String url) {
        try {

            String[] split = url.split("\\?");
            if (split.length > 1 && !TextUtils.isEmpty(split[0])) {
                return split[0];
            }

        } catch (Exception e) {
        }

        return url;
    }

    // ---------------------------------------------------------------------------------------------------------------------

    public static ApiResponse newResult() {
        // Base for results built here rather than parsed from a body; failure paths overwrite code
        // and message, while the checks in request keep 10000.
        ApiResponse result = new ApiResponse("");
        result.code = 10000;
        return result;
    }

    public static Callback createCallback(boolean isEncrypt, String url, String desKey, Context context, ResponseCallback listener) {
        // Packs what the asynchronous path needs to finish a call (listener, url, encryption flag
        // and DES key) into an HttpCallback, the owner type the failure tasks read listener and
        // url from.
        return new HttpCallback(context, listener, url, isEncrypt, desKey);
    }

    public static void notifySuccess(ResponseCallback listener, ApiResponse result) {
        // Success always goes through the main-thread handler, while dispatchFailure calls the
        // listener on whatever thread invokes it.
        postSuccess(listener, result);
    }

    public static void dispatchFailure(ResponseCallback listener, String url, HttpError error) {
        notifyFailure(listener, url, error);
    }

    public static void notifyFailure(ResponseCallback listener, String url, HttpError error) {
        // Calls onFailure directly on the current thread; the listener must be non-null, which the
        // failure tasks check before calling.
        listener.onFailure(url, error);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("url", url);
        map.put("error", error.toString());
    }


    /**
     * Shares the OkHttpClient instance held by FileDownloader, so both use the same connection
     * pool and client settings.
     */
    public final static OkHttpClient CLIENT = FileDownloader.httpClient;

    // ---------------------------------------------------------------------------------------------------------------------
    public static ApiResponse dealResponse(boolean isEncrypt, String url, Response response, String desKey) {
        // A null response gives code 10000. A 2xx response gives a new ApiResponse from the body
        // text after BOM removal and optional decryption. An exception while reading or parsing
        // gives 326001 with the exception text, and any other status becomes the code itself with
        // a message chosen by range.
        ApiResponse r = newResult();
        r.url = url;
        if (response == null) {
            r.code = 10000;
            r.message = "response is null";
            SdkLogger.logInfo("OKHttpExecuter", "dealResponse end :response is null");
            return r;
        }

        boolean successful = response.isSuccessful();
        if (successful) {
            SdkLogger.logInfo("OKHttpExecuter", "dealResponse isSuccessful");
            try {
                // string() consumes the body, so it cannot be read a second time.
                String string = response.body().string();
                SdkLogger.logDebug("OKHttpExecuter", "dealResponse jump1");
                //去掉可能出现的BOM首字符(\uFEFF)
                if (!TextUtils.isEmpty(string) && string.startsWith("\uFEFF")) {
                    SdkLogger.logDebug("OKHttpExecuter", "dealResponse jump2");
                    string = string.substring(1);  //排除掉该空白字符
                }

                // Decryption runs only when isEncrypt is true and desKey is non-empty; otherwise,
                // or when it fails, the text is parsed as received.
                string = decryptIfNeeded(isEncrypt, string, desKey);
                ApiResponse r2 = new ApiResponse(string);
                r2.url = url;

                SdkLogger.logInfo("OKHttpExecuter", "dealResponse end successful!!");
                return r2;
            } catch (Exception e) {
                r.code = 326001;
                r.message = e.toString();
                SdkLogger.logInfo("OKHttpExecuter", "dealResponse e:" + e.toString());
            }
        } else {
            SdkLogger.logInfo("OKHttpExecuter", "dealResponse is not Successful");

            int httpCode = response.code();
            SdkLogger.logInfo("OKHttpExecuter", "dealResponse httpCode :" + httpCode);
            // The HTTP status replaces 10000. For example, 404 takes the other-4xx branch with the
            // io-exception message, 408 gets the timeout message, 503 the server-error message,
            // and a 3xx status keeps whatever message newResult left.
            r.code = httpCode;

            // 4xx 客户端错误
            if (httpCode >= 400 && httpCode < 500) {
                if (httpCode == 400) {
                    r.message = HttpFailureMessages.getMessage(HttpFailureMessages.HttpMessageKey.http_io_exception);
                } else if (httpCode == 408) {
                    r.message = HttpFailureMessages.getMessage(HttpFailureMessages.HttpMessageKey.http_time_out);
                } else {
                    r.message = HttpFailureMessages.getMessage(HttpFailureMessages.HttpMessageKey.http_io_exception);
                }
            } else if (httpCode >= 500) {
                // 500, 服务端异常
                r.message = HttpFailureMessages.getMessage(HttpFailureMessages.HttpMessageKey.http_server_error);
            }
        }

        SdkLogger.logInfo("OKHttpExecuter", "dealResponse end errmsg :" + r.message);
        return r;
    }

    public static String[] getCookies(Response response) {
        // The array has one slot per set-cookie header, and a slot whose header is empty stays
        // null, so readers of the array must allow null entries.
        List<String> cookies = response.headers("set-cookie");
        int arraySize = cookies.size();
        String colleteCookies[] = new String[arraySize];
        String cookie = null;

        for (int i = 0; i < arraySize; i++) {
            cookie = cookies.get(i);
            if (!TextUtils.isEmpty(cookie)) {
                colleteCookies[i] = cookie;
                SdkLogger.logDebug("OKHttpExecuter", "getHttpCookie, cookie = " + cookie);
            }
        }
        return colleteCookies;
    }


    public static ApiResponse sendRequest(boolean isEncrypt, Context context, String url, Request request, ResponseCallback listener) {
        // The key comes from the sign parameter of the raw url, so an unsigned url yields an empty
        // key and dealResponse then skips decryption.
        final String desKey = SignUtils.extractSignCode(url);
        AppUtils.setCurrentUrl(url);
        new StringBuilder().append("deskey:").append(desKey);
        // A null listener selects a blocking call on the current thread that returns the
        // ApiResponse; otherwise the call is enqueued, null is returned and HttpCallback handles
        // the outcome.
        if (listener == null) {
            try {
                Response response = CLIENT.newCall(request).execute();
                try {
                    if (response.isSuccessful()) {
                        // Cookies are saved only for 2xx responses, before the body is parsed.
                        LoginManager.getInstance().saveCookieArray(getCookies(response));
                    }
                    return dealResponse(isEncrypt, url, response, desKey);
                } finally {
                    // Closing in finally happens even when dealResponse throws, so the connection
                    // goes back to the client.
                    response.body().close();
                }
            } catch (Exception e) {
                // Network or I/O failures from execute, and anything thrown above, come back as
                // code 326001 with the exception text instead of being thrown.
                ApiResponse r = newResult();
                r.code = 326001;
                r.message = e.toString();
                return r;
            }
        } else {
            CLIENT.newCall(request).enqueue(createCallback(isEncrypt, url, desKey, context, listener));
        }
        return null;
    }


    /**
     * Authorization is set whenever a community token exists, replacing any caller value.
     * User-Agent, Content-Type, Cookie and Charset are added only when the caller has not set
     * them. Keys are matched exactly, so a caller's "content-type" would not stop the default.
     */
    public static HashMap<String, String> addHeaders(HashMap<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        // 登录Token
        final String token = CommunityAccountManager.INSTANCE.getCommunityToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }

        String userAgent = AppConfig.buildUserAgent();
        if (!TextUtils.isEmpty(userAgent) && !headers.containsKey("User-Agent")) {
            headers.put("User-Agent", userAgent);
        }

        if (!headers.containsKey("Content-Type")) {
            // Content-type
            headers.put("Content-Type", "application/x-www-form-urlencoded");
        }

        String cookie = TextUtils.isEmpty(LoginChecker.getLoginCookie()) ? "" : LoginChecker.getLoginCookie();
        if (!headers.containsKey("Cookie") && !TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }

        if (!headers.containsKey("Charset")) {
            headers.put("Charset", "UTF-8");
        }

        SdkLogger.logDebug("okhttp", "headersMap:" + headers);
        return headers;
    }

    public static ApiResponse buildRequest(int method, boolean isEncrypt, Context context, String url, Object data,
                                            ResponseCallback listener) {
        try {
            // Only the request gets the url with spaces, newlines and non-ASCII characters
            // percent-encoded; sendRequest still receives the raw url for key extraction and for
            // reporting.
            Request.Builder builder = new Request.Builder().url(UrlUtils.encodeNonAscii(url));
            // no-cache and no-store together keep responses from being served from or written to
            // the HTTP cache.
            CacheControl.Builder b = new CacheControl.Builder();
            b.noCache();   //去掉缓存
            b.noStore();
            builder.cacheControl(b.build());

            //Headers
            HashMap<String, String> headers = new HashMap<String, String>();
            headers = addHeaders(headers);
            // 添加
            if (!headers.isEmpty()) {
                try {
                    // Headers.of rejects names or values with characters HTTP does not allow; the
                    // exception is logged and the request goes out with none of these headers.
                    builder.headers(Headers.of(headers));
                } catch (Exception e) {
                    SdkLogger.logDebug("OKHttpExecuter", "header exe:" + e.toString());
                }
            }

            // 根据Method 构建参数
            if (method == METHOD_POST) {
                // Only POST gets a body; buildFormBody yields an empty form when data is null or
                // neither a HashMap nor a List.
                builder.post(buildFormBody(data).build());
            }

            SdkLogger.logDebug("OKHttpExecuter", "base url = " + UrlUtils.encodeNonAscii(url));
            return sendRequest(isEncrypt, context, url, builder.build(), listener);
        } catch (Exception e) {
            ApiResponse r = newResult();
            r.code = 326001;
            r.message = e.toString();
            return r;
        }
    }

    public static String decryptIfNeeded(boolean isEncrypt, String string, String desKey) {

        SdkLogger.logDebug("OKHttpExecuter", "parseHandleAllResult start:isEncrypt:" + isEncrypt);
        SdkLogger.logDebug("OKHttpExecuter", "parseHandleAllResult start: desKey" + (TextUtils.isEmpty(desKey) ? "" : "******"));
        if (isEncrypt && !TextUtils.isEmpty(desKey)) {
            string = decryptString(string, desKey);
        }
        return string;
    }


    public static String decryptString(String encryptedText, String deskey) {

        // Empty text or key, and any error thrown by DesUtils, return the input unchanged, so a
        // decryption failure is never reported and the raw text reaches ApiResponse.
        if (TextUtils.isEmpty(encryptedText) || TextUtils.isEmpty(deskey)) {
            return encryptedText; // 没有可解密的文本，直接返回
        }

        // 解密
        try {
            return DesUtils.decrypt(encryptedText, deskey, AppConfig.appId);

        } catch (Throwable e1) {
            SdkLogger.logDebug("OKHttpExecuter", "parseResult Throwable: " + e1.getMessage());
            return encryptedText;
        }
    }


    public static ApiResponse request(int method, Context context, String url, boolean isEncrypt, Object data,
                                      ResponseCallback listener) {
        // Validation failures return at once with code 10000 and a message, without any network
        // call.
        ApiResponse r = newResult();

        if (TextUtils.isEmpty(url)) {
            r.message = "url is not empty!!!";
            return r;
        }


        if (method != METHOD_GET && method != METHOD_POST) {
            r.message = "http request type is empty!!!";
            return r;
        }

        if (method == METHOD_GET) {
            // A GET passes a new empty map instead of data, so any parameters must already be in
            // url.
            return buildRequest(METHOD_GET, isEncrypt, context, url, new HashMap<String, String>(), listener);
        }

        if (method == METHOD_POST) {
            return buildRequest(METHOD_POST, isEncrypt, context, url, data, listener);
        }

        return r;
    }

    /**
     * Method codes accepted by request; any other value is rejected there before a request is
     * built.
     */
    private static final int METHOD_POST = 1;
    private static final int METHOD_GET = 2;

    public static void postSuccess(final ResponseCallback listener, final ApiResponse result) {
        // The Runnable captures listener and result and calls onSuccess later on the main thread,
        // so a null listener fails there rather than here.
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }


}
