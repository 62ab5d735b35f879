package com.ss.android.essay.joke;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.feed.ui.MixFeedFragment;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.main.MainFragment;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_videoplay.controller.BaseVideoPlayController;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.CookieHandler;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/**
 * What the tests of the started app (EssayApplication named in their @Config) share. The start
 * replaces what the JVM shares, the cookie handler and the crash handler: keepShared() before the
 * class's application is made, putBackShared() after the class. Per test, start(): the local
 * server on a free port, named to the app (essay.server), and the lists earlier screens left in
 * the process's app data cleared, as a new process has none; stop() puts them back as they were.
 * Also a seeded user's sign-in and sign-out, the server's app log, the looper driven with its clock, the home tab's recommended channel, a shown text, and the process's one
 * video player without its last play (forgetLastPlay).
 */
public final class StartedApp {
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;

    private LocalServer server;
    private int port;
    private String before;

    private StartedApp() {
    }

    /** From a test class's @BeforeClass, which runs before the application is made. */
    public static void keepShared() {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** From a test class's @AfterClass. */
    public static void putBackShared() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
    }

    public static StartedApp start() throws IOException, InterruptedException {
        StartedApp app = new StartedApp();
        AppData.inst().cleanAllListData();
        forgetChannelRequest();
        forgetToast();
        // the IM module's network watch went with an earlier test's application (the main screen
        // coming to the front registers it, signed in or not): a sign-out here has none to let go
        ReflectionHelpers.setField(ImManager.getInstance(), "receiverRegistered", false);
        app.server = new LocalServer().start(0);
        app.port = app.server.port();
        app.before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        startsPluginCheckDone();
        System.setProperty(NetworkUtils.SERVER_PROPERTY, app.server.baseUrl());
        return app;
    }

