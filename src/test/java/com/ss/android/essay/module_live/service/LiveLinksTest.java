package com.ss.android.essay.module_live.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.ss.android.essay.base.push.AdsAppActivity;
import com.ss.android.essay.base.push.FollowedLivingToastManager;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.verify.ui.VerifyActivity;
import com.ss.android.ies.live.broadcast.verify.ui.VerifyDialogFragment;
import com.ss.android.essay.module_live.LivePluginsOnPhone;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.chatroom.EssayLiveActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.ss.android.ies.live.sdk.diamond.DiamondFragment;
import com.ss.android.newmedia.UIRouter;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

/**
 * The live links (a push's or another app's) through the app's link router: a "room" link goes to
 * the live feed bridge, which loads the live plug-ins' libraries and opens the room screen on that
 * room; a "verify" link opens real-name verification (route 25, registered by the live start-up);
 * a page's "charge" call opens the recharge page (route 9).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLinksTest {
    private AppUnderTest env;
    private LivePluginsOnPhone plugins;
    private boolean mobileBefore;
    private Room roomBefore;
    private ActivityController<EssayLiveActivity> room;

    /** The process's live settings (the app's, once made), put back after the test. */
    private LiveSettingsManager heldLiveSettings;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        LiveSdkManager.initialize(BaseAppData.inst().getAppContext());
        heldLiveSettings = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        // the viewer agreed earlier to watch on mobile data; no room is held
        mobileBefore = SharePrefCache.inst().canPlayInMobile();
        SharePrefCache.inst().setCanPlayInMobile(true);
        roomBefore = RoomHolder.getInstance().getRoom();
        RoomHolder.getInstance().setRoom(null);
        plugins = LivePluginsOnPhone.install();
    }

    @After
    public void tearDown() throws Exception {
        if (heldLiveSettings != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(LiveSettingsManager.class, "sInstance", heldLiveSettings);
        }
        if (room != null) {
            room.stop().destroy();
        }
        RoomHolder.getInstance().setRoom(roomBefore);
        plugins.restore();
        SharePrefCache.inst().setCanPlayInMobile(mobileBefore);
        env.stop();
    }

    @Test
    public void aRoomLinkOpensTheRoomScreen() throws Exception {
        // Alice goes live
        env.signIn("13800000001", "alice-pass", 101L);
        Room opened = ChatRoomApi.createRoom("Jokes live", false, "", 0);

        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://room?id=" + opened.getId()));
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(AdsAppActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(AdsAppActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EssayLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(opened.getId(), started.getLongExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", 0));
        // a link that names no source is entered as a push's (source 10, the SDK's entry kind 5)
        assertEquals(5, LiveSdkManager.inst().getLiveEntryFrom());
        room = Robolectric.buildActivity(EssayLiveActivity.class, started).create().start();
        assertEquals(opened.getId(), RoomHolder.getInstance().getRoom().getId());
        assertNotNull(room.get().getSupportFragmentManager().findFragmentByTag("live_interaction"));
    }

    @Test
    public void aFollowedLivingPushWhoseRoomLinkHasNoIdStillShowsItsToast() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAppData.inst().mActivityRef = new WeakReference<>(page);
        // the push's room link lost its id: the live bridge's toast statistics cannot name the room
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://room"));
        assertTrue(FollowedLivingToastManager.getInstance().show("Alice is live", push, 1));
        FollowedLivingToastManager.getInstance().dismiss();
    }

    @Test
    public void aVerifyLinkOpensRealNameVerification() throws Exception {
        env.signIn("13800000001", "alice-pass", 101L);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AdsAppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://verify"))).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("verify", false));
        // without Alipay on the phone, the manual form
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, started).setup().get();
        Fragment shown = verify.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(String.valueOf(shown), shown instanceof VerifyDialogFragment);
    }

    @Test
    public void aPagesChargeCallOpensTheRechargePage() throws Exception {
        env.signIn("13800000001", "alice-pass", 101L);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // a web page's live call (the JS bridge's openHotsoon hands it to the live feed bridge)
        assertTrue(new LiveServiceImpl().tryOpenLive(page, new JSONObject().put("type", "charge")));

        // the recharge page, through route 9 (registered by the live start-up)
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ChargeDealActivity.class.getName(), started.getComponent().getClassName());
    }
    @Test
    public void route24IsTheRechargePage() {
        // route 24 is registered by the live start-up and looked up by no first-commit line: the
        // screen it names is opened directly, as a lookup of the route would open it
        Class<?> page = UIRouter.getInstance().getAction(24);
        assertEquals(ChargeDealActivity.class, page);
        ActivityController<ChargeDealActivity> charge = Robolectric.buildActivity(ChargeDealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), page)).setup();
        try {
            assertTrue(charge.get().getSupportFragmentManager().findFragmentByTag("my_diamond") instanceof DiamondFragment);
        } finally {
            charge.pause().stop().destroy();
        }
    }
}
