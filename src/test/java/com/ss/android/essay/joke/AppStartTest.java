package com.ss.android.essay.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bytedance.frameworks.baselib.network.http.cookie.SsCookieManager;
import com.bytedance.frameworks.plugin.core.PluginDirHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.SimpleAdActivity;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.discovery.WebDiscoveryFragment;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.main.MainFragment;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.plugin.ui.PluginListActivityTest;
import com.ss.android.essay.base.push.AdsAppActivity;
import com.ss.android.essay.base.settings.ui.SettingActivity;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.joke.activity.SplashActivity;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.essay.module.ad.AdModule;
import com.ss.android.essay.module_detail.ServedApp;
import com.ss.android.essay.module_live.LivePluginsOnPhone;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ugc.live.core.ui.chatroom.EssayLiveActivity;
import com.ss.android.ugc.live.core.ui.utils.ConfirmNetworkDialogActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.CookieHandler;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The program's start as a user meets it: the application (the manifest's, with the local server
 * as its backend) comes up, the launcher's splash screen hands on to the main tab screen, and that
 * screen shows its four tabs, the home tab paging the channels the server lists, the discovery tab
 * its page (from the local server, its bridge answering the page's calls); signed out, its
 * message tab sends the user to sign in; on the second open it reminds a user who never posted to
 * publish; a day after the first open it asks how the user found the app (the server's survey) and
 * sends the answer; with the live plugins on the phone it reminds a user allowed to go live once, the
 * reminder opening the publish screen; back in the app with a due splash ad, the main screen shows the ad screen (hot start).
 * On a fresh install the start fetches the plugins the server lists (the live ones, the media one): the live tab lists the server's
 * room, a room link opens it, and the hidden plugin list shows them.
 * It runs in a sandbox of its own (the app's package instrumented), so the application's process-wide
 * setup stays with it; what the JVM shares (cookie handler, crash handler) is put back afterwards.
 * Instrumented, the application's native libraries are not loaded here (Robolectric skips
 * System.loadLibrary in instrumented code): another sandbox of the JVM may hold them already.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class AppStartTest {
    private static ServerForTest served;

    /** Runs before the application is made: what the JVM shares is kept as it was. */
    @BeforeClass
    public static void startServer() throws Exception {
        // its own port, named to the app as the README's start names it (essay.server): the default
        // port is taken in turn by other start tests, whose server may still be going
        served = ServerForTest.start();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    @Test
    public void theAppStartsAndTheSplashOpensTheMainTabsWithTheServersChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // on a fresh install the start fetches the server's plug-ins (with the live ones in, the live channel is kept)
        StartedApp.waitInstalled(StartedApp.SEED_PLUGINS);
        StartedApp.forgetChannels();
        // onCreate ran: the app is reachable, its cookies and image pipeline are set up
        assertTrue(app instanceof EssayApplication);
        assertSame(app, AppContext.getInstance());
        assertTrue(CookieHandler.getDefault() instanceof SsCookieManager);
        assertNotNull(Fresco.getImagePipeline());

        // the launcher starts the splash as the system does (a new task, reset if needed); the
        // permissions the splash asks for on a first start are granted already
        shadowOf(app).grantPermissions(SplashBaseActivity.requiredPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // first start: the splash offers a home-screen shortcut, which the user declines
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals(app.getString(R.string.ss_hint_add_app_shortcut), String.valueOf(shadowOf(offer).getMessage()));
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        assertEquals(EssayTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class, next).setup();
        EssayTabActivity tabs = main.get();
        TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
        assertEquals(tabs.getString(R.string.tab_home), labelOf(tabs, "home"));
        assertEquals(tabs.getString(R.string.tab_discovery), labelOf(tabs, "discovery"));
        assertEquals(tabs.getString(R.string.title_message), labelOf(tabs, "message"));
        assertEquals(tabs.getString(R.string.tab_mine), labelOf(tabs, "mine"));
        assertEquals("home", host.getCurrentTabTag());

        // the home tab shows its page, which pages the channels the local server lists
        MainFragment home = (MainFragment) tabs.getCurrentFragment();
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.view_pager);
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (System.currentTimeMillis() < end && !fetched()) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the channels never came from the server", fetched());
        JSONArray listed = serverChannels();
        assertTrue(listed.length() > 0);
        assertEquals(listed.length(), pager.getAdapter().getCount());
        for (int i = 0; i < listed.length(); i++) {
            assertEquals(listed.getJSONObject(i).getString("name"), String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        main.pause().stop().destroy();
    }

    @Test
    public void signedOutTheMessageTabSendsTheUserToSignIn() {
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        EssayTabActivity tabs = main.get();
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // what the screen started on its own
        }
        tabs.getTabView("message").performClick();
        Intent signIn = shadowOf(tabs).getNextStartedActivity();
        assertNotNull("the message tab opened nothing", signIn);
        assertEquals(EssayLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("message", signIn.getStringExtra("from"));
        assertEquals("home", signIn.getStringExtra("from_tab"));
        main.pause().stop().destroy();
    }

    /** The main screen the launcher's splash opens, as a user opens the app once more. */
    private static ActivityController<EssayTabActivity> openTheApp(Application app) {
        shadowOf(app).grantPermissions(SplashBaseActivity.requiredPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        if (offer != null && offer.isShowing()) {
            // the home-screen shortcut offer, declined
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(EssayTabActivity.class.getName(), next.getComponent().getClassName());
        splash.pause().stop().destroy();
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The shown view with the given text, or null. */
    private static View shownText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void onTheSecondOpenTheMainScreenRemindsAUserWhoNeverPostedToPublish() {
        Application app = RuntimeEnvironment.getApplication();
        // the app data is the process's: it counts as a new install here, and is put back after
        AppData data = AppData.inst();
        int opens = ReflectionHelpers.getField(data, "mOpenTiems");
        long reminded = data.getLastRemindTime();
        boolean published = data.getHasPublish();
        ReflectionHelpers.setField(data, "mOpenTiems", 0);
        data.setLastRemindTime(0);
        data.setHasPublish(false);
        String remind = app.getString(R.string.main_remind_publish);
        ActivityController<EssayTabActivity> first = null;
        ActivityController<EssayTabActivity> second = null;
        try {
            first = openTheApp(app);
            assertNull("reminded on the first open", shownText(first.get().getWindow().getDecorView(), remind));
            first.pause().stop();

            second = openTheApp(app);
            EssayTabActivity tabs = second.get();
            View reminder = shownText(tabs.getWindow().getDecorView(), remind);
            assertNotNull("no publish reminder on the second open", reminder);
            while (shadowOf(tabs).getNextStartedActivity() != null) {
                // what the screen started on its own
            }
            ((View) reminder.getParent()).findViewById(R.id.publish).performClick();
            Intent publish = shadowOf(tabs).getNextStartedActivity();
            assertNotNull("the reminder's button opened nothing", publish);
            assertEquals(UgcPublishEssayActivity.class.getName(), publish.getComponent().getClassName());
        } finally {
            if (second != null) {
                second.pause().stop().destroy();
            }
            if (first != null) {
                first.destroy();
            }
            ReflectionHelpers.setField(data, "mOpenTiems", opens);
            data.setLastRemindTime(reminded);
            data.setHasPublish(published);
        }
    }

    @Test
    public void aDayAfterTheFirstOpenTheMainScreenAsksHowTheUserFoundTheAppAndSendsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app data is the process's: first opened two days ago, never asked; put back after
        AppData data = AppData.inst();
        Reminders kept = new Reminders(data);
        data.setFirstOpenTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        data.setHasShowSource(false);
        data.setLastRemindTime(System.currentTimeMillis());
        ActivityController<EssayTabActivity> main = null;
        try {
            main = openTheApp(app);
            View screen = main.get().getWindow().getDecorView();
            assertNull("asked before the screen's first five seconds", shownText(screen, "A friend told me"));
            // five seconds after the screen's first show it asks the server for the questions
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            View answer = null;
            for (int i = 0; i < 800 && answer == null; i++) {
                StartedApp.idle(25);
                answer = shownText(screen, "A friend told me");
            }
            assertNotNull("no question of the server's survey", answer);
            assertNotNull(shownText(screen, "Tell us"));
            assertTrue(data.getHasShowSource());

            answer.performClick();
            boolean sent = false;
            for (int i = 0; i < 800 && !sent; i++) {
                StartedApp.idle(25);
                for (java.util.Map<String, Object> event : served.server().events()) {
                    sent |= "source_answer".equals(event.get("kind"))
                            && Long.valueOf(1).equals(((Number) event.get("answer")).longValue())
                            && Long.valueOf(1).equals(((Number) event.get("position")).longValue());
                }
            }
            assertTrue("the answer never reached the server", sent);
            // the thanks shows, and the survey leaves the screen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(shownText(screen, "A friend told me"));
        } finally {
            if (main != null) {
                main.pause().stop().destroy();
            }
            kept.putBack();
        }
    }

    @Test
    public void withTheLivePluginsASignedInUserAllowedToGoLiveIsRemindedOnceAndTheReminderOpensPublish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app data is the process's: not reminded yet, no other reminder due; put back after
        AppData data = AppData.inst();
        Reminders kept = new Reminders(data);
        data.setNeedRemindLive(true);
        data.setHasShowSource(true);
        data.setLastRemindTime(System.currentTimeMillis());
        // the phone holds the live and media plugins as the start's plugin updater leaves them
        File plugins = PluginDirHelper.getPluginsDir();
        StartedApp.waitInstalled(StartedApp.SEED_PLUGINS);
        // a user whose saved account allows going live
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("live_allowed", true).commit();
        StartedApp.signIn("13800000003", "carol-pass", 103L);
        ActivityController<EssayTabActivity> main = null;
        try {
            main = Robolectric.buildActivity(EssayTabActivity.class).setup();
            EssayTabActivity tabs = main.get();
            String remind = app.getString(R.string.main_remind_live);
            View reminder = null;
            for (int i = 0; i < 800 && reminder == null; i++) {
                StartedApp.idle(25);
                reminder = shownText(tabs.getWindow().getDecorView(), remind);
            }
            assertNotNull("no go-live reminder", reminder);
            assertFalse("the reminder would come again", data.ifNeedRemindLive());
            while (shadowOf(tabs).getNextStartedActivity() != null) {
                // what the screen started on its own
            }
            ((View) reminder.getParent()).findViewById(R.id.publish).performClick();
            Intent publish = shadowOf(tabs).getNextStartedActivity();
            assertNotNull("the reminder's button opened nothing", publish);
            assertEquals(UgcPublishEssayActivity.class.getName(), publish.getComponent().getClassName());
            assertTrue(publish.getBooleanExtra("should_show_live", false));
        } finally {
            if (main != null) {
                main.pause().stop().destroy();
            }
            StartedApp.signOut();
            app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().remove("live_allowed").commit();
            java.util.Set<String> loaded = ReflectionHelpers.getStaticField(PluginPackageManager.class, "sLoaded");
            synchronized (PluginPackageManager.class) {
                loaded.remove("com.ss.android.essay.medialib_so");
            }
            for (String plugin : StartedApp.SEED_PLUGINS) {
                deleteAll(new File(plugins, plugin));
            }
            kept.putBack();
        }
    }

    /** The process's reminder marks (first open, survey asked, last publish reminder, live reminder) as a test found them. */
    private static final class Reminders {
        private final AppData data;
        private final long firstOpen;
        private final boolean asked;
        private final long reminded;
        private final boolean remindLive;

        Reminders(AppData data) {
            this.data = data;
            firstOpen = data.getFirstOpenTime();
            asked = data.getHasShowSource();
            reminded = data.getLastRemindTime();
            remindLive = data.ifNeedRemindLive();
        }

        void putBack() {
            data.setFirstOpenTime(firstOpen);
            data.setHasShowSource(asked);
            data.setLastRemindTime(reminded);
            data.setNeedRemindLive(remindLive);
        }
    }

    private static void deleteAll(File file) {
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            deleteAll(inside[i]);
        }
        file.delete();
    }

    @Test
    public void backInTheAppWithADueSplashAdTheMainScreenShowsTheAdScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a splash ad the ad stand-in's last refresh (just now) stored, due now, three seconds long
        app.getSharedPreferences("splash_ad", Context.MODE_PRIVATE).edit()
                .putString("ads", "[{\"id\":5,\"show_time\":1000,\"display_duration\":3000,\"show_skip_button\":1}]")
                .putLong("last_refresh_time", System.currentTimeMillis()).commit();
        // which the ad server still hands out (the main screen's stop refreshes the stored ads)
        SplashAdTest.handOutSplashAd(served.server(), 5, null);
        // the ad module keeps the application it was made with (the process's app data, kept from an
        // earlier test, asks with that one's): made here with this test's own, holding the stored ad
        // as the app data's load has it read (an earlier test's refresh still under way may write the
        // store); put back after
        Object module = ReflectionHelpers.getStaticField(AdModule.class, "sInstance");
        ReflectionHelpers.setStaticField(AdModule.class, "sInstance", null);
        AdModule.getInstance(app).init();
        ActivityController<EssayTabActivity> main = null;
        ActivityController<SimpleAdActivity> ad = null;
        try {
            main = Robolectric.buildActivity(EssayTabActivity.class).setup();
            while (shadowOf(main.get()).getNextStartedActivity() != null) {
                // what the screen started on its first resume
            }
            // the user leaves the app and comes back to it
            main.pause().stop();
            main.restart().start().resume();
            Intent shown = null;
            for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
                if (SimpleAdActivity.class.getName().equals(next.getComponent().getClassName())) {
                    shown = next;
                }
            }
            assertNotNull("the main screen's resume showed no splash ad", shown);
            ad = Robolectric.buildActivity(SimpleAdActivity.class, shown).setup();
            assertFalse(ad.get().isFinishing());
            assertEquals(View.VISIBLE, ad.get().findViewById(R.id.splash_view).getVisibility());
            assertEquals(View.VISIBLE, ad.get().findViewById(R.id.ad_ignore).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            assertTrue(ad.get().isFinishing());
        } finally {
            if (ad != null) {
                ad.pause().stop().destroy();
            }
            if (main != null) {
                main.pause().stop().destroy();
            }
            SplashAdTest.takeBackSplashAds(served.server());
            // the held module may read this application's store: the stored ad goes with the test
            app.getSharedPreferences("splash_ad", Context.MODE_PRIVATE).edit().clear().commit();
            ReflectionHelpers.setStaticField(AdModule.class, "sInstance", module);
        }
    }

    /**
     * The room entry loads the live plugins' libraries: here through an instrumented plugin loader (its own
     * sandbox), which skips the loads, as the stand-ins bind to the first sandbox of the JVM that loads them.
     */
    @Test
    @Config(application = EssayApplication.class,
            instrumentedPackages = {"com.ss.android.essay.joke", "com.bytedance.frameworks.plugin.core"})
    public void onAFreshInstallTheLiveTabListsTheServersRoomAndARoomLinkOpensTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start fetches the server's plug-ins (the live ones among them) from its plug-in list; Alice goes live
        StartedApp.waitInstalled(StartedApp.SEED_PLUGINS);
        StartedApp.forgetChannels();
        StartedApp.signIn("13800000001", "alice-pass", 101L);
        Room opened = ChatRoomApi.createRoom("Jokes live", false, "", 0);
        StartedApp.signOut();
        LivePluginsOnPhone entry = LivePluginsOnPhone.keep();
        boolean mobile = SharePrefCache.inst().canPlayInMobile();
        ActivityController<EssayTabActivity> main = null;
        try {
            // the home tab pages the server's live channel, which lists the room
            main = openTheApp(app);
            ViewPager pager = (ViewPager) main.get().getCurrentFragment().getView().findViewById(R.id.view_pager);
            for (long end = System.currentTimeMillis() + 20000; !fetched() && System.currentTimeMillis() < end; ) {
                StartedApp.idle(50);
            }
            int live = pager.getAdapter().getCount() - 1;
            assertEquals("Live", String.valueOf(pager.getAdapter().getPageTitle(live)));
            pager.setCurrentItem(live);
            for (long end = System.currentTimeMillis() + 20000; !StartedApp.showsText(pager, "Jokes live")
                    && System.currentTimeMillis() < end; ) {
                StartedApp.idle(50);
            }
            assertTrue("the live tab never listed the room", StartedApp.showsText(pager, "Jokes live"));

            // a room link, on mobile data agreed to, opens the room screen on that room
            Robolectric.buildActivity(AdsAppActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://room?id=" + opened.getId()))).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Intent ask = nextStarted(app, ConfirmNetworkDialogActivity.class);
            assertNotNull("the room link asked nothing on mobile data", ask);
            Robolectric.buildActivity(ConfirmNetworkDialogActivity.class, ask).setup().get()
                    .findViewById(com.ss.android.ugc.live.core.ui.R.id.ok).performClick();
            Intent room = nextStarted(app, EssayLiveActivity.class);
            assertNotNull("the room link opened no room", room);
            assertEquals(opened.getId(), room.getLongExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", 0));
        } finally {
            if (main != null) {
                main.pause().stop().destroy();
            }
            entry.restore();
            SharePrefCache.inst().setCanPlayInMobile(mobile);
            // the entry holds the room and pauses ad installs while in it
            RoomHolder.getInstance().setRoom(null);
            AdInstallManager.getInstance(app).removePauseFlag(4);
        }
    }

    /** The next screen of the class the app started (passing over what it started before), or null. */
    private static Intent nextStarted(Application app, Class<?> screen) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void onAFreshInstallTheHiddenPluginListShowsThePluginsTheServerLists() throws Exception {
        StartedApp.waitInstalled(StartedApp.SEED_PLUGINS);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        try {
            assertEquals(Set.of("com.ss.android.essay.live_so 7", "com.ss.android.essay.medialib_so 6", "com.ss.android.medialib_joke 93"),
                    new HashSet<>(PluginListActivityTest.rowsOfThePluginList(settings.get())));
        } finally {
            settings.pause().stop().destroy();
        }
    }

    @Test
    public void theDiscoveryTabShowsTheDiscoveryPage() throws Exception {
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        try {
            EssayTabActivity tabs = main.get();
            tabs.getTabView("discovery").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
            assertEquals("discovery", host.getCurrentTabTag());
            assertTrue(tabs.getCurrentFragment() instanceof WebDiscoveryFragment);
            WebView page = webViewIn(tabs.getCurrentFragment().getView());
            assertNotNull("the discovery tab shows no page", page);
            String loaded = shadowOf(page).getLastLoadedUrl();
            assertNotNull("the discovery tab loaded nothing", loaded);
            assertEquals("/falcon/neihan_app_falcon/page/discovery/main/index.html", Uri.parse(loaded).getPath());
            // from the local server, as the app's other pages
            assertTrue(loaded, loaded.startsWith(served.server().baseUrl() + "/"));

            // the page's bridge calls are answered (a user's profile opens), and the hosts it trusts stay as they were
            WebDiscoveryFragment discovery = (WebDiscoveryFragment) tabs.getCurrentFragment();
            int trusted = discovery.jsBridge.getTrustedDomains().size();
            ServedApp.pageCalls(page, "openUserProfile", new JSONObject().put("user_id", "102"));
            Intent profile = shadowOf(tabs).getNextStartedActivity();
            assertNotNull("the page's call was refused", profile);
            assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(trusted, discovery.jsBridge.getTrustedDomains().size());
            // the server's page: the channels it lists, each opened by the app, and the search by the page's bridge
            String html = NetworkUtils.executeGet(0, loaded);
            assertTrue(html, html.contains("<a href=\"sslocal://category?category_id=1\">Office life</a>"));
            assertTrue(html, html.contains("bytedance.call('openSearch')"));
        } finally {
            main.pause().stop().destroy();
        }
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String labelOf(EssayTabActivity tabs, String tag) {
        return ((TextView) tabs.getTabView(tag).findViewById(R.id.indicator_title)).getText().toString();
    }

    /** The home channels as the local server lists them. */
    private static JSONArray serverChannels() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(NetworkUtils.getServerBase() + "/neihan/service/personal_tabs/").openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).getJSONArray("data");
        } finally {
            c.disconnect();
        }
    }

    private static boolean fetched() throws Exception {
        Field f = CategoryManager.class.getDeclaredField("fetched");
        f.setAccessible(true);
        return f.getBoolean(CategoryManager.getInstance(RuntimeEnvironment.getApplication()));
    }
}
