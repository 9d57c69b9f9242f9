/*
 * Exercises the community screens through their routes and view models against the community
 * server. The tests combine UI clicks with reads of EventBus events and direct HTTP responses.
 * Each test signs in with signIn or signInToCommunity, opens screens from started Intents or
 * Robolectric.buildActivity, and polls with waitUntil because the results are asynchronous. The
 * Events subscriber records bus traffic while listen has registered it, and stopListening
 * unregisters it after each test. DiscoverTestSupport.failNext makes the next call to a path fail,
 * which the publish and search tests use to check error handling.
 */
package com.qihoo.wargame.uimodule.main.community;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityAccount;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPost;
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
import com.qihoo.wargame.uimodule.main.community.main.CommunityFragment;
import com.qihoo.wargame.uimodule.main.community.main.CommunitySubFragment;
import com.qihoo.wargame.uimodule.main.community.publish.PublishPostActivity;
import com.qihoo.wargame.uimodule.main.community.replay.PostCommentEditActivity;
import com.qihoo.wargame.discover.DiscoverTestSupport;
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity;
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchAllFragment;
import com.qihoo.wargame.uimodule.main.community.search.topic.PublishTopicSearchActivity;
import com.qihoo.wargame.uimodule.main.me.message.MessageMainActivity;
import com.qihoo.wg.wotbox.an.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.community.CommunityAccountManager;
import app.holder2.JsonObjectHolder;
import app.holder2.SearchRemindHolder;
import app.holder2.TopicInfoHolder;
import app.jump.AppJumper;
import app.ui.LatestToast;
import app.res.ResourceIds;
import app.search.topic.TopicSearchViewModel;
import list.DataUiState;
import okhttp3.Request;
import okhttp3.Response;
import session.SessionEvent;
import upload.ApiUrls;
import upload.FileDownloader;
import usersearch.PostSearchViewModel;

