package com.ss.android.essay.base.fantasy;

import static com.ss.android.essay.base.fantasy.FantasyEntryTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alvabex.fantasy.common.wschannel.event.ChannelEventDispatcher;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.alvabex.feature.fantasy.FantasyActivity;
import com.alvabex.feature.fantasy.FantasyClipboardHandler;
import com.alvabex.feature.fantasy.FantasyLiveActivity;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.EliminateView;
import com.alvabex.feature.fantasy.feature.HintView;
import com.alvabex.feature.fantasy.feature.rank.RankListActivity;
import com.alvabex.feature.fantasy.feature.comment.CommentWrapper;
import com.alvabex.feature.fantasy.feature.success.SuccessCardDialog;
import com.alvabex.feature.fantasy.feature.success.SuccessView;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.LiveRootView;
import com.alvabex.feature.fantasy.feature.ReliveTaskView;
import com.alvabex.feature.fantasy.model.AnswerIndexData;
import com.alvabex.feature.fantasy.model.CeremonyInfo;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.feature.question.TipView;
import com.alvabex.feature.fantasy.feature.CountDownView;
import com.alvabex.feature.fantasy.feature.team.CreateJoinTeamDialog;
import com.alvabex.feature.fantasy.feature.team.CreateTeamActivity;
import com.alvabex.feature.fantasy.feature.team.InvitationTeamDialog;
import com.alvabex.feature.fantasy.feature.team.TeamCommandDialog;
import com.alvabex.feature.fantasy.feature.team.TeamPasswordDialog;
import com.alvabex.feature.fantasy.feature.team.TeamSuccessDialog;
import com.alvabex.feature.fantasy.feature.team.TeamSuccessView;
import com.alvabex.feature.fantasy.feature.team.TeamWinDialog;
import com.alvabex.feature.fantasy.feature.treasure.TreasureBoxView;
import com.alvabex.feature.fantasy.feature.treasure.TreasureResultView;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.model.TreasureInitResponse;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.request.callback.ResponseCallback;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ScreenshotShareDialog;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.utils.InviteStatusStore;
import com.alvabex.feature.fantasy.utils.ScreenshotDetector;
import com.alvabex.feature.fantasy.utils.ClipboardHelper;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.pb.AnswerV1Index;
import com.alvabex.feature.fantasy.pb.AnswerV1Init;
import com.alvabex.feature.fantasy.pb.Common;
import com.alvabex.feature.fantasy.pb.TeamV1Confirm;
import com.alvabex.feature.fantasy.pb.TeamV1Create;
import com.alvabex.feature.fantasy.request.EventManager;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.protobuf.nano.MessageNano;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.network_ies.OkHttpClientProvider;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.app.LiveSdkConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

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
    private String heldTeam;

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
        // (the team a test makes is kept by the game's settings: "activity,team")
        heldTeam = FantasySettings.getInstance().teamInfo.getValue();
        FantasyEntryTest.signIn(app);
    }

    @After
    public void tearDown() throws Exception {
        ShadowChoreographer.setPaused(false);
        if (room != null) {
            room.pause().stop().destroy();
        }
        if (lobby != null) {
            lobby.pause().stop().destroy();
        }
        AccountManager.getInstance().clearSession();
        FantasySettings.getInstance().teamInfo.updateValue(heldTeam);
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
    public void theRoomsCountdownRunsWhileItIsShownAndRunsOnWhenThePlayerComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 90)).setup();
        ShadowChoreographer.setPaused(true);
        TextView time = (TextView) room.get().findViewById(R.id.time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("01:28", time.getText().toString());
        // Ten seconds in another app: back in the room, the countdown shows the time left.
        room.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        room.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("01:16", time.getText().toString());
    }

    @Test
    public void backClosesTheTreasureBoxThatWasOfferedTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        FantasyState.getInstance().setHasChest(true);
        LiveRootView root = (LiveRootView) room.get().findViewById(R.id.live_player_root_view);
        // Two of the player's answers too late (the question's plan changed): each offers the treasure box.
        root.onPlanChanged(new Question());
        TreasureBoxView box = find(room.get().getWindow().getDecorView(), TreasureBoxView.class);
        root.onPlanChanged(new Question());
        // Back closes the box, and the player stays in the room.
        room.get().onBackPressed();
        assertTrue(box.getParent() == null);
        assertFalse(room.get().isFinishing());
    }

    @Test
    public void aLineAnotherPlayerPostsComesIntoTheRoomsCommentStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnswerIndexData before = FantasyState.getInstance().getTaskInfo();
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        // The room once the lobby's index is in: the room's chat loop goes on only with an index
        // (a first chat answer before it ends the loop).
        waitUntil(() -> FantasyState.getInstance().getTaskInfo() != before);
        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        heartbeat(System.currentTimeMillis() + 60000, 2, null, null);
        // Bob says something in the round's chat (from his own session).
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass")));
        FantasyLiveManager.getInstance().postComment("Good luck everyone", "Bob", "https://cdn.example/bob.png");

        // The room polls the round's chat: the line shows in its comment list under Bob's name.
        CommentWrapper stream = find(room.get().getWindow().getDecorView(), CommentWrapper.class);
        RecyclerView lines = stream.getRecyclerView();
        for (int i = 0; i < 1000 && !shows(lines, "Good luck everyone"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            lines.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            lines.layout(0, 0, 600, lines.getMeasuredHeight());
        }
        assertTrue(shows(lines, "Bob Good luck everyone"));
    }

    @Test
    public void aTeamCodeOnTheClipboardIsOfferedInTheRoomAndJoinsThatTeam() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        // Bob's team's code reaches Alice as a shared text.
        TeamInfo team = bobsTeam();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "百万英雄 join my team \uff04" + team.teamCode + "\uff04"));

        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof InvitationTeamDialog && offer.isShowing());
        assertEquals(team.teamCode, ((TextView) offer.findViewById(R.id.invitation_team_dsc)).getText().toString());
        // read once: the clipboard is cleared
        assertTrue(String.valueOf(ClipboardHelper.getInstance(app).getText()).isEmpty());

        joinsTheTeam(offer, R.id.invitation_team_join_btn, room.get(), team);
    }

    @Test
    public void aTeamCodeTypedIntoTheCommandDialogJoinsThatTeam() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        CreateJoinTeamDialog choice = createOrJoinFromTheCountdownPage();
        // The room before the round shows no reconnect hint while connected, and with the dialog
        // no view's id in words.
        View screen = room.get().getWindow().getDecorView();
        assertFalse(find(screen, HintView.class).isShown());
        StartedApp.assertNoIdWords(screen);
        StartedApp.assertNoIdWords(choice.getWindow().getDecorView());
        TeamInfo team = bobsTeam();
        onMobileData(app);
        // The create-or-join dialog's command entry.
        choice.findViewById(R.id.input_command).performClick();
        Dialog command = ShadowDialog.getLatestDialog();
        assertTrue(command instanceof TeamCommandDialog && command.isShowing());
        assertFalse(choice.isShowing());
        StartedApp.assertNoIdWords(command.getWindow().getDecorView());

        // Alice types Bob's code: she joins his team, and its page opens (she is no captain).
        ((EditText) command.findViewById(R.id.input_text)).setText(team.teamCode);
        joinsTheTeam(command, R.id.submit_button, room.get(), team);
    }

    /**
     * The create-or-join dialog as the room's countdown page opens it: in a round played in teams
     * (the seed's team prize; the round a day ahead), the signed-in player, in no formed team, is
     * offered a team on its button.
     */
    private CreateJoinTeamDialog createOrJoinFromTheCountdownPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServerNow(new JSONObject().put("hours_ahead", 24).put("team_prize", 5000));
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        waitUntil(() -> FantasyState.getInstance().isTeamMode());
        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        TextView offer = (TextView) find(room.get().getWindow().getDecorView(), CountDownView.class).findViewById(R.id.login);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals(app.getString(R.string.fantasy_team_join_team_tip), offer.getText().toString());
        offer.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof CreateJoinTeamDialog && choice.isShowing());
        return (CreateJoinTeamDialog) choice;
    }

    /**
     * The dialog's join button tapped (memory collected while the answer is on its way: the game
     * holds the dialog's join callback weakly): the team's page opens for a member, the dialog closes.
     */
    private static void joinsTheTeam(Dialog dialog, int button, Activity over, TeamInfo team) throws InterruptedException {
        dialog.findViewById(button).performClick();
        System.gc();
        Intent opened = nextStarted(over);
        assertEquals(CreateTeamActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(team.teamId, opened.getLongExtra("team_id", 0));
        assertFalse(opened.getBooleanExtra("is_team_leader", true));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theCaptainNamesTheTeamInItsNameDialogAndItsInvitationCarriesTheName() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        onMobileData(app);
        installQq(app);
        // (the command text names the app)
        asTheApp(() -> onTheTeamPage(page -> {
            // (the page's first poll of the team in first: one still on its way would show the old
            // name over the new one, and the next comes only when the held clock moves on)
            TextView name = (TextView) page.findViewById(R.id.team_name_text);
            String made = FantasyState.getInstance().getTeamInfo().teamName;
            waitUntil(() -> made.equals(name.getText().toString()));
            assertEquals(made, name.getText().toString());
            page.findViewById(R.id.team_name_edit).performClick();
            Dialog naming = ShadowDialog.getLatestDialog();
            assertTrue(naming instanceof TeamPasswordDialog && naming.isShowing());
            StartedApp.assertNoIdWords(naming.getWindow().getDecorView());
            ((EditText) naming.findViewById(R.id.input_text)).setText("Night owls");
            naming.findViewById(R.id.submit_button).performClick();
            assertFalse(naming.isShowing());
            // (the game holds the dialog's callback weakly: memory collected meanwhile must not lose it)
            System.gc();
            // The server takes the new name; the team page shows it, and the invitation carries it.
            waitUntil(() -> "Night owls".equals(name.getText().toString()));
            assertEquals("Night owls", name.getText().toString());
            String invitation = commandSharedToQq(page);
            assertTrue(invitation, invitation.contains("%Night owls%"));
        }));
    }

    @Test
    public void theTeamPageListsItsMembers() throws Exception {
        onTheTeamPage(page -> {
            // (the page's first poll of the team in: its captain, and free places waiting for others)
            RecyclerView members = (RecyclerView) page.findViewById(R.id.user_recycleview);
            String waiting = page.getString(R.string.fantasy_team_wait_join);
            FantasyEntryTest.waitUntil("Alice and the free places listed on the team page", () -> {
                members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
                members.layout(0, 0, 1080, members.getMeasuredHeight());
                return shows(members, "Alice") && shows(members, waiting);
            });
            StartedApp.assertNoIdWords(page.getWindow().getDecorView());
            // the captain's mark on her slot only
            int marked = 0;
            for (int i = 0; i < members.getChildCount(); i++) {
                marked += members.getChildAt(i).findViewById(R.id.leader_logo).isShown() ? 1 : 0;
            }
            assertEquals(1, marked);
        });
    }

    @Test
    public void backOnTheTeamPageAsksWithOkAndCancelAndOkLeavesIt() throws Exception {
        onTheTeamPage(page -> {
            page.onBackPressed();
            android.app.AlertDialog asked = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(asked.isShowing());
            // (the game gives no button words: the app's own)
            assertEquals(page.getString(R.string.ok), asked.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals(View.VISIBLE, asked.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
            assertEquals(page.getString(R.string.cancel), asked.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertEquals(View.VISIBLE, asked.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.isFinishing());
        });
    }

    interface TeamPageStep {
        void run(CreateTeamActivity page) throws Exception;
    }

    /** The step run on the captain's team page (as makeTeam makes it), which is closed after. */
    private void onTheTeamPage(TeamPageStep step) throws Exception {
        ActivityController<CreateTeamActivity> teamScreen = makeTeam();
        try {
            step.run(teamScreen.get());
        } finally {
            teamScreen.pause().stop().destroy();
        }
    }

    @Test
    public void theRoomOffersTheReviveTaskBeforeTheRoundAndGivesALifeForTheShare() throws Throwable {
        FantasySettings settings = FantasySettings.getInstance();
        // (the day's revive share is kept per player: put back after)
        InviteStatusStore shares = ReflectionHelpers.getField(FantasyState.getInstance(), "inviteStatus");
        long heldShareTime = shares.getReliveShareTime();
        try {
            // The game's settings as the app hands them on: the revive task is on.
            ServiceLocator.getService(FantasyService.class).onConfigReceived(new JSONObject("{\"hproject_settings\":{\"relive_task_enable\":1}}"));
            Application app = RuntimeEnvironment.getApplication();
            AnswerIndexData before = FantasyState.getInstance().getTaskInfo();
            lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
            // (the lobby's index in: the player's lives as the server counts them)
            waitUntil(() -> FantasyState.getInstance().getTaskInfo() != before);
            assertEquals(1, FantasyState.getInstance().getUserInfo().lifes);
            // (the lobby's and then the room's task refresh answered before the share: each writes the
            // lives the server counted when asked, so one still on its way when the revive life came
            // put the lives back to 1 on a loaded 2-core run)
            TextView invite = (TextView) lobby.get().findViewById(R.id.invite_or_share);
            String cards = app.getString(R.string.fantasy_live_card_to_get_with_extra);
            FantasyEntryTest.waitUntil("the lobby's task refresh (the invite button offering '" + cards + "')", () -> cards.equals(invite.getText().toString()));
            // The room counting down to the round offers the signed-in player the revive task.
            room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
            // (the frame clock held, as in the round tests: free, the room's animations moved the
            // looper's clock on within one wait without end after an earlier room of the same JVM,
            // and the room's polls then ran the process out of files before the life came)
            ShadowChoreographer.setPaused(true);
            ReliveTaskView revive = (ReliveTaskView) room.get().findViewById(R.id.live_relive_task_view);
            waitUntil(revive::isShowing2);
            assertEquals(View.VISIBLE, revive.getVisibility());
            CountDownView countDown = (CountDownView) room.get().findViewById(R.id.fantasy_count_down_view);
            FantasyEntryTest.waitUntil("the room's task refresh (its unfinished life tasks counted)",
                    () -> (int) ReflectionHelpers.getField(countDown, "unfinishedTaskCount") > 0);

            // Its button opens the share panel; Qzone hands the share to the host's share screen.
            revive.findViewById(R.id.active_btn).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            assertTrue(panel instanceof ShareDialog && panel.isShowing());
            asTheApp(() -> panel.findViewById(R.id.qzone).performClick());
            Intent sharing = nextStarted(room.get());
            assertEquals(FakeShareActivity.class.getName(), sharing.getComponent().getClassName());

            // Back in the room from the share, the room asks the server for the revive life: the
            // task goes, the player has a life more, and the life animation plays over the room.
            room.pause().stop();
            room.restart().resume();
            // (the clock moved on a little each time: the room's new frames hold the looper's plain
            // messages back, the server's answer among them, until they are drawn)
            for (int i = 0; i < 750 && revive.isShowing2(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertFalse(revive.isShowing2());
            assertEquals(2, FantasyState.getInstance().getUserInfo().lifes);
            assertLifeAnimationShown();
            // (the server counts it: the player's index gives two lives)
            AnswerV1Index.answer_v1_index_request asked = new AnswerV1Index.answer_v1_index_request();
            asked.activityId = 1;
            assertEquals(2, AnswerV1Index.answer_v1_index_response.parseFrom(FantasyHost.getHostDelegate().postBytes(
                    "https://api.example/h/1/ans/index/", MessageNano.toByteArray(asked), new HashMap<String, String>())).user.lifes);
        } finally {
            settings.reliveTaskEnable.updateValue(0);
            shares.setReliveShareTime(heldShareTime);
        }
    }

    /**
     * The life animation over the room (LifeAnimationController: the room's last three views are
     * its grey mask, the life animation and the top-rank one): the mask and the life animation show.
     */
    private void assertLifeAnimationShown() {
        LiveRootView root = (LiveRootView) room.get().findViewById(R.id.live_player_root_view);
        int n = root.getChildCount();
        View mask = root.getChildAt(n - 3);
        View life = root.getChildAt(n - 2);
        assertTrue(life instanceof LottieAnimationView && root.getChildAt(n - 1) instanceof LottieAnimationView);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.VISIBLE, life.getVisibility());
    }

    /** Bob's team, made on the game server from his session. */
    private TeamInfo bobsTeam() throws Throwable {
        final List<Object> made = new ArrayList<>();
        ResponseCallback madeCallback = new ResponseCallback() {
            public void onResponse(TeamInfo team) { made.add(team); }
            public void onError(int code, String msg) { made.add(msg); }
        };
        asBob(() -> {
            FantasyLiveManager.getInstance().createTeam("Quick wits", "", madeCallback);
            waitUntil(() -> !made.isEmpty());
        });
        assertTrue(String.valueOf(made), made.get(0) instanceof TeamInfo);
        return (TeamInfo) made.get(0);
    }

    /** The step run from Bob's session; Alice signed in again after. */
    private static void asBob(Step step) throws Throwable {
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass")));
        try {
            step.run();
        } finally {
            FantasyEntryTest.signIn(RuntimeEnvironment.getApplication());
        }
    }

    /** On mobile data, off Wi-Fi (the game's network checks ask for a connection: NetworkUtils.isNetworkAvailable). */
    static void onMobileData(Application app) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The next screen started (a start within 300 ms of a screen's creation is sent from its looper: AbsFantasyActivity). */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 1000 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            started = shadowOf(from).getNextStartedActivity();
            // (the started screens are the app's, not one screen's: the lobby, still open behind the
            // room, can start a room of its own as the clock moves on, which is not the start looked for)
            if (started != null && started.getComponent() != null
                    && FantasyLiveActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = null;
            }
        }
        return started;
    }

    @Test
    public void theCaptainMakesATeamAndInvitesByItsCommandTextSharedToQq() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // On mobile data, with QQ on the phone.
        onMobileData(app);
        installQq(app);
        // (the command text names the app)
        asTheApp(this::makeTeamAndShareTheCommand);
    }

    private static void installQq(Application app) {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    interface Step {
        void run() throws Throwable;
    }

    /** The step run with the app's identity as its application gives it (its shares use it); the process's put back after. */
    private static void asTheApp(Step step) throws Throwable {
        Field appContext = AppContext.class.getDeclaredField("sInstance");
        appContext.setAccessible(true);
        Object heldAppContext = appContext.get(null);
        appContext.set(null, new AppContext("joke_essay", "53", "essay-joke-android", 7) {
            {
                attachBaseContext(RuntimeEnvironment.getApplication());
            }

            @Override
            protected BaseAppData createAppConfig() {
                return BaseAppData.inst();
            }
        });
        try {
            step.run();
        } finally {
            appContext.set(null, heldAppContext);
        }
    }

    /** The captain's team page of a team made from the create-or-join dialog (opened by the countdown page's button). */
    private ActivityController<CreateTeamActivity> makeTeam() throws Exception {
        CreateJoinTeamDialog choice = createOrJoinFromTheCountdownPage();
        choice.findViewById(R.id.create_team).performClick();
        Intent toTeam = nextStarted(room.get());
        assertEquals(CreateTeamActivity.class.getName(), toTeam.getComponent().getClassName());
        TeamInfo team = FantasyState.getInstance().getTeamInfo();
        assertEquals(team.teamId, toTeam.getLongExtra("team_id", 0));
        assertTrue(toTeam.getBooleanExtra("is_team_leader", false));
        assertFalse(choice.isShowing());
        return Robolectric.buildActivity(CreateTeamActivity.class, toTeam).setup();
    }

    private void makeTeamAndShareTheCommand() throws Exception {
        onTheTeamPage(page -> {
            TeamInfo team = FantasyState.getInstance().getTeamInfo();
            String text = commandSharedToQq(page);
            // The text another player's game reads back from the clipboard: the team's code.
            FantasyClipboardHandler.ParsedCode read = FantasyClipboardHandler.parseFantasyCode(text);
            assertNotNull(text, read);
            assertEquals(team.teamCode, read.code);
        });
    }

    /** The team page's command share tapped, QQ chosen: the text that goes to QQ. */
    private static String commandSharedToQq(CreateTeamActivity teamScreen) {
        teamScreen.findViewById(R.id.share_team_command_code).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.qq).performClick();
        // (a start within 300 ms of the screen's creation is sent from its looper: AbsFantasyActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent shared = shadowOf(teamScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mobileqq", shared.getComponent().getPackageName());
        return shared.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aRightAnswerTappedWithinTheCountdownIsShownRightAndKeepsThePlayerIn() throws Exception {
        startRoundNow();
        answer(11, "Eight");

        // The heartbeat that publishes the answer (the server took it) shows it right: still in.
        Common.HeartBeatStruct published = advanceUntil(4);
        assertEquals(1, published.answer.options[1].choosenUsers);
        channel(published);
        assertEquals(R.drawable.fantasy_ic_correct, resultMark());
        assertEquals(0, FantasyState.getInstance().getTaskStatus());
    }

    @Test
    public void aWrongAnswerCostsTheLifeAndTheNextWrongOneTakesThePlayerOut() throws Throwable {
        openRoundNow();
        // Bob is in the round too: the heartbeats give Alice her own lives, not the players in.
        asBob(() -> FantasyHost.getHostDelegate().postBytes("https://api.example/h/1/ans/init/",
                MessageNano.toByteArray(new AnswerV1Init.answer_v1_init_request()), new HashMap<String, String>()));
        warmUp();
        assertEquals(1, FantasyState.getInstance().getUserInfo().lifes);
        answer(11, "Six");
        channel(advanceUntil(4));
        // The seed's one life revives the player: shown wrong, still in, no life left.
        assertEquals(R.drawable.fantasy_ic_incorrect, resultMark());
        assertEquals(0, FantasyState.getInstance().getTaskStatus());
        assertEquals(0, FantasyState.getInstance().getUserInfo().lifes);
        // The life used is shown by the life animation over the room.
        assertLifeAnimationShown();

        answer(12, "Venus");
        // (the next question's heartbeat: the life stays used)
        assertEquals(0, FantasyState.getInstance().getUserInfo().lifes);
        channel(advanceUntil(4));
        // No life is left: the player is out, and the room tells so.
        for (int i = 0; i < 20 && FantasyState.getInstance().getTaskStatus() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, FantasyState.getInstance().getTaskStatus());
        EliminateView out = find(room.get().getWindow().getDecorView(), EliminateView.class);
        for (int i = 0; i < 20 && out.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(room.get().getString(R.string.fantasy_eliminate_out), out.getText().toString());
    }

    @Test
    public void aPlayerRightToTheEndIsAmongTheWinnersTheRoomListsAndGetsTheAwardCard() throws Exception {
        startRoundNow();
        // (the room before and during the round, its winners and the ranking show no view's id in words)
        StartedApp.assertNoIdWords(room.get().getWindow().getDecorView());
        answer(11, "Eight");
        StartedApp.assertNoIdWords(room.get().getWindow().getDecorView());
        channel(advanceUntil(4));
        answer(12, "Mars");
        channel(advanceUntil(4));
        answer(13, "Honey");
        channel(advanceUntil(4));

        // The ceremony heartbeat: the room's result view lists the winners with their share.
        Common.HeartBeatStruct ceremony = advanceUntil(6);
        assertEquals(1, ceremony.ceremonyContent.winnerNumber);
        channel(ceremony);
        SuccessView result = find(room.get().getWindow().getDecorView(), SuccessView.class);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(shows(result.findViewById(R.id.winner_num), "1" + room.get().getString(R.string.fantasy_end_winner_num_text)));
        RecyclerView winners = (RecyclerView) result.findViewById(R.id.recycler_view);
        assertEquals(1, winners.getAdapter().getItemCount());
        for (int i = 0; i < 20 && winners.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            winners.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
            winners.layout(0, 0, 1080, winners.getMeasuredHeight());
        }
        assertTrue(shows(winners, "Alice"));
        StartedApp.assertNoIdWords(result);
        // each with the prize's share: the seed's prize of 100.00 (in cents, as the game reads it) to the one winner
        assertTrue(shows(winners, room.get().getString(R.string.fantasy_money_char) + "100"));
        // The server counts the player a winner: the award card shows.
        Dialog card = null;
        for (int i = 0; i < 1000 && !(card instanceof SuccessCardDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            card = ShadowDialog.getLatestDialog();
        }
        assertTrue(card instanceof SuccessCardDialog && card.isShowing());
        assertTrue(FantasyState.getInstance().hasSuccessCard());

        // The lobby's ranking lists the winner too.
        lobby.get().findViewById(R.id.go_rank).performClick();
        Intent toRank = null;
        for (int i = 0; i < 20 && toRank == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            toRank = shadowOf(lobby.get()).getNextStartedActivity();
        }
        assertEquals(RankListActivity.class.getName(), toRank.getComponent().getClassName());
        ActivityController<RankListActivity> ranking = Robolectric.buildActivity(RankListActivity.class, toRank).setup();
        try {
            RecyclerView ranked = (RecyclerView) ranking.get().findViewById(R.id.rank_list);
            for (int i = 0; i < 1000 && !shows(ranked, "Alice"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                ranked.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
                ranked.layout(0, 0, 1080, ranked.getMeasuredHeight());
            }
            assertEquals(1, ranked.getAdapter().getItemCount());
            assertTrue(shows(ranked, "Alice"));
            StartedApp.assertNoIdWords(ranking.get().getWindow().getDecorView());
        } finally {
            ranking.pause().stop().destroy();
        }
    }

    @Test
    public void theAwardCardsMomentsButtonSharesToTheWeChatTimeline() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat on the phone, signed as the WeChat SDK checks it
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        // The award card of a round won, its moments button tapped
        CeremonyInfo held = FantasyState.getInstance().getCeremonyInfo();
        CeremonyInfo won = new CeremonyInfo();
        won.prizeInCents = 10000;
        FantasyState.getInstance().setCeremonyInfo(won);
        SuccessCardDialog card = new SuccessCardDialog(lobby.get());
        card.show();
        try {
            asTheApp(() -> card.findViewById(R.id.moment).performClick());
        } finally {
            FantasyState.getInstance().setCeremonyInfo(held);
        }
        // goes to WeChat's timeline (moments), not to a chat
        Intent toShare = nextStarted(lobby.get());
        assertEquals(FakeShareActivity.class.getName(), toShare.getComponent().getClassName());
        withTheLiveShareKeys(() -> {
            ActivityController<FakeShareActivity> sharing = Robolectric.buildActivity(FakeShareActivity.class, toShare).setup();
            Intent sent = shadowOf(sharing.get()).getNextStartedActivity();
            sharing.destroy();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req(sent.getExtras()).scene);
        });
    }

    @Test
    public void aTeamPlayerRightToTheEndIsShownTheTeamWin() throws Throwable {
        Dialog win = winTheRoundInATeam(false);
        assertTrue(win instanceof TeamWinDialog && win.isShowing());
    }

    @Test
    public void theTeamWinIsSharedAsAScreenshotWhenTheSettingsAllowIt() throws Throwable {
        FantasySettings settings = FantasySettings.getInstance();
        try {
            // The game's settings as the app hands them on (AppData -> FantasyService.onConfigReceived):
            // the team's screenshot share is on, with its banner.
            ServiceLocator.getService(FantasyService.class).onConfigReceived(new JSONObject(
                    "{\"hproject_settings\":{\"enable_team_screen_share\":1,\"screenshot_banner\":\"https://cdn.example/fantasy_banner.png\"}}"));
            Dialog win = winTheRoundInATeam(false);
            // (the windows laid out by their frames: the capture takes their size)
            ShadowChoreographer.setPaused(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            win.findViewById(R.id.share).performClick();
            // The win dialog over the room is captured (on its own thread) and offered to share.
            Dialog share = null;
            for (int i = 0; i < 750 && !(share instanceof ScreenshotShareDialog); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                share = ShadowDialog.getLatestDialog();
            }
            assertTrue(share instanceof ScreenshotShareDialog && share.isShowing());
            ImageView shot = (ImageView) share.findViewById(R.id.img_screenshot);
            assertNotNull(shot.getDrawable());
        } finally {
            settings.enableTeamScreenShare.updateValue(0);
            settings.screenshotBanner.updateValue("");
        }
    }

    @Test
    public void aScreenshotTakenInTheLobbyGoesToQqAsThePicture() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        boolean heldImageShare = FantasyShareContent.imageShareEnabled;
        try {
            // The game's settings as the app hands them on: the screenshot share's banner.
            ServiceLocator.getService(FantasyService.class).onConfigReceived(new JSONObject(
                    "{\"hproject_settings\":{\"screenshot_banner\":\"https://cdn.example/fantasy_banner.png\"}}"));
            withTheLiveShareKeys(() -> {
                lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 0L, "click_myprofile_button")).setup();
                // A screenshot taken on the lobby, as the game's screenshot detector reports it.
                File screenshot = new File(app.getCacheDir(), "Screenshot_lobby.png");
                try (FileOutputStream out = new FileOutputStream(screenshot)) {
                    Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                ScreenshotDetector.OnScreenshotListener detector = ReflectionHelpers.getField(lobby.get(), "msgListener");
                detector.onScreenshotTaken(screenshot.getPath());
                Dialog offered = ShadowDialog.getLatestDialog();
                assertTrue(offered instanceof ScreenshotShareDialog && offered.isShowing());

                // To QQ (on the phone), through the host's share screen, it goes as the picture.
                asTheApp(() -> {
                    Intent sent = sentToQq(offered);
                    assertEquals("image/*", sent.getType());
                    assertEquals(Uri.fromFile(screenshot), sent.getParcelableExtra(Intent.EXTRA_STREAM));
                });
            });
        } finally {
            FantasySettings.getInstance().screenshotBanner.updateValue("");
            FantasyShareContent.imageShareEnabled = heldImageShare;
        }
    }

    /**
     * The step run with the live SDK's share keys registered, as the app registers them at start (the
     * host's share screen reads them), and QQ on the phone; the process's keys put back after.
     */
    private static void withTheLiveShareKeys(Step step) throws Throwable {
        LiveSdkConfig heldLiveKeys = LiveSdkConfig.instance;
        boolean heldLiveRegistered = ReflectionHelpers.getStaticField(LiveSdkConfig.class, "registered");
        try {
            LiveSdkConfig.instance = new LiveSdkConfig();
            LiveSdkConfig.register(RuntimeEnvironment.getApplication(), "partner", "partner-key", "app-key");
            installQq(RuntimeEnvironment.getApplication());
            step.run();
        } finally {
            LiveSdkConfig.instance = heldLiveKeys;
            ReflectionHelpers.setStaticField(LiveSdkConfig.class, "registered", heldLiveRegistered);
        }
    }

    /** The dialog's QQ button tapped on the lobby: what the host's share screen hands to QQ. */
    private Intent sentToQq(Dialog dialog) throws InterruptedException {
        dialog.findViewById(R.id.qq).performClick();
        Intent toShare = nextStarted(lobby.get());
        assertEquals(FakeShareActivity.class.getName(), toShare.getComponent().getClassName());
        ActivityController<FakeShareActivity> sharing = Robolectric.buildActivity(FakeShareActivity.class, toShare).setup();
        Intent sent = shadowOf(sharing.get()).getNextStartedActivity();
        sharing.destroy();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        return sent;
    }

    @Test
    public void theLobbysInviteSharedToQqCarriesTheInviteCodeAndTheLandingPage() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        withTheLiveShareKeys(() -> {
            lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 0L, "click_myprofile_button")).setup();
            // (the game's invite request, made as the lobby opened, answered)
            FantasyEntryTest.waitUntil("the invite code in the game's state", () -> !FantasyState.getInstance().getReliveText().isEmpty());
            lobby.get().findViewById(R.id.share_friend).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            assertTrue(panel instanceof ShareDialog && panel.isShowing());

            // To QQ, through the host's share screen: the text carries Alice's code and the round's landing page.
            asTheApp(() -> {
                Intent sent = sentToQq(panel);
                String text = sent.getStringExtra(Intent.EXTRA_TEXT);
                assertTrue(text, text.contains("我的邀请码:U101"));
                assertTrue(text, text.contains("https://main.example/h/1/cli/page/award?utm_content=foreshow_"));
            });
        });
    }

    @Test
    public void backInTheRoomAfterAWinInAFormedTeamThePlayerIsShownTheTeamSuccess() throws Throwable {
        winTheRoundInATeam(true).dismiss();
        // Alice leaves the room and comes back to its countdown page: her formed team's success shows.
        room.pause().stop().destroy();
        room = Robolectric.buildActivity(FantasyLiveActivity.class,
                FantasyLiveActivity.createCountdownIntent(RuntimeEnvironment.getApplication(), 0)).setup();
        Dialog success = null;
        for (int i = 0; i < 1000 && !(success instanceof TeamSuccessDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            success = ShadowDialog.getLatestDialog();
        }
        assertTrue(success instanceof TeamSuccessDialog && success.isShowing());
        assertEquals("Quick wits", ((TextView) success.findViewById(R.id.team_name_view)).getText().toString());
    }

    /**
     * Alice makes a team for a round of one question before she enters (and, if asked, forms it as
     * its captain), enters the room in team mode and answers right: the ceremony shows the room's
     * team result view, and the server's win answer the team win dialog, which is returned.
     */
    private Dialog winTheRoundInATeam(boolean formed) throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // (a warm-up long enough for the team to be made and the lobby's index loaded in it)
        startServerNow(new JSONObject().put("warmup_seconds", 10).put("team_prize", 5000).put("questions", new JSONArray().put(new JSONObject(
                "{\"id\":11,\"text\":\"How many legs does a spider have?\",\"right\":2,"
                        + "\"options\":[{\"id\":1,\"text\":\"Six\"},{\"id\":2,\"text\":\"Eight\"},{\"id\":3,\"text\":\"Ten\"}]}"))));
        // Her team, made by the game's create call (the game keeps it as "activity,team" in its settings).
        TeamV1Create.team_v1_create_request create = new TeamV1Create.team_v1_create_request();
        create.activityId = 1;
        create.teamName = "Quick wits";
        TeamV1Create.team_v1_create_response made = TeamV1Create.team_v1_create_response.parseFrom(FantasyHost.getHostDelegate()
                .postBytes("https://main.example/h/1/team/create/", MessageNano.toByteArray(create), new HashMap<String, String>()));
        assertEquals(made.errTips, 0, made.errNo);
        FantasySettings.getInstance().saveTeamInfo(1, made.team.teamId);
        if (formed) {
            TeamV1Confirm.team_v1_confirm_request confirm = new TeamV1Confirm.team_v1_confirm_request();
            confirm.activityId = 1;
            confirm.teamId = made.team.teamId;
            TeamV1Confirm.team_v1_confirm_response confirmed = TeamV1Confirm.team_v1_confirm_response.parseFrom(FantasyHost.getHostDelegate()
                    .postBytes("https://main.example/h/1/team/confirm/", MessageNano.toByteArray(confirm), new HashMap<String, String>()));
            assertEquals(0, confirmed.errNo);
        }
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        // The lobby's index (loaded on its own thread) tells the round's team prize: the game is in
        // team mode (and her formed team is read back).
        waitUntil(() -> FantasyState.getInstance().isTeamMode() && (!formed || FantasyState.getInstance().hasPendingReward()));
        assertTrue(FantasyState.getInstance().isTeamMode());
        assertEquals(formed, FantasyState.getInstance().hasPendingReward());
        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        // (the screens' first frames drawn: a paused frame clock holds the looper behind them)
        ShadowChoreographer.setPaused(true);
        warmUp();
        answer(11, "Eight");
        channel(advanceUntil(4));

        // The ceremony: the room's team result view, and the server's win answer brings the team win.
        channel(advanceUntil(6));
        TeamSuccessView result = find(room.get().getWindow().getDecorView(), TeamSuccessView.class);
        assertEquals(View.VISIBLE, result.getVisibility());
        Dialog win = null;
        for (int i = 0; i < 750 && !(win instanceof TeamWinDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            win = ShadowDialog.getLatestDialog();
        }
        return win;
    }

    @Test
    public void aPlayerOutOfTheRoundOpensTheTreasureBoxAndIsShownItsReward() throws Exception {
        // The round's server gives each player a chest (12.50 in cash) and no life.
        Application app = RuntimeEnvironment.getApplication();
        // (a warm-up long enough for the lobby's chest question to be answered in it)
        startServerNow(new JSONObject().put("warmup_seconds", 10).put("lives", 0)
                .put("chest", new JSONObject().put("treasure", 2).put("cash", 1250)));
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        // The lobby asks (on its first resume) whether the player has a chest.
        waitUntil(() -> FantasyState.getInstance().isHasChest());
        assertTrue(FantasyState.getInstance().isHasChest());
        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        ShadowChoreographer.setPaused(true);
        warmUp();
        answer(11, "Six");
        channel(advanceUntil(4));

        // Out of the round: the room offers the treasure box.
        TreasureBoxView box = null;
        for (int i = 0; i < 40 && (box == null || box.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            box = find(room.get().getWindow().getDecorView(), TreasureBoxView.class);
        }
        assertEquals(View.VISIBLE, box.getVisibility());
        // The tap opens it (its shake and open animations play, the server's answer comes in):
        // the reward shows over the room.
        ShadowChoreographer.setPaused(false);
        box.findViewById(R.id.open_treasure_box).performClick();
        String found = room.get().getString(R.string.fantasy_treasure_you_find) + "12.5" + room.get().getString(R.string.fantasy_treasure_find_money);
        TreasureResultView reward = null;
        for (int i = 0; i < 750 && (reward == null || reward.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reward = find(room.get().getWindow().getDecorView(), TreasureResultView.class);
        }
        assertEquals(View.VISIBLE, reward.getVisibility());
        assertTrue(shows(reward, found));
        assertTrue(box.getParent() == null);
        // The server counts the chest opened: the player has none left to open.
        FantasyApi again = new FantasyApi();
        final List<TreasureInitResponse> told = new ArrayList<>();
        again.treasureInit(new BaseRequest.ResultListener<TreasureInitResponse>() {
            public void onResult(TreasureInitResponse response) { told.add(response); }
            public void onEmpty() { told.add(new TreasureInitResponse()); }
        });
        waitUntil(() -> !told.isEmpty());
        assertFalse(told.get(0).hasChest);
    }

    /**
     * Lobby and room of round 1 opened, then the game server taken over by one whose round begins
     * now (the seed's quiz starting as the server starts, with short warm-up, question and answer
     * times), its warm-up handed to the room over the channel. The clock moves only as
     * the test moves it (the frames of the room's animations no longer push it on), the server's
     * round on the same clock: however slow the machine, the room and the server count alike.
     */
    private void startRoundNow() throws Exception {
        openRoundNow();
        warmUp();
    }

    private void openRoundNow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(app, 1L, "click_myprofile_button")).setup();
        room = Robolectric.buildActivity(FantasyLiveActivity.class, FantasyLiveActivity.createCountdownIntent(app, 0)).setup();
        ShadowChoreographer.setPaused(true);
        startServerNow();
    }

    private void startServerNow() throws Exception {
        startServerNow(new JSONObject());
    }

    /** As {@link #startServerNow()}, with the given keys of the seed's quiz put over it. */
    private void startServerNow(JSONObject quiz) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.stop();
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/com/ss/android/essay/stubserver/seed.json")), "UTF-8"));
        seed.getJSONObject("quiz").put("hours_ahead", 0).put("warmup_seconds", 8).put("question_seconds", 5).put("publish_seconds", 6);
        for (Iterator<String> keys = quiz.keys(); keys.hasNext(); ) {
            String key = keys.next();
            seed.getJSONObject("quiz").put(key, quiz.get(key));
        }
        File seedFile = File.createTempFile("quiz-seed", ".json");
        Files.write(seedFile.toPath(), seed.toString().getBytes("UTF-8"));
        String heldSeed = System.getProperty("essay.server.seed");
        System.setProperty("essay.server.seed", seedFile.getPath());
        try {
            server = new LocalServer().quizClock(looperClock()).start(0);
        } finally {
            if (heldSeed == null) {
                System.clearProperty("essay.server.seed");
            } else {
                System.setProperty("essay.server.seed", heldSeed);
            }
            seedFile.delete();
        }
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        FantasyEntryTest.signIn(app);
    }

    /** The main looper's clock (as a wall time from now on): it moves only as the test moves the looper. */
    static LongSupplier looperClock() {
        long base = System.currentTimeMillis() - SystemClock.uptimeMillis();
        return () -> base + SystemClock.uptimeMillis();
    }

    /** The round's warm-up handed in over the channel, and the warm-up's lives check answered. */
    private void warmUp() throws Exception {
        Common.HeartBeatStruct warmUp = serverHeartbeat();
        assertEquals(2, warmUp.currentActivityStatus);
        channel(warmUp);
        // The warm-up's lives check (within 5 s on the looper clock) made while the server still
        // counts every life: its answer would otherwise land after an answer had used a life.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The round moved on to the given question; its heartbeat handed in; the option tapped and its answer sent. */
    private void answer(long questionId, String option) throws Exception {
        Common.HeartBeatStruct beat = advanceUntil(3);
        assertEquals(questionId, beat.currentQuestionId);
        channel(beat);
        // the question's rows laid out (after the last answer's card went)
        ViewGroup options = (ViewGroup) room.get().findViewById(R.id.option_list);
        View row = null;
        for (int i = 0; i < 40 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int j = 0; j < options.getChildCount(); j++) {
                row = shows(options.getChildAt(j), option) ? options.getChildAt(j) : row;
            }
        }
        row.performClick();
        // The answer goes out on the submit thread; its outcome comes back to the main looper.
        Question sent = ReflectionHelpers.getField(FantasyLiveManager.getInstance(), "currentAnswer");
        assertNotNull(sent);
        assertEquals(questionId, sent.questionId);
        // The clock held until the outcome is there (the server judges the answer at the tap's
        // time, however slow the machine), then moved on a little each time: the tapped row's new
        // layout holds the looper's plain messages back until its frame.
        Handler main = ReflectionHelpers.getField(FantasyLiveManager.getInstance(), "mainHandler");
        int outcome = ReflectionHelpers.getStaticField(FantasyLiveManager.class, "MSG_NEW_SUBMIT_ANSWER");
        for (int i = 0; i < 1500 && !main.hasMessages(outcome); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 50 && !sent.answered; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        EventManager.QuestionEvent told = EventManager.getInstance().getQuestionEvent();
        assertTrue("the server's answer: " + told.errNo + " " + told.extra, sent.answered);
    }

    /** Moves the clock (the room's and the server's) on until the server's round is in the given status. */
    private Common.HeartBeatStruct advanceUntil(int status) throws Exception {
        Common.HeartBeatStruct beat = serverHeartbeat();
        for (int i = 0; i < 1000 && beat.currentActivityStatus != status; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            beat = serverHeartbeat();
        }
        assertEquals(status, beat.currentActivityStatus);
        return beat;
    }

    /** The mark the room's answer tip shows for the published answer (after its time-up mark). */
    private int resultMark() {
        TipView tip = find(room.get().getWindow().getDecorView(), TipView.class);
        ImageView mark = (ImageView) tip.findViewById(R.id.image);
        int shown = 0;
        for (int i = 0; i < 20 && shown != R.drawable.fantasy_ic_correct && shown != R.drawable.fantasy_ic_incorrect; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            shown = tip.getVisibility() == View.VISIBLE && mark.getVisibility() == View.VISIBLE && mark.getDrawable() != null
                    ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0;
        }
        return shown;
    }

    private Common.HeartBeatStruct serverHeartbeat() throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + "/cdn/h/1/heartbeat/1").openConnection();
        try (InputStream in = get.getInputStream()) {
            return MessageNano.mergeFrom(new Common.HeartBeatStruct(), in.readAllBytes());
        } finally {
            get.disconnect();
        }
    }

    /** A heartbeat of the game server as the channel client hands it to the app. */
    private static void channel(Common.HeartBeatStruct beat) {
        FantasyChannelMsg msg = new FantasyChannelMsg();
        msg.setService(9);
        msg.setMethod(9);
        msg.setPayload(MessageNano.toByteArray(beat));
        ChannelEventDispatcher.getInstance().onMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run (its clock held) until the condition holds, at most 30 s. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
