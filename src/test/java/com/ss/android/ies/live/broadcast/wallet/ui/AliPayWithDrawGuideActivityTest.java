/*
 * Opens the Alipay withdraw guide with a fresh LiveSDKContext that has no signed-in user, and
 * checks that tapping the Alipay row starts the login screen. The login helper is a dynamic proxy
 * that answers false, 0 or null to every call, and the dialog helper is a plain adapter. setUp
 * reads the previous context's two helper fields before replacing the instance, and
 * putBackLiveContext writes them back into that held object after the test.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ugc.live.core.ui.adapter.LoginDialogHelperAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The Alipay withdraw guide: both steps are still to do for a signed-out user, and authorising asks them to sign in first. */
@RunWith(RobolectricTestRunner.class)
public class AliPayWithDrawGuideActivityTest {
    /**
     * This stays null when no context existed before the test; the After method then restores
     * nothing.
     */
    private LiveSDKContext heldLive;
    private Object heldLoginHelper;
    private Object heldLoginDialogHelper;

    @Before
    public void setUp() {
        // the process's live context (the app's, once made) keeps its own login helper/login dialog helper after the test
        heldLive = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSDKContext.class, "inst");
        // The fields are read by reflection before setInst below replaces the static instance,
        // because after that the old object is reachable only through this reference.
        heldLoginHelper = heldLive == null ? null : org.robolectric.util.ReflectionHelpers.getField(heldLive, "mLoginHelper");
        heldLoginDialogHelper = heldLive == null ? null : org.robolectric.util.ReflectionHelpers.getField(heldLive, "mLoginDialogHelper");
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "wx", 7));
        // the host app with nobody signed in: no user, nothing bound
        LiveSDKContext.inst().setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(
                LiveEventListener2.class.getClassLoader(), new Class<?>[]{LiveEventListener2.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == long.class ? 0L : null));
        // The proxy gives false for boolean methods, 0L for long methods and null for everything
        // else, so a helper method with any other primitive return would throw when its null
        // result is unboxed.
        LiveSDKContext.inst().setLoginDialogHelper(new LoginDialogHelperAdapter());
    }

    @org.junit.After
    public void putBackLiveContext() {
        if (heldLive != null) {
            org.robolectric.util.ReflectionHelpers.setField(heldLive, "mLoginHelper", heldLoginHelper);
            org.robolectric.util.ReflectionHelpers.setField(heldLive, "mLoginDialogHelper", heldLoginDialogHelper);
        }
    }

    @Test
    public void aSignedOutUserIsSentToSignInBeforeAuthorisingAlipay() {
        AliPayWithDrawGuideActivity guide = Robolectric.buildActivity(AliPayWithDrawGuideActivity.class).setup().get();
        TextView mobile = (TextView) guide.findViewById(R.id.bind_mobile);
        TextView alipay = (TextView) guide.findViewById(R.id.bind_ali);
        // The mobile row still reads the bind label and the Alipay row is enabled, which shows
        // that both steps are still open.
        assertEquals(guide.getString(R.string.bind), mobile.getText().toString());
        assertTrue(alipay.isEnabled());

        guide.findViewById(R.id.layout_ali_pay).performClick();

        // The click queues the intent instead of starting the screen; if no intent were queued,
        // this would be null and the next line would fail.
        Intent next = shadowOf(guide).getNextStartedActivity();
        // route 1: the framework's login screen
        assertEquals(com.ss.android.sdk.activity.LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
