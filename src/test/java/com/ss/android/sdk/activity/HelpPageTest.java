package com.ss.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.base.profile.ui.MyFragment;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.newmedia.R;
import com.ss.android.sdk.app.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The browser screen as the app opens it: the mine tab's score counter opens the help page in
 * BrowserActivity; what the screen logs (back pressed) reaches the local server's log endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPageTest {
    private AppUnderTest app;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
        app.signIn("13800000001", "alice-pass", 101L);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Taps the signed-in mine tab's score counter; the browser screen that opens. */
    private static BrowserActivity openHelpFromMineTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the arguments EssayTabActivity gives the tab for the account
        AccountManager account = AccountManager.getInstance();
        Bundle args = new Bundle();
        args.putLong("user_id", account.getUserId());
        args.putString("user_name", account.getUserName());
        args.putInt("user_gender", account.getGender());
        args.putString("user_avatar_url", account.getAvatarUrl());
        args.putString("user_description", account.getDescription());
        MyFragment tab = new MyFragment();
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(com.ss.android.essay.base.R.id.score_number_wrapper).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theMineTabOpensTheHelpPageUnderItsTitleAndBackCloses() {
        BrowserActivity page = openHelpFromMineTab();
        assertEquals(page.getString(com.ss.android.essay.base.R.string.title_help),
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        // the help link (https://help.example/faq/) is loaded from the local server, where the app points *.example
        assertEquals(app.server().baseUrl() + "/faq/", shadowOf(page.getCurrentWebView()).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theBrowsersBackEventReachesTheServersLog() throws Exception {
        BrowserActivity page = openHelpFromMineTab();
        page.onBackPressed();
        long end = System.currentTimeMillis() + 10000;
        while (!logged(app, "webview", "click_back") && System.currentTimeMillis() < end) {
            AppLog.flush();
            Thread.sleep(50);
        }
        assertTrue("the back event never reached the server", logged(app, "webview", "click_back"));
    }

    private static boolean logged(AppUnderTest app, String tag, String label) {
        for (Map<String, Object> kept : app.server().events()) {
            Object event = kept.get("event");
            if ("event".equals(kept.get("kind")) && event instanceof Map
                    && tag.equals(((Map<?, ?>) event).get("tag")) && label.equals(((Map<?, ?>) event).get("label"))) {
                return true;
            }
        }
        return false;
    }
}
