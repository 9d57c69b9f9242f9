/*
 * Keeps one process-wide client to an SSO account service. Construction starts a handler thread
 * and asks for a connection, which a background thread creates under the requestCounter lock.
 * SsoConnection records the service's answers in volatile flags. attachAccount, detachAccount and
 * getAccounts each read the connection once and act only if it is connected. If needsReconnect
 * then holds, they report the failure, release the connection and start a new connect. Any
 * exception releases the connection, so the next call sees null and reconnects.
 */
package account.sso;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.qihoo360.accounts.api.auth.AccountReportUtils;

import java.util.concurrent.atomic.AtomicInteger;

import accounts.ipc.Account;
import app.report.ErrorReport;
import connection.ServiceConnectionListener;

/**
 * SSO服务客户端封装入口类
 */
public class SsoAccountClient {

    /**
     * This is set by getInstance and cleared by destroy. Clearing it lets the next getInstance
     * build a new client with a fresh thread.
     */
    public static SsoAccountClient instance;
    public final String TAG = "ACCOUNT.QihooSsoAPI";
    /**
     * The field is volatile so that callers on other threads see a connection written by connect's
     * background thread. Readers copy it into a local so that the null check and the use refer to
     * the same object.
     */
    public volatile SsoConnection connection = null;
    // 创建连接时用作同步锁
    public AtomicInteger requestCounter = new AtomicInteger();

    public Context context;

    public HandlerThread handlerThread;

    public SsoAccountClient(Context ctx) {
        this.context = ctx;
        // The thread is started before connect, because HandlerThread.getLooper returns null for a
        // thread that has not started.
        handlerThread = new HandlerThread("sso_account_thread");
        handlerThread.start();
        connect(ctx);
    }

    /**
     * 获取Client实例
     *
     * @param ctx 上下文
     * @return Client实例
     */
    public static synchronized SsoAccountClient getInstance(Context ctx) {
        // Only the first caller's context is kept. Later contexts are ignored.
        if (instance == null) {
            instance = new SsoAccountClient(ctx);
        }
        return instance;
    }

    /**
     * 注册一个账号到SSO
     *
     * @param account 账号信息
     * @return 是否成功，包括建立连接
     */
    public final boolean attachAccount(Account account) {
        boolean attached = false;
        try {
            boolean result = false;
            SsoConnection conn = connection;
            if (conn != null && conn.isConnected()) {
                conn.getClient().attachAccount(account);
                result = true;
            }
            // A connection that is still waiting for its first answer is left alone. Right after
            // construction, the connection may still be null; in that case this reconnects, and
            // the second connect thread finds a connection already present and does nothing.
            if (needsReconnect()) {
                AccountReportUtils.report(context, "attachAccount" ,new ErrorReport(null, "unconnected", "正在建立连接或连接失败"));
                releaseConnection();
                connect(context);
            }
            attached = result;
        } catch (Exception ignored) {
            releaseConnection();
        }
        return attached;
    }

    /**
     * 释放连接
     */
    public final void releaseConnection() {
        try {
            // The same lock as connect is used, so creation and release cannot interleave.
            synchronized (requestCounter) {
                if (connection != null && connection.getClient() != null) {
                    connection.getClient().disconnect();
                    // reset marks the old object as answered but not connected. A thread still
                    // holding it as a snapshot then sees isConnected as false.
                    connection.reset();
                    connection = null;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 连接SSO，连接完成后，可以调用各种接口
     */
    public final void connect(final Context context) {
        // Each call starts its own thread, so the caller never blocks on creating the connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (requestCounter) {
                    // Checking for null under the lock means repeated connect calls create at most
                    // one connection.
                    if (connection == null) {
                        try {
                            connection = new SsoConnection(context, handlerThread.getLooper());
                        } catch (Exception e) {
                            // A failed creation leaves the field null, so the next API call
                            // triggers a retry.
                            connection = null;
                        }
                    }
                }
            }
        }).start();
    }

    public final void destroy() {
        // The connection is released before the looper quits, because the service client was built
        // with that looper.
        releaseConnection();
        if (handlerThread != null) {
            handlerThread.getLooper().quit();
            handlerThread.quit();
            handlerThread = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 从SSO注销一个账号
     *
     * @param account 账号信息
     * @return 是否成功，包括建立连接
     */
    public final boolean detachAccount(Account account) {
        boolean detached = false;
        try {
            boolean result = false;
            SsoConnection conn = connection;
            if (conn != null && conn.isConnected()) {
                conn.getClient().detachAccount(account);
                result = true;
            }
            if (needsReconnect()) {
                AccountReportUtils.report(context, "detachAccount" ,new ErrorReport(null, "unconnected", "正在建立连接或连接失败"));
                releaseConnection();
                connect(context);
            }
            detached = result;
        } catch (Exception ignored) {
            releaseConnection();
        }
        return detached;
    }

    /**
     * 尚无连接，或已有回调但未连接时需要重新连接
     */
    public final boolean needsReconnect() {
        SsoConnection conn = connection;
        // No connection gives true. A connection that has not answered gives false. Answered and
        // connected gives false. Answered and failed, disconnected or reset gives true.
        return conn == null || (conn.hasResponded() && !conn.isConnected());
    }

    /**
     * 获取所有已登录账号
     *
     * @return 所有已登录账号
     */
    public final Account[] getAccounts() {
        Account[] accounts = null;
        try {
            SsoConnection conn = connection;
            // The result is null while not connected. The catch below also leaves it null.
            Account[] result = (conn != null && conn.isConnected()) ? conn.getClient().getAccounts() : null;
            if (needsReconnect()) {
                AccountReportUtils.report(context, "getAccounts" ,new ErrorReport(null, "unconnected", "正在建立连接或连接失败"));
                releaseConnection();
                connect(context);
            }
            accounts = result;
        } catch (Exception ignored) {
            releaseConnection();
        }
        return accounts;
    }

    /**
     * 是否已经连接
     *
     * @return 已连接返回true，否则返回false
     */
    public final boolean isConnected() {
        SsoConnection conn = connection;
        return conn != null && conn.isConnected();
    }

    /**
     * 封装的连接类
     */
    public class SsoConnection implements ServiceConnectionListener {

        public final SsoServiceClient client;
        /**
         * Both flags are written by the service callbacks and read from caller threads, which is
         * why they are volatile.
         */
        public volatile boolean connected;
        public volatile boolean responded;

        public SsoConnection(Context ctx, Looper looper) {
            client = new SsoServiceClient(ctx, this, looper);
        }

        @Override
        public void onServiceConnected() {
            responded = true;
            connected = true;
        }

        @Override
        public void onServiceFailed() {
            responded = true;
            connected = false;
        }

        @Override
        public void onServiceDisconnected(int cause) {
            responded = true;
            connected = false;

        }

        public void reset() {
            connected = false;
            // responded is set to true so that needsReconnect treats a reset connection as one
            // needing replacement.
            responded = true;
        }

        public SsoServiceClient getClient() {
            return client;
        }

        public boolean isConnected() {
            return connected;
        }

        public boolean hasResponded() {
            return responded;
        }
    }
}
