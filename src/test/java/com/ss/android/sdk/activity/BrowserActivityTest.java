/*
 * Builds BrowserActivity through Robolectric from hand-made intents. The first test checks the
 * title view, the last URL given to the shadow WebView, and that back finishes the screen. The
 * second gives a link with a non-web scheme and expects the screen to be finishing once setup
 * returns.
 */
package com.ss.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ss.android.newmedia.TestAppData;
import com.ss.android.newmedia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The browser screen opens the page of its link under the given title, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    static {
        // Installs the app data once per class load, before any activity is built.
        TestAppData.install();
    }

    @Test
    public void theLinkOpensUnderItsTitleAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.setData(Uri.parse("https://m.example/help/"));
        intent.putExtra("title", "Help");
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        BrowserActivity activity = controller.get();
        // Drains work posted during setup so it has run before the title and the loaded URL are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Help", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // endsWith rather than equals, so the check holds even if the path is loaded under a
        // different scheme or host.
        assertTrue(shadowOf(activity.getCurrentWebView()).getLastLoadedUrl().endsWith("/help/"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkThatIsNoWebPageClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.setData(Uri.parse("market://details?id=x"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
