/*
 * Tests the in-app web layer. AppJumper opens SimpleBaseWebView or its full-screen form, and
 * JavaScriptInject answers commands that a page sends as JSON strings built with
 * ShellTestSupport.command. Html3DCache unpacks 3D packages and opens the viewer, and
 * LocalHttpCoreService serves the unpacked files over HTTP on the device. Answers are checked
 * either as the string that callClientFunction returns or as the last url loaded into the WebView
 * shadow, which is how asynchronous answers reach a page. Work that ends on another thread is
 * polled for with waitFor.
 */
package com.qihoo.wargame.shell;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.simplewebview.JavaScriptInject;
import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.simplewebview.audio.UploadAudioImgWebActivity;
import com.qihoo.wargame.tankshow.ThreeDShowWebView;
import com.qihoo.wargame.tankshow.localhttp.LocalHttpCoreService;
import com.qihoo.wargame.widget.BaseWebViewFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.jump.AppJumper;
import app.webcache.Html3DCache;

import static com.qihoo.wargame.shell.ShellTestSupport.command;
import static com.qihoo.wargame.shell.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app web pages, the `wargame` bridge, the 3D viewer and the local service. */
@RunWith(RobolectricTestRunner.class)
public class ShellWebTest {

    /**
     * The Robolectric application, fetched again before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private JavaScriptInject bridge() {
        // The bridge needs a set-up activity and a WebView; the second constructor argument is
        // null for every bridge built in this class.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return new JavaScriptInject(activity, null, new WebView(activity));
    }

    // A web link opens the in-app page, which loads it.
    @Test
    public void webLinkOpensPageThatLoadsIt() {
        AppJumper.openWebLink(app, "https://camp.example/activity.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // openWebLink starts the plain web page activity, which is read back from the application
        // shadow.
        assertEquals(SimpleBaseWebView.class.getName(), intent.getComponent().getClassName());
        SimpleBaseWebView page = Robolectric.buildActivity(SimpleBaseWebView.class, intent).setup().get();
        // Idling runs the main-thread work posted during setup before the loaded url is read.
        ShadowLooper.idleMainLooper();
        assertLoaded("https://camp.example/activity.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    /** The page loads the url marked against the browser cache and as opened in the app. */
    private static void assertLoaded(String url, String loaded) {
        assertTrue(loaded, loaded.startsWith(url + "?__r=") && loaded.endsWith("&in_app=true"));
    }

