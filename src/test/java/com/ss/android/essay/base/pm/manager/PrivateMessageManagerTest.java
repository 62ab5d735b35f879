/*
 * Exercises the private-message manager against a local server that is started fresh, with
 * cookies, before each test and stopped after it. Each test signs in by posting to the login
 * endpoint, sets the account's user id to 101, initializes the manager singleton and registers a
 * listener that collects MessageEvents. It then sends a text or image message to user 103 and
 * polls, idling the main looper, until an event arrives or 20 seconds pass. The listener is
 * removed before the assertions, which check the status and the id the server gave the message.
 */
package com.ss.android.essay.base.pm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.pm.event.MessageEvent;
import com.ss.android.essay.base.pm.event.MessageEventListener;
import com.ss.android.essay.base.pm.model.Conversation;
import com.ss.android.essay.base.pm.model.PrivateMessage;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.essay.module_detail.ServedApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text message typed in a chat, sent through the manager the application starts, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageManagerTest {
    private ServedApp served;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        served = ServedApp.startWithCookies();
        server = served.server();
    }

    @After
    public void tearDown() {
        served.stop();
    }

    @Test
    public void aTextMessageIsSentAndStandsInTheConversationUnderTheServersId() throws Exception {
        // The login reply must say success before the account's user id is set by hand on the next
        // lines.
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        AccountManager.getInstance().setUserId(101L);

        // init must run before getInstance. The manager is a shared singleton, so each test adds
        // its own listener and removes it afterwards.
        PrivateMessageManager.init(RuntimeEnvironment.getApplication());
        PrivateMessageManager manager = PrivateMessageManager.getInstance();
        final List<MessageEvent> events = new ArrayList<>();
        // Collects every event the manager delivers; the test expects exactly one.
        MessageEventListener listener = new MessageEventListener() {
            @Override
            public void onPmEvent(MessageEvent event) {
                events.add(event);
            }
        };
        manager.addMessageListener(listener);
        PrivateMessage.User2 bob = new PrivateMessage.User2();
        bob.userId = 103L;
        PrivateMessage pm = PrivateMessage.createTextMessage(bob, "hello");
        // A new message carries a negative local id until the server's reply gives it a positive
        // one, which the later assertion checks.
        assertTrue(pm.messageId < 0);
        manager.sendMessage(pm);
        // Waits at most 20000 ms in 20 ms steps. Each step idles the main looper because
        // Robolectric's paused main looper runs posted callbacks only when told to.
        long end = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.removeMessageListener(listener);

        assertEquals(1, events.size());
        // A status of 0 on the event marks a successful send.
        assertEquals(0, events.get(0).status);
        assertEquals(PrivateMessage.STATUS_OK, pm.status);
        assertTrue(pm.messageId > 0);
        Conversation conversation = manager.getConversation(103L);
        assertNotNull(conversation);
        // The last message of the conversation with user 103 carries the server's id, so the sent
        // message object itself was updated in place.
        assertEquals(pm.messageId, conversation.getMessages().get(conversation.getMessages().size() - 1).messageId);
    }
    @Test
    public void aPickedPictureIsUploadedAndSentAsAnImageMessage() throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        AccountManager.getInstance().setUserId(101L);
        // Writes a temporary .png made of the 8-byte PNG signature followed by four zero bytes.
        // deleteOnExit removes the file when the JVM exits.
        File picture = File.createTempFile("picked", ".png");
        picture.deleteOnExit();
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0});
        out.close();

        PrivateMessageManager.init(RuntimeEnvironment.getApplication());
        PrivateMessageManager manager = PrivateMessageManager.getInstance();
        final List<MessageEvent> events = new ArrayList<>();
        MessageEventListener listener = new MessageEventListener() {
            @Override
            public void onPmEvent(MessageEvent event) {
                events.add(event);
            }
        };
        manager.addMessageListener(listener);
        PrivateMessage.User2 bob = new PrivateMessage.User2();
        bob.userId = 103L;
        PrivateMessage pm = PrivateMessage.createImageMessage(bob, new ImageInfo(picture.getAbsolutePath(), null), false);
        // Same wait as for text, but the single event is expected only once the picture is
        // uploaded and the message is sent.
        manager.sendImageMessage(pm);
        long end = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.removeMessageListener(listener);

        assertEquals(1, events.size());
        assertEquals(PrivateMessage.STATUS_OK, pm.status);
        assertTrue(pm.messageId > 0);
        // the message carries the uri the server gave the uploaded picture, not the local path
        assertNotNull(pm.image);
        assertEquals(pm.image.mUri, pm.extra);
        assertTrue(!pm.extra.equals(picture.getAbsolutePath()));
    }
}
