package com.ss.android.ies.live.broadcast.verify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.wallet.ui.WalletUnderTest;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Real-name verification opens from its navigator; without Alipay on the phone it is the manual form,
 * with Alipay and the server's sesame setting on it offers Alipay's (sesame) verification first.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {
    private WalletUnderTest app;
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the app with Alice signed in and the live SDK started as the app starts it
        app = WalletUnderTest.signedInAs("13800000001", "alice-pass", 101L);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        app.stop();
    }

    /** The verification screen as its navigator opens it; the page it shows first. */
    private Fragment openVerification() {
        Activity from = screen(Robolectric.buildActivity(Activity.class).setup()).get();
        VerifyNavigator.startVerifyActivity(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), opened.getComponent().getClassName());

        VerifyActivity verify = screen(Robolectric.buildActivity(VerifyActivity.class, opened).setup()).get();
        return verify.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    private <T extends Activity> ActivityController<T> screen(ActivityController<T> controller) {
        screens.add(controller);
        return controller;
    }

    @Test
    public void verificationWithoutAlipayIsTheManualForm() {
        Fragment shown = openVerification();
        assertTrue(String.valueOf(shown), shown instanceof VerifyDialogFragment);
    }

    @Test
    public void withAlipayOnThePhoneAndTheSesameSettingOnAlipaysVerificationComesFirst() {
        // the server's live settings, as the SDK keeps them, turned the sesame verification on; the
        // live start-up loads them
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_live_setting", Context.MODE_PRIVATE).edit()
                .putInt("enable_zhima_verify", 1).commit();
        LiveSettingsManager.getInstance().loadFromPrefs();
        // Alipay is on the phone: it takes alipays:// links
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "alipay.standin";
        alipay.activityInfo.name = "alipay.standin.Entry";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);

        Fragment shown = openVerification();
        assertTrue(String.valueOf(shown), shown instanceof SelectVerifyFragment);
    }
}
