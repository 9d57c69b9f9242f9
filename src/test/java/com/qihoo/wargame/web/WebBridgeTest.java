/*
 * Calls JavaScriptInject.callClientFunction with commands built by ShellTestSupport.command, as a
 * web page would send them, each time on a fresh WebView inside a plain FragmentActivity. The call
 * answers with a string: OK when it accepts, DATA ERROR when the data lacks what the command
 * needs. The effect of pushForumVote is watched through EventBus with VoteSink. The effect of
 * openSelect is watched through the dialog it shows and the javascript: URL it then loads into the
 * WebView with the page's answer.
 */
package com.qihoo.wargame.web;

import android.app.Dialog;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.wargame.simplewebview.JavaScriptInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.holder2.VoteHolder;

import static com.qihoo.wargame.shell.ShellTestSupport.command;
import static com.qihoo.wargame.shell.ShellTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge commands that WebBridge carries out, called the way a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Keeps the last VoteHolder posted on the default EventBus; a test registers it only for its
     * own run.
     */
    public static class VoteSink {
        VoteHolder vote;

        @Subscribe
        public void onEvent(VoteHolder holder) {
            vote = holder;
        }
    }

    // The vote made on the vote form reaches the publish screen; a form without a vote is refused.
    @Test
    public void voteGoesToPublishScreen() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JavaScriptInject inject = new JavaScriptInject(activity, null, new WebView(activity));
        VoteSink sink = new VoteSink();
        // Unregistered in finally, so that a failed assertion does not leave the sink on the
        // shared default bus.
        EventBus.getDefault().register(sink);
        try {
            // A body with only voteTitle and choiceType is accepted. Because sink.vote is checked
            // right after the call, the event must reach the sink before callClientFunction
            // returns.
            JSONObject vote = new JSONObject().put("body", new JSONObject().put("voteTitle", "Best tank?").put("choiceType", 1));
            assertEquals("OK", inject.callClientFunction(command("pushForumVote", vote)));
            assertNotNull(sink.vote);
            assertEquals("Best tank?", sink.vote.getVote().getBody().getVoteTitle());
            // An object with no body is refused and posts nothing new.
            assertEquals("DATA ERROR", inject.callClientFunction(command("pushForumVote", new JSONObject())));
        } finally {
            EventBus.getDefault().unregister(sink);
        }
    }

    // The login command needs no data of the page: it is answered as done, not with an error.
    @Test
    public void loginWithoutDataIsAccepted() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JavaScriptInject inject = new JavaScriptInject(activity, null, new WebView(activity));
        // null data still gets RETURN_DEFAULT_OK, since this command reads nothing from the page.
        assertEquals(JavaScriptInject.RETURN_DEFAULT_OK, inject.callClientFunction(command("jumpToLogin", null)));
    }

    // The page's choice list shows, and the tapped row goes back to the page.
    @Test
    public void selectAnswersChosenRow() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView webView = new WebView(activity);
        JavaScriptInject inject = new JavaScriptInject(activity, null, webView);
        JSONObject data = new JSONObject().put("title", "Sort")
                .put("list", new JSONArray().put(new JSONObject().put("text", "Newest")).put(new JSONObject().put("text", "Hottest")));
        assertEquals("OK", inject.callClientFunction(command("openSelect", data)));
        // The dialog only appears once the main looper runs its posted work, and the answer only
        // arrives once it runs again after the tap.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        findText(dialog.getWindow().getDecorView(), "Hottest").performClick();
        ShadowLooper.idleMainLooper();
        String sent = shadowOf(webView).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:callWebViewFunction("));
        // Strips the javascript:callWebViewFunction( prefix and the closing parenthesis to get the
        // JSON argument, which names the command and carries the tapped row's object under data.
        JSONObject answer = new JSONObject(sent.substring("javascript:callWebViewFunction(".length(), sent.length() - 1));
        assertEquals("openSelect", answer.getString(""));
        assertEquals("Hottest", answer.getJSONObject("data").getString("text"));
        // Without a title and a list the select is refused.
        assertEquals("DATA ERROR", inject.callClientFunction(command("openSelect", new JSONObject())));
    }
}
