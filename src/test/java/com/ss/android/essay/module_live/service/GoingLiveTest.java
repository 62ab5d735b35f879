package com.ss.android.essay.module_live.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.essay.base.publish.LiveDelegate;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.sdk.activity.LoginActivity;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.module_live.LivePluginsOnPhone;
import com.ss.android.ies.live.broadcast.StartLiveActivity;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/**
 * Going live from the publish screen: its live checker (the app's LiveDelegate, handed to the
 * publish module at start) asks the live feed bridge, whose gate (LiveEntry) opens the start-live
 * page for a signed-in user allowed to go live once the live plug-ins' libraries load.
 */
@RunWith(RobolectricTestRunner.class)
public class GoingLiveTest {
    private LivePluginsOnPhone plugins;
    private Activity publish;

    @Before
    public void setUp() {
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        LiveSdkManager.initialize(TestAppData.install().getAppContext());
        publish = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        if (plugins != null) {
            plugins.restore();
        }
        AccountManager.getInstance().clearSession();
    }

    private static void account(boolean signedIn, boolean liveAllowed) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", signedIn).putLong("user_id", signedIn ? 101L : 0L)
                .putBoolean("live_allowed", liveAllowed).commit();
        AccountManager.getInstance().init(app);
    }

    @Test
    public void aSignedInUserGoesLiveToTheStartLivePage() throws Exception {
        account(true, true);
        plugins = LivePluginsOnPhone.install();
        LiveDelegate live = new LiveDelegate();

        assertTrue(live.isLiveActivity(publish));
        live.enterLive(publish);

        Intent started = shadowOf(publish).getNextStartedActivity();
        assertEquals(StartLiveActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aSignedOutUserIsSentToSignInFirst() {
        account(false, false);

        assertFalse(new LiveDelegate().isLiveActivity(publish));

        ShadowActivity.IntentForResult signIn = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(2099, signIn.requestCode);
    }

    @Test
    public void withoutTheLivePlugInsGoingLiveShowsTheirHintAndOpensNothing() {
        account(true, true);

        assertFalse(new LiveDelegate().isLiveActivity(publish));

        assertNull(shadowOf(publish).getNextStartedActivity());
        assertEquals(PluginUtils.getPluginHint(publish), ShadowToast.getTextOfLatestToast());
    }
}
