/*
 * Opens TestActivity4 with a url extra and checks through the WebView's shadow that its WebView
 * loaded exactly that address.
 */
package com.qihoo.wargame.uimodule.market.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.qihoo.wg.wotbox.an.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketTestScreenTest {

    /** The web test screen opens the page it is given. */
    @Test
    public void webTestScreenLoadsItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity4.class)
                .putExtra("url", "https://camp.example/news/7");
        // setup runs the activity through create and resume, so by the time the assertion runs the
        // load has already been requested.
        TestActivity4 activity = Robolectric.buildActivity(TestActivity4.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://camp.example/news/7", shadowOf(webView).getLastLoadedUrl());
    }
}
