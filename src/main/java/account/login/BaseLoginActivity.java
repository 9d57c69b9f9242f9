/*
 * Hosts a stack of login pages inside one Activity, swapping their views in a single FrameLayout.
 * Subclasses register page classes by key through setupPages and addPage and supply the navigator
 * and dialog classes; onCreate then builds the shared maps, reads the first page key from the
 * launch extras and shows that page. showPage and popPage keep pageStack, pageInstances,
 * pagePlugins, pageBundles and pageRequestCodes in step, and each page's presenters get onPrepare,
 * onResume, onPause and onDestroy as the page is covered, revealed or dropped. Activity results
 * started by presenters are routed back to them by packing an owner slot into the upper 16 bits of
 * the request code.
 */
package account.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import account.ui.InputValidator;
import account.ui.PopupView;
import account.ui.SharedDialogView;
import account.ui.TabItemView;
import bridge.SdkBridge;
import resource.FactoryWrapper;
import resource.ResourceUtils;
import presenter.BasePresenter;
import util.AlertDialogHelper;
import util.ClientChecks;
import util.CountryLoader;
import util.DialogFactory;
import util.DialogHelper;
import util.MessageNotifier;
import config.ConfigManager;

/**
 * 表示SDK界面一个UI上下文
 */
public abstract class BaseLoginActivity extends Activity {

    /**
     * Extras of the launching Intent, read in onCreate; null when the Intent has no extras.
     * mergeArguments adds them to every page's arguments.
     */
    public Bundle launchArgs = null;
    public LayoutInflater inflater;
    /**
     * Key of the page shown first; readFirstPageConfig overwrites it from the launch extras and
     * falls back to this same default when that extra is missing or empty.
     */
    public String firstPageKey = "qihoo_account_login_view";
    /**
     * Page classes registered by addPage, keyed by the name passed to showPage; getOrCreatePage
     * instantiates pages from here.
     */
    public Map<String, Class<? extends BaseFragment2>> pageClasses = new HashMap<String, Class<? extends BaseFragment2>>();
    public FrameLayout container;
    public View currentView = null;
    /**
     * Keys of the pages now shown, with the top being the frontmost page; the same keys index
     * pageInstances, pagePlugins, pageBundles and pageRequestCodes, and popTopPage drops a key
     * from all of them together.
     */
    public Stack<String> pageStack = null;
    public Map<String, BaseFragment2> pageInstances = null;
    public Map<String, ArrayList<BasePresenter>> pagePlugins = null;
    /**
     * Only pages opened with a request code other than Integer.MIN_VALUE have an entry; popPage
     * hands the code back when that page is popped.
     */
    public Map<String, Integer> pageRequestCodes = null;
    /**
     * Owner slot to presenter, for activity results started through startActivityForPlugin;
     * onActivityResult removes the entry when the result comes back.
     */
    public Map<Integer, BasePresenter> pendingResults;
    /**
     * Next slot to try; it wraps at requestCodeLimit, so slots run from 0 to 65533.
     */
    public int nextRequestCode = 0;
    public final int requestCodeLimit = 65534;
    public boolean antiHijackEnabled = false;
    /**
     * Set in onResume, and cleared in finish and when a presenter starts a request with code
     * 10000.
     */
    public boolean resumed = false;
    /**
     * 页面数据
     */
    public Map<String, Bundle> pageBundles;
    /**
     * 页面跳转管理器
     */
    public PageNavigator pageNavigator;

    /**
     * Subclasses register their pages here with addPage; onCreate calls it before initState and
     * before the first page is shown.
     */
    public abstract void setupPages();

    /**
     * Hook run in onCreate right after launchArgs is read and before the language, pages and state
     * are set up; args may be null.
     */
    public void onIntentReady(Bundle args) {

    }

