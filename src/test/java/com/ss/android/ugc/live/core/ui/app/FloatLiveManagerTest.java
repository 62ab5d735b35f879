/*
 * Checks that posting an AudioModeEvent while a room's stream plays moves that stream into one
 * window added through the WindowManager. It then checks that the window's close button removes
 * it, clears the held room and empties the player's source. setUp swaps in an EssayAppData
 * instance as the process's app data, starts the live SDK with a login bridge that answers every
 * call with a default, and installs fresh live settings; tearDown puts both singletons back. The
 * start-up has to come after the app-data swap, since it is handed BaseAppData.inst()'s context.
 */
package com.ss.android.ugc.live.core.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.event.AudioModeEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.live.LivePlayerManager;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.ugc.live.core.ui.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.List;

/** Leaving a live room for the floating window keeps its stream playing there until the window is closed. */
@RunWith(RobolectricTestRunner.class)
public class FloatLiveManagerTest {

    /** The app's data as the floating window reads it (the app context of the essay app). */
    static class EssayTestAppData extends EssayAppData {
        EssayTestAppData(BaseAppData plain) {
            super(plain.getAppContext(), "/sdcard/essay", "");
        }

        /** The process keeps its first app data; this test runs under the essay app's, then puts the first back. */
        static BaseAppData swapIn(BaseAppData appData) {
            // Returns whatever mInstance held before, so the same call both installs the test's
            // data here and restores the earlier data in tearDown.
            BaseAppData held = mInstance;
            mInstance = appData;
            return held;
        }

        /**
         * Left empty, as are the next two overrides; under this test they do nothing.
         */
        @Override
        public void attachDeeplink(String url, long id, String extra, String tag, int type) {
        }

        @Override
        public void onAppQuit() {
        }

        @Override
        public void onAccountRefresh(boolean success, int tipType) {
        }
    }

    private BaseAppData held;

    /** The process's live settings (the app's, once made), put back after the test. */
    private LiveSettingsManager heldLiveSettings;

    @Before
    public void setUp() {
        // install() gives the plain test app data, whose context the wrapper reuses; the value
        // kept in held is the data that was in place before.
        held = EssayTestAppData.swapIn(new EssayTestAppData(TestAppData.install()));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        // Every bridge call gets false, 0 or 0L for boolean, int or long returns and null for
        // anything else; a method returning another primitive, such as double, would fail on
        // unboxing that null.
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        // the live SDK's start-up hands the floating window to the event bus
        LiveSdkManager.initialize(BaseAppData.inst().getAppContext());
        // Read before it is replaced so tearDown can restore it; when no instance existed yet, the
        // fresh one stays after the test.
        heldLiveSettings = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        // From here on Settings.canDrawOverlays answers true, so an overlay-permission check
        // passes under Robolectric.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        if (heldLiveSettings != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(LiveSettingsManager.class, "sInstance", heldLiveSettings);
        }
        EssayTestAppData.swapIn(held);
    }

    @Test
    public void theRoomLeftForTheFloatingWindowPlaysThereUntilClosed() {
        Context app = RuntimeEnvironment.getApplication();
        Room room = new Room();
        room.setId(42);
        RoomHolder.getInstance().setRoom(room);
        // the room screen plays the room's stream (the platform player knows it as a playable source)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://live.example/live/42"), new ShadowMediaPlayer.MediaInfo(0, 0));
        // Without the addMediaInfo registration above, the shadow player would treat this URL as
        // an unknown source.
        LivePlayerManager.getInstance().play("rtmp://live.example/live/42", new SurfaceView(app), null);

        EventBus.getDefault().post(new AudioModeEvent(false));
        // Runs the work the event left queued on the main looper before the windows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        assertEquals(1, windows.size());
        View floating = windows.get(0);
        assertTrue(floating.findViewById(R.id.surfaceview) instanceof SurfaceView);
        assertEquals("rtmp://live.example/live/42", LivePlayerManager.getInstance().getDataSourceUrl());

        floating.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().isEmpty());
        assertNull(RoomHolder.getInstance().getRoom());
        // An empty string, not null, is what the player reports once the window has been closed.
        assertEquals("", LivePlayerManager.getInstance().getDataSourceUrl());
    }
}
