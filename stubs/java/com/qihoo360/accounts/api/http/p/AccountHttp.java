package com.qihoo360.accounts.api.http.p;

import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import app.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the account SDK core's transport, which can't be had: it posts a method and its
 * form fields to the account server ({@link #BASE_URL}/api/&lt;method&gt;), with the Q and T
 * cookies when given, and hands the answer back on the main thread. The server answers JSON with
 * "errno" (0 for success) and "errmsg".
 */
public final class AccountHttp {
    public static final String BASE_URL = "https://accounts.example";

    /** Failure kinds handed to the listeners as their first number. */
    public static final int ERROR_NETWORK = 10000;
    public static final int ERROR_DATA = 10001;
    public static final int ERROR_SERVER = 10002;

    public interface Callback {
        void onResponse(String body, Map<String, String> cookies);

        void onFailure(int errorType, int errorCode, String message);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AccountHttp() {
    }

    public static void post(final String method, final Map<String, String> params, final Map<String, String> cookies,
                            final Callback callback) {
        AsyncThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> received = new HashMap<String, String>();
                try {
                    final String body = execute(method, params, cookies, received);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, received);
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ERROR_NETWORK, -1, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /** Runs the request on the calling thread; the body of the answer. */
    public static String execute(String method, Map<String, String> params, Map<String, String> cookies,
                                 Map<String, String> receivedCookies) throws IOException {
        StringBuilder form = new StringBuilder();
        Map<String, String> all = new HashMap<String, String>();
        addCommon(method, all);
        if (params != null) {
            all.putAll(params);
        }
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "/api/" + method).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> e : cookies.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(e.getKey()).append('=').append(e.getValue());
            }
            connection.setRequestProperty("Cookie", cookie.toString());
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] bytes = new byte[0];
        if (in != null) {
            try (InputStream stream = in) {
                bytes = IOUtils.readStreamBytes(stream);
            }
        }
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
        // header names may come in another case ("Set-cookie"), so they are matched ignoring it
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie") || receivedCookies == null) {
                continue;
            }
            for (String line : header.getValue()) {
                String pair = line.split(";", 2)[0];
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    receivedCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The common fields every request carries: the client's language and the caller's extension. */
    static void addCommon(String method, Map<String, String> all) {
        ClientAuthKey key = ClientAuthKey.getInstance();
        all.put("lang", ClientAuthKey.getQucLanguage());
        if (key.getParamsExtension() != null) {
            Map<String, String> extra = key.getParamsExtension().getExtensions(method);
            if (extra != null) {
                all.putAll(extra);
            }
        }
    }
}