    // The full-screen page loads its url too.
    @Test
    public void fullScreenPageLoadsUrl() {
        // The url parameter is url-encoded inside the route, and isFullScreen=1 picks the
        // full-screen page.
        AppJumper.parseSchemeUri(app, "wotbox://client/webview?url=https%3A%2F%2Fcamp.example%2Ftest.html&isFullScreen=1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        FullScreenSimpleWebView page = Robolectric.buildActivity(FullScreenSimpleWebView.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertLoaded("https://camp.example/test.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    // A named command answers; a call without a command name is refused.
    @Test
    public void bridgeAnswersVersionAndRefusesNamelessCall() throws Exception {
        JavaScriptInject inject = bridge();
        // command wraps the name, plus the data when given, in the JSON the bridge reads; the
        // answer is JSON with errno and data fields.
        JSONObject answer = new JSONObject(inject.callClientFunction(command("getCurVersion", null)));
        assertEquals(0, answer.getInt("errno"));
        assertEquals("Android", answer.getJSONObject("data").getString("plat"));
        // Without a command name, the bridge returns the plain string error biz rather than JSON.
        assertEquals("error biz", inject.callClientFunction("{\"data\":{}}"));
    }

    // User details need a login.
    @Test
    public void userPlatformNeedsLogin() throws Exception {
        JSONObject answer = new JSONObject(bridge().callClientFunction(command("getCurUserPlat", null)));
        // errno -1 is the answer expected when no user is logged in.
        assertEquals(-1, answer.getInt("errno"));
    }

    // The signed proxy fetches the url from the server and hands back its answer, at once
    // (encodeCallUrlSync) or later through the page's callWebViewFunction (encodeCallUrl).
    @Test
    public void syncProxyReturnsServerAnswer() throws Exception {
        // baseUrl and urlParam are the fields the proxy uses; an empty data object gets back the
        // plain string error param.
        JSONObject data = new JSONObject().put("baseUrl", "https://box.example/cms/ping").put("urlParam", "a=1");
        JSONObject answer = new JSONObject(bridge().callClientFunction(command("encodeCallUrlSync", data)));
        assertEquals(0, answer.getInt("errno"));
        // The server's JSON comes back nested under data.returnValue, here with ping set to pong.
        assertEquals("pong", answer.getJSONObject("data").getJSONObject("returnValue").getJSONObject("data").getString("ping"));
        assertEquals("error param", bridge().callClientFunction(command("encodeCallUrlSync", new JSONObject())));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView page = new WebView(activity);
        // The asynchronous form returns at once and later loads a javascript: url into the given
        // WebView, so the test waits for a loaded url.
        new JavaScriptInject(activity, null, page).callClientFunction(command("encodeCallUrl", data));
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String call = shadowOf(page).getLastLoadedUrl();
        // Cuts off the javascript:callWebViewFunction( prefix and the closing parenthesis, leaving
        // the JSON argument handed to the page.
        JSONObject async = new JSONObject(call.substring("javascript:callWebViewFunction(".length(), call.length() - 1));
        assertEquals("pong", async.getJSONObject("data").getJSONObject("returnValue").getJSONObject("data").getString("ping"));
    }

    // A downloaded 3D package is unpacked; a broken one reports why.
    @Test
    public void packageUnzipsOrReportsFailure() throws Exception {
        File zip = new File(app.getCacheDir(), "model.zip");
        // Builds a minimal package holding one html file inside a tank folder, written to the
        // cache directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("tank/indexmodel.html"));
            out.write("<html>tank</html>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File dest = new File(app.getCacheDir(), "unzipped");
        AtomicReference<Boolean> ok = new AtomicReference<>();
        // The callback receives whether the unzip worked and a reason; it may run on another
        // thread, so the result goes into an AtomicReference that waitFor polls.
        Html3DCache.getInstance().zipFileCacheDir(zip.getPath(), dest.getPath(), (unzipped, reason) -> ok.set(unzipped));
        waitFor(() -> ok.get() != null);
        assertTrue(ok.get());
        assertTrue(new File(dest, "tank/indexmodel.html").isFile());

        File broken = new File(app.getCacheDir(), "broken.zip");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Three bytes that do not form a zip archive make the unpacking fail.
            out.write(new byte[] {1, 2, 3});
        }
        AtomicReference<String> reason = new AtomicReference<>();
        // A success would store an empty string and fail the final check; a failure stores the
        // reason, which must not be empty.
        Html3DCache.getInstance().zipFileCacheDir(broken.getPath(), dest.getPath(), (unzipped, why) -> reason.set(unzipped ? "" : why));
        waitFor(() -> reason.get() != null);
        assertFalse(reason.get().isEmpty());
    }

    // The page may open a link in the browser; without a link it gets a data error.
    @Test
    public void externalBrowserCommand() throws Exception {
        JavaScriptInject inject = bridge();
        // Here the bridge answers with plain strings: OK when a jumpUrl is given, DATA ERROR when
        // it is missing.
        assertEquals("OK", inject.callClientFunction(command("JumpExternalBrowser", new JSONObject().put("jumpUrl", "https://camp.example/"))));
        assertEquals("DATA ERROR", inject.callClientFunction(command("JumpExternalBrowser", new JSONObject())));
    }

    // The page learns whether location may be used.
    @Test
    public void locationPermissionAnswer() throws Exception {
        JSONObject answer = new JSONObject(bridge().callClientFunction(command("hasGeolocationPermission", null)));
        // No location permission is granted in this test, so hasPermission is false.
        assertFalse(answer.getJSONObject("data").getBoolean("hasPermission"));
    }

    // An upload banner opens the recording and image upload page with its url; a recording is uploaded.
    @Test
    public void uploadBannerOpensUploadPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The banner value is a client route whose url parameter is decoded into the url extra of
        // the upload page.
        AppJumper.jumpByBanner(activity, "openupload", "wotbox://client/upload?url=https%3A%2F%2Fcamp.example%2Fupload.html");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadAudioImgWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://camp.example/upload.html", intent.getStringExtra("url"));

        // the page records, then stops: the recording is uploaded and its address handed to the page
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The recording permission is granted before the page is built, so the start command can
        // record.
        UploadAudioImgWebActivity page = Robolectric.buildActivity(UploadAudioImgWebActivity.class, intent).setup().get();
        // start and then stop are sent through the page's own bridge; the stop is what leads to
        // the upload.
        page.javaScriptInject.callClientFunction(command("clientRecord", new JSONObject().put("status", "start")));
        page.javaScriptInject.callClientFunction(command("clientRecord", new JSONObject().put("status", "stop")));
        // String.valueOf keeps the check from failing on a null url before anything has loaded,
        // while polling until the success message appears in a loaded url.
        waitFor(() -> String.valueOf(shadowOf(page.webView).getLastLoadedUrl()).contains("录音成功"));
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("https://images.example/upload/"));
    }

