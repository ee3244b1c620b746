package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.host.AppTest;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start-page ad opens the bridge page, which talks with the app and goes home when left. */
public class WebViewJsActivityTest extends AppTest {

    @Test
    public void startPageAdOpensTheBridgePageThatGoesHome() throws Exception {
        chosenArea("1");
        host.launch();
        host.waitUntil(() -> cache.getAsString("1zh_start_page") != null);
        host.finishAll();
        // The host lets the start screen run on to home: the ad is tapped before it does.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        start.get().findViewById(R.id.img_ad).performClick();
        start.destroy();
        host.start(shadowOf(start.get()).getNextStartedActivity());

        WebView page = host.view("webview");
        assertEquals("file:///android_asset/test.html", shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidWebView");
        Method fromPage = bridge.getClass().getMethod("showInfoFromJs", String.class);
        fromPage.setAccessible(true);
        // The page calls the bridge on the web view's own thread.
        Throwable[] failed = new Throwable[1];
        Thread pageThread = new Thread(() -> {
            try {
                fromPage.invoke(bridge, "Hello from the page");
            } catch (ReflectiveOperationException | RuntimeException e) {
                failed[0] = e;
            }
        });
        pageThread.start();
        pageThread.join();
        host.settle();
        assertEquals(null, failed[0]);
        assertEquals("Hello from the page", ((TextView) host.view("et_01")).getText().toString());

        host.click("Rel_back");
        assertTrue(host.top() instanceof HomeActivity);
    }
}
