/*
 * Runs MobilePresenter.submitMobile against a LocalHttp server that returns a fixed JSON body. The
 * Screen records each MobileCallback call as a word in its list. idleUntil alternates idling the
 * paused main looper with 5 ms sleeps, so callbacks posted to the main thread run while the
 * request completes. It stops once the expected word appears or 20 seconds pass. The tests cover a
 * successful send, a server's captcha demand passed on, and a detached presenter that sends
 * nothing.
 */
package com.ss.android.mobilelib.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.common.util.LocalHttp;
import com.ss.android.mobilelib.callback.MobileCallback;
import com.ss.android.mobilelib.model.MobileStateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MobilePresenterTest {

    /** Records what the phone screen hears. */
    static final class Screen implements MobileCallback {
        /**
         * Copy-on-write, so the test thread can read the list while callbacks add to it.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();

        @Override
        public void onRequireCaptcha() {
            heard.add("captcha");
        }

        @Override
        public void onSendSuccess() {
            heard.add("sent");
        }

        @Override
        public void onSendFailure() {
            heard.add("failed");
        }

        @Override
        public void onRequestStart() {
            heard.add("start");
        }

        @Override
        public void onRequestEnd() {
            heard.add("end");
        }

        @Override
        public void onRequestSuccess(String first, String message, int code) {
            heard.add("success " + first);
        }

        @Override
        public void onRequestError(String message, int errorCode, boolean needsBinding) {
            heard.add("error " + errorCode);
        }
    }

    /**
     * The 20-second limit ends the loop without failing. If the word never comes, the next
     * assertion reports what was heard instead.
     */
    private static void idleUntil(List<String> heard, String last) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!heard.contains(last) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void aCodeIsSentToTheMobileThroughTheAccountApi() throws Exception {
        // Every request gets status 200 with the same body; the lambda ignores the request it is
        // given.
        try (LocalHttp server = new LocalHttp(s -> new Object[]{200,
                "{\"message\":\"success\",\"data\":{\"mobile\":\"138****0000\"}}".getBytes()})) {
            Screen screen = new Screen();
            MobilePresenter presenter = new MobilePresenter(RuntimeEnvironment.getApplication(), screen);
            presenter.submitMobile("13800000000");
            idleUntil(screen.heard, "end");
            // The order is part of the contract: the send success is reported between start and
            // end.
            assertEquals(List.of("start", "sent", "end"), screen.heard);
            LocalHttp.Seen seen = server.seen.get(0);
            // The uri is also the assertion's message, so a failed prefix check shows the path
            // that was requested.
            assertTrue(seen.uri, seen.uri.startsWith("/passport/mobile/send_code/"));
            assertTrue(new String(seen.body, StandardCharsets.UTF_8).contains("mobile=13800000000"));
            assertEquals("138****0000", MobileStateModel.INSTANCE.getMobile());
            // After a send, the masked number from the response is kept in the shared
            // MobileStateModel, with a retry time of 60.
            assertEquals(60, MobileStateModel.INSTANCE.getRetryTime());
        }
    }

    @Test
    public void theServerAskingForACaptchaIsPassedOn() throws Exception {
        try (LocalHttp server = new LocalHttp(s -> new Object[]{200,
                "{\"message\":\"error\",\"data\":{\"error_code\":1001,\"description\":\"captcha\"}}".getBytes()})) {
            Screen screen = new Screen();
            MobilePresenter presenter = new MobilePresenter(RuntimeEnvironment.getApplication(), screen);
            presenter.submitMobile("13800000001");
            idleUntil(screen.heard, "captcha");
            // The captcha demand is reported after end, unlike the success case, where sent comes
            // before end.
            assertEquals(List.of("start", "end", "captcha"), screen.heard);
        }
    }

    @Test
    public void aDetachedPresenterSendsNothing() {
        Screen screen = new Screen();
        MobilePresenter presenter = new MobilePresenter(RuntimeEnvironment.getApplication(), screen);
        // After detach nothing is reported, not even onRequestStart. No server runs for this test.
        presenter.detach();
        presenter.submitMobile("13800000002");
        assertEquals(List.of(), screen.heard);
    }
}
