/*
 * Drives calls of a trusted page in the app's browser under Robolectric, using WebPageTest's
 * static helpers. openTrustedPage opens the activity and findWebView digs out its WebView. call
 * then loads TRUSTED_PAGE, queues one bridge call through the view's WebViewClient, and parses the
 * javascript: answer the bridge loads back. Each test first sets up the phone state the call
 * depends on (an installed package, pending game data, the downloader service, the channel list, a
 * signed-in user), makes the call or follows an app link, drains the main looper, and checks what
 * reached the page or which screen was started. The game data, the queued downloads and the
 * channel's subscription are put back in finally blocks.
 */
package com.ss.android.essay.base.web;

import static com.ss.android.essay.base.web.WebPageTest.TRUSTED_PAGE;
import static com.ss.android.essay.base.web.WebPageTest.call;
import static com.ss.android.essay.base.web.WebPageTest.findWebView;
import static com.ss.android.essay.base.web.WebPageTest.openTrustedPage;
import static com.ss.android.essay.base.web.WebPageTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.essay.base.channel.DiscoveryListManager;
import com.ss.android.essay.base.profile.game.GameRemindManager;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.web.method.WebViewShareSnapshot.SnapshotShareWebActivity;
import com.ss.android.newmedia.app.ImagePreviewDialog;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * More calls of a trusted page in the app's browser (through WebPageTest's helpers): whether an app
 * is installed and opening it, the game's pending data, the share result of a snapshot share, an
 * app download, a channel's subscription, and the page's local links (its images shown large, the signed-in user fetched again).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageMoreCallsTest {
    /**
     * Passed to openTrustedPage, which opens its screens through the rule's open method; signIn
     * comes from it as well.
     */
    @Rule
    public final AppUnderTest app = new AppUnderTest();


    /**
     * Installs a package with a launcher activity in the shadow package manager. isAppInstalled
     * must answer 1 for it and 0 for an absent package, and openThirdApp must answer code 1 and
     * start an activity in that package.
     */
    @Test
    public void thePagesAppCallsSeeAnInstalledAppAndOpenIt() throws Exception {
        // The package has to be known to the package manager for isAppInstalled to answer 1 for
        // it.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.cardgame.example";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // Registers the activity as the answer to the package's MAIN/LAUNCHER intent; this gives
        // openThirdApp an entry of the package to start.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.cardgame.example";
        launcher.activityInfo.name = "com.cardgame.example.MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.cardgame.example"), launcher);
        IESSimpleBrowserActivity page = openTrustedPage(app);
        WebView web = findWebView(page.getWindow().getDecorView());

        // Each call uses its own callback id (a1, a2, a3), and call fails when the answer carries
        // another one, so one call's answer is never mistaken for another's.
        assertEquals(1, call(web, TRUSTED_PAGE, "isAppInstalled", new JSONObject().put("pkg_name", "com.cardgame.example"), "a1").getInt("installed"));
        assertEquals(0, call(web, TRUSTED_PAGE, "isAppInstalled", new JSONObject().put("pkg_name", "com.absent.example"), "a2").getInt("installed"));

        assertEquals(1, call(web, TRUSTED_PAGE, "openThirdApp", new JSONObject().put("pkg_name", "com.cardgame.example"), "a3").getInt("code"));
        // The next recorded start is checked only by the package of its component, not by the
        // activity class.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.cardgame.example", opened.getComponent().getPackageName());
    }

    /**
     * Puts pending game data in the GameRemindManager singleton and sends a gamePopup call from a
     * background thread. The first message the page gets must carry the call's id as __event_id
     * together with that data, and the data must be gone afterwards.
     */
    @Test
    public void thePagesGamePopupGetsTheGamesPendingDataOnce() throws Exception {
        IESSimpleBrowserActivity page = openTrustedPage(app);
        WebView web = findWebView(page.getWindow().getDecorView());
        // Runs the tasks left over from opening the page before the pending data is set.
        shadowOf(Looper.getMainLooper()).idle();
        // The singleton's pending data is what gamePopup hands out; the finally block clears it so
        // later tests don't find it.
        GameRemindManager.getInstance().setPendingData(new JSONObject().put("coins", 42));
        try {
            // Makes TRUSTED_PAGE the last loaded URL, so the loop below can tell when the bridge
            // has loaded anything else.
            web.loadUrl(TRUSTED_PAGE);
            final String queue = WebPageTest.queued(new JSONObject()
                    .put("__msg_type", "call").put("__callback_id", "g1").put("func", "gamePopup").put("params", new JSONObject()));
            // called off the main thread, the bridge posts its messages to the page in order: the data, then the answer
            Thread caller = new Thread(() -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, queue));
            // join only waits for shouldOverrideUrlLoading to return; what it posted to the main
            // looper waits for the loop below.
            caller.start();
            caller.join();
            // the first of them to reach the page (anything else queued on the main thread runs first)
            for (int i = 0; i < 100 && TRUSTED_PAGE.equals(shadowOf(web).getLastLoadedUrl()); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            String sent = shadowOf(web).getLastLoadedUrl();
            // The whole loaded text is the assertion's message, and it must hold both the call's
            // id g1 as __event_id and the coins value 42 set above.
            assertTrue(sent, sent.contains("\"__event_id\":\"g1\"") && sent.contains("\"coins\":42"));
            // Runs the remaining posted work, the answer included, before the data is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // handed out once: the data is gone afterwards
            assertEquals(null, GameRemindManager.getInstance().getPendingData());
        } finally {
            // Cleared even when an assertion fails, since the singleton outlives the test.
            GameRemindManager.getInstance().setPendingData(null);
        }
    }

    /**
     * Opens the snapshot screen through a shareSnapshot call and reports a cancelled share from
     * it. Afterwards getShareEvent must answer share_action "false", so the result outlives the
     * snapshot screen, which is destroyed before the second call.
     */
    @Test
    public void aSnapshotShareCancelledIsWhatThePagesGetShareEventAnswers() throws Exception {
        IESSimpleBrowserActivity page = openTrustedPage(app);
        WebView web = findWebView(page.getWindow().getDecorView());
        call(web, TRUSTED_PAGE, "shareSnapshot", new JSONObject().put("url", "http://m.jokecommunity.example/activity/card.html")
                .put("width", 300).put("height", 400), "s1");
        // The started intent is used as it is to build the snapshot screen, so the screen sees
        // what the call put into it.
        Intent opened = shadowOf(page).getNextStartedActivity();
        ActivityController<SnapshotShareWebActivity> snapshot = Robolectric.buildActivity(SnapshotShareWebActivity.class, opened).setup();
        try {
            // The cancellation is reported on the activity directly; idle runs what it posted.
            snapshot.get().onShareCancelled();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Torn down even if the cancellation throws.
            snapshot.pause().stop().destroy();
        }

        JSONObject result = call(web, TRUSTED_PAGE, "getShareEvent", new JSONObject(), "s2");
        // share_action is read as a string: "false" for the cancelled share.
        assertEquals("false", result.getString("share_action"));
    }

    /**
     * Starts the downloader service, then queues one download through the download_app call and
     * another through a download_app link. The download wrapper must hold a task for each URL
     * afterwards.
     */
    @Test
    public void thePagesDownloadAppCallAndLinkQueueTheAppsDownload() throws Exception {
        IESSimpleBrowserActivity page = openTrustedPage(app);
        WebView web = findWebView(page.getWindow().getDecorView());
        // Robolectric doesn't run a started service on its own, so the downloader's service is
        // created and given a start command here.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        DownloadManagerWrapper downloads = DownloadManagerWrapper.getInstance(page);
        // Two different URLs, so findTaskByUrl can tell the call's task from the link's.
        String apk = "https://dl.example/apps/cardgame-7.apk";
        String linked = "https://dl.example/apps/cardgame-8.apk";

        JSONObject answer = call(web, TRUSTED_PAGE, "download_app", new JSONObject().put("app_name", "Card game")
                .put("download_url", apk), "d1");
        assertEquals("the page is told the download started", 1, answer.getInt("code"));
        // The link carries the same fields as query parameters. Uri.encode escapes the URL so its
        // colon and slashes stay inside download_url, and the + in the name stands for a space.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bytedance://download_app?app_name=Card+game&download_url=" + Uri.encode(linked));
        // Runs what the link's handling posted before the tasks are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManagerWrapper.DownloadTask2 called = downloads.findTaskByUrl(apk);
        DownloadManagerWrapper.DownloadTask2 link = downloads.findTaskByUrl(linked);
        // Both tasks are removed in finally, even when an assertion fails, so the queued downloads
        // don't outlive the test.
        try {
            assertNotNull("the call queued no download", called);
            assertNotNull("the link queued no download", link);
        } finally {
            if (called != null) {
                downloads.removeDownload(called.downloadId);
            }
            if (link != null) {
                downloads.removeDownload(link.downloadId);
            }
        }
    }

    /**
     * Encodes one image the way the page's script does and follows a view_image_list link with
     * index 0. The dialog shown last must be a showing ImagePreviewDialog, which the test then
     * dismisses.
     */
    @Test
    public void thePagesImageListLinkShowsItsImagesLarge() throws Exception {
        IESSimpleBrowserActivity page = openTrustedPage(app);
        WebView web = findWebView(page.getWindow().getDecorView());

        // the images, as the page's script sends them (deflated, then URL-safe Base64)
        byte[] json = new JSONArray().put(new JSONObject().put("uri", "card/1").put("url_list", new JSONArray()
                .put(new JSONObject().put("url", "http://img.example/card/1.jpg")))).toString().getBytes("UTF-8");
        // finish() marks the end of input. Each deflate call then fills up to 512 bytes of the
        // buffer, and the loop writes exactly the count it returns until finished() is true. A
        // default Deflater writes the zlib format, header included.
        Deflater deflater = new Deflater();
        deflater.setInput(json);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // URL_SAFE swaps + and / for - and _ so the data can sit in the link's query unescaped,
        // and NO_WRAP keeps it on one line.
        String data = Base64.encodeToString(out.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bytedance://view_image_list?index=0&data=" + data);
        shadowOf(Looper.getMainLooper()).idle();
        // shownDialog fails unless the latest dialog is an ImagePreviewDialog and is showing.
        shownDialog(ImagePreviewDialog.class).dismiss();
    }

    @Test
    public void thePagesDisableSwipeLinkTurnsOffTheScreensSwipeBack() throws Exception {
        // Opened with app.open instead of openTrustedPage so the intent can carry use_swipe.
        IESSimpleBrowserActivity page = app.open(IESSimpleBrowserActivity.class,
                new Intent().putExtra("use_swipe", true).setData(Uri.parse(TRUSTED_PAGE)));
        WebView web = findWebView(page.getWindow().getDecorView());
        android.view.View overlay = page.findViewById(com.ss.android.newmedia.R.id.swipe_overlay);
        // The overlay's private flag is read through reflection; checking it is true first shows
        // that the later false is the link's doing.
        assertEquals(true, org.robolectric.util.ReflectionHelpers.getField(overlay, "mSwipeEnabled"));

        // The link has no parameters; its name alone turns the swipe off.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bytedance://disable_swipe");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, org.robolectric.util.ReflectionHelpers.getField(overlay, "mSwipeEnabled"));
    }

    @Test
    public void thePagesRefreshUserInfoLinkFetchesTheSignedInUserFromTheServer() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);
        // The sign-in leaves the name empty, so the name checked later comes from the refresh.
        assertEquals("", AccountManager.getInstance().getUserName());
        IESSimpleBrowserActivity page = openTrustedPage(app);
        WebView web = findWebView(page.getWindow().getDecorView());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bytedance://refresh_user_info");
        // The refresh has not finished when the link's handler returns, so the test waits on the
        // account's name itself.
        AppUnderTest.waitUntil(() -> "Alice".equals(AccountManager.getInstance().getUserName()));
        assertEquals("Alice", AccountManager.getInstance().getUserName());
    }

    /**
     * Loads the discovery channel list, then subscribes channel 1 through onStateChange and
     * unsubscribes it through page_state_change. Each time both the listed ChannelItem and
     * ChannelManager's stored state are checked; the finally block puts the item's fields and the
     * stored state back.
     */
    @Test
    public void thePagesStateChangeCallsSubscribeAndUnsubscribeTheChannel() throws Exception {
        // the app's channel list, as the discovery tab loads it from the server
        final DiscoveryListManager channels = DiscoveryListManager.getInstance(RuntimeEnvironment.getApplication());
        // Each round requests the list, sleeps 50 ms for the server's answer, and idles the main
        // looper so an answer posted there is applied. The loop stops once channel 1 is listed or
        // after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (channels.getChannelItem(1) == null && System.currentTimeMillis() < end) {
            channels.requestChannels();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ChannelItem listed = channels.getChannelItem(1);
        assertNotNull("the channel list never loaded", listed);
        // The item's state before the test, kept because the list object is shared through the
        // singleton.
        boolean wasSubscribed = listed.is_subscribed;
        long wasTime = listed.subscribe_time;
        IESSimpleBrowserActivity page = openTrustedPage(app);
        WebView web = findWebView(page.getWindow().getDecorView());
        try {
            // The two method names take the same params: the channel id, and the action in type.
            call(web, TRUSTED_PAGE, "onStateChange", new JSONObject().put("id", 1).put("type", "user_action:subscribe"), "c1");
            // The ChannelItem read before the call is changed in place, alongside the stored
            // state.
            assertTrue(listed.is_subscribed);
            assertTrue(ChannelManager.getInstance(page).isSubscribed(1));

            call(web, TRUSTED_PAGE, "page_state_change", new JSONObject().put("id", 1).put("type", "user_action:unsubscribe"), "c2");
            assertEquals(false, listed.is_subscribed);
            assertEquals(false, ChannelManager.getInstance(page).isSubscribed(1));
        } finally {
            listed.is_subscribed = wasSubscribed;
            listed.subscribe_time = wasTime;
            // Writes the original flag and time back to the stored state as well, not only to the
            // in-memory item.
            ChannelManager.getInstance(page).saveSubscribeState(1, wasSubscribed, wasTime);
        }
    }
}
