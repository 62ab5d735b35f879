package com.ss.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ss.android.common.AppContext;
import com.ss.android.newmedia.BaseAppData;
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

    /** The app's identity as the framework reads it. */
    static class TestAppContext implements AppContext {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public String getAppName() { return "essay"; }
        public String getStorageDirName() { return "essay"; }
        public int getAid() { return 7; }
        public int getAppId() { return 7; }
        public int getApiVersion() { return 1; }
        public String getUuid() { return "uuid"; }
        public String getVersion() { return "1.0"; }
        public int getVersionCode() { return 1; }
        public int getManifestVersionCode() { return 1; }
        public int getUpdateVersionCode() { return 1; }
        public String getChannel() { return "local"; }
        public void init() { }
    }

    /** The framework's app data with the app's two own hooks. */
    static class TestAppData extends BaseAppData {
        TestAppData() {
            super(new TestAppContext(), "/sdcard/essay", "");
        }

        @Override
        public void attachDeeplink(String url, long id, String extra, String tag, int type) {
        }

        @Override
        public void onAppQuit() {
        }

        @Override
        public void onAccountRefresh(boolean success, int tipType) {
        }
    }

    static {
        BaseAppData.setInstance(new TestAppData());
    }

    @Test
    public void theLinkOpensUnderItsTitleAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.setData(Uri.parse("https://m.example/help/"));
        intent.putExtra("title", "Help");
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        BrowserActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals("Help", ((TextView) activity.findViewById(R.id.title)).getText().toString());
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
