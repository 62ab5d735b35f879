/*
 * Opens IESBrowserActivity through the AppUnderTest rule, with intents shaped like the banner's
 * and an app ad's, and idles the main looper so the page's posted work has run before anything is
 * checked. The WebView is found by walking the decor view; its last loaded URL, the title text and
 * the back button are checked. App-ad tests first finish a real download of the apk from a
 * FileServer, then poll the page's status text until it shows the install label. The last test
 * also swaps MobClickCombiner's event agent to capture click tags and puts the old one back in
 * finally.
 */
package com.ss.android.essay.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.module.ad.AdEventTag;
import com.ss.android.socialbase.downloader.FileServer;
import com.ss.android.socialbase.downloader.downloader.DownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's web screen as the live channel's banner opens it (its link and title, no share button):
 * the page loads under the title, and the back button leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class IESBrowserActivityTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    /**
     * Depth-first search that returns the first WebView met in child order, or null when the tree
     * holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An app ad's page as the ad opens it: the ad's link, the app's download address and where the ad was shown. */
    private IESBrowserActivity openAppAdPage(String apk, int from) {
        Intent intent = new Intent().setData(Uri.parse("https://ads.example/bakery")).putExtra("ad_id", 5L)
                .putExtra("bundle_is_from_app_ad", true).putExtra("bundle_download_url", apk)
                .putExtra("bundle_app_ad_from", from);
        IESBrowserActivity page = app.open(IESBrowserActivity.class, intent);
        // Idling runs the tasks the activity posted to the main looper while starting, so callers
        // see the page after them.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The app's download of the apk, finished (from the test's own file server, which stays up). */
    private static long finishedDownload(String apk) throws Exception {
        // The download service is created and given a start command first, so its create and start
        // paths have run before startDownload is called.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        long id = DownloadManagerWrapper.startDownload(apk, "bakery", true, RuntimeEnvironment.getApplication(),
                null, null, true, false, true);
        DownloadManagerWrapper downloads = DownloadManagerWrapper.getInstance(RuntimeEnvironment.getApplication());
        // findTaskByUrl is called twice because the task may not exist yet; the wait ends only
        // once the task exists and reports STATUS_SUCCESSFUL.
        AppUnderTest.waitUntil(() -> downloads.findTaskByUrl(apk) != null
                && downloads.findTaskByUrl(apk).status == DownloadManagerWrapper.STATUS_SUCCESSFUL);
        // The returned id is what the tests pass to removeDownload when they end.
        return id;
    }

    @Test
    public void theBannersPageLoadsUnderItsTitleAndBackLeavesIt() {
        String url = "https://m.example/live/jokes_go_live";
        // as BannerView starts it
        Intent intent = new Intent().setData(Uri.parse(url)).putExtra("title", "Jokes go live")
                .putExtra("show _share_btn", false);
        IESBrowserActivity page = app.open(IESBrowserActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView is searched for from the decor view rather than looked up by id.
        WebView web = findWebView(page.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Jokes go live", String.valueOf(((TextView) page.findViewById(R.id.title)).getText()));

        page.findViewById(R.id.back).performClick();
        assertTrue("back leaves the page", page.isFinishing());
    }

    @Test
    public void anAppAdsPageQueriesNoDownloadWithoutAnAddress() {
        IESBrowserActivity page = openAppAdPage("https://dl.example/apps/bakery.apk", 1);
        DownloadBrowserFragment fragment =
                (DownloadBrowserFragment) page.getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
        // fragment.new builds the fragment's inner task classes bound to this fragment, and their
        // query methods are called directly on the test thread. With no download started in this
        // test, both give null.
        assertNull(fragment.new DownloadRecordTask().queryDownloadRecord());
        assertNull(fragment.new DownloadInfoTask().queryDownloadInfo());
    }

    @Test
    public void anAppAdsPageShowsItsFinishedDownload() throws Exception {
        String apk = "https://dl.example/apps/bakery.apk";
        // Closing the server at the end of the try block keeps it up for the whole download and
        // page check.
        try (FileServer server = new FileServer(new byte[20_000], true)) {
            long id = finishedDownload(apk);
            TextView status = (TextView) openAppAdPage(apk, 1).findViewById(R.id.download_status);
            String install = RuntimeEnvironment.getApplication().getString(R.string.detail_download_install);
            // The status is polled until it shows the install label, then compared once more.
            AppUnderTest.waitUntil(() -> install.equals(String.valueOf(status.getText())));
            assertEquals(install, String.valueOf(status.getText()));
            // Removing the download keeps the finished record from staying in the download manager
            // after the test.
            DownloadManagerWrapper.getInstance(RuntimeEnvironment.getApplication()).removeDownload(id);
        }
    }

    @Test
    public void anAppAdsPageFromPositionThreeLogsUnderItsTag() throws Exception {
        String apk = "https://dl.example/apps/bakery.apk";
        List<String> tags = new ArrayList<>();
        // sAgent is private, so reflection reads the current agent in order to restore it in
        // finally.
        java.lang.reflect.Field agent = MobClickCombiner.class.getDeclaredField("sAgent");
        agent.setAccessible(true);
        MobClickCombiner.UmengAgent held = (MobClickCombiner.UmengAgent) agent.get(null);
        MobClickCombiner.setUmengAgent(new MobClickCombiner.UmengAgent() {
            public void onResume(android.content.Context context) { }
            public void onEvent(android.content.Context context, String event) { }
            public void onEvent(android.content.Context context, String event, String label) {
                // Only events whose label starts with click_ are kept, so other events the page
                // logs while loading do not enter the list.
                if (label.startsWith("click_")) {
                    tags.add(event);
                }
            }
            public void onPause(android.content.Context context) { }
            public void onProcessEnd(android.content.Context context) { }
            public void setVersionName(String version) { }
            public void setVersionCode(int versionCode) { }
            public void setChannel(String channel) { }
        });
        try (FileServer server = new FileServer(new byte[20_000], true)) {
            long id = finishedDownload(apk);
            TextView status = (TextView) openAppAdPage(apk, 3).findViewById(R.id.download_status);
            String install = RuntimeEnvironment.getApplication().getString(R.string.detail_download_install);
            AppUnderTest.waitUntil(() -> install.equals(String.valueOf(status.getText())));
            status.performClick();
            // One click from position 3 must log exactly one click event, under the tag AdEventTag
            // gives for that position.
            assertEquals(List.of(AdEventTag.forPosition(3)), tags);
            DownloadManagerWrapper.getInstance(RuntimeEnvironment.getApplication()).removeDownload(id);
        } finally {
            MobClickCombiner.setUmengAgent(held);
        }
    }
}