    /**
     * 返回登录结果
     *
     * @param info 用户令牌数据
     */
    public void returnUserInfo(UserTokenInfo info) {
        // Puts the token's account under the "data" extra and finishes with RESULT_OK; finish also
        // closes the SdkBridge.
        Intent intent = new Intent();
        intent.putExtra("data", info.toQihooAccount());
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Gives the same result as returnUserInfo: the account under "data", RESULT_OK, then finish.
     */
    public void returnAccountInfo(UserTokenInfo info) {
        Intent intent = new Intent();
        intent.putExtra("data", info.toQihooAccount());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * If launchArgs is null, getString throws, and the catch keeps the current key and leaves
     * antiHijackEnabled unchanged. An empty or missing key falls back to the login view.
     */
    public final void readFirstPageConfig() {
        try {
            firstPageKey = launchArgs.getString("qihoo_account_first_page");
            antiHijackEnabled = launchArgs.getBoolean("qihoo_account_antihijack_enable", false);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(firstPageKey)) {
            firstPageKey = "qihoo_account_login_view";
        }
    }

    /**
     * Reuses and clears any list already stored under the page's key, so a second call leaves one
     * fresh set. Each presenter class named in the page's BindPresenter annotation is built with
     * its no-arg constructor and wired to this activity, the page and the navigator; a page
     * without the annotation gets an empty list.
     */
    public final void initPlugins(BaseFragment2 page) throws IllegalAccessException, InstantiationException {
        String key = page.generateCurrentKey();
        ArrayList<BasePresenter> plugins = pagePlugins.get(page.generateCurrentKey());
        if (plugins == null) {
            plugins = new ArrayList<BasePresenter>();
        }
        plugins.clear();
        pagePlugins.put(key, plugins);
        BindPresenter bind = page.getClass().getAnnotation(BindPresenter.class);
        if (bind != null) {
            Class<? extends BasePresenter>[] pluginClasses = bind.value();
            if (pluginClasses != null) {
                for (Class<? extends BasePresenter> cls : pluginClasses) {
                    BasePresenter pi = cls.newInstance();
                    pi.attachActivity(this);
                    pi.setView(page);
                    pi.setNavigator(pageNavigator);
                    plugins.add(pi);
                }
            }
        }
    }

    /**
     * Looks up a cached page under key plus stack depth, e.g. key "x" at depth 2 gives "x2". On a
     * miss it builds a new instance from pageClasses. An unregistered key throws, and any failure
     * while building the page or its presenters is rethrown as IllegalArgumentException.
     */
    public final BaseFragment2 getOrCreatePage(String key, int seq) {
        BaseFragment2 page = pageInstances.get(key + seq);
        if (page == null) {
            Class<? extends BaseFragment2> cls = pageClasses.get(key);
            if (cls == null) {
                throw new IllegalArgumentException("Not exist page with key:" + key + ", you must add it in method initAllPages().");
            }
            try {
                page = cls.newInstance();
                page.setJump(pageNavigator);
                page.setActivity(BaseLoginActivity.this);
                page.mKey = key;
                page.mIndex = seq;
                initPlugins(page);
            } catch (Exception e) {
                throw new IllegalArgumentException("can not instance of " + cls.getName());
            }
        }
        return page;
    }

    /**
     * Makes the page container the whole content view, filling the window.
     */
    public void attachContainer() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(container, params);
    }

    /**
     * Pushes the page's key and caches the instance. Integer.MIN_VALUE means "no request code", so
     * nothing goes into pageRequestCodes then.
     */
    public final void rememberPage(BaseFragment2 page, int requestCode) {
        String key = page.generateCurrentKey();
        pageInstances.put(key, page);
        pageStack.add(key);
        if (requestCode != Integer.MIN_VALUE) {
            pageRequestCodes.put(key, requestCode);
        }
    }

    /**
     * Must run before any page is shown, because it creates every map that showPage and popPage
     * use. The navigator is also created here, so pages built afterwards receive it.
     * pendingResults is only created when absent, which keeps slots already handed out.
     */
    public final void initState() {
        pageStack = new Stack<String>();
        pageInstances = new HashMap<String, BaseFragment2>();
        pagePlugins = new HashMap<String, ArrayList<BasePresenter>>();
        pageRequestCodes = new HashMap<String, Integer>();
        pageBundles = new HashMap<String, Bundle>();
        inflater = LayoutInflater.from(this);
        DialogFactory.getInstance().setConfigClass(getConfigClass());
        DialogHelper.getInstance().setRpcClass(getRpcClass());
        AlertDialogHelper.getInstance().setAuthListenerClass(getAuthListenerClass());
        MessageNotifier.getInstance().setPageListener(createPageListener());
        MessageNotifier.getInstance().setLogoutClass(getLogoutClass());
        pageNavigator = createNavigator();
        if (pendingResults == null) {
            pendingResults = new HashMap<Integer, BasePresenter>();
            nextRequestCode = 0;
        }
    }

    /**
     * Falls back to "zh_CN" when the language string can't be read, then passes the result to
     * ClientAuthKey.
     */
    public final void applyLanguage() {
        String lang = "zh_CN";
        try {
            lang = ResourceUtils.getString(this, StringRes.LANGUAGE);
        } catch (Exception ignored) {

        }
        ClientAuthKey.setQucLanguage(lang);
    }

    /**
     * With reset set, it pops every page, pausing and then destroying its presenters, and clears
     * all per-page maps before key is shown as the new bottom page. Integer.MIN_VALUE means this
     * page records no request code.
     */
    public void resetAndShow(String key, Bundle args, boolean reset) {
        if (reset) {
            while (!pageStack.isEmpty()) {
                String name = pageStack.pop();
                ArrayList<BasePresenter> oldPlugins = pagePlugins.get(name);
                if (oldPlugins != null) {
                    for (BasePresenter pl : oldPlugins) {
                        pl.onPause();
                        pl.onDestroy();
                    }
                }
            }
            pageInstances.clear();
            pagePlugins.clear();
            pageBundles.clear();
            pageRequestCodes.clear();
        }
        showPage(key, args, Integer.MIN_VALUE);
    }

    /**
     * Builds or reuses the page for depth pageStack.size(), so a page shown on an empty stack is
     * marked as first. Options are read from the merged arguments, but pageBundles keeps the
     * caller's own args, which popPage later uses to rebuild the view.
     */
    public void showPage(String key, Bundle args, int requestCode) {
        ClientChecks.checkClient(this);

        BaseFragment2 page = getOrCreatePage(key, pageStack.size());
        if (pageStack.isEmpty()) {
            page.setFirstPage(true);
        } else {
            page.setFirstPage(false);
        }
        // Launch extras override per-call args on equal keys. For example, args with
        // qihoo_account_be_cover=false and launch extras with it set to true give true.
        Bundle extra = mergeArguments(args);
        boolean fullPage = extra.getBoolean("qihoo_account_is_full_page", true);
        page.setFullScreen(fullPage);

        View view = wrapView(page.onCreateView(inflater, container, extra));

        pageBundles.put(page.generateCurrentKey(), args);
        // A cover page pauses the top page's presenters and then replaces the current view with a
        // push animation. A non-cover page is laid over the current view with a fade and leaves
        // the page below in the container.
        boolean isCover = extra.getBoolean("qihoo_account_be_cover", true);
        // A null view skips the rest, so the page is neither pushed on the stack nor notified,
        // though its args were already stored above.
        if (view != null) {
            if (isCover) {
                pauseTopPlugins();
                // 将view加载到容器
                container.addView(view);
                replaceViewAnimated(view);
            } else {
                // 将view加载到容器
                container.addView(view);
                fadeInView(view);
            }
            if (!fullPage) {
                view.setBackgroundResource(DrawableIds.backgroundResId);
                ResourceUtils.applyRadiusBackground(this, view, "qihoo_account_view_radius_bg");
            }

            // Presenters are prepared and resumed before the key is pushed, so during those
            // callbacks pageStack.peek() still returns the previous page.
            notifyPageShown(page, extra);

            //key存放在pageStack中，初始化时候存放的是最后一个已启动的view
            rememberPage(page, requestCode);
        }
    }

    /**
     * A requestCode of -1 is passed straight through. Otherwise the presenter gets an owner slot,
     * and slot+1 goes into the upper 16 bits with the caller's code in the lower 16. Slot 0 and
     * code 5 give (1 << 16) + 5 = 65541, which onActivityResult splits back into presenter slot 0
     * and code 5.
     */
    public void startActivityForPlugin(BasePresenter plugin, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, requestCode);
        } else {
            int codeIndex = allocateRequestCode(plugin);
            // The +1 keeps the upper bits non-zero, which is how onActivityResult tells presenter
            // results apart from its own.
            codeIndex = codeIndex + 1;
            startActivityForResult(intent, ((codeIndex << 16) + (requestCode & 65535)));
            if (requestCode == 10000) {
                resumed = false;
            }
        }
    }

    /**
     * The first view just becomes currentView. Otherwise the new view pushes in while the old one
     * pushes out; when the incoming animation ends, the old view is removed and currentView
     * switches. onTransitionStart fires at the start, and onPageChanged then onAnimationDone fire
     * at the end.
     */
    public final void replaceViewAnimated(final View view) {
        if (currentView == null) {
            currentView = view;
            onPageChanged();
            return;
        }
        Animation animationIn = AnimationUtils.loadAnimation(BaseLoginActivity.this, AnimRes.pushEnter);
        Animation animationOut = AnimationUtils.loadAnimation(BaseLoginActivity.this, AnimRes.pushExit);

        animationIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentView.clearAnimation();
                container.removeView(currentView);
                currentView = view;
                onPageChanged();
                onAnimationDone();
            }
        });

        view.startAnimation(animationIn);
        currentView.startAnimation(animationOut);

        onTransitionStart();
    }

    /**
     * Used for non-cover pages, so the old view stays in the container underneath. The child
     * tagged "background" fades in and the child tagged "dialog" runs the dialog-in animation. If
     * no "dialog" child exists, the listener never runs, so currentView is not updated and no
     * hooks fire.
     */
    public final void fadeInView(final View view) {
        if (currentView == null) {
            currentView = view;
            onPageChanged();
            return;
        }

        Animation backgroundFadeIn = AnimationUtils.loadAnimation(BaseLoginActivity.this, android.R.anim.fade_in);
        if (view.findViewWithTag("background") != null) {
            view.findViewWithTag("background").startAnimation(backgroundFadeIn);
        }

        Animation animationIn = AnimationUtils.loadAnimation(BaseLoginActivity.this, AnimRes.dialogIn);

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentView.clearAnimation();
                currentView = view;
                onPageChanged();
                onAnimationDone();
            }
        });

        if (view.findViewWithTag("dialog") != null) {
            view.findViewWithTag("dialog").startAnimation(animationIn);
            onTransitionStart();
        }
    }

    /**
     * Follows the same flow as replaceViewAnimated but with the pop animations; popPage uses it to
     * bring back a rebuilt page.
     */
    public final void slideInView(final View view) {
        if (currentView == null) {
            currentView = view;
            onPageChanged();
            return;
        }
        Animation animationIn = AnimationUtils.loadAnimation(BaseLoginActivity.this, AnimRes.popEnter);
        Animation animationOut = AnimationUtils.loadAnimation(BaseLoginActivity.this, AnimRes.popExit);
        animationIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentView.clearAnimation();
                container.removeView(currentView);
                currentView = view;
                onPageChanged();
                onAnimationDone();
            }
        });

        view.startAnimation(animationIn);
        currentView.startAnimation(animationOut);
        onTransitionStart();
    }

    /**
     * Hook called each time currentView changes.
     */
    public void onPageChanged() {

    }

    public void onAnimationDone() {
    }

    public void onTransitionStart() {

    }

    /**
     * Dismisses the current overlay page with the dialog-out animation and reveals the view
     * beneath it. The removal is posted to the container instead of being done inside
     * onAnimationEnd. currentView then becomes the last remaining child, or null when none is
     * left.
     */
    public final void removeTopView() {
        // 如果还未依附容器，直接返回
        if (container == null) {
            return;
        }

        // 刚开始还未添加对象的情况
        if (currentView == null) {
            // When no view is tracked yet, the topmost child is adopted without animating.
            currentView = container.getChildAt(Math.max(0, container.getChildCount() - 1));
            onPageChanged();
            return;
        }
        Animation backgroundFadeOut = AnimationUtils.loadAnimation(BaseLoginActivity.this, android.R.anim.fade_out);
        if (currentView.findViewWithTag("background") != null) {
            currentView.findViewWithTag("background").startAnimation(backgroundFadeOut);
        }

        Animation fadeOut = AnimationUtils.loadAnimation(BaseLoginActivity.this, AnimRes.dialogOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentView.clearAnimation();
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(currentView);
                        currentView = container.getChildAt(Math.max(0, container.getChildCount() - 1));
                        onPageChanged();
                    }
                });
                onAnimationDone();
            }
        });

        if (currentView.findViewWithTag("dialog") != null) {
            currentView.findViewWithTag("dialog").startAnimation(fadeOut);
            onTransitionStart();
        }
    }

    /**
     * Finishes the activity when one page or none is left. Otherwise it reads whether the top page
     * and the page under it were shown as covers (missing args count as true) and picks how to
     * reveal the page below.
     */
    public void popPage(int resultCode, Intent data) {
        ClientChecks.checkClient(this);

        if (pageStack == null || pageStack.size() <= 1) {
            finishWithResult(resultCode, data);
            return;
        }
        boolean isFrontCover = true;
        if (pageBundles.get(pageStack.peek()) != null) {
            isFrontCover = pageBundles.get(pageStack.peek()).getBoolean("qihoo_account_be_cover", true);
        }
        // Holds the request code the popped page was opened with, or null; it is delivered to the
        // revealed page below.
        Integer requestCode = popTopPage();
        boolean isBackCover = true;
        if (pageBundles.get(pageStack.peek()) != null) {
            isBackCover = pageBundles.get(pageStack.peek()).getBoolean("qihoo_account_be_cover", true);
        }
        String name = "";//实例名字;
        // Both are covers, so the page below had its view removed when the popped page covered it;
        // its view is rebuilt from the stored args and slid in. With stack [A, B], popping B
        // recreates and shows A.
        if ((isFrontCover && isBackCover)) {
            name = pageStack.peek();
            View view = wrapView(pageInstances.get(name).onCreateView(inflater, container, pageBundles.get(name)));
            container.addView(view);
            slideInView(view);
        } else if (isFrontCover && !isBackCover) {
            popTopPage();
            name = pageStack.peek();
            View view = wrapView(pageInstances.get(name).onCreateView(inflater, container, pageBundles.get(name)));
            container.addView(view);
            slideInView(view);
        } else if (!isFrontCover) {
            name = pageStack.peek();
            removeTopView();
        }
        // The revealed page's presenters resume and, when a request code was recorded, receive the
        // result. The activity's own onActivityResult then sees the same code; there, codes whose
        // upper 16 bits are zero take the non-presenter branch.
        ArrayList<BasePresenter> plugins = pagePlugins.get(name);
        if (plugins != null) {
            for (BasePresenter pi : plugins) {
                pi.onResume();
                if (requestCode != null) {
                    pi.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        if (requestCode != null) {
            onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // The SdkBridge is closed before the activity finishes, and resumed is cleared afterwards.
        SdkBridge.get(getApplicationContext()).close();
        super.finish();
        resumed = false;
    }

    /**
     * Scans from nextRequestCode for a free slot, wrapping modulo 65534, binds that slot to the
     * presenter and advances past it. It throws once 65534 slots are pending, which also means the
     * scan always finds a free slot. With slots 0 and 1 taken and nextRequestCode at 0, slot 2 is
     * returned and nextRequestCode becomes 3.
     */
    public final int allocateRequestCode(BasePresenter mWho) {
        if (pendingResults.size() >= requestCodeLimit) {
            throw new IllegalStateException("Too many pending Fragment activity results.");
        } else {
            while (true) {
                while (pendingResults.containsKey(nextRequestCode)) {
                    nextRequestCode = (nextRequestCode + 1) % requestCodeLimit;
                }
                int requestCode = nextRequestCode;
                pendingResults.put(requestCode, mWho);
                nextRequestCode = (nextRequestCode + 1) % requestCodeLimit;
                return requestCode;
            }
        }
    }

    /**
     * Non-zero upper 16 bits mark a presenter result. The slot is freed even when no data came
     * back, the presenter sees only the lower 16 bits (65541 becomes slot 0 and code 5), and
     * results for unknown slots are dropped. Other results go to the SdkBridge and the superclass,
     * but only when data is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;

        if (index != 0) {
            index = index - 1;
            BasePresenter who = pendingResults.get(index);
            pendingResults.remove(index);

            if (who == null) {
                return;
            }
            requestCode = requestCode & 65535;
            if (data != null) {

                who.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (data != null) {
                SdkBridge.get(getApplicationContext()).dispatchActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Order matters here: the inflater factory is wrapped before any page inflates, pages are
     * registered before initState, and the container exists before resetAndShow adds the first
     * page to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableAutofill();
        launchArgs = getIntent().getExtras();
        onIntentReady(launchArgs);
        applyLanguage();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LayoutInflater.Factory factory = layoutInflater.getFactory();
        layoutInflater.setFactory(wrapFactory(factory));
        setupPages();
        initState();
        container = createContainer();
        attachContainer();
        readFirstPageConfig();
        resetAndShow(firstPageKey, launchArgs, true);
    }

    /**
     * 清空autoFill服务，确保用户名、邮箱等敏感信息不被用于自动填充。
     */
    public final void disableAutofill() {
        // The autofill flag exists only from Android O (API 26) on, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                View decorView = getWindow().getDecorView();
                Method setImportantForAutofill;
                setImportantForAutofill = View.class.getDeclaredMethod("setImportantForAutofill", int.class);
                setImportantForAutofill.setAccessible(true);
                // Excludes the whole window. Failures are ignored.
                setImportantForAutofill.invoke(decorView, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            } catch (Exception ign) {
            }
        }
    }

    /**
     * 通知插件页面切换完成
     *
     * @param page Fragment2
     * @param args Bundle
     */
    public final void notifyPageShown(BaseFragment2 page, Bundle args) {
        // Each presenter gets onPrepare with the merged arguments before onResume; a page with no
        // presenter list is skipped.
        ArrayList<BasePresenter> plugins = pagePlugins.get(page.generateCurrentKey());
        if (plugins != null) {
            for (BasePresenter pi : plugins) {
                pi.onPrepare(args);
                pi.onResume();
            }
        }
    }

    @Override
    public void onBackPressed() {
        String name = null;
        try {
            name = pageStack.peek();
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(name)) {
            BaseFragment2 fragment = pageInstances.get(name);
            boolean intercept = fragment.getBackPressState();
            fragment.onBackPressed();
            if (!intercept) {
                return;
            }

            ArrayList<BasePresenter> all = pagePlugins.get(name);
            if (all != null) {
                for (BasePresenter plugin : all) {
                    if (plugin.interceptBackPress()) {
                        return;
                    }
                }
            }
        }
        goBack();
    }

    /**
     * Sets the result, finishes, runs the onFinishing hook and replaces the exit transition with
     * the pop-exit animation.
     */
    public void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
        onFinishing();
        overridePendingTransition(0, AnimRes.popExit);
    }

    public void onFinishing() {
    }

    public void cancel() {
        finishWithResult(Activity.RESULT_CANCELED, null);
    }

    public void addPage(String key, Class<? extends BaseFragment2> clazz) {
        pageClasses.put(key, clazz);
    }

    /**
     * Pops with RESULT_CANCELED and no data; on the last page this finishes the activity.
     */
    public void goBack() {
        popPage(Activity.RESULT_CANCELED, null);
    }

    public FrameLayout getContainer() {
        return container;
    }

    public FrameLayout createContainer() {
        return new FrameLayout(this);
    }

    /**
     * Returns a new Bundle, so neither input is changed. launchArgs is copied second and wins on
     * equal keys.
     */
    public final Bundle mergeArguments(Bundle args) {
        Bundle bb = new Bundle();
        if (args != null) {
            bb.putAll(args);
        }
        if (launchArgs != null) {
            bb.putAll(launchArgs);
        }
        return bb;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public abstract Class<? extends TabItemView> getConfigClass();

    public abstract Class<? extends SharedDialogView> getLogoutClass();

    public abstract Class<? extends SharedDialogView> getRpcClass();

    public abstract Class<? extends PopupView> getAuthListenerClass();

    public abstract PageNavigator createNavigator();

    /**
     * Returns null by default; a subclass may supply a listener, which initState passes to
     * MessageNotifier.
     */
    public InputValidator createPageListener() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        DialogFactory.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Tears down every page the same way resetAndShow does, pausing then destroying presenters
        // from the top page down, then calls CountryLoader.release.
        while (!pageStack.isEmpty()) {
            String name = pageStack.pop();
            ArrayList<BasePresenter> plugins = pagePlugins.get(name);
            if (plugins != null) {
                for (BasePresenter pl : plugins) {
                    pl.onPause();
                    pl.onDestroy();
                }
            }
        }
        pageInstances.clear();
        pagePlugins.clear();
        pageBundles.clear();
        pageRequestCodes.clear();
        CountryLoader.release(this);
        super.onDestroy();
    }

    /**
     * Only pauses, so the covered page stays on the stack and its presenters resume when popPage
     * reveals it again.
     */
    public final void pauseTopPlugins() {
        if (pageStack.isEmpty()) {
            return;
        }
        String name = pageStack.peek();
        ArrayList<BasePresenter> plugins = pagePlugins.get(name);
        if (plugins != null) {
            for (BasePresenter pl : plugins) {
                pl.onPause();
            }
        }
    }

    /**
     * Throws EmptyStackException on an empty stack. Every presenter of the popped page is paused
     * before any is destroyed, then the key is dropped from each per-page map. Returns the page's
     * request code, or null.
     */
    public final Integer popTopPage() {
        String name = pageStack.pop();
        {
            ArrayList<BasePresenter> plugins = pagePlugins.get(name);
            if (plugins != null) {
                for (BasePresenter pl : plugins) {
                    pl.onPause();
                }
            }

            if (plugins != null) {
                for (BasePresenter pl : plugins) {
                    pl.onDestroy();
                }
            }

            pageInstances.remove(name);
            pageBundles.remove(name);
            pagePlugins.remove(name);
            Integer code = pageRequestCodes.get(name);
            pageRequestCodes.remove(name);
            return code;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //注意新旧语言相互转换的时候要清除缓存
        ConfigManager.getInstance().clearCache();
        // Re-reads the language after the cache is cleared, so ClientAuthKey follows the new
        // configuration.
        applyLanguage();
    }

    /**
     * Hook for subclasses to decorate each page view; the default returns the view unchanged.
     */
    public View wrapView(View view) {
        return view;
    }

    /**
     * Wraps any factory already set so that onCreate can install the wrapper on this activity's
     * inflater.
     */
    public FactoryWrapper wrapFactory(LayoutInflater.Factory factory) {
        return new FactoryWrapper(factory);
    }

}
