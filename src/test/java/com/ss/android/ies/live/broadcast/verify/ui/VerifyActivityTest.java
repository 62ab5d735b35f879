package com.ss.android.ies.live.broadcast.verify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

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
    public void theManualFormsProtocolLinkShowsTheAnchorProtocol() {
        Fragment form = openVerification();
        form.getView().findViewById(R.id.agree_protocol).performClick();

        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol.isShowing());
        assertEquals(form.getString(R.string.anchor_protocol), ((TextView) protocol.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void withAlipayOnThePhoneAndTheSesameSettingOnAlipaysVerificationComesFirst() {
        // the server's live settings, as the SDK keeps them, turned the sesame verification on; the
        // live start-up loads them
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_live_setting", Context.MODE_PRIVATE).edit()
                .putInt("enable_zhima_verify", 1).commit();
        LiveSettingsManager.getInstance().loadFromPrefs();
        alipayOnThePhone();

        Fragment shown = openVerification();
        assertTrue(String.valueOf(shown), shown instanceof SelectVerifyFragment);
    }

    /** Alipay is on the phone: it takes alipays:// links. */
    private static void alipayOnThePhone() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "alipay.standin";
        alipay.activityInfo.name = "alipay.standin.Entry";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
    }

    @Test
    public void theAlipayFormSendsTheIdentityToTheServerAndOpensAlipaysPage() throws Exception {
        alipayOnThePhone();
        // the sesame form (VerifyFragment) is created by no first-commit line: it is taken at its
        // own level, on the verification screen that would hold it
        VerifyActivity verify = (VerifyActivity) openVerification().getActivity();
        VerifyFragment form = VerifyFragment.newInstance();
        verify.getSupportFragmentManager().beginTransaction().replace(R.id.content_container, form).commitNow();
        ((EditText) form.getView().findViewById(R.id.et_real_name)).setText("Alice Liddell");
        ((EditText) form.getView().findViewById(R.id.et_phone_number)).setText("13800000001");
        ((EditText) form.getView().findViewById(R.id.et_id_card)).setText("110101199003077777");
        form.getView().findViewById(R.id.bt_ali_verify).performClick();

        // the server starts the sesame check; its page opens in Alipay
        Intent alipay = null;
        for (int i = 0; i < 800 && alipay == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            alipay = shadowOf(verify).getNextStartedActivity();
        }
        String prefix = "alipays://platformapi/startapp?appId=20000067&url=";
        assertTrue(String.valueOf(alipay), alipay.getDataString().startsWith(prefix));
        assertTrue(URLDecoder.decode(alipay.getDataString().substring(prefix.length()), "UTF-8").contains("/zhima/verify/"));
    }

    @Test
    public void pageOneOpensTheRealNameFormOverTheShownPage() {
        VerifyActivity verify = (VerifyActivity) openVerification().getActivity();
        verify.showFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(verify.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof VerifyFragment);
    }
}
