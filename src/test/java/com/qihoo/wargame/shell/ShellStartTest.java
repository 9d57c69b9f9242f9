/*
 * Exercises the app's start-up path under Robolectric: the WarGameApp consent callback that runs
 * startup, MainActivity with its tabs and consent dialog, splash and pop-up ads, deep links and
 * AppJumper routes, plus the environment switch and upgrade screens. setUp clears the network
 * system config before each test. mainScreen records consent before building MainActivity and
 * draining the main looper, so most tests start from a fully built home screen. Started activities
 * and services are read back one at a time from Robolectric shadows, and waitFor polls for work
 * that finishes on another thread.
 */
package com.qihoo.wargame.shell;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.WarGameApp;
import com.qihoo.wargame.env.EnvSwitchActivity;
import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.sysinit.MainStartInitThread;
import com.qihoo.wargame.sysinit.selfupgrade.SelfUpgradeActivity;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigContentModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.tankshow.localhttp.LocalHttpCoreService;
import com.qihoo.wargame.uimodule.main.BottomAiPromptView;
import com.qihoo.wargame.uimodule.main.DeepLinkHandlerActivity;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.discover.MainFirstFragment;
import com.qihoo.wargame.uimodule.main.privacy.NormalFunctionActivity;
import com.qihoo.wargame.uimodule.main.splash.GameShowAdsViewHelper;
import com.qihoo.wargame.uimodule.main.splash.PlayEmptyControlActivity2;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankWikiDetailActivity;
import com.qihoo.wargame.usercenter.db.UserItemModel;
import com.qihoo.wg.wotbox.an.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import app.dialog2.GameAdsDialog;
import app.jump.AppJumper;
import app.util2.GsonUtil;
import base.EventBus;
import bf.ActivityTracker;
import bus.LiveDataBus;
import mainpage.MainPageHelper;
import prefs.PrefKeys;
import tabres.TabResHelper;

