package com.qihoo.wargame.uimodule.main.me.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.comment.msg.MyMessageActivity;
import com.qihoo.wargame.uimodule.main.community.CommunityTestSupport;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wargame.uimodule.main.me.message.list.MessageCommentListActivity;
import com.qihoo.wargame.uimodule.main.me.message.list.pack.MessageGiftPackActivity;
import com.qihoo.wargame.uimodule.main.me.message.list.push.MessagePushAListActivity;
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

import java.util.concurrent.TimeUnit;

import app.community.CommunityAccountManager;
import app.util2.GsonUtil;
import push.PushTestSupport;
import upload.ApiUrls;

/** The message centre's screens, each showing the stand-in server's data (user 10001). */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Before
    public void signIn() {
        PushTestSupport.login("10001", "tanker");
    }

    private static int rows(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Runs the pull's animations and its request until the list is at rest again. */
    private static void settle(PullToRefreshView pull) {
        PushTestSupport.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return pull.getState() == RefreshState.None;
        });
    }

    /**
     * The "消息" tab shows the reply count and the system accounts, whose rows open their
     * notices; the 营地 list shows the user's own replies.
     */
    @Test
    public void messageTabShowsCountsAndAnnouncements() {
        // the login binds the community account, as it has by the time a user opens the centre
        PushTestSupport.await(() -> !TextUtils.isEmpty(CommunityAccountManager.INSTANCE.getCommunityToken()));
        Activity activity = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        PushTestSupport.await(() -> rows(activity, R.id.recycler_view) == 2);
        assertEquals("2", ((TextView) activity.findViewById(R.id.view_reply_num)).getText().toString());
        PushTestSupport.layout(activity);
        RecyclerView accounts = activity.findViewById(R.id.recycler_view);
        accounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MessagePushAListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PushTestSupport.await(() -> {
            PushTestSupport.layout(activity);
            return CommunityTestSupport.hasText(activity.getWindow().getDecorView(), "视野点很实用，收藏了");
        });
    }

    /** The reply list shows the replies; tapping a reply opens its comment's thread, which the server holds. */
    @Test
    public void replyListOpensTheCommentThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCommentListActivity.class)
                .putExtra("list_message_type", "list_type_message_reply");
        Activity activity = Robolectric.buildActivity(MessageCommentListActivity.class, intent).setup().get();
        PushTestSupport.await(() -> rows(activity, R.id.idRecyclerView) == 2);
        PushTestSupport.layout(activity);
        RecyclerView list = activity.findViewById(R.id.idRecyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals("c1", thread.getStringExtra("comment_id"));
        assertEquals(0, CommunityTestSupport.serverJson(ApiUrls.getCommentByIdUrl + "commId=c1").getAsJsonObject().get("errno").getAsInt());
    }

    /** A system account's notices, a penalty ticket with its rows. */
    @Test
    public void announcementsShowTheTicket() {
        BeanSysAnnouce penalty = GsonUtil.fromJson("{\"uid\":\"sys-penalty\",\"name\":\"处罚通知\"}", BeanSysAnnouce.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePushAListActivity.class)
                .putExtra("sysTemUser", penalty);
        Activity activity = Robolectric.buildActivity(MessagePushAListActivity.class, intent).setup().get();
        PushTestSupport.await(() -> rows(activity, R.id.recycler_view) == 1);
        PushTestSupport.layout(activity);
        TextView number = activity.findViewById(R.id.itv_number).findViewById(R.id.tv_info_item_value);
        assertEquals("P-0001", number.getText().toString());
    }

    /** The gift codes, and the copy button puts a code on the clipboard. */
    @Test
    public void giftCodeIsCopied() {
        Activity activity = Robolectric.buildActivity(MessageGiftPackActivity.class).setup().get();
        PushTestSupport.await(() -> rows(activity, R.id.recycler_view) == 2);
        PushTestSupport.layout(activity);
        activity.findViewById(R.id.tv_copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WELCOME-2024-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The old message list shows the user's comments. */
    @Test
    public void oldMessageListShowsTheComments() {
        Activity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        PushTestSupport.await(() -> rows(activity, R.id.mymsg_list_recycle_view) == 2);
    }

    /** Pulling the old message list down reloads page 1; pulling it up asks for page 2. */
    @Test
    public void oldMessageListRefreshesAndLoadsMore() {
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        PushTestSupport.await(() -> rows(activity, R.id.mymsg_list_recycle_view) == 2);
        PullToRefreshView pull = activity.findViewById(R.id.mymsg_subcomment_swipe_refresh);
        pull.autoRefresh();
        settle(pull);
        assertEquals(1, activity.page);
        pull.autoLoadMore();
        settle(pull);
        assertEquals(2, activity.page);
    }
}
