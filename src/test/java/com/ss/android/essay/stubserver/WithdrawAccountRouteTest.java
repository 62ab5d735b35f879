/*
 * Drives the wallet API classes against a LocalServer started for each test: an Alipay bind
 * without authorisation is refused, a bank card is checked and then bound with a code, and a card
 * number whose last digit is changed is refused. setUp points NetworkUtils at the server through a
 * system property, installs a cookie manager that accepts every cookie, and logs in, so later
 * calls in the test run under that login. tearDown puts the property and cookie handler back and
 * stops the server. Reads of the server's store happen while holding its monitor.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.sdk.app.AuthTask;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ugc.wallet.api.impl.AliPayAuthInfoImpl;
import com.bytedance.ugc.wallet.api.impl.AliPayBindImpl;
import com.bytedance.ugc.wallet.api.impl.BankBindImpl;
import com.bytedance.ugc.wallet.api.impl.CheckBankImpl;
import com.bytedance.ugc.wallet.model.BindBankInfo;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.Arrays;

/** The withdrawal accounts as the withdraw guides bind them: Alipay (never authorised here) and a bank card. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawAccountRouteTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        // The previous value, possibly null, is kept so tearDown can restore or clear it rather
        // than leave this server's address for later tests.
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // The cookie manager has to be installed before the login, so the session the login sets
        // can go with the wallet calls that follow.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass"))));
        // Every test stops here unless the login answers with the message success.
        assertEquals("success", login.getString("message"));
    }

    @After
    public void tearDown() {
        CookieHandler.setDefault(cookiesBefore);
        // System.setProperty throws on a null value, so a property that was absent before is
        // cleared instead.
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        // The server is stopped only after the global state that pointed at it is put back.
        server.stop();
    }

    @Test
    public void alipayIsNotBoundWithoutItsAuthorisation() throws Exception {
        String authInfo = new AliPayAuthInfoImpl().fetchAliPayAuthInfo().getAuthInfoStr();
        // The auth info must name target 102, which is the same key the store check at the end of
        // this test reads.
        assertTrue(authInfo.contains("target_id=102"));
        // what the Alipay app answers here: left without authorising
        String answer = new AuthTask(null).auth(authInfo, true);
        try {
            // The whole answer is URL-encoded before it is sent; the server must refuse it with an
            // ApiServerException, and reaching fail means the bind was accepted.
            new AliPayBindImpl().authAliPay(URLEncoder.encode(answer, "UTF-8"));
            fail("bound without authorisation");
        } catch (ApiServerException e) {
            assertTrue(e.getPrompt().contains("not authorise"));
        }
        // The store is locked while it is read; having no entry under 102 shows that nothing was
        // bound.
        synchronized (server.store()) {
            assertFalse(server.store().alipayBound.containsKey(102L));
        }
    }

    @Test
    public void aBankCardIsCheckedThenBoundByTheCodeSentToItsPhone() throws Exception {
        BindBankInfo card = new BindBankInfo("6222020200112345679", "Bob", "11010519491231002X", "13800000002");
        // The check must return a non-empty ref, which goes into the bind together with the code
        // 1234.
        String ref = new CheckBankImpl().checkBank(card).getRef();
        assertTrue(ref.length() > 0);
        card.setRef(ref);
        card.setVerifyCode("1234");
        assertTrue(new BankBindImpl().bindBank(card).isSuccess());
        synchronized (server.store()) {
            // The bound card number is kept under key 102, the same key the Alipay test checks.
            assertEquals("6222020200112345679", server.store().bankBound.get(102L));
        }
    }

    @Test
    public void aCardNumberFailingItsCheckDigitIsRefused() throws Exception {
        try {
            // This number differs from the one bound in the test above only in its last digit, so
            // the refusal can only come from that digit.
            new CheckBankImpl().checkBank(new BindBankInfo("6222020200112345678", "Bob", "11010519491231002X", "13800000002"));
            fail("a bad card was taken");
        } catch (ApiServerException e) {
            assertTrue(e.getPrompt().contains("card number"));
        }
    }
}
