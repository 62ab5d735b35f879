/*
 * Tests the in-app browser's JS bridge by playing the page's side of the protocol. queued encodes
 * calls as the Base64 fetch-queue link the bridge script would load, the view's WebViewClient
 * receives it through shouldOverrideUrlLoading, and the bridge answers by loading a javascript:
 * URL whose argument is a JSON message with __msg_type, __callback_id and __params. call runs that
 * round trip for one call; it is shared, with findWebView, openTrustedPage, shownDialog and
 * TRUSTED_PAGE, with the other web page tests. Calls without a callback id go through adCall, and
 * their later messages are awaited with waitForPage. logged reads the events the rule's server
 * kept.
 */
package com.ss.android.essay.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.web.method.WebViewShareSnapshot.SnapshotShareWebActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.sdk.activity.LoginActivity;
import com.ss.android.sdk.activity.BaseBrowserFragment;
import com.ss.android.newmedia.app.GeolocationPromptDialog;
import com.ss.android.essay.module.feedback.FeedbackActivity;
import com.ss.android.ies.live.broadcast.wallet.ui.WalletAndDiamondActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The in-app web page as the mine tab opens it: calls of the page answered through its bridge (app
 * info, a user's profile, the app's request parameters, encryption and decryption, a snapshot to
 * share, a fetch and log events through the app, the phone's location and device data, the
 * signed-in user, the share panel, a channel, the sign-in, the messages, a private chat, the feedback, people nearby, another page
 * or a link, an app link by its route, the clipboard, the wallet, the phone's location settings,
 * a log event link, a share to a platform of what the page
 * registered), a page of the app's simple browser calling through the app's own bridge, or with
 * the app downloader on through its ad bridge (the request parameters, a user's page, an ad app's
 * state, download and its cancelling), and the
 * share button's panel
 * sending the page to a platform.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Opens screens for openTrustedPage and app.open, signs users in, and gives access to the
     * server whose kept events logged and the fetch test read.
     */
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    /**
     * Depth-first search that returns the first WebView in child order, or null when there is
     * none; a WebView is returned without its children being searched.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a page's bridge script sends for its queued calls. */
    static String queued(JSONObject... calls) throws Exception {
        // The calls keep the order given. The array's UTF-8 text is Base64-encoded with NO_WRAP,
        // so no line break ends up inside the link.
        JSONArray queue = new JSONArray();
        for (JSONObject call : calls) {
            queue.put(call);
        }
        return "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /**
     * Builds the activity by hand to check that the intent's URL is already loaded after create
     * and start. After resume, an appInfo call must be answered by a callback message with id cb7,
     * code 1 and an appName.
     */
    @Test
    public void thePageLoadsAndItsAppInfoCallIsAnswered() throws Exception {
        String url = "http://flowservice.example/udp/neihanCard/flowservice.html";
        Intent intent = new Intent().putExtra("title", "Flow").setData(Uri.parse(url));
        ActivityController<IESSimpleBrowserActivity> controller =
                Robolectric.buildActivity(IESSimpleBrowserActivity.class, intent).create().start();
        WebView web = findWebView(controller.get().getWindow().getDecorView());
        assertNotNull(web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        controller.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, queued(new JSONObject()
                .put("__msg_type", "call").put("__callback_id", "cb7").put("func", "appInfo").put("params", new JSONObject())));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadow.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:"));
        // The message is the text between the first '(' and the last ')' of the javascript: URL;
        // call and the other tests cut answers out the same way.
        String json = answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')'));
        JSONObject msg = new JSONObject(json);
        assertEquals("callback", msg.getString("__msg_type"));
        assertEquals("cb7", msg.getString("__callback_id"));
        JSONObject params = msg.getJSONObject("__params");
        assertEquals(1, params.getInt("code"));
        assertTrue(params.has("appName"));
        // Built directly rather than through the rule, so this test destroys the controller
        // itself.
        controller.pause().stop().destroy();
    }

    /**
     * A page outside TRUSTED_PAGE's domain asks for copyToClipboard. The bridge must still answer
     * under the call's id, but with code -1 and an empty clipboard.
     */
    @Test
    public void anUntrustedPageMayNotCallAProtectedMethod() throws Exception {
        String url = "http://flowservice.example/udp/neihanCard/flowservice.html";
        IESSimpleBrowserActivity page = app.open(IESSimpleBrowserActivity.class, new Intent().setData(Uri.parse(url)));
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(web);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, queued(new JSONObject()
                .put("__msg_type", "call").put("__callback_id", "cb8").put("func", "copyToClipboard")
                .put("params", new JSONObject().put("content", "from the page"))));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the code tells the call was refused; the answer itself arrives as usual.
        String answer = shadow.getLastLoadedUrl();
        JSONObject msg = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')));
        assertEquals("cb8", msg.getString("__callback_id"));
        assertEquals(-1, msg.getJSONObject("__params").getInt("code"));
        assertFalse(clipboard.hasPrimaryClip());
    }

    /**
     * With the sharing app's package installed, the share button shows a panel. The test finds the
     * grid item labelled action_qq_share, clicks it, and checks for an ACTION_SEND intent to that
     * package whose text carries the page's link tagged utm_source=qq.
     */
    @Test
    public void theShareButtonsPanelSendsThePageToQq() throws Exception {
        String url = "http://flowservice.example/udp/neihanCard/flowservice.html";
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        IESSimpleBrowserActivity page = app.open(IESSimpleBrowserActivity.class, new Intent().setData(Uri.parse(url)));
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.ibtn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull("the share panel is shown", panel);
        String qqLabel = page.getString(R.string.action_qq_share);
        AdapterView<?> grid = null;
        int position = -1;
        // Every adapter view in the panel is searched and each item is rendered through its
        // adapter's getView instead of being read from the view tree; if several items match, the
        // last one is clicked.
        for (AdapterView<?> candidate : adapterViews(panel.getWindow().getDecorView(), new java.util.ArrayList<AdapterView<?>>())) {
            for (int i = 0; i < candidate.getCount(); i++) {
                View item = candidate.getAdapter().getView(i, null, candidate);
                TextView label = (TextView) item.findViewById(R.id.text);
                if (label != null && qqLabel.contentEquals(label.getText())) {
                    grid = candidate;
                    position = i;
                }
            }
        }
        assertNotNull("the panel offers QQ", grid);
        // No view is passed; the found position serves as both position and id.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();

        // The send shows up as the page's next started activity.
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // the page's link, tagged for QQ
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("utm_source=qq"));
    }

    /** A page of the app's own site (a trusted domain). */
    static final String TRUSTED_PAGE = "http://m.jokecommunity.example/activity/page.html";

    /** The trusted page in the app's browser, destroyed at the test's end. */
    private IESSimpleBrowserActivity openTrustedPage() {
        return openTrustedPage(app);
    }

    /** The trusted page in the app's browser, destroyed at the test's end. */
    static IESSimpleBrowserActivity openTrustedPage(AppUnderTest app) {
        // Only the intent's data is set, with no title or other extras.
        return app.open(IESSimpleBrowserActivity.class, new Intent().setData(Uri.parse(TRUSTED_PAGE)));
    }

    /** The dialog shown last, which must be of the type and showing. */
    static <T extends Dialog> T shownDialog(Class<T> type) {
        // isInstance is false for null, so a missing dialog fails here too, with "null" as the
        // message.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), type.isInstance(shown));
        assertTrue(shown.isShowing());
        return type.cast(shown);
    }

    /** Sends one call of the page at pageUrl through its bridge and gives the answer's params. */
    static JSONObject call(WebView web, String pageUrl, String func, JSONObject params, String callbackId)
            throws Exception {
        // Loads pageUrl, queues one call with the given id, idles the main looper once, and reads
        // the last loaded URL as the answer. An answer that comes only after background work isn't
        // waited for; the fetch and deviceInfo tests poll for those instead.
        ShadowWebView shadow = shadowOf(web);
        // the page is what the view shows (Robolectric's getUrl gives the last javascript: loaded, a phone the page)
        web.loadUrl(pageUrl);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, queued(new JSONObject()
                .put("__msg_type", "call").put("__callback_id", callbackId).put("func", func).put("params", params)));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadow.getLastLoadedUrl();
        // If the bridge loaded nothing, the last URL is still pageUrl, which has no parentheses,
        // so substring throws before the id is compared.
        JSONObject msg = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')));
        assertEquals(callbackId, msg.getString("__callback_id"));
        return msg.getJSONObject("__params");
    }

    /**
     * openUserProfile must start ProfileActivity, and apiParam must answer device_platform android
     * and the app's aid. encrypt and decrypt must both answer a code other than 1 without echoing
     * their input.
     */
    @Test
    public void thePagesCallsOpenAUsersProfileGetTheAppsParametersAndEncryptNothingWithoutTheLibrary() throws Exception {
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.getWindow().getDecorView());

        call(web, url, "openUserProfile", new JSONObject().put("user_id", "102"), "p1");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());

        JSONObject params = call(web, url, "apiParam", new JSONObject(), "p2");
        assertEquals("android", params.getString("device_platform"));
        assertEquals(AppData.inst().getAppContext().getAid(), params.getInt("aid"));

        // the page's encryption goes to the native tfcc library, which is not there: no value comes back
        JSONObject encrypted = call(web, url, "encrypt", new JSONObject().put("data", "a secret").put("token", "t"), "p3");
        // Only != 1 is checked, so any failure code passes; the text check makes sure the plain
        // input doesn't come back.
        assertTrue(encrypted.toString(), encrypted.getInt("code") != 1);
        assertFalse(encrypted.toString(), encrypted.toString().contains("a secret"));
        // so does its decryption: nothing is decoded
        JSONObject decrypted = call(web, url, "decrypt", new JSONObject().put("data", "c2VjcmV0").put("token", "t"), "p4");
        assertTrue(decrypted.toString(), decrypted.getInt("code") != 1);
        assertFalse(decrypted.toString(), decrypted.toString().contains("secret"));
    }

    /**
     * While signed out, each call is checked through the page's next started activity: the channel
     * screen, the sign-in, the essay login marked for the messages tab, a chat with user 102, the
     * two browser classes, and the feedback screen.
     */
    @Test
    public void thePagesOpenCallsOpenTheChannelTheSignInTheMessagesAnotherPageAndTheFeedback() throws Exception {
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        WebView web = findWebView(page.getWindow().getDecorView());

        call(web, url, "openCategory", new JSONObject().put("category_id", 1), "o1");
        assertEquals(ChannelActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // signed out: the sign-in, and for the messages the app's login screen marked for the messages tab
        call(web, url, "openLogin", new JSONObject(), "o2");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        call(web, url, "openContactList", new JSONObject(), "o3");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(EssayLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("message", login.getStringExtra("from_tab"));
        // a private chat with the user the page names
        call(web, url, "openChatWindow", new JSONObject().put("id", "102").put("name", "Bob").put("chat_type", 2), "o7");
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(com.ss.android.essay.module_im.ui.chat.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("102", chat.getStringExtra("userId"));

        call(web, url, "openWebview", new JSONObject().put("url", "http://m.jokecommunity.example/activity/rules.html")
                .put("title", "Rules"), "o4");
        Intent other = shadowOf(page).getNextStartedActivity();
        assertEquals(IESSimpleBrowserActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("http://m.jokecommunity.example/activity/rules.html", other.getDataString());
        assertEquals("Rules", other.getStringExtra("title"));
        // The underscore name opens SimpleBrowserActivity instead of IESSimpleBrowserActivity,
        // here without a title.
        call(web, url, "open_webview", new JSONObject().put("url", "http://m.jokecommunity.example/activity/faq.html"), "o5");
        Intent faq = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleBrowserActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("http://m.jokecommunity.example/activity/faq.html", faq.getDataString());

        call(web, url, "openFeedback", new JSONObject().put("feedback_id", 7), "o6");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * openWltPage must start WalletAndDiamondActivity. With the GPS and network providers both
     * off, openLocationSetting must start the system's location source settings.
     */
    @Test
    public void thePagesWalletAndLocationCallsOpenTheirScreens() throws Exception {
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        WebView web = findWebView(page.getWindow().getDecorView());

        call(web, url, "openWltPage", new JSONObject(), "w1");
        assertEquals(WalletAndDiamondActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // with the phone's location off, the location call opens the phone's location settings
        LocationManager locations = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, the state in which the settings screen is expected.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        call(web, url, "openLocationSetting", new JSONObject(), "w3");
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(page).getNextStartedActivity().getAction());
    }

    /**
     * The game page as the mine tab's game row opens it, in the app's simple browser: its calls for
     * the request parameters and a user's page are answered; the bridge that answered them.
     */
    private GeolocationPromptDialog simpleBrowserPageCalls() throws Exception {
        String url = "https://game.example/center/";
        SimpleBrowserActivity page = app.open(SimpleBrowserActivity.class, new Intent().setData(Uri.parse(url)));
        WebView web = findWebView(page.getWindow().getDecorView());

        // The request parameters must report a positive screen_width, and goto_user_page must
        // start ProfileActivity.
        JSONObject params = call(web, url, "get_request_parameters", new JSONObject(), "e1");
        assertTrue(params.toString(), params.getInt("screen_width") > 0);
        call(web, url, "goto_user_page", new JSONObject().put("user_id", "102"), "e2");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        // The first BaseBrowserFragment found supplies the bridge: jsBridge when it is set,
        // appAdJsBridge otherwise. The result is null when both are unset or when no such fragment
        // exists.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseBrowserFragment) {
                BaseBrowserFragment browser = (BaseBrowserFragment) f;
                return browser.jsBridge != null ? browser.jsBridge : browser.appAdJsBridge;
            }
        }
        return null;
    }

    /**
     * Without the downloader switch, the simple browser's calls are answered by an EssayJsBridge.
     */
    @Test
    public void aSimpleBrowserPagesCallsGoThroughTheAppsOwnBridge() throws Exception {
        assertTrue(simpleBrowserPageCalls() instanceof EssayJsBridge);
    }

    @Test
    public void withTheAppDownloaderSwitchedOnTheyGoThroughTheAdBridge() throws Exception {
        // the server's switch, as the app keeps it
        RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0).edit()
                .putBoolean("neihan_appdownloaderlib_enable", true).commit();
        // Same page and calls, but with the switch set before the page opens, the bridge found is
        // an AppAdJsBridge.
        assertTrue(simpleBrowserPageCalls() instanceof AppAdJsBridge);
    }

    /** The ad bridge's four app-ad calls, made by the page. */
    @Test
    public void theAdBridgesAppAdCallsTellTheStateStartTheDownloadAndCancelIt() throws Exception {
        // The switch is set, the storage permission granted and the downloader's service started
        // before the page opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0).edit()
                .putBoolean("neihan_appdownloaderlib_enable", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.buildService(com.ss.android.socialbase.downloader.downloader.DownloadService.class).create().startCommand(0, 1);
        String url = "https://game.example/center/";
        SimpleBrowserActivity page = app.open(SimpleBrowserActivity.class, new Intent().setData(Uri.parse(url)));
        WebView web = findWebView(page.getWindow().getDecorView());
        String apk = "https://dl.example/apps/cardgame-9.apk";
        // For this bridge the ad's fields sit under data; the trusted-page test below passes the
        // same fields as the params themselves.
        JSONObject ad = new JSONObject().put("data", new JSONObject().put("download_url", apk)
                .put("pkg_name", "com.cardgame.example").put("name", "Card game").put("source", "game"));
        com.ss.android.socialbase.appdownloader.AppDownloaderHolder downloads =
                com.ss.android.socialbase.appdownloader.AppDownloaderHolder.getInstance();

        // subscribe: the page is told the ad app's state (nothing downloaded yet); unsubscribe does nothing
        adCall(web, url, "subscribe_app_ad", ad);
        // subscribe carries no callback id, so the state arrives as an app_ad_event message that
        // the test waits for.
        String status = waitForPage(web, "app_ad_event");
        assertTrue(status, status.contains("\"status\":\"idle\""));
        adCall(web, url, "unsubscribe_app_ad", ad);
        // download: the app's download of it starts
        adCall(web, url, "download_app_ad", ad);
        long end = System.currentTimeMillis() + 20000;
        // Polls every 20 ms for up to 20 seconds, idling the main looper each round, until the
        // downloader has info for the APK's URL.
        while (downloads.getDownloadInfo(page, apk) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the download never started", downloads.getDownloadInfo(page, apk));
        // cancel: asked first, then the download is dropped and the page told so
        adCall(web, url, "cancel_download_app_ad", ad);
        // The cancel asks first: the latest alert dialog is taken as that question, and its
        // positive button confirms it.
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation the page must get a message containing both cancel_download and
        // app_ad_event.
        String cancelled = waitForPage(web, "cancel_download");
        assertTrue(cancelled, cancelled.contains("app_ad_event"));
    }

    /** The ad bridge tells the page that an ad app on the phone is installed. */
    @Test
    public void theAdBridgeTellsThatAnAdAppOnThePhoneIsInstalled() throws Exception {
        // Only the switch is set here; nothing is downloaded, so no service is started.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0).edit()
                .putBoolean("neihan_appdownloaderlib_enable", true).commit();
        PackageInfo puzzle = new PackageInfo();
        puzzle.packageName = "com.puzzle.example";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(puzzle);
        String url = "https://game.example/center/";
        SimpleBrowserActivity page = app.open(SimpleBrowserActivity.class, new Intent().setData(Uri.parse(url)));
        WebView web = findWebView(page.getWindow().getDecorView());

        // The ad names the installed package, so subscribe reports installed instead of idle.
        adCall(web, url, "subscribe_app_ad", new JSONObject().put("data", new JSONObject()
                .put("download_url", "https://dl.example/apps/puzzle-2.apk").put("pkg_name", "com.puzzle.example")));
        String status = waitForPage(web, "app_ad_event");
        assertTrue(status, status.contains("\"status\":\"installed\""));
    }

    /** A page of the app's own browser: its app-ad calls, the ad given as the call's params. */
    @Test
    public void aTrustedPagesAppAdCallsTellTheStateAndStartTheDownload() throws Exception {
        // Same setup as the ad bridge test, but the page is TRUSTED_PAGE in the app's own browser.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0).edit()
                .putBoolean("neihan_appdownloaderlib_enable", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.buildService(com.ss.android.socialbase.downloader.downloader.DownloadService.class).create().startCommand(0, 1);
        IESSimpleBrowserActivity page = openTrustedPage();
        WebView web = findWebView(page.getWindow().getDecorView());
        String apk = "https://dl.example/apps/wordgame-3.apk";
        // The ad's fields are the params themselves, with no data wrapper.
        JSONObject ad = new JSONObject().put("download_url", apk).put("pkg_name", "com.wordgame.example")
                .put("name", "Word game").put("source", "game");

        adCall(web, TRUSTED_PAGE, "subscribe_app_ad", ad);
        String status = waitForPage(web, "app_ad_event");
        assertTrue(status, status.contains("\"status\":\"idle\""));
        adCall(web, TRUSTED_PAGE, "download_app_ad", ad);
        com.ss.android.socialbase.appdownloader.AppDownloaderHolder downloads =
                com.ss.android.socialbase.appdownloader.AppDownloaderHolder.getInstance();
        long end = System.currentTimeMillis() + 20000;
        while (downloads.getDownloadInfo(page, apk) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the download never started", downloads.getDownloadInfo(page, apk));
    }

    /** A page of the app's own browser is told that an ad app on the phone is installed. */
    @Test
    public void aTrustedPageIsToldThatAnAdAppOnThePhoneIsInstalled() throws Exception {
        // No downloader switch is set here; the trusted page's bridge answers the app-ad call
        // anyway.
        PackageInfo puzzle = new PackageInfo();
        puzzle.packageName = "com.puzzle.example";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(puzzle);
        IESSimpleBrowserActivity page = openTrustedPage();
        WebView web = findWebView(page.getWindow().getDecorView());

        adCall(web, TRUSTED_PAGE, "subscribe_app_ad", new JSONObject()
                .put("download_url", "https://dl.example/apps/puzzle-2.apk").put("pkg_name", "com.puzzle.example"));
        String status = waitForPage(web, "app_ad_event");
        assertTrue(status, status.contains("\"status\":\"installed\""));
    }

    /** The page's call with no callback, as the page's bridge script queues it. */
    private static void adCall(WebView web, String pageUrl, String func, JSONObject params) throws Exception {
        // Loads pageUrl so the call comes from that page, queues the call without a __callback_id,
        // and idles once; any message the bridge sends later is left for waitForPage.
        web.loadUrl(pageUrl);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, queued(new JSONObject()
                .put("__msg_type", "call").put("func", func).put("params", params)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives the main looper until the page was last sent something with the text (twenty seconds at most). */
    private static String waitForPage(WebView web, String text) throws Exception {
        // Starts from "" so the loop runs at least once, and allows up to 1000 rounds of 20 ms
        // each (20 seconds). The last URL read is returned even when the text never showed up, so
        // callers assert on it; String.valueOf turns a missing URL into "null".
        String sent = "";
        for (int i = 0; i < 1000 && !sent.contains(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            sent = String.valueOf(shadowOf(web).getLastLoadedUrl());
        }
        return sent;
    }

    /**
     * shareInfo registers a title, a description and a link. share with platform qq must then
     * start ACTION_SEND to the sharing app's package, with the registered link in its text.
     */
    @Test
    public void theSharePageRegisteredGoesToThePlatformThePageNames() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        WebView web = findWebView(page.getWindow().getDecorView());

        call(web, url, "shareInfo", new JSONObject().put("title", "Card day").put("desc", "Draw a card")
                .put("url", "http://m.jokecommunity.example/activity/card.html"), "h1");
        // Only the platform is passed; the link sent comes from the earlier shareInfo call.
        call(web, url, "share", new JSONObject().put("platform", "qq"), "h2");
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(page).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://m.jokecommunity.example/activity/card.html"));
    }

    /**
     * shareSnapshot must start SnapshotShareWebActivity. Built from that intent, the screen loads
     * the given url in snapshot_webview at 300 by 400 and stays open.
     */
    @Test
    public void thePagesSnapshotShareOpensTheSnapshotScreenOnThePageAtTheSizeItGives() throws Exception {
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.getWindow().getDecorView());

        call(web, url, "shareSnapshot", new JSONObject().put("url", "http://m.jokecommunity.example/activity/card.html")
                .put("width", 300).put("height", 400).put("share_panel_title", "My card"), "s1");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(SnapshotShareWebActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the started intent, so it gets the url, size and panel title the call put
        // there.
        ActivityController<SnapshotShareWebActivity> snapshot = Robolectric.buildActivity(SnapshotShareWebActivity.class, opened).setup();
        try {
            // the page is drawn at the size the page asked for, to be captured once it has loaded
            WebView card = (WebView) snapshot.get().findViewById(R.id.snapshot_webview);
            assertEquals("http://m.jokecommunity.example/activity/card.html", shadowOf(card).getLastLoadedUrl());
            assertEquals(300, card.getLayoutParams().width);
            assertEquals(400, card.getLayoutParams().height);
            assertFalse(snapshot.get().isFinishing());
        } finally {
            snapshot.pause().stop().destroy();
        }
    }

    /**
     * Collects into found, depth-first, every AdapterView that has an adapter; a matched view's
     * children aren't searched. An AdapterView without an adapter is searched like any other
     * ViewGroup. Returns found so a caller can pass in a new list.
     */
    private static java.util.List<AdapterView<?>> adapterViews(View view, java.util.List<AdapterView<?>> found) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            found.add((AdapterView<?>) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                adapterViews(group.getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * fetch's answer comes after a background request, so the test polls for the f1 callback and
     * checks the user_id 102 the server sent back. sendAppLog and sendEventWithParams are then
     * checked against the events the server kept, flushing AppLog until they show up.
     */
    @Test
    public void thePagesFetchGetsTheServersAnswerAndItsLogEventReachesTheServersLog() throws Exception {
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(web);

        // fetch: the app asks the server (off the main thread) and hands the page its answer
        web.loadUrl(url);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, queued(new JSONObject()
                .put("__msg_type", "call").put("__callback_id", "f1").put("func", "fetch")
                .put("params", new JSONObject().put("url", "https://api.example/2/user/profile/").put("method", "GET")
                        .put("params", new JSONObject().put("user_id", "102")))));
        String answer = "";
        // Up to 2000 rounds of 10 ms (20 seconds), each idling the main looper so a posted answer
        // gets loaded. The id is matched with its quotes so that it isn't found inside a longer
        // value.
        for (int i = 0; i < 2000 && !answer.contains("\"f1\""); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            answer = String.valueOf(shadow.getLastLoadedUrl());
        }
        JSONObject msg = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')));
        assertEquals("f1", msg.getString("__callback_id"));
        // getLong accepts the id whether the server sent it as a number or as a numeric string.
        assertEquals(102L, msg.getJSONObject("__params").getJSONObject("data").getLong("user_id"));

        // sendAppLog: the page's event goes out through the app's log
        call(web, url, "sendAppLog", new JSONObject().put("event", "web_page").put("label", "page_click"), "l1");
        long end = System.currentTimeMillis() + 20000;
        while (!logged("web_page", "page_click") && System.currentTimeMillis() < end) {
            // Flushes every round so queued events go out while the test waits.
            AppLog.flush();
            Thread.sleep(50);
        }
        assertTrue("the page's event never reached the server", logged("web_page", "page_click"));

        // sendEventWithParams: the page's tagged event with its extra goes out through the app's log too
        call(web, url, "sendEventWithParams", new JSONObject().put("tag", "web_card_drawn")
                .put("extra", new JSONObject().put("card", "seven")), "l2");
        end = System.currentTimeMillis() + 20000;
        // The whole list of kept events is searched as text, because this event is checked by its
        // tag and extra value and not by logged's tag and label.
        while (!app.server().events().toString().contains("web_card_drawn") && System.currentTimeMillis() < end) {
            AppLog.flush();
            Thread.sleep(50);
        }
        String events = app.server().events().toString();
        assertTrue(events, events.contains("web_card_drawn") && events.contains("seven"));
    }

    /**
     * A fetch of a path the server doesn't serve must answer under f2 with a __params status of
     * -1.
     */
    @Test
    public void aFailedFetchTellsThePageItFailed() throws Exception {
        IESSimpleBrowserActivity page = openTrustedPage();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.getWindow().getDecorView());
        web.loadUrl(TRUSTED_PAGE);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, queued(new JSONObject()
                .put("__msg_type", "call").put("__callback_id", "f2").put("func", "fetch")
                .put("params", new JSONObject().put("url", "https://api.example/no/such/page/").put("method", "GET"))));
        String answer = waitForPage(web, "\"f2\"");
        JSONObject msg = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')));
        // optInt gives 0 when status is missing, which also fails the check.
        assertEquals(msg.toString(), -1, msg.getJSONObject("__params").optInt("status"));
    }

    /**
     * A log_event link must be handled by the app, with its tag and label reaching the server's
     * log.
     */
    @Test
    public void thePagesLogEventLinkReachesTheServersLog() throws Exception {
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        WebView web = findWebView(page.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(web);

        // true means the WebView doesn't load the link itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                "bytedance://log_event?category=umeng&tag=web_rules&label=read_through&value=3"));
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 20000;
        while (!logged("web_rules", "read_through") && System.currentTimeMillis() < end) {
            AppLog.flush();
            Thread.sleep(50);
        }
        assertTrue("the page's event never reached the server", logged("web_rules", "read_through"));
    }

    /**
     * On a trusted page, copyToClipboard must answer code 1 and put the content on the clipboard,
     * unlike the untrusted page above. open with type profile must start an intent whose data
     * contains profile?uid=102.
     */
    @Test
    public void aTrustedPagesCopyReachesTheClipboardAndItsOpenCallFollowsTheAppsLink() throws Exception {
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        WebView web = findWebView(page.getWindow().getDecorView());

        JSONObject copied = call(web, url, "copyToClipboard", new JSONObject().put("content", "from the page"), "c1");
        assertEquals(1, copied.getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("from the page", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // "open": a route of the app by its bare name and arguments, as the app's own link
        call(web, url, "open", new JSONObject().put("type", "profile").put("args", new JSONObject().put("uid", 102)), "c2");
        Intent link = shadowOf(page).getNextStartedActivity();
        assertNotNull(link);
        // Only the route and its argument are checked, not the link's scheme or host.
        assertTrue(String.valueOf(link.getData()), String.valueOf(link.getData()).contains("profile?uid=102"));
    }

    /**
     * Signed out, openNearby must start the essay login. openPage must open a web address in
     * IESSimpleBrowserActivity and a bar: link on the channel screen.
     */
    @Test
    public void thePagesNearbyAndLinkCallsOpenTheirScreens() throws Exception {
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        WebView web = findWebView(page.getWindow().getDecorView());

        // signed out, the people nearby first ask for the sign-in
        call(web, url, "openNearby", new JSONObject(), "n1");
        assertEquals(EssayLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // a link: a web address in the app's browser, a channel ("bar:") on its page
        call(web, url, "openPage", new JSONObject().put("url", "http://m.jokecommunity.example/activity/rules.html"), "n2");
        Intent other = shadowOf(page).getNextStartedActivity();
        assertEquals(IESSimpleBrowserActivity.class.getName(), other.getComponent().getClassName());
        assertTrue(other.getDataString(), other.getDataString().startsWith("http://m.jokecommunity.example/activity/rules.html"));
        call(web, url, "openPage", new JSONObject().put("url", "bar:1"), "n3");
        assertEquals(ChannelActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Grants fine location and sets a last known GPS fix, and getLocationInfo must answer those
     * coordinates. deviceInfo's answer comes later, so the test polls for its d1 message and
     * checks for code 1 and emulator data.
     */
    @Test
    public void thePagesLocationAndDeviceInfoCallsAreAnsweredFromThePhone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.4);
        here.setLatitude(39.91);
        // Set on the application's location manager, the one the location call reads through the
        // swapped context below.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.getWindow().getDecorView());

        // the location is read through the HTTP layer's application (kept from the process's first)
        Context held = NetworkUtils.getAppContext();
        NetworkUtils.setAppContext(RuntimeEnvironment.getApplication());
        JSONObject location;
        try {
            location = call(web, url, "getLocationInfo", new JSONObject(), "g1");
        } finally {
            NetworkUtils.setAppContext(held);
        }
        assertTrue(location.toString(), location.has("longitude"));
        // The tolerance of 1e-9 means the coordinates must come back as set, not rounded.
        assertEquals(116.4, location.getDouble("longitude"), 1e-9);
        assertEquals(39.91, location.getDouble("latitude"), 1e-9);

        // the device data is gathered off the main thread and sent to the page as an event under the call's id
        ShadowWebView shadow = shadowOf(web);
        web.loadUrl(url);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, queued(new JSONObject()
                .put("__msg_type", "call").put("__callback_id", "d1").put("func", "deviceInfo").put("params", new JSONObject())));
        String answer = "";
        // Both the id and emulator must be in the last loaded URL, so a message under d1 without
        // the device data doesn't end the wait.
        for (int i = 0; i < 2000 && !(answer.contains("\"d1\"") && answer.contains("emulator")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            answer = String.valueOf(shadow.getLastLoadedUrl());
        }
        assertTrue(answer, answer.contains("\"d1\""));
        JSONObject msg = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')));
        JSONObject device = msg.getJSONObject("__params");
        assertEquals(1, device.getInt("code"));
        assertTrue(device.toString(), device.getJSONObject("data").has("emulator"));
    }

    /**
     * With a user signed in as 101, getUserInfo must answer is_login true and that user id.
     * sharePanel must then show a panel that offers the action_qq_share item.
     */
    @Test
    public void thePagesUserInfoCallSeesTheSignedInUserAndItsSharePanelCallOpensTheSharePanel() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);
        String url = TRUSTED_PAGE;
        IESSimpleBrowserActivity page = openTrustedPage();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.getWindow().getDecorView());

        JSONObject user = call(web, url, "getUserInfo", new JSONObject(), "u1");
        assertTrue(user.getBoolean("is_login"));
        assertEquals(101L, user.getLong("user_id"));

        call(web, url, "sharePanel", new JSONObject(), "s1");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        assertTrue("the share panel is shown", panel.isShowing());
        // The panel's items are rendered through their adapters, as in the share button test.
        assertTrue(showsLabel(panel.getWindow().getDecorView(), page.getString(R.string.action_qq_share)));
    }

    /**
     * Renders each item of each adapter view under root and compares its R.id.text label with
     * label. It returns true at the first match, and false when no item matches or none has that
     * TextView.
     */
    private static boolean showsLabel(View root, String label) {
        for (AdapterView<?> grid : adapterViews(root, new java.util.ArrayList<AdapterView<?>>())) {
            for (int i = 0; i < grid.getCount(); i++) {
                TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text);
                if (text != null && label.contentEquals(text.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks through the server's kept entries for one of kind "event" whose event map has the
     * given tag and label; entries of another kind, or whose event isn't a map, are skipped.
     */
    private boolean logged(String tag, String label) {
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
