/*
 * Calls InteractManager's signalling callbacks directly and records what reaches a room window.
 * session() empties the shared link-mic list and builds a new manager with the recording listener
 * added. It then calls initRtc. Each test feeds events, idles the main looper so queued deliveries
 * run, and then checks the recorded order, the manager's uidToAccount map or its start callbacks.
 */
package com.ss.android.ies.live.sdk.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import com.bytedance.livestudio.rtc.engine.RTCEngineEventHandler;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A link-mic session's members and start outcome, as the signalling reports them to the room's windows. */
@RunWith(RobolectricTestRunner.class)
public class InteractSessionTest {
    /**
     * One entry per listener call, in arrival order, such as "join 101"; the tests compare the
     * whole list.
     */
    private final List<String> heard = new ArrayList<>();

    private final InteractBase.InteractEventListener window = new InteractBase.InteractEventListener() {
        @Override
        public void onUserJoin(String account) {
            heard.add("join " + account);
        }

        @Override
        public void onUserLeave(String account) {
            heard.add("leave " + account);
        }

        @Override
        public void onUsersJoin(String[] accounts) {
            heard.add("users " + Arrays.toString(accounts));
        }

        @Override
        public void onUserFirstAudioDecode(String account) {
            heard.add("audio " + account);
        }

        @Override
        public void onUserFirstFrameDecode(String account, SurfaceView view, int uid) {
            // The surface view and uid are ignored; only the account is recorded.
            heard.add("video " + account);
        }

        @Override
        public void onUserEnterForeground(String account) {
            heard.add("foreground " + account);
        }

        @Override
        public void onUserEnterBackground(String account) {
            heard.add("background " + account);
        }

        @Override
        public void onAudioVolumeIndication(RTCEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            // Only the total volume is recorded, not the individual speakers.
            heard.add("volume " + totalVolume);
        }
    };

    /**
     * Every test gets a new manager; the shared holder's list is set empty before the manager is
     * built.
     */
    private InteractManager session() {
        // the anchor's link-mic list, as the interact presenter keeps it once loaded (nobody linked yet)
        InteractDataHolder.inst().setAllInteractUserList(new ArrayList<InteractUserInfo>());
        InteractManager manager = new InteractManager(RuntimeEnvironment.getApplication());
        manager.addListener(window);
        // the RTC controller over the engine and signalling stand-ins
        manager.initRtc();
        return manager;
    }

    @Test
    public void membersJoiningAndLeavingReachTheWindowsByAccount() {
        InteractManager manager = session();

        // All three events name account 101 with uid 7; after the leave, uid 7 must no longer map
        // to an account.
        manager.onChannelUserJoined("101", 7);
        manager.onEnterbackground("101", "room-1");
        manager.onChannelUserLeaved("101", 7);
        // Deliveries to the window wait on the main looper, so the list is checked only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("join 101", "background 101", "leave 101"), heard);
        assertFalse(manager.uidToAccount.containsKey(7));
    }

    @Test
    public void aMemberListWithUnpairedUidsIsDropped() {
        InteractManager manager = session();

        // The first call pairs two accounts with one uid and yields no event. The second maps 101
        // to 7 and 102 to 8, so "users" appears exactly once.
        manager.onChannelUserList(new String[]{"101", "102"}, new int[]{7});
        manager.onChannelUserList(new String[]{"101", "102"}, new int[]{7, 8});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("users [101, 102]"), heard);
        assertEquals("102", manager.uidToAccount.get(8));
    }

    @Test
    public void aRefusedSignInFailsTheStartOnceAndAStoppedSessionIsNotRunning() {
        InteractManager manager = session();
        List<String> outcomes = new ArrayList<>();
        // Added straight to the callbacks list, which stop() is expected to empty.
        manager.callbacks.add(new InteractBase.InteractCallback() {
            @Override
            public void onInteractStarted() {
                outcomes.add("started");
            }

            @Override
            public void onInteractStartFailed() {
                outcomes.add("failed");
            }
        });

        // Sign-in failure reports "failed"; the later channel-join failure adds nothing, so the
        // list holds a single entry.
        manager.onLoginFailed(102);
        manager.onChannelJoinFailed("room-1", 5);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("failed"), outcomes);
        // After stop the session is neither started nor running, and no callbacks remain.
        manager.stop();
        assertFalse(manager.isStarted());
        assertFalse(manager.isRunning());
        assertTrue(manager.callbacks.isEmpty());
    }
}
