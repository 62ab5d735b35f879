package com.ss.android.essay.base.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.alvabex.feature.fantasy.FantasyActivity;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.TreasureQualifier;
import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.fantasy.FantasyHostImpl;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.sdk.app.AccountManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A sign-in the quiz lobby asks for (through the app's side of the game) is reported back to the
 * game when the login screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbySignInTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();
    private ActivityController<FantasyActivity> lobby;

    @Before
    public void setUp() throws Exception {
        // As EssayApplication does at start: the quiz module gets the app's side.
        ServiceLocator.getService(FantasyService.class).initialize(RuntimeEnvironment.getApplication(), true, true,
                new FantasyHostImpl());
    }

    @After
    public void tearDown() throws Exception {
        if (lobby != null) {
            lobby.pause().stop().destroy();
        }
        EssayLoginActivity.loginCallback = null;
        FantasyHost.init(RuntimeEnvironment.getApplication(), null, null);
    }

    @Test
    public void signingInThatTheLobbyAskedForIsReportedToIt() throws Exception {
        lobby = Robolectric.buildActivity(FantasyActivity.class, FantasyActivity.createIntent(
                RuntimeEnvironment.getApplication(), 0L, "click_myprofile_button")).setup();
        FantasyActivity page = lobby.get();
        // What the lobby's sign-in button does: the app's side opens its sign-in and is to tell
        // the game's qualifier whether the user signed in.
        final boolean[] told = new boolean[2];
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBack", false);
        FantasyHost.getHostBridge().openPage(page, bundle, new TreasureQualifier() {
            @Override
            public void checkTreasureQualification(boolean signedIn, boolean forceRefresh) {
                told[0] = true;
                told[1] = signedIn;
            }
        });
        // the game's screens send a start made within 300 ms of their creation from the looper
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EssayLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fantasy", started.getStringExtra("from"));

        // Alice signs in on the login screen with her number and password.
        EssayLoginActivity login = Robolectric.buildActivity(EssayLoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_mobile).performClick();
        Intent stepIntent = shadowOf(login).getNextStartedActivity();
        final MobileActivity step = Robolectric.buildActivity(MobileActivity.class, stepIntent).setup().get();
        ((EditText) step.findViewById(R.id.edit_password)).setText("alice-pass");
        step.findViewById(R.id.btn_login_next).performClick();
        waitUntil(step::isFinishing);
        assertTrue(AccountManager.getInstance().isLogin());
        assertFalse("told before the sign-in screen closed", told[0]);
        shadowOf(login).receiveResult(stepIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        assertTrue("the lobby was not told", told[0]);
        assertTrue(told[1]);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
