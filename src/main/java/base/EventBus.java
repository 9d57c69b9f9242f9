package base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The page broadcast bus: an action with a Bundle, sent from any thread, reaches every live page
 * (activity or fragment on the app's base classes) on the main thread, in its onBroadcastReceiver.
 * Pages that register by name can also be told to close: {@link #closeActivities()} asks every
 * registered page but the home screen to finish, and each page sees that through
 * {@link #shouldFinish}.
 */
public final class EventBus {
    /** The action that asks registered pages to finish; its Bundle holds their ids. */
    public static final String ACTION_FINISH_PAGES = "ACTION_FINISH_PAGES";
    private static final String KEY_PAGE_IDS = "pageIds";
    /** The home screen stays when the other pages close. */
    private static final String HOME_PAGE = "MainActivity";

    /** A page that hears the broadcasts. */
    public interface Receiver {
        void onBroadcastReceiver(String action, Bundle bundle);
    }

    private static final List<Receiver> receivers = new CopyOnWriteArrayList<>();
    private static final Map<Integer, String> pages = new HashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static void addReceiver(Receiver receiver) {
        receivers.add(receiver);
    }

    public static void removeReceiver(Receiver receiver) {
        receivers.remove(receiver);
    }

    // ---------------------------------------------------------------- sending

    /** An action sent without a Bundle reaches the pages with an empty one, as they read it. */
    public static void post(final String action, Bundle bundle) {
        final Bundle delivered = bundle != null ? bundle : new Bundle();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Receiver receiver : receivers) {
                    receiver.onBroadcastReceiver(action, delivered);
                }
            }
        });
    }

    public static void send(String action, Bundle bundle) {
        post(action, bundle);
    }

    public static void sendEvent(String action, Bundle bundle) {
        post(action, bundle);
    }

    public static void sendBroadcast(String action, Bundle bundle) {
        post(action, bundle);
    }

    public static void dispatch(String action, Bundle bundle) {
        post(action, bundle);
    }

    // ---------------------------------------------------------------- pages that can be closed

    /** Registers a page by its name; the id it returns is the one {@link #shouldFinish} checks. */
    public static synchronized int register(String pageName) {
        int id = nextId.getAndIncrement();
        pages.put(id, pageName);
        return id;
    }

    public static int obtainId(String pageName) {
        return register(pageName);
    }

    public static int getPageId(String pageName) {
        return register(pageName);
    }

    public static int getSessionId(String pageName) {
        return register(pageName);
    }

    public static int allocateId(String pageName) {
        return register(pageName);
    }

    public static int getType(String pageName) {
        return register(pageName);
    }

    public static int getActivityMode(String pageName) {
        return register(pageName);
    }

    public static int registerActivity(String pageName) {
        return register(pageName);
    }

    /** Asks every registered page but the home screen to finish. */
    public static synchronized void closeActivities() {
        int[] ids = new int[pages.size()];
        int count = 0;
        for (Map.Entry<Integer, String> page : pages.entrySet()) {
            if (!HOME_PAGE.equals(page.getValue())) {
                ids[count++] = page.getKey();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putIntArray(KEY_PAGE_IDS, java.util.Arrays.copyOf(ids, count));
        post(ACTION_FINISH_PAGES, bundle);
    }

    public static void clear() {
        closeActivities();
    }

    /** True when this broadcast asks the page registered under pageName and id to finish. */
    public static synchronized boolean shouldFinish(String action, Bundle bundle, String pageName, int id) {
        if (!ACTION_FINISH_PAGES.equals(action) || bundle == null || !pageName.equals(pages.get(id))) {
            return false;
        }
        int[] ids = bundle.getIntArray(KEY_PAGE_IDS);
        if (ids != null) {
            for (int each : ids) {
                if (each == id) {
                    pages.remove(id);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matches(String action, Bundle bundle, String pageName, int id) {
        return shouldFinish(action, bundle, pageName, id);
    }

    public static boolean isMatch(String action, Bundle bundle, String pageName, int id) {
        return shouldFinish(action, bundle, pageName, id);
    }

    public static boolean isFinishAction(String action, Bundle bundle, String pageName, int id) {
        return shouldFinish(action, bundle, pageName, id);
    }

    public static boolean handle(String action, Bundle bundle, String pageName, int id) {
        return shouldFinish(action, bundle, pageName, id);
    }

    public static boolean isFinishRequested(String action, Bundle bundle, String pageName, int id) {
        return shouldFinish(action, bundle, pageName, id);
    }

    public static boolean isCloseRequest(String action, Bundle bundle, String pageName, int id) {
        return shouldFinish(action, bundle, pageName, id);
    }

    public static boolean handleBroadcast(String action, Bundle bundle, String pageName, int id) {
        return shouldFinish(action, bundle, pageName, id);
    }

    public static boolean dispatch(String action, Bundle bundle, String pageName, int id) {
        return shouldFinish(action, bundle, pageName, id);
    }

    /** Starts a new session of pages: the app's home screen calls it as it starts. */
    public static synchronized void init() {
        pages.clear();
    }

    /** The bus needs nothing set up before a post; kept for the callers that ask. */
    public static void ensureRegistered() {
    }
}