    // The 3D viewer opens the unpacked model page from the local service.
    @Test
    public void open3DPageStartsViewer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Asks for the indexbreak page of the 3dtank model with key t-1; the file check expects
        // that page to be unpacked under 3dtank1.
        Html3DCache.getInstance().open3DPage(activity, "3dtank", "坦克", "t-1", "indexbreak", "");
        assertTrue(new File(Html3DCache.getInstance().getBaseDir(), "3dtank1/indexbreak.html").isFile());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ThreeDShowWebView.class.getName(), intent.getComponent().getClassName());
        // The viewer url is built from the local service port, the unpacked page path and the
        // 3dKey query parameter.
        assertTrue(intent.getStringExtra("url").endsWith(":" + LocalHttpCoreService.getPort() + "/3dtank1/indexbreak.html?3dKey=t-1"));
    }

    // The local service answers on this machine with a page from app storage.
    @Test
    public void localServiceServesUnpackedPage() throws Exception {
        // initDirs creates the base directory the service serves from, so the page can be written
        // into it.
        Html3DCache.getInstance().initDirs();
        File page = new File(Html3DCache.getInstance().getBaseDir(), "hello.html");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<html>3d</html>".getBytes(StandardCharsets.UTF_8));
        }
        // startCommand(0, 1) passes no flags and start id 1, as for a first start of the service.
        ServiceController<LocalHttpCoreService> service = Robolectric.buildService(LocalHttpCoreService.class).create().startCommand(0, 1);
        try {
            // The server starts off the main thread, so waitFor polls isServerRunning before the
            // connection is made.
            waitFor(() -> Html3DCache.getInstance().isServerRunning());
            // Connects over loopback to the port the service reports.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + LocalHttpCoreService.getPort() + "/hello.html").openConnection();
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("3d"));
            }
        } finally {
            // Destroying the service in finally shuts it down even when an assertion fails.
            service.destroy();
        }
    }

    // The web tab fragment loads the url it is given.
    @Test
    public void webTabFragmentLoadsUrl() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://camp.example/matrix.html");
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its WebView exists when the test reads it
        // after idling.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        // Unlike the activity pages, the fragment is expected to load the url unchanged, with no
        // __r or in_app parameter.
        assertEquals("https://camp.example/matrix.html", shadowOf(fragment.getMWebView()).getLastLoadedUrl());
    }
}
