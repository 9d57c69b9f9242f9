/*
 * Drives the comment screens under Robolectric by opening them through AppJumper routes, then
 * checks both the screens' state and what the server recorded. A typical test signs in with
 * PushTestSupport.login, starts a screen, takes the started Intent from the application's shadow
 * and passes it to the shared open helper. Because results arrive asynchronously, each check polls
 * with waitUntil. Server-side effects are read back as JSON through posted and serverJson rather
 * than from rendered rows. The emoji test builds its own host activity, input and panel instead of
 * using a route.
 */
package com.qihoo.wargame.uimodule.comment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankAllCommentsActivity;
import com.qihoo.wg.wotbox.an.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.comment2.EmojiPickerHelper;
import app.grid.CommentActions;
import app.jump.AppJumper;
import push.PushTestSupport;

import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.hasText;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.open;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.posted;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.serverJson;
import static com.qihoo.wargame.uimodule.main.community.CommunityTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment screens from their routes, against the stand-in server's comments
 * (stubs/server/data/box.example/cms/comments.json). Each test works on a tank of its own, since
 * the server keeps what the tests post.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * Opens the single-comment screen for commentId. getNextStartedActivity is read straight after
     * the route call, so this relies on the route starting its activity before it returns. Each
     * call consumes one started Intent, so two calls open two separate screens.
     */
    private static CommentSingleActivity openComment(String commentId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.openReplyComment(app, commentId, true, "");
        return open(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Re-reads the recorded complaints on every call, so callers can compare a size taken before
     * an action with one taken after.
     */
    private static JsonArray complaints() {
        return posted("complaints");
    }

    // A signed-in user posts a comment and the newest comments open; an empty one is refused
    @Test
    public void submittedCommentIsPostedAndEmptyIsRefused() throws Exception {
        // Both the post and the later refusal checks run as this signed-in user.
        PushTestSupport.login("10001", "tanker");
        Application app = RuntimeEnvironment.getApplication();
        SubmitCommentBean tank = new SubmitCommentBean();
        tank.tankId = "5";
        tank.tankName = "Tiger II";
        AppJumper.openCommentSubmit(app, tank);
        // The submit screen may start after openCommentSubmit returns. peekNextStartedActivity
        // looks without consuming, so the Intent is still there for getNextStartedActivity on the
        // next line.
        waitUntil("the submit screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        CommentSubmitActivity submit = open(shadowOf(app).getNextStartedActivity());

        // With the input still empty, the send must neither finish the screen nor start another
        // activity.
        submit.findViewById(R.id.idSendButton).performClick();
        waitUntil("nothing", () -> true);
        assertFalse(submit.isFinishing());
        assertNull(shadowOf(submit).getNextStartedActivity());

        ((EditText) submit.findViewById(R.id.idEditText)).setText("装甲真厚");
        // going back with words typed asks first, and keeps the screen
        submit.onBackPressed();
        // onBackPressed with text typed leaves the screen open, so the send below still acts on
        // this screen.
        assertFalse(submit.isFinishing());
        submit.findViewById(R.id.idSendButton).performClick();
        // The screen finishing is the only sign that the post was accepted, so the wait is on
        // isFinishing.
        waitUntil("the post", submit::isFinishing);
        // After posting, the newest-comments list for the same tank opens, carrying the bean's
        // tankId under the tank_id extra.
        Intent next = shadowOf(submit).getNextStartedActivity();
        assertEquals(TankAllCommentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("tank_id"));
        // the list's rows can't be shown (README, "Hidden text left as it is"): the list's answer has it
        JsonArray newest = serverJson("https://box.example/cms/commentList?tankId=5&sort=2")
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("data");
        // Tank 5 serves only this test, so exactly one entry in the sort=2 list means it holds
        // just the comment posted here.
        assertEquals(1, newest.size());
        assertEquals("装甲真厚", newest.get(0).getAsJsonObject().get("content").getAsString());
    }

    // Liking a comment shows on its next read, and unliking takes it back
    @Test
    public void likeAndUnlikeChangeTheCount() throws Exception {
        PushTestSupport.login("10001", "tanker");
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Boolean> liked = new AtomicReference<>();
        // The callback's success flag goes into an AtomicReference that starts as null. That lets
        // the wait tell "no reply yet" (null) apart from a reply that failed (false).
        CommentActions.reportComment(app, "c5", "1", (success, message) -> liked.set(success));
        waitUntil("the like", () -> liked.get() != null);
        assertTrue(liked.get());
        // A freshly opened screen shows the like: the count text reads "4" and the like image's
        // tag is "1".
        CommentSingleActivity single = openComment("c5");
        waitUntil("the liked comment", () -> hasText(single.findViewById(R.id.single_comment_action_zan_title), "4"));
        assertEquals("1", single.findViewById(R.id.single_comment_action_zan_img).getTag());

        AtomicReference<Boolean> unliked = new AtomicReference<>();
        // Undoes the like on the same comment with the same "1" argument, waiting on a
        // null-then-set flag as above.
        CommentActions.unreportComment(app, "c5", "1", (success, message) -> unliked.set(success));
        waitUntil("the unlike", () -> unliked.get() != null);
        CommentSingleActivity again = openComment("c5");
        // A new screen shows "3", one below the liked count, so the unlike took effect on the
        // server.
        waitUntil("the comment again", () -> hasText(again.findViewById(R.id.single_comment_action_zan_title), "3"));
    }

    // Reporting a comment with a reason sends the complaint and closes the screen
    @Test
    public void reportSendsComplaint() throws Exception {
        PushTestSupport.login("10001", "tanker");
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.openCommentReport(app, "1", "c2");
        CommentReportActivity report = open(shadowOf(app).getNextStartedActivity());
        RecyclerView reasons = report.findViewById(R.id.report_recycleview);
        // RecyclerView creates no rows until it is measured and laid out, and without this
        // getChildAt(1) would be null. The width is exactly 1080 and the height is capped at 1920,
        // so the second reason row gets bound.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1080, reasons.getMeasuredHeight());
        ((CheckBox) reasons.getChildAt(1).findViewById(R.id.report_item_checked)).performClick();
        // Taking the count first keeps the check valid however many complaints earlier tests left
        // on the server.
        int before = complaints().size();
        report.findViewById(R.id.report_submit).performClick();
        waitUntil("the complaint", report::isFinishing);
        assertEquals(before + 1, complaints().size());
        // The new complaint sits at index before, right after the older ones. Its complainType is
        // the checked reason "广告" followed by a comma.
        assertEquals("广告,", complaints().get(before).getAsJsonObject().get("complainType").getAsString());
    }

    // A tapped emoji goes into the comment input
    @Test
    public void emojiGoesIntoTheInput() {
        // A bare activity hosts the input and the panel stacked in a FrameLayout, so the emoji
        // helper runs without any comment screen.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        RecyclerView panel = new RecyclerView(host);
        TIMMentionEditText input = new TIMMentionEditText(host);
        root.addView(input, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        host.setContentView(root);
        EmojiPickerHelper.instance.showEmojiPanel(host, panel, input, 0);
        // The panel's adapter fills asynchronously, so the test waits for at least one item before
        // laying the panel out.
        waitUntil("the emoji panel", () -> panel.getAdapter() != null && panel.getAdapter().getItemCount() > 0);
        // The panel is laid out at 1080x600, its params' height, with its top at 100 just below
        // the 100-high input. This makes child 0 exist to be clicked.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        panel.layout(0, 100, 1080, 700);
        panel.getChildAt(0).performClick();
        // Only checks that some text was inserted, not which emoji.
        assertTrue(((TextView) input).getText().length() > 0);
    }
}
