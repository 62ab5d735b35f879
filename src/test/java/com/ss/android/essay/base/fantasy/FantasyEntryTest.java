package com.ss.android.essay.base.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvabex.feature.fantasy.FantasyActivity;
import com.alvabex.feature.fantasy.FantasyGuideActivity;
import com.alvabex.feature.fantasy.FantasyLiveActivity;
import com.alvabex.feature.fantasy.pb.AnswerV1Index;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.help.HelpActivity;
import com.alvabex.feature.fantasy.feature.mission.LifeTaskDialog;
import com.alvabex.feature.fantasy.feature.help.HelpWebActivity;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.protobuf.nano.MessageNano;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.push.AdsAppActivity;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.module.feedback.FeedbackActivity;
import com.ss.android.essay.base.profile.ui.MyFragment;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.network_ies.OkHttpClientProvider;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.newmedia.task.SettingsLoadThread;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The mine tab's quiz row opens the quiz lobby with the app as its host: the signed-in user is
 * let in (no sign-in button) and the next round comes from the local server with its prize.
 */
@RunWith(RobolectricTestRunner.class)
public class FantasyEntryTest {

    /** The app's own data (the mine tab reads it); the process's first app data is put back after. */
    static class EssayTestAppData extends AppData {
        EssayTestAppData(BaseAppData plain) {
            super(plain.getAppContext(), "/sdcard/essay", "");
        }

        static BaseAppData swapIn(BaseAppData appData) {
            BaseAppData held = mInstance;
            mInstance = appData;
            return held;
        }
    }

