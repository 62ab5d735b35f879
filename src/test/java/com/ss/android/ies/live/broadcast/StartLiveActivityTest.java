package com.ss.android.ies.live.broadcast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.bytedance.frameworks.plugin.core.PluginManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.ugc.live.core.ui.analytics.AnalyticsEventSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Going live starts on the broadcast service's page: the start-live page (title, cover, share targets). */
@RunWith(RobolectricTestRunner.class)
public class StartLiveActivityTest {
    private AppUtils mediaBefore;
    private ActivityController<StartLiveActivity> screen;

    /** The process's live settings (the app's, once made), put back after the test. */
    private LiveSettingsManager heldLiveSettings;

    private LiveSDKContext heldLive;
    private Object heldMobClick;

    @Before
    public void setUp() {
        // the broadcaster allowed the camera and microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        TestAppData.install();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        heldLiveSettings = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        // the process's live context (the app's, once made) keeps its own mob click after the test
        heldLive = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSDKContext.class, "inst");
        heldMobClick = heldLive == null ? null : org.robolectric.util.ReflectionHelpers.getField(heldLive, "mMobClick");
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "wx", 7));
        LiveSDKContext.inst().setMobClick(new AnalyticsEventSink());
        // the live plug-in's capture library, which the app's gate (LiveEntry.loadLiveLibs) loads before it opens the page
        assertTrue(PluginManager.loadLibrary("com.ss.android.essay.live_so", "livestudio"));
        mediaBefore = LiveBroadcastManager.getInstance().getLiveListener();
        // the host's media library facts: no beauty licence or face model on this device
        LiveBroadcastManager.getInstance().setLiveListener(new AppUtils() {
            @Override public boolean checkApp(android.app.Activity activity) { return true; }
            @Override public String getLicensePath() { return ""; }
            @Override public String getFaceModelName() { return ""; }
        });
    }

    @After
    public void tearDown() {
        if (heldLive != null) {
            org.robolectric.util.ReflectionHelpers.setField(heldLive, "mMobClick", heldMobClick);
        }
        if (heldLiveSettings != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(LiveSettingsManager.class, "sInstance", heldLiveSettings);
        }
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        LiveBroadcastManager.getInstance().setLiveListener(mediaBefore);
    }

    @Test
    public void goingLiveOpensTheStartLivePage() {
        screen = Robolectric.buildActivity(StartLiveActivity.class).setup();
        StartLiveActivity start = screen.get();

        Fragment page = start.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(String.valueOf(page), page instanceof StartLiveFragment);
        assertTrue(page.getView().findViewById(R.id.live_title) != null);
    }
}
