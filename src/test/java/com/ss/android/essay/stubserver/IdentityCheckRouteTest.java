/*
 * Checks the identity-verify requests in VerifyRequests against a local server, signed in as the
 * 13800000002 user. setUp points NetworkUtils.SERVER_PROPERTY at the server, installs an
 * accept-all CookieManager as the JVM default and posts a login, asserting that it succeeded.
 * tearDown puts back both the property and the earlier cookie handler. The requests hand their
 * result to a main-looper handler as a message's obj, and answer() waits for it by sleeping and
 * idling the looper in turn.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.verify.model.SesameAuthInfo;
import com.ss.android.ies.live.broadcast.verify.model.ZhimaVerifyStatus;
import com.ss.android.ies.live.broadcast.verify.request.VerifyRequests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The identity check before going live or withdrawing, as the verify screens start and poll it:
 * started with a name and a certificate number, it never passes here (the checking party is not).
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckRouteTest {
    private LocalServer server;
    private String before;
    /**
     * Kept so tearDown can reinstate whatever cookie handler was there before.
     */
    private CookieHandler cookiesBefore;
    private final List<Object> got = new ArrayList<>();
    /**
     * Collects each delivered obj in arrival order: a parsed model on success, an Exception on
     * failure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(msg.obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // With an accept-all default CookieManager, cookies set by the login reply can be sent on
        // the later verify requests made through the default handler.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        // A failed login surfaces here, not as a confusing verify error later.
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

    private Object answer() throws Exception {
        // Up to 1000 rounds of 20 ms, about 20 seconds, because the answer is posted from outside
        // the test thread; each idle delivers whatever has reached the main looper.
        for (int i = 0; i < 1000 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Takes the oldest answer; if none arrived in time, remove(0) throws and the test fails.
        return got.remove(0);
    }

    @Test
    public void aStartedCheckGivesItsPageAndNeverPasses() throws Exception {
        // The answer to the start request comes back through handler, like the status query's
        // below.
        VerifyRequests.startZhimaVerify("Bob", "11010519491231002X", "13800000002", "app://back", handler, "from_live", 1);
        Object started = answer();
        assertTrue(String.valueOf(started), started instanceof SesameAuthInfo);
        // A started check gives a page URL on the verify path.
        assertTrue(((SesameAuthInfo) started).getUrl().contains("/zhima/verify/"));

        VerifyRequests.queryZhimaVerifyStatus(handler, "from_wallet", 2);
        Object status = answer();
        assertTrue(String.valueOf(status), status instanceof ZhimaVerifyStatus);
        // getPassed stays 0: the check never passes here.
        assertEquals(0, ((ZhimaVerifyStatus) status).getPassed());
    }

    @Test
    public void aBadCertificateNumberIsRefused() throws Exception {
        // A certificate number of five digits is refused, and the answer delivered is an Exception
        // rather than a SesameAuthInfo.
        VerifyRequests.startZhimaVerify("Bob", "12345", "13800000002", "app://back", handler, "from_live", 1);
        assertTrue(answer() instanceof Exception);
    }
}
