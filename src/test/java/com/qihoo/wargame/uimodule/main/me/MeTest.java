/*
 * Drives the me-tab screens under Robolectric, reaching each one the way the app does: through an
 * AppJumper route, a scheme link or a click. Each started intent is then built with
 * CommunityTestSupport.open, and its view tree is polled with waitUntil until the server's data
 * shows. Most tests first call signIn, so the shared LoginManager session holds a qid, cookie and
 * account before a screen loads. The login and account-deletion tests instead drive the account
 * library's login page, and the deletion test hands that page's result back by hand. Results are
 * checked on screen, in started intents, in what the server kept under a key, or on the
 * LiveDataBus.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.luck.picture.lib.entity.LocalMedia;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.me.main.MeBattleInfoActivity;
import com.qihoo.wargame.uimodule.main.me.main.editavatar.UserAvatarEditActivity;
import com.qihoo.wargame.uimodule.main.me.weeklyreports.WeeklyActivity;
import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.ui.LoginPageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import account.login.BaseLoginActivity;
import app.jump.AppJumper;
import app.util2.CacheCleaner;
import app.util2.CacheLogConfig;
import bus.LiveDataBus;
import certification.LoginManager;
import prefs.PrefKeys;

import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.clickRow;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.findText;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.hasText;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.itemCount;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.open;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.posted;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.signIn;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me-tab screens from their routes, against the stand-in server's data for the
 * signed-in player 钢铁洪流 and the other player 钢铁之心 (stubs/server/data/box.example: user/,
 * tank/, hongyan/; the flag, feedback and avatar handlers of standin.MeServer).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Routes given the application context record their starts on the application's shadow, so
     * their intents are read here. Each call takes the intent off the queue: a second call returns
     * the following start, or null.
     */
    private static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    // Logged out, the me tab shows the login prompt, whose button starts the login; the
    // signed-in account is kept (the native store) and the tab then shows that user's own name
    @Test
    public void loggedOutMeTabAsksToLogIn() throws Exception {
        // Ending any session left in the shared LoginManager makes the tab show the login prompt,
        // not a profile.
        LoginManager.getInstance().logout();
        PrefKeys.setPrivacyAgreed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the tabs", () -> main.findViewById(R.id.tab_fourth) != null);
        main.findViewById(R.id.tab_fourth).performClick();
        waitUntil("the login prompt", () -> main.findViewById(R.id.login_btn) != null);
        // The empty loop drains earlier starts, so the intent taken after the click is the one the
        // login button started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // starts of the main screen itself are not the login's
        }
        main.findViewById(R.id.login_btn).performClick();
        // Peeking, not getting, leaves the intent queued for the next line to take.
        waitUntil("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The extra is put on the intent before the page is built, so the page reads it as it
        // starts.
        Intent login = shadowOf(main).getNextStartedActivity().putExtra("qihoo_account_protocol_checkbox_ischecked", true);
        BaseLoginActivity page = open(login);
        LoginPageTestSupport.type(page, R.id.qaccount_account_edit, "captain");
        LoginPageTestSupport.type(page, R.id.qaccount_password_edit, "Harbor2024");
        LoginPageTestSupport.tap(page, R.id.qaccount_login_btn);
        // The wait passes once any shown text view under the main window contains the name;
        // running the looper lets the login result reach the tab.
        waitUntil("the user's own name", () -> hasText(main.getWindow().getDecorView(), "舰长"));
    }

    // Another player's profile from the /person link shows that player's data
    @Test
    public void otherPlayersProfileShowsTheirData() throws Exception {
        signIn();
        // The link's accountId 30002 selects the other player, whose profile then shows "钢铁之心".
        AppJumper.parseSchemeUri(RuntimeEnvironment.getApplication(), "wotbox://client/person?accountId=30002");
        Intent intent = next();
        assertEquals(MeBattleInfoActivity.class.getName(), intent.getComponent().getClassName());
        MeBattleInfoActivity profile = open(intent);
        waitUntil("the player's name", () -> hasText(profile.getWindow().getDecorView(), "钢铁之心"));
    }

    // A vehicle's battle stats, one page per vehicle
    @Test
    public void vehicleStatsShowTheVehicle() throws Exception {
        signIn();
        Map<String, String> params = new HashMap<>();
        params.put("tankid", "1");
        params.put("accountId", "30001");
        AppJumper.openBattleInfo(RuntimeEnvironment.getApplication(), params);
        // open builds whatever class the intent names. If openBattleInfo started some other class,
        // the cast to VBattleInfoActivity throws.
        VBattleInfoActivity stats = open(next());
        waitUntil("the vehicle pages", () -> hasText(stats.getWindow().getDecorView(), "IS-7"));
        assertTrue(hasText(stats.getWindow().getDecorView(), "55.17"));
    }

    // The garage link lists the player's vehicles
    @Test
    public void garageListsVehicles() throws Exception {
        signIn();
        // as a page's link does, from the page
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppJumper.parseSchemeUri(page, "wotbox://client/my_carport_list");
        CarportListActivity garage = open(next());
        // itemCount gives -1 while the list or its adapter is missing, so the wait keeps looping
        // until an adapter exists and holds exactly 2 rows.
        waitUntil("the vehicles", () -> itemCount(garage.getWindow().getDecorView(), R.id.recycler_view) == 2);
        assertTrue(hasText(garage.getWindow().getDecorView(), "IS-7"));
    }

    // The medal list opens a medal's page
    @Test
    public void medalListOpensTheMedal() throws Exception {
        signIn();
        MedalListActivity medals = Robolectric.buildActivity(MedalListActivity.class).setup().get();
        waitUntil("the medals", () -> itemCount(medals.getWindow().getDecorView(), R.id.recycler_view) == 4);
        // clickRow measures and lays the list out at 1080 by 1920 so that the holder for row 0
        // exists. Waiting for the 4 items first keeps that holder from being null.
        clickRow(medals.findViewById(R.id.recycler_view), 0);
        // The row's click starts from the medals activity, so the intent is read from that
        // activity's shadow.
        Intent intent = shadowOf(medals).getNextStartedActivity();
        assertEquals(AchievementInfoActivity.class.getName(), intent.getComponent().getClassName());
        AchievementInfoActivity medal = open(intent);
        waitUntil("the medal page", () -> hasText(medal.getWindow().getDecorView(), "坦克王牌"));
    }

    // The weekly report shows the week's cards
    @Test
    public void weeklyReportShowsTheWeek() throws Exception {
        signIn();
        AppJumper.openWeekly(RuntimeEnvironment.getApplication(), "");
        WeeklyActivity weekly = open(next());
        waitUntil("the report", () -> hasText(weekly.getWindow().getDecorView(), "稳如老狗"));
        assertTrue(hasText(weekly.getWindow().getDecorView(), "05.06-05.12"));
    }

    // Clearing the cache empties it
    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        signIn();
        File dir = new File(CacheLogConfig.getRootDir(CacheLogConfig.TYPE_CACHE));
        // The result of mkdirs is ignored; if the folder can't be made, the write below throws.
        dir.mkdirs();
        File cached = new File(dir, "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 64 KiB file gives the cleaner something to delete, and the test waits for this
            // exact file to vanish.
            out.write(new byte[64 * 1024]);
        }
        AppJumper.openSettings(RuntimeEnvironment.getApplication());
        SettingActivity settings = open(next());
        settings.findViewById(R.id.me_clear_cache_parent).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // On a dialog, findText matches only a view whose whole text equals the word. If no such
        // view is shown, it returns null and the click throws.
        findText(confirm, "立即清理").performClick();
        waitUntil("the cache to be cleared", () -> !cached.exists());
        // The hint is compared with getCacheSizeText() read at that moment, so no fixed size
        // string is needed. The screen only has to refresh after clearing.
        waitUntil("the size shown again", () -> String.valueOf(((TextView) settings.findViewById(R.id.me_clear_cache_hint)).getText())
                .equals(CacheCleaner.getCacheSizeText()));
    }

    // The about page shows the version and opens the filing site; account deletion asks
    // first, then signing in again ends logged out
    @Test
    public void aboutPageLinksAndDeletion() throws Exception {
        signIn();
        AppJumper.openAboutWotBox(RuntimeEnvironment.getApplication());
        AboutWotBoxActivity about = open(next());
        about.findViewById(R.id.tv_beian_num).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        // toUri(0) turns the whole intent into a string, so the host may sit in its data or in an
        // extra.
        assertTrue(web.toUri(0).contains("beian.miit.gov.cn"));

        about.findViewById(R.id.tv_unregister_account).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        findText(ask, "继续注销").performClick();
        // Peeking leaves the started intent queued for the next line.
        waitUntil("the account-close step", () -> shadowOf(about).peekNextStartedActivity() != null);
        // signing in again there ends logged out
        Intent login = shadowOf(about).getNextStartedActivity().putExtra("qihoo_account_protocol_checkbox_ischecked", true);
        BaseLoginActivity page = open(login);
        LoginPageTestSupport.type(page, R.id.qaccount_account_edit, "tanker");
        LoginPageTestSupport.type(page, R.id.qaccount_password_edit, "Armor2024");
        LoginPageTestSupport.tap(page, R.id.qaccount_login_btn);
        // The login page has to finish before its result code and data can be read from its
        // shadow.
        waitUntil("the login to end", page::isFinishing);
        // Robolectric doesn't hand a finished activity's result to its caller. receiveResult
        // passes it to the about page, matched by the intent that started the login.
        shadowOf(about).receiveResult(login, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Polls the shared LoginManager until the session is gone.
        waitUntil("logged out", () -> !LoginManager.getInstance().isLoggedIn());
        assertTrue(((TextView) about.findViewById(R.id.me_about_app_version)).getText().toString().startsWith("V1.0"));
    }

    // Feedback is sent with its text
    @Test
    public void feedbackIsSent() throws Exception {
        signIn();
        AppJumper.openSuggest(RuntimeEnvironment.getApplication());
        SuggestActivity suggest = open(next());
        EditText content = suggest.findViewById(R.id.edit_tucao);
        // text over the 100-character limit is cut to it
        content.setText(new String(new char[102]).replace('\0', 'x'));
        assertEquals(100, content.length());
        content.setText("J102 周报的图片保存不了");
        suggest.findViewById(R.id.suggest_submit).performClick();
        // The wait ends once the activity finishes after sending; only then is the server's kept
        // list read.
        waitUntil("the feedback to go out", suggest::isFinishing);
        boolean kept = false;
        // posted reads, through the system class loader, the list the server kept under
        // "feedback". That list may hold earlier entries, so a match anywhere in it passes.
        for (JsonElement item : posted("feedback")) {
            kept |= item.getAsJsonObject().get("content").getAsString().equals("J102 周报的图片保存不了");
        }
        assertTrue(kept);
    }

    // A picked photo becomes the avatar, which the me page is told about
    @Test
    public void pickedPhotoBecomesTheAvatar() throws Exception {
        signIn();
        AppJumper.openAvatarEdit(RuntimeEnvironment.getApplication());
        UserAvatarEditActivity edit = open(next());
        File photo = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        // The same temp path is set as both the real path and the path. upload is called directly,
        // with no picker shown.
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getPath());
        media.setPath(photo.getPath());
        edit.upload(media);
        waitUntil("the upload", edit::isFinishing);
        // The me page learns of the new avatar through this bus key. Only the value's prefix is
        // checked after the edit page finishes, because the server chooses the rest of the
        // address.
        waitUntil("the new avatar on the bus", () -> LiveDataBus.INSTANCE.with("ACTION_AVATAR_IMAGE_UPDATE").getValue() != null);
        Object avatar = LiveDataBus.INSTANCE.with("ACTION_AVATAR_IMAGE_UPDATE").getValue();
        assertTrue(String.valueOf(avatar).startsWith("https://images.example/avatar/"));
    }

    // The debug page jumps to a typed link and opens the comment pages
    @Test
    public void debugPageJumps() throws Exception {
        // No signIn here: the typed jump and the comment button are checked with whatever session
        // exists.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ((EditText) debug.findViewById(R.id.jump_data)).setText("https://camp.example/matrix.html#/square");
        debug.findViewById(R.id.jump_button).performClick();
        // getNextStartedActivity returns null when nothing was started, so assertNotNull fails
        // clearly before the URI is read.
        Intent web = shadowOf(debug).getNextStartedActivity();
        assertNotNull(web);
        assertTrue(web.toUri(0).contains("camp.example"));
        debug.findViewById(R.id.single_comment_btn).performClick();
        // Only checks that some activity was started; its class is not checked.
        assertNotNull(shadowOf(debug).getNextStartedActivity());
    }
}
