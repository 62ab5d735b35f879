/*
 * Drives ChatRoomClient with reminder messages and records every listener callback in order as a
 * string, so each test asserts on the exact sequence. A type 2 reminder opens the sticker dialog
 * and counts its confirm button down on the main looper. The button is enabled only when the count
 * ends. A type 3 reminder calls buildToast and stops any countdown still pending. The looper's
 * clock is moved by hand with idleFor.
 */
package com.ss.android.ies.live.sdk.live;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.message.RemindMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The broadcaster's room reminders as the broadcasting screen hears them. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomClientTest {
    private final List<String> calls = new ArrayList<>();
    private ChatRoomClient client;

    @Before
    public void setUp() {
        // A process-wide LiveSDKContext is set on the test application before the client is built.
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        client = new ChatRoomClient(7);
        client.setListener(new ChatRoomClient.ChatRoomListener() {
            @Override
            public void showStickerDialog(boolean isShow, String text) {
                calls.add("dialog " + isShow + " " + text);
            }

            @Override
            public void updateStickerButton(boolean isPositiveEnabled, String text) {
                calls.add("button " + isPositiveEnabled + " " + text);
            }

            @Override
            public void buildToast() {
                calls.add("end");
            }
        });
    }

    private static RemindMessage remind(int type, String content) {
        RemindMessage remind = new RemindMessage();
        remind.setNoticeType(type);
        remind.setContent(content);
        return remind;
    }

    @Test
    public void aWarningIsConfirmableOnlyAfterItsCountdownAndConfirmingClosesIt() {
        client.handleRemind(remind(2, "mind the rules"));
        assertEquals("dialog true mind the rules", calls.get(0));
        // The label carries the seconds left, starting at 5, and the button starts disabled.
        assertEquals("button false 知道了 (5)", calls.get(1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds, indices 1 to 5 hold the labels from (5) down to (1), and index 6
        // enables the button with the plain label.
        assertEquals("button false 知道了 (1)", calls.get(5));
        assertEquals("button true 知道了", calls.get(6));
        assertEquals(7, calls.size());

        client.confirmWarning();
        assertEquals("dialog false null", calls.get(7));
    }

    @Test
    public void aClosingNoticeEndsTheBroadcastAndStopsAPendingCountdown() {
        client.handleRemind(remind(2, "mind the rules"));
        client.handleRemind(remind(3, ""));
        assertEquals("end", calls.get(calls.size() - 1));
        int before = calls.size();
        // Ten seconds is twice the countdown, so any tick still pending would have added a call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(before, calls.size());
    }
}
