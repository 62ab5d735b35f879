package com.ss.android.essay.base.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.fantasy.common.wschannel.event.ChannelEventDispatcher;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.alvabex.feature.fantasy.FantasyActivity;
import com.alvabex.feature.fantasy.FantasyClipboardHandler;
import com.alvabex.feature.fantasy.FantasyLiveActivity;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.team.CreateJoinTeamDialog;
import com.alvabex.feature.fantasy.feature.team.CreateTeamActivity;
import com.alvabex.feature.fantasy.feature.team.InvitationTeamDialog;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.request.callback.ResponseCallback;
import com.alvabex.feature.fantasy.utils.ClipboardHelper;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.pb.Common;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.protobuf.nano.MessageNano;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.network_ies.OkHttpClientProvider;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live round: the round's heartbeats come over the game's channel (service 9, method 9, as the
 * channel client hands them to the app's listener) into the live room opened from the lobby.
 */
@RunWith(RobolectricTestRunner.class)
public class FantasyLiveRoundTest {
    private BaseAppData heldAppData;
    private LocalServer server;
    private String heldServer;
    private CookieHandler heldCookies;
    private Field sharedClient;
    private Object heldClient;
    private ActivityController<FantasyActivity> lobby;
    private ActivityController<FantasyLiveActivity> room;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        heldAppData = FantasyEntryTest.EssayTestAppData.swapIn(new FantasyEntryTest.EssayTestAppData(TestAppData.install()));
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
        ServiceLocator.getService(FantasyService.class).initialize(app, true, true, new FantasyHostImpl());
        FantasyEntryTest.signIn(app);
    }

    @After
    public void tearDown() throws Exception {
        if (room != null) {
            room.pause().stop().destroy();
        }
        if (lobby != null) {
            lobby.pause().stop().destroy();
        }
        AccountManager.getInstance().clearSession();
        FantasyHost.init(RuntimeEnvironment.getApplication(), null, null);
        sharedClient.set(null, heldClient);
        CookieHandler.setDefault(heldCookies);
        if (heldServer == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, heldServer);
        }
        server.stop();
        FantasyEntryTest.EssayTestAppData.swapIn(heldAppData);
    }

    /** A heartbeat of round 1 as the channel delivers it. */
    private static void heartbeat(long timestamp, int status, Common.QuestionStruct question, Common.AnswerStruct answer) {
        Common.HeartBeatStruct beat = new Common.HeartBeatStruct();
        beat.activityId = 1;
        beat.currentUsers = 3;
        beat.currentActivityStatus = status;
        beat.timestampMs = timestamp;
        beat.generalControl = new Common.GeneralControlStruct();
        beat.generalControl.hearbeatIntervalMs = 60000;
        if (question != null) {
            beat.currentQuestionId = question.questionId;
            beat.question = question;
        }
        beat.answer = answer;
        FantasyChannelMsg msg = new FantasyChannelMsg();
        msg.setService(9);
        msg.setMethod(9);
        msg.setPayload(MessageNano.toByteArray(beat));
        ChannelEventDispatcher.getInstance().onMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Common.OptionStruct option(long id, String text) {
        Common.OptionStruct option = new Common.OptionStruct();
        option.optionId = id;
        option.text = text;
        return option;
    }

    @Test
    public void aQuestionArrivesOverTheChannelAndIsShownWithItsOptions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The lobby of round 1 (it starts the round's session), then its live room.
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        // Stamped after the round's state the room loaded (older channel heartbeats are dropped).
        long now = System.currentTimeMillis() + 60000;
        heartbeat(now - 1000, 2, null, null);

        Common.QuestionStruct question = new Common.QuestionStruct();
        question.activityId = 1;
        question.questionId = 11;
        question.questionStartTsMs = now;
        question.timeLimit = 10;
        question.text = "How many legs does a spider have?";
        question.options = new Common.OptionStruct[]{option(1, "Six"), option(2, "Eight"), option(3, "Ten")};
        heartbeat(now, 3, question, null);

        // The room's question card holds the question and its options.
        assertTrue(shows((ViewGroup) room.get().findViewById(R.id.live_player_root_view), "How many legs does a spider have?"));
        assertTrue(shows((ViewGroup) room.get().findViewById(R.id.option_list), "Eight"));
    }

    @Test
    public void aBreakInTheRoundClosesTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        long now = System.currentTimeMillis() + 60000;
        heartbeat(now - 1000, 2, null, null);
        assertFalse(room.get().isFinishing());

        // The game's fuse breaks (status 7, technical difficulty): the room closes at once, with
        // no leave confirmation.
        heartbeat(now, 7, null, null);
        assertTrue(room.get().isFinishing());
        assertTrue(FantasyState.getInstance().exitRequested);
    }

    @Test
    public void aTeamCodeOnTheClipboardIsOfferedInTheRoomAndJoinsThatTeam() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        // Bob makes a team on the game server; its code reaches Alice as a shared text.
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass")));
        final List<Object> made = new ArrayList<>();
        ResponseCallback madeCallback = new ResponseCallback() {
            public void onResponse(TeamInfo team) { made.add(team); }
            public void onError(int code, String msg) { made.add(msg); }
        };
        FantasyLiveManager.getInstance().createTeam("Quick wits", "", madeCallback);
        for (int i = 0; i < 200 && made.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(made), made.get(0) instanceof TeamInfo);
        TeamInfo team = (TeamInfo) made.get(0);
        FantasyEntryTest.signIn(app);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "百万英雄 join my team \uff04" + team.teamCode + "\uff04"));

        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof InvitationTeamDialog && offer.isShowing());
        assertEquals(team.teamCode, ((TextView) offer.findViewById(R.id.invitation_team_dsc)).getText().toString());
        // read once: the clipboard is cleared
        assertTrue(String.valueOf(ClipboardHelper.getInstance(app).getText()).isEmpty());

        offer.findViewById(R.id.invitation_team_join_btn).performClick();
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            opened = shadowOf(room.get()).getNextStartedActivity();
        }
        assertEquals(CreateTeamActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(team.teamId, opened.getLongExtra("team_id", 0));
        assertFalse(opened.getBooleanExtra("is_team_leader", true));
        assertFalse(offer.isShowing());
    }

    @Test
    public void theCaptainMakesATeamAndInvitesByItsCommandTextSharedToQq() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        // On Wi-Fi (the game's network check, NetworkUtils.b, asks for it), with QQ on the phone.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // The app's identity as its application gives it (the command text names the app).
        Field appContext = AppContext.class.getDeclaredField("sInstance");
        appContext.setAccessible(true);
        Object heldAppContext = appContext.get(null);
        appContext.set(null, new AppContext("joke_essay", "53", "essay-joke-android", 7) {
            @Override
            protected BaseAppData createAppConfig() {
                return BaseAppData.inst();
            }
        });
        try {
            makeTeamAndShareTheCommand();
        } finally {
            appContext.set(null, heldAppContext);
        }
    }

    private void makeTeamAndShareTheCommand() throws Exception {
        // The create-or-join dialog (as the countdown page's button opens it for a signed-in player).
        CreateJoinTeamDialog choice = new CreateJoinTeamDialog(lobby.get());
        choice.show();
        choice.findViewById(R.id.create_team).performClick();
        Intent toTeam = null;
        for (int i = 0; i < 200 && toTeam == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            toTeam = shadowOf(lobby.get()).getNextStartedActivity();
        }
        assertEquals(CreateTeamActivity.class.getName(), toTeam.getComponent().getClassName());
        TeamInfo team = FantasyState.getInstance().getTeamInfo();
        assertEquals(team.teamId, toTeam.getLongExtra("team_id", 0));
        assertTrue(toTeam.getBooleanExtra("is_team_leader", false));
        assertFalse(choice.isShowing());

        ActivityController<CreateTeamActivity> teamScreen = Robolectric.buildActivity(CreateTeamActivity.class, toTeam).setup();
        teamScreen.get().findViewById(R.id.share_team_command_code).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.qq).performClick();
        // (a start within 300 ms of the screen's creation is sent from its looper: AbsFantasyActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent shared = shadowOf(teamScreen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mobileqq", shared.getComponent().getPackageName());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The text another player's game reads back from the clipboard: the team's code.
        FantasyClipboardHandler.ParsedCode read = FantasyClipboardHandler.parseFantasyCode(text);
        assertNotNull(text, read);
        assertEquals(team.teamCode, read.code);
        teamScreen.pause().stop().destroy();
    }

    private static boolean shows(View view, String text) {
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
}
