package com.ss.android.essay.base.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.fantasy.common.wschannel.event.ChannelEventDispatcher;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.alvabex.feature.fantasy.FantasyActivity;
import com.alvabex.feature.fantasy.FantasyLiveActivity;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.pb.Common;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.protobuf.nano.MessageNano;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.newmedia.BaseAppData;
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

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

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
