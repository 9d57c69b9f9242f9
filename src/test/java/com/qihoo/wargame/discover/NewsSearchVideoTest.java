package com.qihoo.wargame.discover;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.news.MainSecondFragment;
import com.qihoo.wargame.uimodule.main.news.NewsListActivity;
import com.qihoo.wargame.uimodule.search.SearchActivity;
import com.qihoo.wargame.uimodule.search.before.FlowLayout;
import com.qihoo.wargame.widget.FullScreenVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.jump.AppJumper;
import app.search.SearchHistory;

import static com.qihoo.wargame.discover.DiscoverTestSupport.findText;
import static com.qihoo.wargame.discover.DiscoverTestSupport.mainScreen;
import static com.qihoo.wargame.discover.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab and its lists, the news list screen, search, full-screen video. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchVideoTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private MainSecondFragment newsTab() throws InterruptedException {
        MainActivity activity = mainScreen();
        activity.selectTab(1);
        MainSecondFragment news = (MainSecondFragment) activity.tabPagerAdapter.getFragment(1);
        waitFor(() -> news.pagerAdapter != null);
        return news;
    }

    // The news tab puts the home tab before the server's categories.
    @Test
    public void newsTabShowsCategories() throws Exception {
        MainSecondFragment news = newsTab();
        assertEquals(4, news.viewPager.getAdapter().getCount());
        assertEquals("首页", news.viewPager.getAdapter().getPageTitle(0).toString());
        assertEquals("攻略", news.viewPager.getAdapter().getPageTitle(2).toString());
    }

    // A category page lists its articles under its sub-tabs; an article opens its page.
    @Test
    public void newsListShowsArticlesAndOpensOne() throws Exception {
        MainSecondFragment news = newsTab();
        ViewPager pages = news.viewPager;
        waitFor(() -> findText(pages, "重型坦克入门指南") != null);
        assertNotNull(findText(pages, "高分局集锦"));
        ((View) findText(pages, "重型坦克入门指南").getParent()).performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals("https://camp.example/news/202.html", article.getStringExtra("url"));

        pages.setCurrentItem(1);
        waitFor(() -> findText(pages, "官方公告：服务器维护") != null);
        assertNotNull(findText(pages, "活动"));
    }

    // The cmslist link opens the news list screen with the home list.
    @Test
    public void cmslistLinkOpensNewsList() throws Exception {
        MainActivity activity = mainScreen();
        AppJumper.parseSchemeUri(activity, "wotbox://client/cmslist");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), next.getComponent().getClassName());
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, next).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> findText(root, "新版本更新说明") != null);
        assertNotNull(findText(root, "新版本更新说明"));
    }

    // Leaving the news list screen destroys it without an error.
    @Test
    public void newsListClosesCleanly() {
        ActivityController<NewsListActivity> list = Robolectric.buildActivity(NewsListActivity.class).setup();
        list.pause().stop().destroy();
        assertTrue(list.get().isDestroyed());
    }

    // A search lists its hits, one without hits says so, and an empty box returns to the
    // history and hot words.
    @Test
    public void searchShowsHitsNoneAndEmpty() throws Exception {
        Intent intent = new Intent(app, SearchActivity.class).putExtra("search_type", "tank");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();

        SearchHistory.INSTANCE.clearTankHistory();
        search.doSearch("大虎");
        search.doSearch("虎");
        waitFor(() -> findText(root, "虎式") != null);
        assertEquals(1, search.searchingPage.suggestResult.suggestWords.size());
        // a word goes first unless it is first already, even when a longer word ends with it
        assertTrue(SearchHistory.INSTANCE.getTankHistory().startsWith("虎,大虎,"));

        search.doSearch("无此车");
        waitFor(() -> findText(root, "没有找到相关结果") != null);
        assertTrue(search.searchingPage.suggestResult.suggestWords.isEmpty());

        search.handleSearchText("  ");
        assertTrue(search.showingBeforeTab);
        assertEquals(View.GONE, search.closeButton.getVisibility());
    }

    // A hidden tag of the search history takes no room: the two shown tags share one line.
    @Test
    public void hiddenTagTakesNoRoom() {
        FlowLayout tags = new FlowLayout(app);
        for (int i = 0; i < 3; i++) {
            tags.addView(new View(app), new ViewGroup.MarginLayoutParams(100, 40));
        }
        tags.getChildAt(1).setVisibility(View.GONE);
        tags.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(40, tags.getMeasuredHeight());
        tags.layout(0, 0, 250, 40);
        assertEquals(100, tags.getChildAt(2).getLeft());
        assertEquals(0, tags.getChildAt(2).getTop());
    }

    // The spacing is added once per child: to a child added again, and to each child that shares
    // one params object.
    @Test
    public void tagSpacingIsAddedOnce() {
        FlowLayout tags = new FlowLayout(app);
        tags.setChildHorizontalSpacing(20);
        ViewGroup.MarginLayoutParams shared = new ViewGroup.MarginLayoutParams(100, 40);
        tags.addView(new View(app), shared);
        tags.addView(new View(app), shared);
        View again = tags.getChildAt(0);
        tags.removeView(again);
        tags.addView(again);
        for (int i = 0; i < 2; i++) {
            assertEquals(20, ((ViewGroup.MarginLayoutParams) tags.getChildAt(i).getLayoutParams()).rightMargin);
        }
    }

    // The full-screen video page plays the given video full screen.
    @Test
    public void fullScreenVideoPlaysGivenUrl() {
        Intent intent = new Intent(app, FullScreenVideoActivity.class)
                .putExtra("video_url", "https://assets.example/video/203.mp4")
                .putExtra("cover_url", "")
                .putExtra("title", "高分局集锦");
        FullScreenVideoActivity video = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup().get();
        assertEquals("https://assets.example/video/203.mp4", video.videoView.jzDataSource.getCurrentUrl().toString());
        assertEquals(cn.jzvd.Jzvd.SCREEN_FULLSCREEN, video.videoView.screen);
    }
}
