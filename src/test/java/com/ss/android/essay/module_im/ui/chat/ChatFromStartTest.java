package com.ss.android.essay.module_im.ui.chat;

import static com.ss.android.essay.module_im.ui.chat.ChatActivityTest.typeAndSend;
import static com.ss.android.essay.module_im.ui.chat.ChatActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.R;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.widget.ChatMessageList;
import com.ss.android.websocket.internal.WebSocketService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat as a signed-in user opens it from the app's start: the main screen, another user's
 * profile, its message button. The chat's title bar names the other user and its back button
 * closes the chat; back closes the sticker panel first, then the chat; each message sent or
 * received adds its row once.
 */
@RunWith(RobolectricTestRunner.class)
// The started app with its IM module signed in for real (its socket service running): the module
// and its SDK live as long as their process (singletons, sign-in, socket, the SDK's store on the
// first application's files), so these tests get a sandbox of their own, apart from the other
// started-app tests (whose IM module never gets past its socket) and from ChatActivityTest's.
@Config(application = EssayApplication.class, instrumentedPackages = {"com.ss.android.essay.joke", "com.ss.android.essay.module_im"})
public class ChatFromStartTest extends StartedAppBase {
    private ServiceController<WebSocketService> socket;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Runs before the base class puts the server away. */
    @After
    public void signOut() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // the IM module signs out with the account, then the SDK (as ChatActivityTest), its store
        // emptied and the events logged here sent, so that nothing of theirs reaches a later test
        StartedApp.signOut();
        waitUntil("the IM SDK signed out", () -> !com.ss.android.chat.sdk.im.ImManager.getInstance().isEnabled());
        ChatActivityTest.emptyImStore();
        AppLog.flush();
        waitUntil("the app log sent", () -> AppLog.pendingCount() == 0);
        // the module closes its socket a second after its sign-out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        if (socket != null) {
            socket.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Alice signed in, the main screen (its coming to the front signs the IM module in), Bob's
     * profile as a post's author opens it, its message button: the chat it starts.
     */
    private ChatActivity aliceOpensHerChatWithBob() throws Exception {
        // the socket service the module's start asks for (Robolectric runs no started service)
        socket = Robolectric.buildService(WebSocketService.class).create();
        // the IM sign-in names the device: the app log asks the server for the install's ids at its
        // next send (the application was made before this test's server was up)
        waitUntil("the device registered", () -> {
            AppLog.flush();
            return !AppLog.getServerDeviceId().isEmpty();
        });
        StartedApp.signIn("13800000001", "alice-pass", 101L);
        EssayTabActivity main = open(EssayTabActivity.class, null);
        waitUntil("the IM module signed in", () -> ChatServiceLocator.get(Toggleable.class).isEnabled());
        ProfileActivity profile = open(ProfileActivity.class, new Intent(main, ProfileActivity.class).putExtra("user_id", 102L));
        TextView name = profile.findViewById(com.ss.android.essay.base.R.id.user_name);
        waitUntil("Bob's profile loaded", () -> "Bob".contentEquals(name.getText()));
        profile.findViewById(com.ss.android.essay.base.R.id.profile_pm).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return open(ChatActivity.class, chat);
    }

    @Test
    public void eachMessageSentOrReceivedAddsItsRowOnce() throws Exception {
        ChatActivity chat = aliceOpensHerChatWithBob();
        String bob = ChatActivityTest.signInAs(app.server(), "13800000002", "bob-pass");
        typeAndSend(chat, "one");
        ChatActivityTest.as(app.server(), bob, "/private_message/message/send", "to_user_id=101&type=7&content="
                + URLEncoder.encode(new JSONObject().put("text", "two").toString(), "UTF-8"));
        waitUntil("Bob's message in the chat", () -> StartedApp.showsText(chat.getWindow().getDecorView(), "two"));
        typeAndSend(chat, "three");
        // the three rows are the chat's, each once, as the IM store holds them
        MessageAdapter rows = ((ChatMessageList) chat.findViewById(R.id.message_list)).getMessageAdapter();
        waitUntil("three rows", () -> rows.getItemCount() == 3);
        assertEquals(3, com.ss.android.chat.sdk.cache.MessageStore.getInstance().getMessages("102", 500).size());
        String[] texts = {"one", "two", "three"};
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], new JSONObject(rows.getMessage(i).getContent()).getString("text"));
        }
    }

    @Test
    public void backClosesTheStickerPanelFirstThenTheChatWhoseTitleBarShowsTheName() throws Exception {
        ChatActivity chat = aliceOpensHerChatWithBob();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.back).getVisibility());
        chat.findViewById(R.id.im_emoticon).performClick();
        waitUntil("the sticker panel", () -> chat.findViewById(R.id.tab_collect).isShown());
        chat.onBackPressed();
        assertFalse(chat.findViewById(R.id.tab_collect).isShown());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        // the title bar's back button closes it too
        ChatActivity again = open(ChatActivity.class, chat.getIntent());
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }
}
