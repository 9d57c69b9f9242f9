package com.qihoo.wargame.uimodule.comment;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

import app.comment.CommentsAdapter;
import app.jump.AppJumper;

import static com.qihoo.wargame.uimodule.main.wiki.WikiTestSupport.hasText;
import static com.qihoo.wargame.uimodule.main.wiki.WikiTestSupport.open;
import static com.qihoo.wargame.uimodule.main.wiki.WikiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment jobs that show comment rows (J80, J81, J83, J84), against the stand-in server's
 * comments (stubs/server/data/box.example/cms/comments.json). They wait here: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListJobsTest {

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
}