    private BaseAppData heldAppData;
    private LocalServer server;
    private String heldServer;
    private CookieHandler heldCookies;
    private Field sharedClient;
    private Object heldClient;
    private ActivityController<FragmentActivity> mine;
    private ActivityController<FantasyActivity> lobby;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        heldAppData = EssayTestAppData.swapIn(new EssayTestAppData(TestAppData.install()));
        server = new LocalServer().start(0);
        heldServer = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        heldCookies = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        // The game's requests go through the app's shared client, built once per process with the
        // cookie handler of its time: built anew for this test's cookies, the process's put back after.
        sharedClient = OkHttpClientProvider.class.getDeclaredField("client");
        sharedClient.setAccessible(true);
        heldClient = sharedClient.get(null);
        sharedClient.set(null, null);
        Fresco.initialize(app);
        // As EssayApplication does at start (the mine tab reads the follow counts through it).
        FollowFansHelper.init(app);
        // As EssayApplication does at start: the quiz module gets the app's side.
        ServiceLocator.getService(FantasyService.class).initialize(app, true, true, new FantasyHostImpl());
    }

    /** Alice (101) signed in to the app. */
    static void signIn(Application app) throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 101L).commit();
        AccountManager.getInstance().init(app);
    }

    @After
    public void tearDown() throws Exception {
        if (lobby != null) {
            lobby.pause().stop().destroy();
        }
        if (mine != null) {
            mine.pause().stop().destroy();
        }
        AccountManager.getInstance().clearSession();
        // The helper keeps the application it was started with: a later test starts its own.
        Field helper = FollowFansHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        FantasyHost.init(RuntimeEnvironment.getApplication(), null, null);
        sharedClient.set(null, heldClient);
        CookieHandler.setDefault(heldCookies);
        if (heldServer == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, heldServer);
        }
        server.stop();
        EssayTestAppData.swapIn(heldAppData);
    }

    @Test
    public void theMineTabOpensTheLobbyWithTheNextRoundItsCountdownAndThePlayersLivesAndInviteCode() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // The game server's round 11 minutes ahead on the main looper's clock (it moves only as
        // the test moves the looper).
        server.stop();
        server = new LocalServer().quizClock(FantasyLiveRoundTest.looperClock()).quizStartsIn(660).start(0);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        signIn(app);
        // The app's settings as the server gives them (SettingsLoadThread's request) turn the quiz on.
        JSONObject settings = new JSONObject(NetworkUtils.executeGet(102400, SettingsLoadThread.SETTINGS_URL));
        assertEquals("success", settings.getString("message"));
        AppData.inst().tryUpdateAppSetting(settings.getJSONObject("data"));

        // The main screen's mine tab, as EssayTabActivity fills it for the signed-in user.
        mine = Robolectric.buildActivity(FragmentActivity.class).setup();
        MyFragment tab = new MyFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", AccountManager.getInstance().getUserId());
        tab.setArguments(args);
        mine.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View quizRow = tab.getView().findViewById(com.ss.android.essay.base.R.id.my_fantasy_layout);
        assertTrue(quizRow.isShown());
        // A minute goes by on the mine tab before the user taps the quiz row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        quizRow.performClick();

        Intent started = shadowOf(mine.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FantasyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("click_myprofile_button", started.getStringExtra("enter_from"));

        lobby = Robolectric.buildActivity(FantasyActivity.class, started).setup();
        FantasyActivity page = lobby.get();
        // The player's round as the game server tells it (the host's own request).
        AnswerV1Index.answer_v1_index_request asked = new AnswerV1Index.answer_v1_index_request();
        asked.activityId = 1;
        AnswerV1Index.answer_v1_index_response told = AnswerV1Index.answer_v1_index_response.parseFrom(FantasyHost.getHostDelegate()
                .postBytes("https://api.example/h/1/ans/index/", MessageNano.toByteArray(asked), new HashMap<String, String>()));
        assertEquals(1, told.user.lifes);
        View predict = page.findViewById(R.id.predict_layout);
        TextView lives = (TextView) page.findViewById(R.id.life_num);
        waitUntil("the round's predict area shown with the player's 1 life", () -> predict.getVisibility() == View.VISIBLE && "1".equals(lives.getText().toString()));

        // The host says Alice is signed in: the lobby offers sharing, not signing in.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_friend).getVisibility());
        // Her lives, as the server counts them.
        assertEquals("1", lives.getText().toString());
        // The next round with its time and prize, as the local game server plans it (the pager
        // fills its pages when it is laid out).
        View screen = page.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        ViewGroup rounds = (ViewGroup) page.findViewById(R.id.predict_viewpager);
        assertTrue(shows(rounds, "100.00"));
        assertTrue(shows(rounds, new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(told.activityConfig.plannedTime * 1000))));
        // The countdown on the server's clock: ten minutes left (the minute on the mine tab gone;
        // whole seconds), within the game's countdown window, so the lobby goes on to the live room
        // counting down from them.
        long left = told.activityConfig.countdown;
        assertTrue(String.valueOf(left), left == 600 || left == 599);
        Intent live = null;
        for (int i = 0; i < 100 && live == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            live = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(FantasyLiveActivity.class.getName(), live.getComponent().getClassName());
        // (the lobby's own index was read a little earlier on the looper's clock, which its frames
        // move: the same whole second or the one before)
        long handed = live.getLongExtra("count_down_time", 0);
        assertTrue(handed + " after " + left, handed == left || handed == left + 1);

        // Back from the room (the game's invite request, made as the lobby opened, answered), the
        // lobby shows her invite code to share, as the server gives it.
        waitUntil("the invite request's code in the game's state", () -> !FantasyState.getInstance().getReliveText().isEmpty());
        lobby.pause().stop();
        lobby.restart().resume();
        TextView invite = (TextView) page.findViewById(R.id.share_for_live);
        String code = app.getString(R.string.fantasy_share_invite_code, told.user.inviteCode.toUpperCase());
        waitUntil("the invite code '" + code + "' on the lobby", () -> code.equals(invite.getText().toString()));
        assertEquals(code, invite.getText().toString());
        assertEquals("1", lives.getText().toString());
    }

    @Test
    public void aSignedOutVisitorIsSentToTheAppsSignInScreen() throws Exception {
        // signed out, whatever an earlier test of the JVM left in the account
        AccountManager.getInstance().clearSession();
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(RuntimeEnvironment.getApplication(), 0L, "click_myprofile_button")).setup();
        FantasyActivity page = lobby.get();
        View signIn = page.findViewById(R.id.login);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.share_friend).getVisibility());

        signIn.performClick();
        letStartsThrough();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EssayLoginActivity.class.getName(), started.getComponent().getClassName());
        // the game's own page name for the app's sign-in events
        assertEquals("fantasy", started.getStringExtra("from"));
    }

    @Test
    public void theFantasyLinkOpensTheLobbyThroughTheAppsLinkRouter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://fantasy?activity_id=7&enter_from=push"));
        assertEquals(AdsAppActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(AdsAppActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FantasyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7L, opened.getLongExtra("activity_id", 0));
        assertEquals("push", opened.getStringExtra("enter_from"));
        lobby = Robolectric.buildActivity(FantasyActivity.class, opened).setup();
        View predict = lobby.get().findViewById(R.id.predict_layout);
        waitUntil("the round's predict area shown", () -> predict.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, predict.getVisibility());
    }

    @Test
    public void theGuideShowsOverTheLobbyOnTheFirstEntryOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FantasySettings settings = FantasySettings.getInstance();
        try {
            // The game's settings as the app hands them on (AppData -> FantasyService.onConfigReceived): the guide is on.
            ServiceLocator.getService(FantasyService.class).onConfigReceived(
                    new JSONObject("{\"hproject_settings\":{\"is_new_user_guide_open\":1}}"));
            String video = settings.guideVideoUrl.getValue();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(60000, 0));

            lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 0L, "click_myprofile_button")).setup();
            letStartsThrough();
            Intent toGuide = shadowOf(lobby.get()).getNextStartedActivity();
            assertEquals(FantasyGuideActivity.class.getName(), toGuide.getComponent().getClassName());
            ActivityController<FantasyGuideActivity> guide = Robolectric.buildActivity(FantasyGuideActivity.class, toGuide).setup();
            assertTrue(guide.get().findViewById(R.id.guide_root_view).isShown());
            // The guide video is prepared and plays (its progress spinner goes).
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, guide.get().findViewById(R.id.guide_progress).getVisibility());

            // Skipping the guide goes back to the lobby.
            guide.get().findViewById(R.id.skip_guide).performClick();
            letStartsThrough();
            assertEquals(FantasyActivity.class.getName(), shadowOf(guide.get()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(guide.get().isFinishing());
            guide.pause().stop().destroy();

            // The next entry opens the lobby alone.
            ActivityController<FantasyActivity> again = Robolectric.buildActivity(FantasyActivity.class,
                    FantasyActivity.createIntent(app, 0L, "click_myprofile_button")).setup();
            letStartsThrough();
            assertNull(shadowOf(again.get()).getNextStartedActivity());
            again.pause().stop().destroy();
        } finally {
            settings.isGuideShowAlready.updateValue(true);
            settings.isNewUserGuideOpen.updateValue(0);
        }
    }

    @Test
    public void skippingTheGuideTwiceQuicklyOpensTheLobbyOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FantasySettings settings = FantasySettings.getInstance();
        try {
            ServiceLocator.getService(FantasyService.class).onConfigReceived(
                    new JSONObject("{\"hproject_settings\":{\"is_new_user_guide_open\":1}}"));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(settings.guideVideoUrl.getValue())),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            ActivityController<FantasyGuideActivity> guide = Robolectric.buildActivity(FantasyGuideActivity.class,
                    FantasyActivity.createIntent(app, 0L, "click_myprofile_button")).setup();
            shadowOf(Looper.getMainLooper()).idle();

            View skip = guide.get().findViewById(R.id.skip_guide);
            skip.performClick();
            skip.performClick();
            letStartsThrough();
            assertEquals(FantasyActivity.class.getName(), shadowOf(guide.get()).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(guide.get()).getNextStartedActivity());
            guide.pause().stop().destroy();
        } finally {
            settings.isGuideShowAlready.updateValue(true);
            settings.isNewUserGuideOpen.updateValue(0);
        }
    }

    @Test
    public void theLobbysHelpButtonOpensTheHelpPagesAndTheirWebPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 0L, "click_myprofile_button")).setup();
        lobby.get().findViewById(R.id.help_button).performClick();
        letStartsThrough();
        Intent toHelp = shadowOf(lobby.get()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), toHelp.getComponent().getClassName());

        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class, toHelp).setup();
        help.get().findViewById(R.id.play_introduce).performClick();
        letStartsThrough();
        Intent toPage = shadowOf(help.get()).getNextStartedActivity();
        assertEquals(HelpWebActivity.class.getName(), toPage.getComponent().getClassName());
        String url = toPage.getStringExtra("web_url");
        assertTrue(url, url.startsWith("http"));

        ActivityController<HelpWebActivity> page = Robolectric.buildActivity(HelpWebActivity.class, toPage).setup();
        assertEquals(app.getString(R.string.fantasy_play_introduce), ((TextView) page.get().findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.get().findViewById(R.id.web_view)).getLastLoadedUrl());
        // back closes the page
        page.get().findViewById(R.id.back_button).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();

        // The Feedback row opens the app's feedback page.
        help.get().findViewById(R.id.feed_back).performClick();
        letStartsThrough();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(help.get()).getNextStartedActivity().getComponent().getClassName());
        help.pause().stop().destroy();
    }

    @Test
    public void theMissionPageCallsTheGameThroughItsJsBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 0L, "click_myprofile_button")).setup();
        // The server tells the player's life tasks (none done yet: a friend's code, the round's share):
        // with the life-card setting on (its default), the invite button offers the cards.
        TextView invite = (TextView) lobby.get().findViewById(R.id.invite_or_share);
        String offer = app.getString(R.string.fantasy_live_card_to_get_with_extra);
        waitUntil("the invite button offering the life cards ('" + offer + "', from the task refresh)", () -> offer.equals(invite.getText().toString()));
        // (on mobile data the button opens the panel: it tells the player to connect only with no network)
        FantasyLiveRoundTest.onMobileData(app);
        invite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LifeTaskDialog panel = (LifeTaskDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        WebView page = (WebView) panel.findViewById(R.id.web_view);
        String task = shadowOf(page).getLastLoadedUrl();
        assertTrue(task, task.contains("/h/1/treasure/page/task"));

        // The page tells the app it has messages; the app asks for its queue.
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "bytedance://dispatch_message/"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("ToutiaoJSBridge._fetchQueue()"));
        // Its queue: a friend's invite code typed in on the page.
        String queue = "[{\"__msg_type\":\"call\",\"__callback_id\":\"1\",\"func\":\"inputInviteCode\",\"params\":{\"invite_code\":\"ABC123\"}}]";
        client.shouldOverrideUrlLoading(page, "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes("UTF-8"), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();

        // The lobby keeps the code for its task-done report when the player comes back.
        Object forecast = ReflectionHelpers.getField(lobby.get(), "fantasyView");
        assertTrue((Boolean) ReflectionHelpers.getField(forecast, "taskPending"));
        assertEquals("ABC123", ((JSONObject) ReflectionHelpers.getField(forecast, "taskLog")).getString("invite_code"));
        assertFalse(panel.isShowing());
    }

    /**
     * The game's screens hold back a start made within 300 ms of their creation and send it from
     * their looper when that time is up (AbsFantasyActivity.startActivity): the looper is moved on
     * past it (a start made later, as on a slower run, goes at once).
     */
    private static void letStartsThrough() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Whether a text view in the view (or under it) holds the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drives the main looper until the condition holds (20 s at most), then asserts it. */
    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited 20 s for " + what, done.getAsBoolean());
    }
}
