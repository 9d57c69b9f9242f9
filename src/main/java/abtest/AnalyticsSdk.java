/*
 * Starts analytics for one app key. It logs the config as JSON, picks a multi-process or local
 * engine from the config flag, and starts that engine. It then records the SDK under the key,
 * publishes a provider config through ConfigHolder, and forwards activity resume and pause events
 * to the engine. appContext, instances, ConfigHolder.providerConfig and the pendingResume flag are
 * shared static state.
 */
package abtest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import provider.AuthorityUtil;
import core.ConfigHolder;

public class AnalyticsSdk {
    public final AnalyticsEngine engine;
    public static volatile Context appContext;
    /**
     * Keyed by app key, so a second init with the same key replaces the earlier entry.
     */
    public static Map<String, AnalyticsSdk> instances = new HashMap<String, AnalyticsSdk>();

    /**
     * The context must be non-null, since it is used before any catch. Any error in the JSON dump
     * is only logged, so startup still goes on.
     */
    public static void init(Context context, String appKey, AnalyticsConfig config) {
        ContextHolder.instance.setAppContext(context.getApplicationContext());
        try {
            JSONObject json = new JSONObject();
            json.putOpt("appKey", config.appKey);
            json.putOpt("channel", config.channel);
            json.putOpt("userId", config.userId);
            json.putOpt("enableMultiProcess", config.enableMultiProcess);
            json.putOpt("enableIntegrateMode", config.enableIntegrateMode);
            AnalyticsListener listener = config.listener;
            if (listener != null) {
                // Only the listener's toString text is logged, not its contents.
                json.putOpt("listener", listener.toString());
            }
            json.putOpt("customLabels", BundleJson.toJson(config.customLabels));
            json.putOpt("extras", BundleJson.toJson(config.extras));
            String abTestConfig = json.toString(2);
            Logger.debug(new Throwable(), "init,context:%s,appKey:%s,abTestConfig:%s", context, appKey, abTestConfig);
        } catch (Throwable t) {
            Logger.error("trace error.", t);
        }
        appContext = context.getApplicationContext();

        try {
            final long startTime = System.currentTimeMillis();
            // The appKey argument overwrites whatever the config carried.
            config.appKey = appKey;
            if (config.extras == null) {
                config.extras = new Bundle(AnalyticsSdk.class.getClassLoader());
            }
            // Set before the engine starts, so the engine sees the start time in extras.
            config.extras.putLong("$start_time", startTime);
            final AnalyticsEngine engine;
            if (config.enableMultiProcess) {
                engine = new MultiProcessEngine();
            } else {
                engine = new LocalEngine();
            }

            final AnalyticsSdk sdk = new AnalyticsSdk(engine);
            // If start throws, the outer catch logs it, and no instance entry, provider config or
            // lifecycle callbacks are set up.
            engine.start(context.getApplicationContext(), config);

            AnalyticsSdk.instances.put(appKey, sdk);

            ProviderConfig providerConfig = new ProviderConfig();
            boolean integrateMode = config.enableIntegrateMode;
            boolean multiProcess = config.enableMultiProcess;
            // The authority and app key are joined with no separator between them.
            providerConfig.uri = Uri.parse("content://" + AuthorityUtil.getAuthority() + appKey);
            // Holds just the app key, not the full authority used in the URI.
            providerConfig.authority = appKey;
            providerConfig.multiProcess = multiProcess;
            providerConfig.integrateMode = integrateMode;

            ConfigHolder.providerConfig = providerConfig;
            Context currentAppContext = context.getApplicationContext();
            // Callbacks are registered only when the application context is an Application;
            // otherwise the engine gets no resume or pause events.
            if (currentAppContext instanceof Application) {
                ((Application) currentAppContext).registerActivityLifecycleCallbacks(new ActivityCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        // While the flag is set, one resume is swallowed and the flag is cleared,
                        // so the engine does not hear about that resume.
                        if (AnalyticsSdk.isPendingResume()) {
                            AnalyticsSdk.clearPendingResume();
                            return;
                        }
                        try {
                            ActivityInfo activityInfo = new ActivityInfo();
                            WindowManager wm = (WindowManager) (activity.getSystemService(Context.WINDOW_SERVICE));
                            if (wm != null) {
                                DisplayMetrics dm = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(dm);
                                activityInfo.density = dm.density;
                                // Width is always the longer side and height the shorter, whatever
                                // the orientation: a 1080x2340 portrait display gives width 2340
                                // and height 1080.
                                activityInfo.screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
                                activityInfo.screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
                            }
                            activityInfo.dataString = activity.getIntent().getDataString();
                            Bundle bundle = new Bundle();
                            String ds = activityInfo.dataString;
                            if (ds != null) {
                                bundle.putString("dataString", ds);
                            }
                            // Zero values, as when no WindowManager was found, are left out of the
                            // bundle rather than sent as 0.
                            if (activityInfo.density != 0) {
                                bundle.putFloat("density", activityInfo.density);
                            }
                            if (activityInfo.screenHeight != 0) {
                                bundle.putInt("screenHeight", activityInfo.screenHeight);
                            }
                            if (activityInfo.screenWidth != 0) {
                                bundle.putInt("screenWidth", activityInfo.screenWidth);
                            }
                            engine.onResumed(bundle);
                        } catch (Throwable t) {
                            Logger.error("onActivityResumed", t);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        try {
                            // The error is caught so a failing engine cannot break the app's
                            // lifecycle dispatch.
                            engine.onPaused();
                        } catch (Throwable t) {
                            Logger.error("onActivityPaused", t);
                        }
                    }
                });
            }

        } catch (Throwable t) {
            Logger.error("init", t);
        }
    }

    /**
     * Leaves engine null.
     */
    public AnalyticsSdk() {
        this(null);
    }

    public AnalyticsSdk(AnalyticsEngine engine) {
        this.engine = engine;
    }

    public static volatile boolean pendingResume = false;

    public static boolean isPendingResume() {
        return pendingResume;
    }

    /**
     * Always returns false, the value just assigned.
     */
    public static boolean clearPendingResume() {
        return pendingResume = false;
    }
}
