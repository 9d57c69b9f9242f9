package com.qihoo.wargame.uimodule.main.wiki;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.news.NewsListItemModel;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankContrastManager;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankWikiDetailActivity;
import com.qihoo.wargame.uimodule.main.wiki.ship.MainShipListFragment;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDeployModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.base.BaseViewHolder;
import app.jump.AppJumper;
import app.sieve.SieveStore;
import app.util2.GsonUtil;
import app.wiki.ship.ShipPowerAdapter;
import contrast.ContrastDialog;
import contrast.ContrastManager;
import list.DataUiState;
import news.TankGuideViewModel;
import prefs.PrefKeys;
import tank.wiki.detail.CompareDialog;
import tank.wiki.detail.TankWikiDetailView;

import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.findText;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.hasText;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.itemCount;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.open;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wiki screens from their routes, against the stand-in server's wiki data
 * (stubs/server/data/box.example/wiki): ten tanks and five ships.
 */
@RunWith(RobolectricTestRunner.class)
public class WikiTest {

    @After
    public void clearQueue() {
        TankContrastManager.clearAll();
        ContrastManager.clear();
    }

    /** Hosts the wiki tab as the main screen does, in an activity of its own. */
    private MainThirdFragment wikiTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainThirdFragment tab = new MainThirdFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static <T extends Fragment> T page(MainThirdFragment tab, Class<T> type) {
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    // Bottom tab 2 is the wiki tab, with the tank and ship pages
    @Test
    public void wikiTabHoldsTankAndShipPages() {
        PrefKeys.setPrivacyAgreed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the bottom tabs", () -> main.findViewById(R.id.tab_third) != null);
        main.findViewById(R.id.tab_third).performClick();
        waitUntil("the wiki tab", () -> main.wikiFragment != null && main.wikiFragment.getView() != null);
        ViewPager pager = main.wikiFragment.getView().findViewById(R.id.main_third_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("坦克", pager.getAdapter().getPageTitle(0));
        main.wikiFragment.setViewPagerCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        main.wikiFragment.setViewPagerCurrentItem(7);
        assertEquals(0, pager.getCurrentItem());
    }

    // The tank list loads; its filter page, or a filter from a jump, narrows it
    @Test
    public void tankListLoadsAndFilterNarrowsIt() throws Exception {
        MainThirdFragment tab = wikiTab();
        MainTankListFragment tanks = page(tab, MainTankListFragment.class);
        View root = tanks.getView();
        // one banner row before the tanks
        waitUntil("the tank list and the filters", () -> itemCount(root, R.id.wiki_data_show_rcy) == 11
                && SieveStore.getPrimaryJson() != null);
        choose(tanks, "德国");
        waitUntil("the German tanks", () -> itemCount(root, R.id.wiki_data_show_rcy) == 4);
        TextView title = root.findViewById(R.id.country_wiki_tv);
        assertEquals("德国", title.getText().toString());
        // tier 8 or 6 and medium: T-34-85 and Type 59
        waitUntil("the list at rest", () -> atRest(tanks));
        tanks.toJumpSieverDataUI("tier=8,6&type=medium");
        waitUntil("the filtered list", () -> itemCount(root, R.id.wiki_data_show_rcy) == 3);
        assertTrue(title.getText().toString().contains("VIII"));
    }

    // The ship list loads; its filter page narrows it, and a reset shows all again
    @Test
    public void shipListLoads() throws Exception {
        MainThirdFragment tab = wikiTab();
        tab.setViewPagerCurrentItem(1);
        waitUntil("the ship page", () -> page(tab, MainShipListFragment.class) != null
                && page(tab, MainShipListFragment.class).getView() != null);
        MainShipListFragment ships = page(tab, MainShipListFragment.class);
        View root = ships.getView();
        waitUntil("the ship list and its filters", () -> itemCount(root, R.id.wiki_data_show_rcy) == 5
                && SieveStore.getTertiaryJson() != null);
        choose(ships, "日本");
        waitUntil("the Japanese ships", () -> itemCount(root, R.id.wiki_data_show_rcy) == 1);
        assertTrue(hasText(root, "Yamato"));
        choose(ships, null);
        waitUntil("all ships", () -> itemCount(root, R.id.wiki_data_show_rcy) == 5);
    }

    private static boolean atRest(Fragment list) {
        return ((PullToRefreshView) list.getView().findViewById(R.id.wiki_main_swipe_refresh)).getState() == RefreshState.None;
    }

    /** When the list is at rest, opens its filter page, resets it, picks the option (if one) and confirms. */
    private static void choose(Fragment list, String option) throws Exception {
        waitUntil("the list at rest", () -> atRest(list));
        list.getView().findViewById(R.id.wiki_setting_win).performClick();
        WikiChooseActivity page = open(shadowOf(list.getActivity()).getNextStartedActivity());
        page.findViewById(R.id.tv_choose_reset).performClick();
        if (option != null) {
            waitUntil("the option", () -> findText(page.getWindow().getDecorView(), option) != null);
            ((View) findText(page.getWindow().getDecorView(), option).getParent()).performClick();
        }
        page.findViewById(R.id.tv_choose_confirm).performClick();
    }

    // An "insidelink" banner opens the tank detail with its tabs (a tank with no comments: a
    // shown comment row stops at its blank colours, README "Hidden text left as it is")
    @Test
    public void insideLinkOpensTankDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.jumpByBanner(app, "insidelink", "4");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TankWikiDetailActivity.class.getName(), started.getComponent().getClassName());
        TankWikiDetailActivity detail = open(started);
        waitUntil("the tank's tabs", () -> detail.mPagerAdapter != null);
        assertEquals(4, detail.mPagerAdapter.getCount());
        assertTrue(hasText(detail.findViewById(R.id.title_view_1), "Leopard 1"));
        assertEquals("4", TankWikiDetailView.wikiInfo.tank_id);
        // the parameter tab has a row per fitting and filled parameter, after the update time
        assertEquals(6, TankWikiDetailView.getChildrens("参数", "顶级配置").size());
    }

