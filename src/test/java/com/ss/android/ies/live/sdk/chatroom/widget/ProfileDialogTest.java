package com.ss.android.ies.live.sdk.chatroom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;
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
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;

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

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSignedInViewerFollowsTheUserFromTheCard() throws Exception {
        // Bob is signed in (the server's session and the app's account)
        CookieHandler cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        Context app = RuntimeEnvironment.getApplication();
        try {
            NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                    Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass")));
            app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                    .putBoolean("is_login", true).putLong("user_id", 102L).commit();
            AccountManager.getInstance().init(app);
            Activity room = Robolectric.buildActivity(Activity.class).setup().get();
            User alice = new User();
            alice.setId(101);
            User bob = new User();
            bob.setId(102);

            // Bob opens Alice's card; her profile comes from the server: he does not follow her yet
            ProfileDialog card = new ProfileDialog(room, alice, bob);
            card.show();
            TextView follow = card.findViewById(R.id.follow);
            String toFollow = app.getString(R.string.live_profile_follow);
            waitFor(() -> follow.getVisibility() == View.VISIBLE && toFollow.equals(follow.getText().toString()));
            assertEquals(toFollow, follow.getText().toString());

            follow.performClick();
            String following = app.getString(R.string.live_profile_following);
            waitFor(() -> following.equals(follow.getText().toString()));

            // the server keeps the follow: the card opened again shows it
            assertEquals(following, follow.getText().toString());
            card.dismiss();
            ProfileDialog again = new ProfileDialog(room, alice, bob);
            again.show();
            TextView followAgain = again.findViewById(R.id.follow);
            waitFor(() -> following.equals(followAgain.getText().toString()));
            assertEquals(following, followAgain.getText().toString());
            again.dismiss();
        } finally {
            app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                    .putBoolean("is_login", false).putLong("user_id", 0L).commit();
            AccountManager.getInstance().init(app);
            CookieHandler.setDefault(cookiesBefore);
        }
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
