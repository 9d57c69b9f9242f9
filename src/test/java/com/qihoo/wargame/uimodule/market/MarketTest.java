/*
 * Drives the market screens under Robolectric: the discover tab's market page, the market list
 * opened from a link, the product detail page and the checkout. Each test builds real activities
 * and polls with PushTestSupport.await until the screen shows the expected text, because the
 * content is not there as soon as the activity is set up. The checkout tests share two helpers:
 * checkout logs a user in and opens MarketPayActivity with the product parsed from T34, and
 * payThroughCashier hands the cashier activity's result back to the checkout. QPWalletPlugin's
 * paid flag is static, so unpaid resets it after every test.
 */
package com.qihoo.wargame.uimodule.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.discover.DiscoverTestSupport;
import com.qihoo.wargame.sysinit.MainStartInitThread;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.community.CommunityTestSupport;
import com.qihoo.wargame.uimodule.market.detail.MarketShopDetailActivity;
import com.qihoo.wargame.uimodule.market.list.MarketListActivity;
import com.qihoo.wargame.uimodule.market.pay.MarketPayActivity;
import com.qihoo.wg.wotbox.an.R;
import com.qihoo360pp.wallet.QPWalletPayActivity;
import com.qihoo360pp.wallet.QPWalletPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util2.GsonUtil;
import push.PushTestSupport;

/** The market: list, detail and checkout against the stand-in server and the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * Product JSON that checkout parses into ProductInfo; its product_code is the goods_id the
     * detail test asks for, and its name and price are the ones the screens are expected to show.
     */
    private static final String T34 = "{\"product_code\":\"tank-t34-85\",\"type\":\"vehicle\",\"name\":\"T-34-85 坦克\",\"price\":\"68.00\"}";

    /**
     * Runs after each test so that the setPaid(true) in purchasePaidWhenBillingSaysSo cannot leak
     * into later tests through the static flag.
     */
    @After
    public void unpaid() {
        QPWalletPlugin.setPaid(false);
    }

    /** The discover tab's 市场 page lists the products of the config's menus, a sold-out one labelled so. */
    @Test
    public void marketTabListsProducts() {
        MainActivity main = DiscoverTestSupport.mainScreen();
        // Waits until the system config has loaded before the pager is read.
        PushTestSupport.await(() -> SysConfigMgr.ins().getTankWikiAdvConfig() != null);
        ViewPager discover = main.findViewById(R.id.main_first_view_pager);
        PushTestSupport.await(() -> discover.getAdapter() != null);
        // Page index 4 must carry the title 市场; making it the current item is what gets that page
        // built.
        assertEquals("市场", discover.getAdapter().getPageTitle(4).toString());
        discover.setCurrentItem(4);
        // Each poll lays the main window out again so newly bound rows are attached to the view
        // tree, where hasText can find the sold-out label 已售罄.
        PushTestSupport.await(() -> {
            PushTestSupport.layout(main);
            return CommunityTestSupport.hasText(main.getWindow().getDecorView(), "已售罄");
        });
    }

    /** The market link opens the market list screen, which lists the products of the config's menus. */
    @Test
    public void marketLinkOpensTheListScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The system config must load first, because it supplies the menus that the list shows.
        assertTrue(MainStartInitThread.loadSystemConfig(from));
        app.jump.AppJumper.jumpByBanner(from, "openclient", "wotbox://client/market?jumpType=list");
        // The banner jump only records the started intent on the plain activity's shadow, so the
        // test checks its target and then builds MarketListActivity from that same intent itself.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketListActivity.class.getName(), next.getComponent().getClassName());
        Activity market = Robolectric.buildActivity(MarketListActivity.class, next).setup().get();
        PushTestSupport.await(() -> {
            PushTestSupport.layout(market);
            return CommunityTestSupport.hasText(market.getWindow().getDecorView(), "T-34-85 坦克");
        });
    }

    /** The detail page shows the product; "buy" without a login leads to the login screens. */
    @Test
    public void detailShowsProductAndBuyAsksForLogin() {
        // The name and price come back from the server for this goods_id, so the name is awaited
        // before the formatted price is checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketShopDetailActivity.class)
                .putExtra("goods_id", "tank-t34-85");
        Activity activity = Robolectric.buildActivity(MarketShopDetailActivity.class, intent).setup().get();
        PushTestSupport.await(() -> "T-34-85 坦克".contentEquals(((TextView) activity.findViewById(R.id.tv_name)).getText()));
        assertEquals("¥68.00", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        // No user is logged in here, so tapping buy starts another activity; the test waits for
        // any started intent and does not check which class it targets.
        activity.findViewById(R.id.fl_buy).performClick();
        PushTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /**
     * Logs in first, so the user exists before the pay activity is created, then passes the parsed
     * product under the extra key product_Info.
     */
    private MarketPayActivity checkout(String qid, String name) {
        PushTestSupport.login(qid, name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketPayActivity.class)
                .putExtra("product_Info", GsonUtil.fromJson(T34, ProductInfo.class));
        return Robolectric.buildActivity(MarketPayActivity.class, intent).setup().get();
    }

    /** Taps pay and plays the cashier: its result goes back to the checkout. */
    private static void payThroughCashier(MarketPayActivity activity) {
        // Pay starts the cashier for a result. The test checks that the intent targets
        // QPWalletPayActivity, creates the cashier from it so the cashier sets its result, and
        // then delivers that result code and intent back through receiveResult, as the framework
        // would.
        activity.findViewById(R.id.payButton).performClick();
        PushTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QPWalletPayActivity.class.getName(), started.intent.getComponent().getClassName());
        QPWalletPayActivity cashier = Robolectric.buildActivity(QPWalletPayActivity.class, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
    }

    /** A purchase ends unpaid by default, as the app shows it. */
    @Test
    public void purchaseEndsUnpaid() {
        MarketPayActivity activity = checkout("10001", "tanker");
        // For user 10001 the checkout is expected to show the role name tanker01; the test pays
        // only after that has loaded.
        PushTestSupport.await(() -> "tanker01".contentEquals(((TextView) activity.findViewById(R.id.roleNameView)).getText()));
        payThroughCashier(activity);
        // With the paid flag off, the checkout reports the failure in a toast whose message view
        // holds 支付失败,请重试.
        PushTestSupport.await(() -> ShadowToast.getLatestToast() != null && "支付失败,请重试".contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText()));
    }

    /** Paid only where the test sets the billing stand-in so; the result page opens. */
    @Test
    public void purchasePaidWhenBillingSaysSo() {
        // Set before checkout, so the cashier created later reads the paid state.
        QPWalletPlugin.setPaid(true);
        MarketPayActivity activity = checkout("10001", "tanker");
        PushTestSupport.await(() -> "tanker01".contentEquals(((TextView) activity.findViewById(R.id.roleNameView)).getText()));
        payThroughCashier(activity);
        PushTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The result activity gets a url extra that points at paySuccess with an order id
        // beginning with order-.
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertEquals(true, url.contains("paySuccess?order_id=order-"));
    }

    /** A user without pay permission is stopped with the server's message. */
    @Test
    public void userWithoutPayPermissionIsStopped() {
        // For user 10002 the checkout stops on its own with a dialog holding the server's message,
        // so the test never taps pay.
        checkout("10002", "captain");
        PushTestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertNotNull(message);
        assertEquals("该账号暂无游戏角色，无法购买", message.getText().toString());
    }
}
