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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankAllCommentsActivity;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankAllCommentsChildFragment;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankCommentWrapperItem;
import com.qihoo.wargame.uimodule.main.wiki.comment.replydialog.ThreeFloorReplyDialog;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankWikiDetailActivity;
import com.qihoo.wg.wotbox.an.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.comment.CommentsAdapter;
import app.comment2.EmojiPickerHelper;
import app.grid.CommentActions;
import app.jump.AppJumper;
import standin.Store;

import static com.qihoo.wargame.uimodule.main.wiki.WikiTestSupport.hasText;
import static com.qihoo.wargame.uimodule.main.wiki.WikiTestSupport.open;
import static com.qihoo.wargame.uimodule.main.wiki.WikiTestSupport.signIn;
import static com.qihoo.wargame.uimodule.main.wiki.WikiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment jobs (J80-J87) from their routes, against the stand-in server's comments
 * (stubs/server/data/box.example/cms/comments.json). Each test works on a tank of its own, since
 * the server keeps what the tests post.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    private static TankAllCommentsChildFragment page(TankAllCommentsActivity activity, String sort) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TankAllCommentsChildFragment && sort.equals(fragment.getArguments().getString("sort"))) {
                return (TankAllCommentsChildFragment) fragment;
            }
        }
        return null;
    }

    private static TankAllCommentsActivity openAllComments(String tankId, int tab) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.openTankComments(app, tankId, "", tab);
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static List<CommentItemBean> listed(TankAllCommentsChildFragment page) {
        return page.getAdapter().getData();
    }

    // J80: the comments tab of a tank's detail shows the score header, then its hot comments
    @Test
    public void tankCommentsTabShowsScoreAndComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.openTankWikiDetail(app, "1");
        TankWikiDetailActivity detail = open(shadowOf(app).getNextStartedActivity());
        waitUntil("the tank's tabs", () -> detail.mPagerAdapter != null);
        detail.mViewPager.setCurrentItem(2);
        waitUntil("the comments", () -> {
            RecyclerView list = detail.findViewById(R.id.recycler_view2);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 4;
        });
        List<TankCommentWrapperItem> rows = ((CommentsAdapter) ((RecyclerView) detail.findViewById(R.id.recycler_view2)).getAdapter()).getData();
        assertEquals(0, rows.get(0).type);
        assertEquals(2, rows.get(1).type);
        // hot first: 12 likes before 5
        assertEquals("c1", rows.get(2).commentItem._id);
        assertEquals("c2", rows.get(3).commentItem._id);
    }

    // J81: all comments of a tank, the newest tab first as after posting
    @Test
    public void allCommentsListsNewestFirst() throws Exception {
        TankAllCommentsActivity activity = openAllComments("1", 1);
        waitUntil("the newest comments", () -> page(activity, "2") != null && listed(page(activity, "2")).size() == 2);
        assertEquals("c2", listed(page(activity, "2")).get(0)._id);
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    // J82: a signed-in user posts a comment and it shows in the list; an empty one is refused
    @Test
    public void submittedCommentAppearsAndEmptyIsRefused() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        SubmitCommentBean tank = new SubmitCommentBean();
        tank.tankId = "5";
        tank.tankName = "Tiger II";
        AppJumper.openCommentSubmit(app, tank);
        waitUntil("the submit screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        CommentSubmitActivity submit = open(shadowOf(app).getNextStartedActivity());

        submit.findViewById(R.id.idSendButton).performClick();
        waitUntil("nothing", () -> true);
        assertFalse(submit.isFinishing());
        assertNull(shadowOf(submit).getNextStartedActivity());

        ((EditText) submit.findViewById(R.id.idEditText)).setText("装甲真厚");
        submit.findViewById(R.id.idSendButton).performClick();
        waitUntil("the post", submit::isFinishing);
        Intent next = shadowOf(submit).getNextStartedActivity();
        TankAllCommentsActivity list = open(next);
        waitUntil("the new comment", () -> page(list, "2") != null && listed(page(list, "2")).size() == 1);
        assertEquals("装甲真厚", listed(page(list, "2")).get(0).content);
    }

    // J83: one comment with its replies
    @Test
    public void singleCommentShowsItsReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.openReplyComment(app, "c1", true, "");
        CommentSingleActivity single = open(shadowOf(app).getNextStartedActivity());
        waitUntil("the comment", () -> hasText(single.findViewById(R.id.single_comment_main_text), "皮糙肉厚"));
        waitUntil("its reply", () -> {
            RecyclerView replies = single.findViewById(R.id.comment_list_recycle_view);
            return replies != null && replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1;
        });
    }

    // J84: the three-floor sheet lists the replies under a comment and their count
    @Test
    public void threeFloorSheetListsReplies() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentItemBean top = new CommentItemBean();
        top._id = "c1";
        top.ref_id = "1";
        ThreeFloorReplyDialog.Companion.newInstance(top).show(host.getSupportFragmentManager(), "replies");
        waitUntil("the replies", () -> {
            Fragment sheet = host.getSupportFragmentManager().findFragmentByTag("replies");
            View view = sheet == null ? null : sheet.getView();
            return view != null && hasText(view, "1 条回复");
        });
    }

    // J85: liking a comment shows in the list, and unliking takes it back
    @Test
    public void likeAndUnlikeChangeTheCount() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Boolean> liked = new AtomicReference<>();
        CommentActions.reportComment(app, "c5", "1", (success, message) -> liked.set(success));
        waitUntil("the like", () -> liked.get() != null);
        assertTrue(liked.get());
        TankAllCommentsActivity list = openAllComments("2", 0);
        waitUntil("the liked comment", () -> page(list, "1") != null && listed(page(list, "1")).size() == 1);
        assertEquals("4", listed(page(list, "1")).get(0).agree_count);
        assertTrue(listed(page(list, "1")).get(0).agree);

        AtomicReference<Boolean> unliked = new AtomicReference<>();
        CommentActions.unreportComment(app, "c5", "1", (success, message) -> unliked.set(success));
        waitUntil("the unlike", () -> unliked.get() != null);
        TankAllCommentsActivity again = openAllComments("2", 0);
        waitUntil("the comment again", () -> page(again, "1") != null && listed(page(again, "1")).size() == 1);
        assertEquals("3", listed(page(again, "1")).get(0).agree_count);
    }

    // J86: reporting a comment with a reason sends the complaint and closes the screen
    @Test
    public void reportSendsComplaint() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        AppJumper.openCommentReport(app, "1", "c2");
        CommentReportActivity report = open(shadowOf(app).getNextStartedActivity());
        RecyclerView reasons = report.findViewById(R.id.report_recycleview);
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1080, reasons.getMeasuredHeight());
        ((CheckBox) reasons.getChildAt(1).findViewById(R.id.report_item_checked)).performClick();
        int before = Store.posted("complaints").size();
        report.findViewById(R.id.report_submit).performClick();
        waitUntil("the complaint", report::isFinishing);
        assertEquals(before + 1, Store.posted("complaints").size());
        assertEquals("广告,", Store.posted("complaints").get(before).getAsJsonObject().get("complainType").getAsString());
    }

    // J87: a tapped emoji goes into the comment input
    @Test
    public void emojiGoesIntoTheInput() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        RecyclerView panel = new RecyclerView(host);
        TIMMentionEditText input = new TIMMentionEditText(host);
        root.addView(input, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        host.setContentView(root);
        EmojiPickerHelper.instance.showEmojiPanel(host, panel, input, 0);
        waitUntil("the emoji panel", () -> panel.getAdapter() != null && panel.getAdapter().getItemCount() > 0);
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        panel.layout(0, 100, 1080, 700);
        panel.getChildAt(0).performClick();
        assertTrue(((TextView) input).getText().length() > 0);
    }
}
