package com.ss.android.essay.base.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.module_detail.ServedApp;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The search screen, opened by the open-search call of a trusted page in the main screen's discovery
 * tab (the web bridge): it shows the search page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class SearchActivityTest {
    private static ServedApp served;
    private static LocalServer server;

    /**
     * Runs before the application is made: a server of this test's own, which the app's HTTP layer
     * is pointed at; what the JVM shares is kept as it was.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        served = ServedApp.start();
        server = served.server();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    private static WebView webIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSearchScreenShowsTheSearchPage() throws Exception {
        // the call of a trusted page in the main screen's discovery tab
        Intent started = ServedApp.callFromTrustedPage("openSearch", new org.json.JSONObject());
        assertNotNull("the page's call opened nothing", started);
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webIn(controller.get().getWindow().getDecorView());
        assertNotNull("no page is shown", page);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(String.valueOf(url), url != null && url.contains("/page/search/index.html"));
        // the server's page: the search box alone, then with a query the posts whose text holds it
        assertFalse(NetworkUtils.executeGet(0, url).contains("sslocal://detail"));
        String found = NetworkUtils.executeGet(0, android.net.Uri.parse(url).buildUpon().appendQueryParameter("keyword", "STAIRS").toString());
        assertTrue(found, found.contains("<input name=\"keyword\" value=\"STAIRS\">"));
        assertTrue(found, found.contains("sslocal://detail?groupid=201"));
        assertFalse(found, found.contains("sslocal://detail?groupid=202"));
        controller.pause().stop().destroy();
    }
}