    /**
     * The plug-in check the application's start began on its own thread (SaveUService's "saveu-update")
     * is over: it asked the server named before this one, so nothing of this server (the seed's
     * plug-ins) is installed unless a test has the app check again.
     */
    private static void startsPluginCheckDone() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("saveu-update".equals(thread.getName())) {
                thread.join(20000);
                if (thread.isAlive()) {
                    throw new AssertionError("condition not reached: the start's plug-in check over in 20 s");
                }
            }
        }
    }

    /**
     * A channel request of an earlier test whose answer Robolectric dropped with that test's looper
     * is in flight no more: the process's channel list may ask again, as in a new process.
     */
    public static void forgetChannelRequest() {
        org.robolectric.util.ReflectionHelpers.setField(com.ss.android.essay.base.channel.CategoryManager
                .getInstance(org.robolectric.RuntimeEnvironment.getApplication()), "requesting", false);
    }

    /**
     * The process's channel list as a new process has it: not fetched yet, so the main screen asks the
     * server (which live channel it keeps depends on the plugins installed by then).
     */
    public static void forgetChannels() {
        forgetChannelRequest();
        org.robolectric.util.ReflectionHelpers.setField(com.ss.android.essay.base.channel.CategoryManager
                .getInstance(org.robolectric.RuntimeEnvironment.getApplication()), "fetched", false);
    }

    /**
     * A toast an earlier test left showing went with that test's looper (its pending layout too):
     * removing its window now would fail in this test's looper, so the process's toast helper
     * starts with none, as in a new process.
     */
    public static void forgetToast() {
        org.robolectric.util.ReflectionHelpers.setField(
                com.ss.android.essay.baseview.feed.uikit.ToastHelper.getInstance(), "current", null);
    }

    /** The local server the app is pointed at. */
    public LocalServer server() {
        return server;
    }

    /** A new server where the stopped one was (the app keeps its address), from the seed again. */
    public LocalServer serverAgain() throws IOException {
        server = serverOn(port);
        return server;
    }

    /** A new server on a port just freed: the port may be held a moment (a client's retry, another socket's free port). */
    public static LocalServer serverOn(int port) throws IOException {
        for (long until = System.currentTimeMillis() + 10000; ; ) {
            try {
                return new LocalServer().start(port);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > until) {
                    throw e;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    public void stop() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
        AppData.inst().cleanAllListData();
    }

    /**
     * Signs a seeded user in at the local server and tells the app, as a finished sign-in does (the
     * IM module's sign-in starts from none); signOut() after.
     */
    public static void signIn(String mobile, String password, long userId) throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password))));
        if (!"success".equals(login.getString("message"))) {
            throw new AssertionError("sign-in refused: " + login);
        }
        ReflectionHelpers.setField(ImManager.getInstance(), "receiverRegistered", false);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", userId).commit();
        AccountManager.getInstance().init(app);
    }

    /** Signs out; the IM module's sign-out finishes on this test's looper, not in a later test's application. */
    public static void signOut() throws InterruptedException {
        AccountManager.getInstance().clearSession();
        ImManager im = ImManager.getInstance();
        long end = System.currentTimeMillis() + 20000;
        while ((Boolean) ReflectionHelpers.getField(im, "receiverRegistered") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The plug-ins the local server's plug-in list offers (its seed): the live ones and the media plug-in. */
    public static final String[] SEED_PLUGINS = {"com.ss.android.essay.live_so", "com.ss.android.essay.medialib_so",
            "com.ss.android.medialib_joke"};

    /**
     * Waits (up to 20 s, the looper driven) until the plug-ins are installed, as the app's start fetches
     * them from the plug-in list of a server that was up before the application was made.
     */
    public static void waitInstalled(String... packages) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!installed(packages)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached: plug-ins installed " + Arrays.toString(packages));
            }
            idle(50);
        }
    }

    private static boolean installed(String... packages) {
        for (String p : packages) {
            if (!PluginPackageManager.isPluginInstalled(p)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the server's log holds the app log's event with the tag, label (null: any) and value. */
    public boolean logged(String tag, String label, long value) {
        for (Map<String, Object> kept : server.events()) {
            Object event = kept.get("event");
            // the app log leaves a value of 0 out
            Object logged = event instanceof Map && ((Map<?, ?>) event).containsKey("value") ? ((Map<?, ?>) event).get("value") : 0L;
            if ("event".equals(kept.get("kind")) && event instanceof Map
                    && tag.equals(((Map<?, ?>) event).get("tag"))
                    && (label == null || label.equals(((Map<?, ?>) event).get("label")))
                    && logged instanceof Number && ((Number) logged).longValue() == value) {
                return true;
            }
        }
        return false;
    }

    /** Waits (up to 20 s, the app log flushed) until the server's log holds the event. */
    public boolean waitLogged(String tag, String label, long value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!logged(tag, label, value) && System.currentTimeMillis() < end) {
            AppLog.flush();
            idle(50);
        }
        return logged(tag, label, value);
    }

    /** Runs the main looper for the given real time, its clock moving on too (the lists' frames run). */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    /** The home tab's recommended channel (the mix list -101) as the main screen shows it, or null. */
    public static MixFeedFragment recommendedTab(EssayTabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof MixFeedFragment && ((MixFeedFragment) page).getMixType() == -101
                            && page.getView() != null && page.getActivity() != null) {
                        return (MixFeedFragment) page;
                    }
                }
            }
        }
        return null;
    }

    /** Whether a shown text view in the view (or under it) holds the text. */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fails on a shown text view under root whose text is its own id in words, with or without a
     * two-letter prefix ("sex_all": "Sex all", "iv_post_img": "Post img"); a back button's "Back" is its label.
     */
    public static void assertNoIdWords(View root) {
        if (root instanceof TextView && root.isShown() && root.getId() != View.NO_ID && root.getId() >>> 24 != 0) {
            String id = root.getResources().getResourceEntryName(root.getId()).replace('_', ' ');
            String text = ((TextView) root).getText().toString().trim();
            assertTrue("the text of " + id + ": " + text, text.equals("Back")
                    || !text.equalsIgnoreCase(id) && !(id.indexOf(' ') == 2 && text.equalsIgnoreCase(id.substring(3))));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            assertNoIdWords(((ViewGroup) root).getChildAt(i));
        }
    }

    /**
     * The process has one player (VideoControllerManager's), which keeps its last play past a
     * screen's cleanEnv, with the address it resolved: a play of the same clip takes that address,
     * in a test an earlier test's stopped server. A test's play starts from none, as in a new
     * process, and puts back the one held afterwards.
     */
    public static LastPlay forgetLastPlay(IVideoPlayControlService player) {
        LastPlay held = new LastPlay((BaseVideoPlayController) player);
        held.controller.playingInfo = null;
        held.controller.playingConfig = null;
        return held;
    }

    /** The player's last play as a test found it. */
    public static final class LastPlay {
        private final BaseVideoPlayController controller;
        private final PlayingInfo info;
        private final PlayingConfig config;

        private LastPlay(BaseVideoPlayController controller) {
            this.controller = controller;
            this.info = controller.playingInfo;
            this.config = controller.playingConfig;
        }

        public void putBack() {
            controller.playingInfo = info;
            controller.playingConfig = config;
        }
    }
}
