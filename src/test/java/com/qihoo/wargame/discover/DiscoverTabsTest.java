package com.qihoo.wargame.discover;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.competition.CompetitionFragment;
import com.qihoo.wargame.uimodule.main.discover.MainFirstFragment;
import com.qihoo.wargame.uimodule.main.discover.ShortVideoListActivity;
import com.qihoo.wargame.uimodule.main.discover.live.DiscoverLiveByDyFragment;
import com.qihoo.wargame.uimodule.main.discover.live.LiveRoomActivity;
import com.qihoo.wargame.uimodule.main.tiktok.ShortVideoActivity;
import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.ui.LatestToast;
import discover.DiscoverRecentBattleRequest;
import mainpage.MainPageHelper;

import static com.qihoo.wargame.discover.DiscoverTestSupport.failNext;
import static com.qihoo.wargame.discover.DiscoverTestSupport.findText;
import static com.qihoo.wargame.discover.DiscoverTestSupport.mainScreen;
import static com.qihoo.wargame.discover.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab and its sub-tabs, the live room, clans, competitions, short videos. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private ViewPager discoverPager(MainActivity activity) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.main_first_view_pager);
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    private RecyclerView list(View root, int id) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    // The discover tab builds one sub-tab per server tab; a failed request shows the no-network page.
    @Test
    public void discoverTabShowsServerTabs() throws Exception {
        MainActivity activity = mainScreen();
        assertTrue(activity.tabPagerAdapter.getFragment(0) instanceof MainFirstFragment);
        ViewPager pager = discoverPager(activity);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("直播", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("1", MainPageHelper.discoverTabs.get(1).live_setting.hy_show);

        failNext("/cms/apptaband");
        MainActivity offline = mainScreen();
        waitFor(() -> findText(offline.getWindow().getDecorView(), "刷新") != null);
        assertNotNull(findText(offline.getWindow().getDecorView(), "刷新"));
    }

    // The recommend feed shows the server's sections; "all news" opens the news list.
    @Test
    public void recommendFeedShowsSectionsAndJumps() throws Exception {
        MainActivity activity = mainScreen();
        discoverPager(activity);
        RecyclerView feed = list(activity.getWindow().getDecorView(), R.id.recycler_view);
        assertEquals(5, feed.getAdapter().getItemCount());
        feed.scrollToPosition(2);
        waitFor(() -> findText(feed, "精彩资讯") != null);
        findText(feed, "全部").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.qihoo.wargame.uimodule.main.news.NewsListActivity", next.getComponent().getClassName());
    }

    // Signed in: the recent battles go into the feed, even one that its filter left short
    @Test
    public void recentBattlesGoIntoAShortFeed() throws Exception {
        MainActivity activity = mainScreen();
        DiscoverData aiComment = new DiscoverData();
        aiComment.data_type = "ai_comment";
        for (ArrayList<DiscoverData> feed : Arrays.asList(new ArrayList<DiscoverData>(), new ArrayList<>(Collections.singletonList(aiComment)))) {
            boolean[] answered = {false};
            DiscoverRecentBattleRequest.INSTANCE.loadRecentBattle(activity, feed, (weekly, list) -> {
                answered[0] = true;
                return null;
            });
            waitFor(() -> answered[0]);
            assertEquals("recent_battle", feed.get(feed.size() - 1).data_type);
        }
    }

    // The ranking tab lists the boards under its header; a board under maintenance only says so.
    @Test
    public void rankingTabListsBoards() throws Exception {
        MainActivity activity = mainScreen();
        ViewPager pager = discoverPager(activity);
        pager.setCurrentItem(2);
        waitFor(() -> findText(pager, "战区排行榜") != null);
        assertNotNull(findText(pager, "个人战绩榜"));
        ((View) findText(pager, "战区排行榜").getParent()).performClick();
        assertEquals("维护中", LatestToast.text());
        ((View) findText(pager, "个人战绩榜").getParent()).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getStringExtra("url").contains("playerRank"));
    }

    /** Opens the discover tab's live page and switches it to Douyu; gives back the screen's root. */
    private View douyuLivePage() throws Exception {
        MainActivity activity = mainScreen();
        discoverPager(activity).setCurrentItem(1);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "斗鱼直播") != null);
        ((View) findText(root, "斗鱼直播").getParent()).performClick();
        return root;
    }

    // The live tab offers both platforms; Douyu shows its categories and rooms, a room opens its page.
    @Test
    public void liveTabShowsDouyuRooms() throws Exception {
        View root = douyuLivePage();
        waitFor(() -> findText(root, "十级车排位") != null);
        assertNotNull(findText(root, "坦克世界"));
        ((View) findText(root, "十级车排位").getParent()).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("https://live.example/9101", next.getStringExtra("url"));
    }

    // A Douyu category pulled down reloads its first page; pulled up it asks for the next one.
    @Test
    public void liveCategoryRefreshesAndLoadsMore() throws Exception {
        View root = douyuLivePage();
        waitFor(() -> findText(root, "十级车排位") != null);
        View list = findText(root, "十级车排位");
        while (!(list instanceof PullToRefreshView)) {
            list = (View) list.getParent();
        }
        PullToRefreshView pull = (PullToRefreshView) list;
        pull.autoRefresh();
        waitFor(() -> pull.getState() == RefreshState.None);
        // the refresh brought the first page again, so the next one may still be asked for
        assertTrue(pull.autoLoadMore());
        waitFor(() -> pull.getState() == RefreshState.None);
        // and the second page, empty here, ends the pull and completes the list
        assertEquals(RefreshState.None, pull.getState());
        assertFalse(pull.autoLoadMore());
    }

    // Douyu's categories answering after its page is gone are dropped, not put on the missing
    // page.
    @Test
    public void douyuCategoriesAfterThePageIsGone() throws Exception {
        View root = douyuLivePage();
        Fragment live = FragmentManager.findFragment(root.findViewById(R.id.switch_live_btn));
        Fragment douyu = live.getChildFragmentManager().findFragmentByTag("router_1_" + DiscoverLiveByDyFragment.class.getName());
        // the page's first load asks 200 ms after it shows; the page goes right after, before the
        // answers come
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                live.getChildFragmentManager().beginTransaction().remove(douyu).commitNow(), 200);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
    }

    // The live room asks the SDK for the room; a room that is not live shows the error view,
    // and no room id closes the page.
    @Test
    public void liveRoomShowsOffAirRoom() {
        Intent intent = new Intent(app, LiveRoomActivity.class).putExtra("hy_uid", 9001L);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, room.errWarningView.getVisibility());
        assertEquals(View.GONE, room.anchorParentLayout.getVisibility());

        // Android resumes no activity that finished in onCreate
        LiveRoomActivity none = Robolectric.buildActivity(LiveRoomActivity.class).create().get();
        assertTrue(none.isFinishing());
        assertEquals("房间号不存在或未开播", LatestToast.text());
    }

    // The clan tab lists the ranked clans under the recommended ones; a clan opens its page.
    @Test
    public void clanTabListsClans() throws Exception {
        MainActivity activity = mainScreen();
        ViewPager pager = discoverPager(activity);
        pager.setCurrentItem(3);
        waitFor(() -> findText(pager, "64") != null);
        assertNotNull(findText(pager, "76"));
        ((View) findText(pager, "98").getParent()).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getStringExtra("url").contains("clanId=5001"));
    }

    // The competition tab has one page per competition; a full-screen one opens its own page.
    @Test
    public void competitionTabBuildsPages() throws Exception {
        MainActivity activity = mainScreen();
        activity.selectTab(4);
        CompetitionFragment competitions = (CompetitionFragment) activity.tabPagerAdapter.getFragment(4);
        ViewPager pager = competitions.getView().findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("军团争霸", pager.getAdapter().getPageTitle(1).toString());

        TabLayout tabs = competitions.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(2).view.performClick();
        assertEquals(0, pager.getCurrentItem());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenSimpleWebView.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("/match/live"));
    }

    // The short-video screens page through their items.
    @Test
    public void shortVideoScreensPage() {
        ShortVideoListActivity list = Robolectric.buildActivity(ShortVideoListActivity.class).setup().get();
        assertEquals(100, list.adapter.getItemCount());
        ShortVideoActivity videos = Robolectric.buildActivity(ShortVideoActivity.class).setup().get();
        // three videos from the assets and the two ad slots between them
        assertEquals(5, videos.getAdapter().getItemCount());
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, videos.vp.getOrientation());
    }
}