    // A "shipinsidelink" banner opens the ship detail (one with no comments, as for the tank)
    @Test
    public void shipInsideLinkOpensShipDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.jumpByBanner(app, "shipinsidelink", "s2");
        ShipWikiDetailActivity detail = open(shadowOf(app).getNextStartedActivity());
        waitUntil("the ship's tabs", () -> detail.viewPager.getAdapter() != null);
        assertEquals(2, detail.viewPager.getAdapter().getCount());
        assertTrue(hasText(detail.findViewById(R.id.title_view_1), "Yamato"));
    }

    // A ship power row reused for a model without parameters is emptied, not left on the last chart
    @Test
    public void reusedShipPowerRowWithoutParametersIsEmpty() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseViewHolder<ShipWikiDetailDeployModel> row = new ShipPowerAdapter(host).onCreateViewHolder(new FrameLayout(host), 0);
        row.bind(GsonUtil.fromJson("{\"parameter_list\":[{\"name\":\"speed\",\"value\":\"5\",\"max_value\":\"10\"}]}",
                ShipWikiDetailDeployModel.class), 0);
        assertNotNull(((ShipPowerAdapter.ShipPowerViewHolder) row).getChartView().getData());

        row.bind(new ShipWikiDetailDeployModel(), 1);
        assertNull(((ShipPowerAdapter.ShipPowerViewHolder) row).getChartView().getData());
    }

    // The compare queue takes two tanks, refuses a third, and compares the two on the web page; two ships too
    @Test
    public void compareQueueRefusesThirdTank() {
        for (String id : new String[]{"1", "2", "3"}) {
            VBattleWikiInfo tank = new VBattleWikiInfo();
            tank.tank_id = id;
            tank.name = "tank " + id;
            TankContrastManager.addTank(tank);
        }
        assertEquals(2, TankContrastManager.contrastTanks.size());
        assertFalse(TankContrastManager.containsTank("3"));

        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CompareDialog dialog = new CompareDialog(host);
        dialog.show();
        dialog.compareButton.performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertNotNull(web);
        String url = web.getStringExtra("url");
        assertTrue(url, url.contains("tankid1=1") && url.contains("tankid2=2"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // two ships: the page address keeps both ids, the common parameters joined after them
        for (String id : new String[]{"s1", "s2"}) {
            ContrastManager.add(GsonUtil.fromJson("{\"ship_id\":\"" + id + "\",\"vlevel\":\"X\","
                    + "\"images\":{\"large\":\"https://images.example/wiki/vehicle.png\"}}", VBattleWikiInfo.class));
        }
        ContrastDialog ships = new ContrastDialog(host);
        ships.show();
        ships.tvAddButton.performClick();
        url = shadowOf(host).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("shipid1=s1&shipid2=s2&"));
    }

    // The guide tab's view model loads the tank's guides
    @Test
    public void guideTabLoadsGuides() {
        TankGuideViewModel model = new TankGuideViewModel();
        model.loadGuide("1");
        waitUntil("the guides", () -> model.getListState().getValue() != null);
        DataUiState<NewsListItemModel> state = model.getListState().getValue();
        assertTrue(state.isSuccess());
        assertEquals(2, state.getListData().size());
        assertEquals("g1", state.getListData().get(0).id);
    }
}