import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.clickRow;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.hasText;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.host;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.open;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.signIn;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.signInToCommunity;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community screens from their routes, against the stand-in community server
 * (stubs/server/data/sns.example: community.json, cms/snsConfig.json). The server keeps what the
 * tests post, so each test looks for words of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /** Keeps the last event of each kind the screens post on the bus. */
    public static class Events {
        /**
         * The fields are volatile so that values set on whichever thread posts an event are seen
         * by the test thread polling them.
         */
        public volatile JsonObjectHolder webNotice;
        /**
         * Counts deliveries so a test can check that the notice went out exactly once.
         */
        public volatile int webNotices;
        public volatile TopicInfoHolder topic;
        public volatile SessionEvent.Expired expired;

        /**
         * Only the latest event of each type is kept; later deliveries overwrite earlier ones.
         */
        @Subscribe
        public void on(JsonObjectHolder event) {
            webNotice = event;
            webNotices++;
        }

        @Subscribe
        public void on(TopicInfoHolder event) {
            topic = event;
        }

        @Subscribe
        public void on(SessionEvent.Expired event) {
            expired = event;
        }
    }

    /**
     * JUnit creates a new test instance for each test, so recorded events never carry over between
     * tests.
     */
    private final Events events = new Events();

    /**
     * Call this before the action that posts. EventBus does not replay non-sticky events to
     * subscribers that register later.
     */
    private Events listen() {
        EventBus.getDefault().register(events);
        return events;
    }

    /**
     * Not every test calls listen, hence the isRegistered check before unregistering.
     */
    @After
    public void stopListening() {
        if (EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().unregister(events);
        }
    }

    /**
     * Returns an empty list for a null state or one that is not a success. Polls that use contains
     * then just keep waiting instead of throwing.
     */
    private static List<String> titles(DataUiState<BeanPost> state) {
        List<String> titles = new ArrayList<>();
        if (state != null && state.isSuccess()) {
            for (BeanPost post : state.getList()) {
                titles.add(post.getTitle());
            }
        }
        return titles;
    }

    /**
     * Works like titles, but collects each topic's content.
     */
    private static List<String> topics(DataUiState<BeanTopicInfo> state) {
        List<String> names = new ArrayList<>();
        if (state != null && state.isSuccess()) {
            for (BeanTopicInfo topic : state.getList()) {
                names.add(topic.getContent());
            }
        }
        return names;
    }

    // The community tab shows the shown SNS menus of cms/snsConfig as web tabs; the message
    // icon opens the message centre
    @Test
    public void communityHomeShowsConfiguredTabs() throws Exception {
        signIn();
        CommunityFragment fragment = new CommunityFragment();
        AppCompatActivity host = host(fragment);
        // The pager and its adapter appear only after the config loads, so both are null-checked
        // inside the poll. Exactly 3 tabs are expected.
        waitUntil("the community tabs", () -> {
            ViewPager pager = fragment.requireView().findViewById(ResourceIds.viewPager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
        });
        ViewPager pager = fragment.requireView().findViewById(ResourceIds.viewPager);
        // "活动" has is_show 0 and stays out
        assertEquals("广场", String.valueOf(pager.getAdapter().getPageTitle(0)));
        assertEquals("热门", String.valueOf(pager.getAdapter().getPageTitle(1)));
        assertEquals("关注", String.valueOf(pager.getAdapter().getPageTitle(2)));
        // getItem is called on the adapter directly to read the first page's arguments, whose url
        // comes from the menu config.
        CommunitySubFragment square = (CommunitySubFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals("https://camp.example/matrix.html#/square?in_app=true", square.getArguments().getString("url"));

        // The message icon starts MessageMainActivity from the host activity.
        fragment.requireView().findViewById(ResourceIds.messageIcon).performClick();
        assertEquals(MessageMainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // A signed-in user publishes a post; the web page is told to reload and the post is
    // found on the next read
    @Test
    public void publishedPostIsFoundAfterwards() throws Exception {
        signInToCommunity();
        // Listening starts before publishing so the reload notice is caught.
        Events events = listen();
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.openPublishPost(app, "", "", "");
        PublishPostActivity publish = open(shadowOf(app).getNextStartedActivity());
        ((EditText) publish.findViewById(R.id.post_edit_title)).setText("J89 侧面装甲");
        ((EditText) publish.findViewById(R.id.comment_doing_edit)).setText("J89 卡角的时候注意车体角度");
        // a send that fails keeps the screen open, and the next send goes out once
        DiscoverTestSupport.failNext("/api/v3/posts.create");
        publish.findViewById(R.id.comment_send_tv).performClick();
        // The failure is detected when the latest toast text equals the yangxi_netmsg string.
        waitUntil("the failed send", () -> app.getString(R.string.yangxi_netmsg).equals(LatestToast.text()));
        assertFalse(publish.isFinishing());
        publish.findViewById(R.id.comment_send_tv).performClick();
        waitUntil("the post to go out", publish::isFinishing);
        // Success sends one JsonObjectHolder with reload_webView true. The count of 1 shows the
        // failed send posted no notice.
        assertTrue(events.webNotice.getJson().optBoolean("reload_webView"));
        assertEquals(1, events.webNotices);

        // A fresh view model reads the server again, and the title must show up among successful
        // results.
        PostSearchViewModel search = new PostSearchViewModel();
        search.search("J89");
        waitUntil("the post in the list", () -> titles(search.getResultData().getValue()).contains("J89 侧面装甲"));
    }

    // The topic picker searches topics and hands the picked one back to the publish screen
    @Test
    public void topicPickerHandsBackThePickedTopic() throws Exception {
        signInToCommunity();
        Events events = listen();
        // Built directly, without a route or extras.
        PublishTopicSearchActivity picker = Robolectric.buildActivity(PublishTopicSearchActivity.class).setup().get();
        EditText input = picker.findViewById(R.id.search_t_text);
        input.setText("重坦");
        // Fires the search as the keyboard's search key would, through the editor action.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = picker.findViewById(ResourceIds.rv_search_result);
        // the typed words as a new topic first, then 重坦攻略 and 重坦对决
        waitUntil("the topics found", () -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);
        // Row 1 is the first found topic, after the typed-words row at 0. The pick comes back over
        // the bus as a TopicInfoHolder, and the picker closes.
        clickRow(results, 1);
        assertEquals("重坦攻略", events.topic.getTopicInfo().getContent());
        assertTrue(picker.isFinishing());
    }

    // Community search finds posts and topics holding the words, the typed words first as a
    // new topic; the 全部 page shows them, and says the network failed only when the searches did
    @Test
    public void communitySearchFindsPostsAndTopics() throws Exception {
        signInToCommunity();
        CommunitySearchActivity search = Robolectric.buildActivity(CommunitySearchActivity.class).setup().get();
        // a trailing space is not part of the words
        SearchRemindHolder found = search(search, "重坦 ");
        assertTrue(titles(found.getBean().beanPostListDataUiState).contains("重坦怎么打侧面"));
        List<String> topics = topics(found.getBean().beanTopicInfoListDataUiState);
        // Topic index 0 is the typed words, trimmed, offered as a new topic ahead of the found
        // ones.
        assertEquals("重坦", topics.get(0));
        assertTrue(topics.contains("重坦攻略"));
        // The 全部 page sits somewhere under the activity's fragments, so a recursive search finds
        // it.
        View all = fragment(search.getSupportFragmentManager(), CommunitySearchAllFragment.class).requireView();
        waitUntil("the 全部 page", () -> hasText(all, "重坦攻略"));
        // After successful searches, the no-network banner is absent from the view tree.
        assertNull(all.findViewById(R.id.no_net_linear));

        // The posts, topics and users paths each fail once, so every part of the next search fails
        // and the banner should appear.
        for (String path : new String[] {"/api/v3/topics.list", "/api/v3/thread.list", "/user/search"}) {
            DiscoverTestSupport.failNext(path);
        }
        search(search, "钢铁");
        waitUntil("the network banner", () -> all.findViewById(R.id.no_net_linear) != null);
    }

    /**
     * Typing the words is enough to start the search; no editor action is sent. The results arrive
     * as a sticky SearchRemindHolder. An earlier search's sticky event stays on the bus, so the
     * poll waits until the event carries these words, trimmed, and all three states (posts, topics
     * and users) are set.
     */
    private static SearchRemindHolder search(CommunitySearchActivity search, String words) {
        ((EditText) search.findViewById(R.id.search_t_text)).setText(words);
        waitUntil("the search results", () -> {
            SearchRemindHolder found = EventBus.getDefault().getStickyEvent(SearchRemindHolder.class);
            return found != null && words.trim().equals(found.getBean().words)
                    && found.getBean().beanPostListDataUiState != null
                    && found.getBean().beanTopicInfoListDataUiState != null
                    && found.getBean().beanUserListDataUiState != null;
        });
        return EventBus.getDefault().getStickyEvent(SearchRemindHolder.class);
    }

    /**
     * Walks each fragment and then its child fragments depth-first, returning the first instance
     * of type, or null if there is none.
     */
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment child : manager.getFragments()) {
            T found = type.isInstance(child) ? type.cast(child) : fragment(child.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // A reply written in the reply box is kept under its post and shows on the next read
    @Test
    public void replyShowsUnderItsPost() throws Exception {
        // The token returned by sign-in authorizes the direct read at the end.
        String token = signInToCommunity();
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The target is post p1, and the read below filters replies by that same thread id.
        SubmitCommunityCommentBean target = new SubmitCommunityCommentBean();
        target.setId("p1");
        target.setComment(false);
        // as the web page's openInputViewForum does
        PostCommentEditActivity.Companion.startEditActivity(page, PostCommentEditActivity.class, "回复楼主", 500, 1, target);
        PostCommentEditActivity reply = open(shadowOf(page).getNextStartedActivity());
        ((EditText) reply.findViewById(R.id.comment_doing_edit)).setText("J92 收藏了，明天试试");
        reply.findViewById(R.id.comment_send_tv).performClick();
        waitUntil("the reply to go out", reply::isFinishing);

        // the post's page reads its replies
        Request read = new Request.Builder()
                .url(ApiUrls.snsBaseUrl + "api/v3/posts.list?filter[thread]=p1")
                .header("Authorization", "Bearer " + token)
                .build();
        try (Response response = FileDownloader.httpClient.newCall(read).execute()) {
            String body = response.body().string();
            // The body doubles as the failure message, so a mismatch prints what the server
            // returned.
            assertTrue(body, body.contains("J92 收藏了，明天试试"));
        }
    }

    // An expired community token clears the account and says so; the refresh binds a new
    // token and the request goes through again
    @Test
    public void expiredTokenIsReplaced() throws Exception {
        signInToCommunity();
        Events events = listen();
        // The saved account's token is one the test expects the server to reject, so the next
        // community request should report expiry.
        BeanCommunityAccount stale = new BeanCommunityAccount();
        stale.setAccessToken("stale-token");
        stale.setUserId(1001L);
        CommunityAccountManager.INSTANCE.saveAccount(stale);

        TopicSearchViewModel topics = new TopicSearchViewModel();
        topics.search("重坦");
        waitUntil("the expiry", () -> events.expired != null);
        // The expiry clears the saved account, so loadAccount returns null.
        assertNull(CommunityAccountManager.INSTANCE.loadAccount());

        AtomicBoolean refreshed = new AtomicBoolean();
        // refreshed::set records the callback's boolean, and the wait ends only once it is true.
        CommunityAccountManager.INSTANCE.refreshToken(refreshed::set);
        waitUntil("a new token", refreshed::get);
        assertNotEquals("stale-token", CommunityAccountManager.INSTANCE.getCommunityToken());

        // The same view model searches again, now carrying the new token.
        topics.search("重坦");
        waitUntil("the topics", () -> topics(topics.getResultData().getValue()).contains("重坦攻略"));
    }
}
