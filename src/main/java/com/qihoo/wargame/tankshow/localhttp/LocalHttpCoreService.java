/*
 * An Android service that runs an embedded AndServer web server on a fixed port and reports the
 * server's lifecycle to the Html3DCache singleton. onCreate builds the server, each onStartCommand
 * starts it, and onDestroy shuts it down. The listener passes this service to Html3DCache on
 * start, stop and exception events. Returning START_STICKY asks the system to recreate the service
 * if it is killed.
 */
package com.qihoo.wargame.tankshow.localhttp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.util2.SdkLogger;
import app.webcache.Html3DCache;

import com.qihoo.wg.wotbox.an.R;

import java.util.concurrent.TimeUnit;

import com.yanzhenjie.andserver.Server;
import com.yanzhenjie.andserver.AndServer;

public class LocalHttpCoreService extends Service {

    public final String tag = "tag_lh";

    public Server server = null;
    /**
     * Static, so getPort can read it without a service instance; the server binds whatever value
     * it holds when onCreate builds it.
     */
    public static int port = 8080;

    public static int getPort(){
        return port;
    }

    @Override
    public void onCreate() {
        SdkLogger.logWarning(tag, "LocalHttpCoreService onCreate");
        // Building only configures the server, with a 15 second timeout; it starts listening
        // later, when onStartCommand calls startup.
        server = AndServer.webServer(this)
                .port(port)
                .timeout(15, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStopped() {
                        Html3DCache cache = Html3DCache.getInstance();
                        cache.onServerStop(LocalHttpCoreService.this);
                    }

                    @Override
                    public void onException(Exception e) {
                        Html3DCache cache = Html3DCache.getInstance();
                        // Only the exception's message is passed on; the stack trace is not.
                        cache.onServerException(LocalHttpCoreService.this, e.getMessage());
                    }

                    @Override
                    public void onStarted() {
                        Html3DCache cache = Html3DCache.getInstance();
                        cache.onServerStart(LocalHttpCoreService.this);
                    }
                }).build();
    }

    @Override
    public void onDestroy() {
        SdkLogger.logWarning(tag, "LocalHttpCoreService onDestroy");
        // Relies on onCreate having built the server, so server is non-null here.
        server.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopForeground(true) right after promotion leaves the foreground state and removes the
        // notification, so the server keeps running in a plain started service.
        createForegroundNotification();
        stopForeground(true);
        SdkLogger.logWarning(tag, "LocalHttpCoreService onStartCommand");
        server.startup();
        // After the system restarts a sticky service, onStartCommand runs again with a null
        // intent; the intent is not read here, so startup still runs.
        return START_STICKY;
    }

    public final void createForegroundNotification() {
        String channelId = "LocalHttpCoreService";
        // Notification channels exist from API 26 (O); below that no notification is built and the
        // service is never promoted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "主服务",
                    NotificationManager.IMPORTANCE_HIGH);
            // VISIBILITY_SECRET keeps the notification off the lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, channelId)
                    .setAutoCancel(false)
                    .setContentTitle(getString(com.dallevex.hal.R.string.app_name))
                    .setContentText("正在运行")
                    .setSmallIcon(R.drawable.wargameicon)
                    .build();

            // Id 1 identifies this notification for the foreground promotion.
            startForeground(1, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

}
