/*
 * Sends gifts through GiftApiImpl to a LocalServer while signed in as a seeded account, and reads
 * the error code of each refusal. refusal() returns the code of the ApiServerException and fails
 * the test if a send goes through. One test gives account 102 diamonds directly in the server's
 * store, to tell the diamond check apart from the live-room check. It then reads the balance back
 * to show that a refused send takes nothing.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;

/**
 * A gift sent from a live room, as the gift panel and the one-tap gift send it: paid for in
 * diamonds (nobody holds any, since recharges stay unpaid), and it needs a live room (none is
 * live here).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRouteTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass"))));
        assertEquals("success", login.getString("message"));
    }

    @After
    public void tearDown() {
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private static int refusal(long giftId) throws Exception {
        try {
            // Only ApiServerException counts as a refusal; any other exception propagates and
            // errors the test.
            new GiftApiImpl().sendGiftToUser(7, giftId, 101);
        } catch (ApiServerException e) {
            return e.getErrorCode();
        }
        // fail throws, so the return below is never reached, but the method still needs one to
        // compile.
        fail("the send went through");
        return 0;
    }

    @Test
    public void aGiftBeyondTheDiamondsHeldIsRefusedAsNotEnoughDiamonds() throws Exception {
        // 40001: the gift panel's "not enough diamonds"
        assertEquals(40001, refusal(1));
    }

    @Test
    public void aGiftPaidForStillNeedsALiveRoomAndNothingIsTaken() throws Exception {
        // Puts 5 diamonds on account 102 straight into the store, with no recharge.
        server.store().diamonds.put(102L, 5L);
        // With diamonds held, gift 1 gets 404 instead of 40001, so it passed the diamond check and
        // stopped at the live room.
        assertEquals(404, refusal(1));
        // Gift 2 still gets 40001, so 5 diamonds do not cover it.
        assertEquals(40001, refusal(2));
        // The balance is still 5 after both refusals.
        assertEquals(Long.valueOf(5), server.store().diamonds.get(102L));
    }

    @Test
    public void anUnknownGiftIsNotFound() throws Exception {
        // Gift id 55 gets 404, the same code the live-room refusal gives.
        assertEquals(404, refusal(55));
    }
}
