/*
 * Runs FantasyApi calls against a LocalServer started for each test. The server is reached by
 * setting the NetworkUtils server system property, which is restored afterwards. Players are
 * switched by logging in through that server and storing the session key on the shared
 * FantasyTeamTest.Host, whose postBytes also reads the player's lives from the index endpoint. A
 * third test needs no server: it checks that InviteStatusStore.saveStatus leaves the invite values
 * already in FantasySettings unchanged.
 */
package com.alvabex.feature.fantasy.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.ShareAddLifeResponse;
import com.alvabex.feature.fantasy.pb.AnswerV1Index;
import com.alvabex.feature.fantasy.utils.InviteStatusStore;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.google.protobuf.nano.MessageNano;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lives earned in the quiz against the local game server: a friend fills the player's invitation
 * code (the player gains a life), and a share gives one life a round.
 */
@RunWith(RobolectricTestRunner.class)
public class FantasyLivesTest {
    private LocalServer server;
    private String before;
    private final FantasyTeamTest.Host host = new FantasyTeamTest.Host();
    private final List<ShareAddLifeResponse> shares = new ArrayList<>();
    /**
     * Collects each share outcome in order. An empty result is stored as null so the count still
     * grows and await stops.
     */
    private final BaseRequest.ResultListener<ShareAddLifeResponse> shared = new BaseRequest.ResultListener<ShareAddLifeResponse>() {
        public void onResult(ShareAddLifeResponse response) { shares.add(response); }
        public void onEmpty() { shares.add(null); }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        // The earlier value is kept so tearDown can restore it, or clear the property when there
        // was none.
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        FantasyHost.init(RuntimeEnvironment.getApplication(), host, null);
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private void playAs(String mobile, String password) throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password))));
        // Storing the session key on the shared host is how the test switches players between
        // calls.
        host.session = login.getJSONObject("data").getString("session_key");
    }

    /** The player as the game's index tells it (the seed round gives one life). */
    private AnswerV1Index.answer_v1_index_response index() throws Exception {
        AnswerV1Index.answer_v1_index_request request = new AnswerV1Index.answer_v1_index_request();
        request.activityId = 1;
        byte[] bytes = host.postBytes("https://api.example/h/1/ans/index/", MessageNano.toByteArray(request), null);
        return AnswerV1Index.answer_v1_index_response.parseFrom(bytes);
    }

    @Test
    public void aFriendFillingTheCodeGivesALife() throws Exception {
        playAs("13800000001", "alice-pass");
        String code = index().user.inviteCode;
        // The first player starts with one life, so a credited invite should bring her to 2.
        assertEquals(1, index().user.lifes);

        playAs("13800000002", "bob-pass");
        // The invite is checked as the second player, using the first player's code.
        new FantasyApi().checkInvite(code);
        playAs("13800000001", "alice-pass");
        int lifes = 0;
        // The credit may land after checkInvite returns, so lives are read again every 20 ms, up
        // to 1000 tries (about 20 s), until they reach 2.
        for (int i = 0; i < 1000 && lifes < 2; i++) {
            Thread.sleep(20);
            lifes = index().user.lifes;
        }
        assertEquals(2, lifes);
    }

    @Test
    public void aShareGivesOneLifeARound() throws Exception {
        playAs("13800000002", "bob-pass");
        FantasyApi api = new FantasyApi();
        api.shareAddLife(shared);
        await();
        assertEquals(0, shares.get(0).errNo);
        // The accepted share raises the second player's lives from the seed round's 1 to 2.
        assertEquals(2, index().user.lifes);

        api.shareAddLife(shared);
        await();
        // A second share in the same round is refused with a non-zero errNo, and lives stay at 2.
        assertNotEquals(0, shares.get(1).errNo);
        assertEquals(2, index().user.lifes);
    }

    @Test
    public void theCodesKeptOnThePhoneOutliveASessionThatNeverReadThem() {
        FantasySettings settings = FantasySettings.getInstance();
        // The stored values are held here and put back in finally, so later tests see the settings
        // as they were.
        String heldCodes = settings.update2InviteCode.getValue();
        String heldUsed = settings.updateAlreadyUseInvite.getValue();
        try {
            // An earlier session kept the player's code, and that she filled in a friend's.
            settings.update2InviteCode.updateValue("9:abc123");
            settings.updateAlreadyUseInvite.updateValue("9:1");
            // This session's game state is saved at its end without the two having been read.
            new InviteStatusStore().saveStatus();
            assertEquals("9:abc123", settings.update2InviteCode.getValue());
            assertEquals("9:1", settings.updateAlreadyUseInvite.getValue());
        } finally {
            settings.update2InviteCode.updateValue(heldCodes);
            settings.updateAlreadyUseInvite.updateValue(heldUsed);
        }
    }

    private void await() throws Exception {
        // Waits for one entry more than there already are, so the second share's await needs its
        // own callback. The loop runs up to 1000 × 20 ms (about 20 s) and idles the main looper
        // each pass so callbacks posted there can run.
        int want = shares.size() + 1;
        for (int i = 0; i < 1000 && shares.size() < want; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
