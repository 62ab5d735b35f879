package com.ss.android.essay.base.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ss.android.essay.base.user.AppUnderTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.base.live.bridge.LiveModuleBridge;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayAccountActivity;
import com.ss.android.sdk.app.AccountManager;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Changing the bound phone (flow 5), as the live module's host opens it (the live bridge the start
 * hands the live SDK: its rebind dialog): the new number, the code sent to it, and the server then
 * holds the new number for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();
    private LiveEventListener2 loginHelperBefore;

    @After
    public void tearDown() {
        if (loginHelperBefore != null) {
            LiveSDKContext.inst().setLoginHelper(loginHelperBefore);
        }
    }

    @Test
    public void theLiveHostsRebindChangesTheBoundPhoneByTheCodeSentToTheNewOne() throws Exception {
        app.signIn("13800000002", "bob-pass", 102L);
        AccountManager.getInstance().refreshUserInfo(RuntimeEnvironment.getApplication());
        waitUntil(() -> !AccountManager.getInstance().isPendingRefresh());
        EssayAccountActivity host = app.open(EssayAccountActivity.class, null);

        // the live module's login helper is the app's bridge, as the app's live start hands it
        loginHelperBefore = LiveSDKContext.inst().getLoginHelper();
        LiveSDKContext.inst().setLoginHelper(new LiveModuleBridge());
        LiveSDKContext.inst().getLoginHelper().updateDialog(host, 7);
        Intent flow = shadowOf(host).getNextStartedActivity();
        assertNotNull("the rebind opened nothing", flow);
        assertEquals(5, flow.getIntExtra(MobileActivity.EXTRA_FLOW_TYPE, 0));
        final MobileActivity step = app.open(MobileActivity.class, flow);
        assertTrue(step.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChangePhoneFragment);

        ((EditText) step.findViewById(R.id.edit_phone_number)).setText("13800000066");
        nextButton(step).performClick();
        waitUntil(() -> step.findViewById(R.id.edit_code) != null);
        ((EditText) step.findViewById(R.id.edit_code)).setText("1234");
        nextButton(step).performClick();
        waitUntil(() -> step.isFinishing());

        assertTrue("the code step stayed open", step.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
        JSONObject state = new JSONObject(NetworkUtils.executeGet(20480, "https://i.passport.example/passport/mobile/state/"));
        assertEquals("13800000066", state.getJSONObject("data").getString("mobile"));
    }

    /** The step's shown next button (a step shows either the inline or the bottom one). */
    private static View nextButton(MobileActivity step) {
        View large = step.findViewById(R.id.btn_login_next_large);
        return large != null && large.getVisibility() == View.VISIBLE ? large : step.findViewById(R.id.btn_login_next);
    }
}