import static com.qihoo.wargame.shell.ShellTestSupport.findText;
import static com.qihoo.wargame.shell.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start, its main screen, consent, links, routes and helpers. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    /**
     * The Robolectric application, fetched again in setUp for each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets the shared SysConfigMgr singleton so that a config set by one test, such as the
        // start ad in videoStartAdOpensSplash, cannot carry over into the next.
        SysConfigMgr.ins().setSysNetConfModel(null);
    }

    private MainActivity mainScreen() {
        // Consent has to be recorded before the activity is built; otherwise MainActivity shows
        // the consent dialog and stays uninitialised, as consentDialogAgreeBuildsMainScreen
        // checks.
        PrefKeys.setPrivacyAgreed(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main thread, so tasks queued during create and resume have
        // finished before the test inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Intent nextStarted() {
        // Each call removes the start it returns and yields null once none is left, which
        // bannerJumpsOpenTheirScreens and clientRoutesOpenTheirScreens use to prove that nothing
        // was opened.
        return shadowOf(app).getNextStartedActivity();
    }

    // Consent runs the startup; the user database then keeps rows, the local service starts.
    @Test
    public void consentStartsDatabaseAndLocalService() {
        assertTrue(app instanceof WarGameApp);
        // The application holds a privacy callback pending until consent; calling it with true
        // runs the startup that sets up the database and starts the local service.
        assertNotNull("startup waits for consent", WarGameApp.privacyCallback);
        WarGameApp.privacyCallback.onResult(true);
        UserItemModel user = new UserItemModel();
        // A row with a fixed id is saved and then read back as a single row, showing that the user
        // table is usable after startup.
        user._id = 1;
        user.qid = "42";
        assertTrue(FlowManager.getModelAdapter(UserItemModel.class).save(user));
        assertEquals("42", SQLite.select().from(UserItemModel.class).where().querySingle().qid);
        // The first service start recorded on the application is expected to be
        // LocalHttpCoreService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocalHttpCoreService.class.getName(), service.getComponent().getClassName());
    }

    // After consent the main screen shows its five tabs and the first page.
    @Test
    public void mainScreenShowsFiveTabs() {
        MainActivity activity = mainScreen();
        assertTrue(activity.initialized);
        // tabIds holds the ids of the bottom tab views, and each one must be visible.
        for (int id : MainActivity.tabIds) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        TextView first = activity.findViewById(R.id.tab_first).findViewById(R.id.tab_text);
        assertEquals("发现", first.getText().toString());
        // Page 0 of the pager adapter must be the discover fragment.
        assertTrue(activity.tabPagerAdapter.getFragment(0) instanceof MainFirstFragment);
    }

    // The system config from the server reaches SysConfigMgr and its bottom tabs.
    @Test
    public void systemConfigLoadsBottomTabs() {
        MainActivity activity = mainScreen();
        // loadSystemConfig reports success as true and is expected to fill SysConfigMgr with five
        // bottom tabs, whose second title is checked below.
        assertTrue(MainStartInitThread.loadSystemConfig(activity));
        assertEquals(5, SysConfigMgr.ins().getBottomTabConfig().size());
        assertEquals("资讯", SysConfigMgr.ins().getBottomTabConfig().get(1).getText());
    }

    // A first start shows the consent dialog; agreeing records it and builds the main screen.
    @Test
    public void consentDialogAgreeBuildsMainScreen() {
        // With consent cleared, the built activity shows the consent dialog and holds back its
        // initialisation.
        PrefKeys.setPrivacyAgreed(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.initialized);
        // findText walks the dialog's view tree for the TextView carrying the agree label and
        // clicks it.
        findText(dialog.getWindow().getDecorView(), "同意并使用").performClick();
        // Idling lets the initialisation posted by the agree click run before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(PrefKeys.isPrivacyAgreed());
        assertTrue(activity.initialized);
        // Drains and counts every recorded service start, so a second startup on the agree path
        // would show up as a count of two.
        int localServiceStarts = 0;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            localServiceStarts += LocalHttpCoreService.class.getName().equals(service.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals("the startup runs once", 1, localServiceStarts);
    }

    // Refusing twice opens the basic mode, a grid of the bundled tanks.
    @Test
    public void refusingTwiceOpensBasicMode() {
        PrefKeys.setPrivacyAgreed(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // The first refusal opens a second dialog, so the latest dialog is looked up again before
        // the second click.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意").performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仍不同意").performClick();
        // The second refusal starts NormalFunctionActivity from the main activity and finishes the
        // main activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalFunctionActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        main.destroy(); // as Android ends a finished screen
        // Refusal leaves the stored consent off, even after the main activity is destroyed.
        assertFalse(PrefKeys.isPrivacyAgreed());
        // The basic mode is built from the intent the main screen sent and is expected to list six
        // bundled tanks.
        NormalFunctionActivity basic = Robolectric.buildActivity(NormalFunctionActivity.class, intent).setup().get();
        RecyclerView list = basic.findViewById(R.id.recyclerViewId);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    // A video start ad plays in the splash screen; the home screen is built once it starts.
    @Test
    public void videoStartAdOpensSplash() {
        MainActivity activity = mainScreen();
        // A start ad whose image is a video url is put directly into SysConfigMgr, in the same
        // form as a server answer.
        SysConfigMgr.ins().setSysNetConfModel(GsonUtil.fromJson("{\"errno\":\"0\",\"data\":{\"start_adv\":{\"id\":\"v1\","
                + "\"image\":\"https://camp.example/start.mp4\",\"jump_type\":\"weblink\",\"jump_data\":\"https://camp.example/\"}}}",
                SysConfigContentModel.class));
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The callback stores the helper's result, which stays null until the splash reports that
        // playback has started.
        new GameShowAdsViewHelper(activity).loadAds(result::set);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayEmptyControlActivity2.class.getName(), splash.getComponent().getClassName());
        // The ad's image and jump data travel to the splash as the video_url and jump_value
        // extras.
        assertEquals("https://camp.example/start.mp4", splash.getStringExtra("video_url"));
        assertEquals("https://camp.example/", splash.getStringExtra("jump_value"));
        assertNull(result.get());
        // Posting the start-play event on LiveDataBus and idling the looper delivers it, after
        // which the helper's callback receives true.
        LiveDataBus.INSTANCE.with("splash_video_start_play").post(Boolean.TRUE);
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, result.get());
    }

    // A countdown of two seconds or less closes the splash at once.
    @Test
    public void shortCountdownClosesSplash() {
        Intent intent = new Intent(app, PlayEmptyControlActivity2.class)
                .putExtra("video_url", "https://camp.example/start.mp4").putExtra("time_count", "2");
        PlayEmptyControlActivity2 splash = Robolectric.buildActivity(PlayEmptyControlActivity2.class, intent).setup().get();
        assertTrue(splash.isFinishing());
    }

    // After consent the pop-up ad of the system config shows; an ad id already shown reports false at once.
    @Test
    public void popupAdShowsOnce() throws InterruptedException {
        MainActivity activity = mainScreen();
        // The pop-up ad appears through work off the main thread, so waitFor polls up to 200
        // times, 50 ms apart (about 10 seconds), until a showing GameAdsDialog is found.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameAdsDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameAdsDialog);
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The ad shown above now counts as already shown, so a second dialog's loadAd is expected
        // to report false through the callback at once.
        new GameAdsDialog(activity).loadAd(result::set);
        assertEquals(Boolean.FALSE, result.get());
    }

    // With no skin package in the config, the tabs keep the bundled icons and titles.
    @Test
    public void noSkinPackageKeepsBundledTabs() {
        MainActivity activity = mainScreen();
        // With no skin package configured, the download is expected to leave useDefaultRes set and
        // to leave nothing to unzip.
        TabResHelper.instance.startTabResDownload();
        assertTrue(TabResHelper.useDefaultRes);
        assertFalse(TabResHelper.instance.unzipTabRes());
        TextView text = new TextView(activity);
        // Index 2 is the third tab, whose bundled title is checked.
        TabResHelper.instance.setTabText(text, 2);
        assertEquals("Wiki", text.getText().toString());
    }

    // A deep link on a cold start opens the main screen with the jump to make.
    @Test
    public void deepLinkStartsMainScreenWithJump() {
        // Runs the consent startup first; ActivityTracker must then report no live screen, which
        // makes this a cold start.
        WarGameApp.privacyCallback.onResult(true);
        assertFalse(ActivityTracker.INSTANCE.isAlive());
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wotbox://activity?jump_type=weblink&jump_data=https%3A%2F%2Fcamp.example%2F"));
        DeepLinkHandlerActivity handler = Robolectric.buildActivity(DeepLinkHandlerActivity.class, link).setup().get();
        Intent main = shadowOf(handler).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("weblink", main.getStringExtra("deeplink_jump_type"));
        assertEquals("https://camp.example/", main.getStringExtra("deeplink_jump_data"));
        assertTrue(handler.isFinishing());

        // A host other than activity still starts the main screen, but without the jump extras.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("wotbox://elsewhere?jump_type=weblink"));
        DeepLinkHandlerActivity plain = Robolectric.buildActivity(DeepLinkHandlerActivity.class, other).setup().get();
        assertNull(shadowOf(plain).getNextStartedActivity().getStringExtra("deeplink_jump_type"));
    }

    // Banner types open their screens; an empty value opens nothing.
    @Test
    public void bannerJumpsOpenTheirScreens() {
        // Each jumpByBanner call here is checked through the next start recorded on the
        // application, read with nextStarted.
        AppJumper.jumpByBanner(app, "weblink", "https://camp.example/");
        Intent web = nextStarted();
        assertEquals(SimpleBaseWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://camp.example/", web.getStringExtra("url"));
        // insidelink treats the value as a tank id and passes it on as the tank_id extra.
        AppJumper.jumpByBanner(app, "insidelink", "7");
        assertEquals("7", nextStarted().getStringExtra("tank_id"));
        // With no value, no screen is started, so nextStarted returns null.
        AppJumper.jumpByBanner(app, "weblink", "");
        assertNull(nextStarted());
    }

    // In-app routes wotbox://client/<path> open their screens; other hosts are ignored.
    @Test
    public void clientRoutesOpenTheirScreens() {
        // isFullScreen=1 selects the full-screen web page instead of SimpleBaseWebView.
        AppJumper.parseSchemeUri(app, "wotbox://client/webview?url=https%3A%2F%2Fcamp.example%2F&isFullScreen=1");
        assertEquals(FullScreenSimpleWebView.class.getName(), nextStarted().getComponent().getClassName());
        // The tankid query parameter becomes the tank_id extra of the wiki detail screen.
        AppJumper.parseSchemeUri(app, "wotbox://client/tankDetail?tankid=9");
        Intent detail = nextStarted();
        assertEquals(TankWikiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9", detail.getStringExtra("tank_id"));
        // Only the client host is routed, so the same path under another host starts nothing.
        AppJumper.parseSchemeUri(app, "wotbox://other/tankDetail?tankid=9");
        assertNull(nextStarted());
    }

    // Another app or the browser is opened with a VIEW intent for the link.
    @Test
    public void externalLinkOpensViewIntent() {
        // This jump is made from an activity rather than the application, so its start is read
        // from that activity's shadow.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppJumper.jumpByBanner(activity, "openbrowser", "https://camp.example/page");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://camp.example/page", intent.getDataString());
    }

    // The open-tab broadcast switches the main screen to that tab.
    @Test
    public void openTabBroadcastSelectsTab() {
        MainActivity activity = mainScreen();
        Bundle bundle = new Bundle();
        bundle.putString("tab", "3");
        // The tab index travels as a string under the tab key; idling delivers the event on the
        // main thread.
        EventBus.send("ACTION_MAIN_OPEN_CURTAB", bundle);
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.getSelectedTab());
        // A value that is not a number leaves the selected tab unchanged at 3.
        bundle.putString("tab", "x");
        EventBus.send("ACTION_MAIN_OPEN_CURTAB", bundle);
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.getSelectedTab());
    }

    // The AI prompt shows once, and opening "me" removes it.
    @Test
    public void aiPromptShowsOnce() {
        MainActivity activity = mainScreen();
        // sessionHelper owns the AI prompt view, which is attached to the window once setup has
        // run.
        MainPageHelper helper = activity.sessionHelper;
        assertTrue(helper.aiPromptView instanceof BottomAiPromptView);
        assertNotNull(helper.aiPromptView.getParent());
        // Clicking the fourth tab selects index 3, the me tab, and the helper then drops its
        // prompt view.
        activity.findViewById(R.id.tab_fourth).performClick();
        assertEquals(3, activity.getSelectedTab());
        assertNull(helper.aiPromptView);
        // A new helper for the same activity must not show the prompt again, because it has
        // already been shown once.
        MainPageHelper again = new MainPageHelper(activity);
        again.showAiPrompt();
        assertNull(again.aiPromptView);
    }

    // The environment switch shows the current environment checked.
    @Test
    public void environmentSwitchShowsCurrentEnvironment() {
        EnvSwitchActivity activity = Robolectric.buildActivity(EnvSwitchActivity.class).setup().get();
        RadioButton release = activity.findViewById(R.id.rb_release);
        RadioButton debug = activity.findViewById(R.id.rb_debug);
        // Exactly one of the two radio buttons is checked, whichever environment is current.
        assertTrue(release.isChecked() != debug.isChecked());
    }

    // The upgrade page shows the newest version from the server.
    @Test
    public void upgradePageShowsServerVersion() throws Exception {
        SelfUpgradeActivity activity = Robolectric.buildActivity(SelfUpgradeActivity.class).setup().get();
        // The server answer arrives off the main thread, so waitFor polls until the description
        // text is filled.
        waitFor(() -> activity.descText.getText().length() > 0);
        assertTrue(activity.descText.getText().toString().contains("1.0"));
        // With the version this server reports, the upgrade button is expected to stay hidden.
        assertEquals(View.GONE, activity.upgradeButton.getVisibility());
    }
}
