package com.ss.android.ies.live.sdk.chatroom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The user card of a live room: its home-page button opens that user's page, as the live start-up routes it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDialogTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the live SDK started as the app starts it, for a viewer who has not signed in
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        LiveSdkManager.initialize(TestAppData.install().getAppContext());
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void theCardsHomePageButtonOpensTheUsersPage() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        User alice = new User();
        alice.setId(101);
        alice.setNickName("Alice");
        ProfileDialog card = new ProfileDialog(room, alice, new User());
        card.show();
        shadowOf(Looper.getMainLooper()).idle();

        card.findViewById(R.id.home_page_normal).performClick();

        Intent started = shadowOf(room).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(101L, started.getLongExtra("user_id", 0));
        card.dismiss();
    }
}
