package com.ss.android.essay.base.pm;

import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.sdk.app.AccountManager;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.module_detail.ServedApp;
import org.robolectric.annotation.Config;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A private chat opened from the session list (a tap on the conversation's row): a typed message
 * goes to the other user through the server, and so does a picture chosen from its picture button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class PMSessionActivityTest {
    private static ServedApp served;
    private static LocalServer server;

    /**
     * Runs before the application is made: a server of this test's own, which the app's HTTP layer
     * is pointed at; what the JVM shares is kept as it was.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        served = ServedApp.start();
        server = served.server();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    private ActivityController<PMSessionListActivity> list;
    private ActivityController<PMSessionActivity> chat;

    @After
    public void signOut() throws Exception {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        if (list != null) {
            list.pause().stop().destroy();
        }
        ServedApp.signOut();
    }

    private static boolean serverHas(String text) {
        try {
            JSONArray messages = new JSONObject(NetworkUtils.executeGet(0,
                    "https://api.example/private_message/message/history/?user_id=103&count=20"))
                    .getJSONObject("data").getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                if (messages.getJSONObject(i).toString().contains(text)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // not there yet
        }
        return false;
    }

    /** The row of the conversation with that user in the session list, or -1. */
    private static int rowOf(android.widget.ListView list, long userId) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof com.ss.android.essay.base.pm.model.Conversation
                    && ((com.ss.android.essay.base.pm.model.Conversation) item).getConversationId() == userId) {
                return i;
            }
        }
        return -1;
    }

    /** Signed in, the chat with Carol opened from the session list (a tap on her row). */
    private PMSessionActivity openChatWithCarol() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServedApp.forgetImReceiver();
        AccountManager account = AccountManager.getInstance();
        account.init(app);
        account.loginWithAuthCode(app, "weixin", "code-of-ann");
        waitFor(account::isLogin);
        assertTrue(account.isLogin());

        // a conversation with Carol on the server, which the session list shows
        ServedApp.post("https://api.example/private_message/message/send/", "to_user_id", "103", "content", "lunch?");
        list = Robolectric.buildActivity(PMSessionListActivity.class).setup();
        android.widget.ListView sessions = (android.widget.ListView) list.get().findViewById(R.id.pm_session_list);
        int[] row = {-1};
        waitFor(() -> (row[0] = rowOf(sessions, 103L)) >= 0);
        assertTrue("the conversation with Carol is not listed", row[0] >= 0);
        // a tap on her row opens the chat
        sessions.performItemClick(sessions.getAdapter().getView(row[0], null, sessions), row[0], row[0]);
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(PMSessionActivity.class.getName(), intent.getComponent().getClassName());
        chat = Robolectric.buildActivity(PMSessionActivity.class, intent).setup();
        return chat.get();
    }

    @Test
    public void aTypedMessageReachesTheOtherUser() throws Exception {
        PMSessionActivity screen = openChatWithCarol();
        ((EditText) screen.findViewById(R.id.pm_send_edit)).setText("see you at noon");
        screen.findViewById(R.id.pm_send).performClick();
        waitFor(() -> serverHas("see you at noon"));
        assertTrue("the message never reached the server", serverHas("see you at noon"));
    }

    @Test
    public void aReceivedMessageDeletedFromItsMenuLeavesTheChatAndTheServer() throws Exception {
        // Carol writes to Ann (her account made by the same sign-in the chat uses) before Ann opens the chat
        JSONObject ann = ServedApp.post("https://api.example/2/auth/login/", "platform", "weixin", "code", "code-of-ann");
        ServedApp.post("https://api.example/passport/user/login/", "mobile", "13800000003", "password", "carol-pass");
        ServedApp.post("https://api.example/private_message/message/send/",
                "to_user_id", String.valueOf(ann.getJSONObject("data").getLong("user_id")), "content", "at noon then");
        PMSessionActivity screen = openChatWithCarol();
        android.widget.ListView rows = (android.widget.ListView) screen.findViewById(R.id.pm_list);
        waitFor(() -> rowWith(rows, "at noon then") >= 0);
        int row = rowWith(rows, "at noon then");
        assertTrue("Carol's message is not in the chat", row >= 0 && serverHas("at noon then"));

        // a long press on its text, then the menu's delete entry
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(row - rows.getFirstVisiblePosition()).findViewById(R.id.pm_content).performLongClick();
        android.view.ViewGroup menu = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        menu.getChildAt(1).performClick();
        assertEquals(-1, rowWith(rows, "at noon then"));
        assertTrue("the chat lost another message", rowWith(rows, "lunch?") >= 0);
        waitFor(() -> !serverHas("at noon then"));
        assertTrue("the server still gives the deleted message", !serverHas("at noon then"));
    }

    /** The row of the chat's message with that text, or -1. */
    private static int rowWith(android.widget.ListView rows, String text) {
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof com.ss.android.essay.base.pm.model.PrivateMessage
                    && text.equals(((com.ss.android.essay.base.pm.model.PrivateMessage) item).text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aPictureChosenInTheChatIsSentAsAnImageMessage() throws Exception {
        PMSessionActivity screen = openChatWithCarol();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = askForAPicture(screen);

        // the user picks a picture there and confirms
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        com.ss.android.essay.media.chooser.MediaModel picked = new com.ss.android.essay.media.chooser.MediaModel(1L);
        picked.setFilePath(picture.getAbsolutePath());
        picked.setWidth(3);
        picked.setHeight(2);
        com.ss.android.essay.media.chooser.MediaManager.instance().addSelected(picked);
        shadowOf(screen).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent());

        // the picture goes up and the image message to Carol
        waitFor(() -> serverHas("\"type\":2"));
        assertTrue("no image message reached the server", serverHas("\"type\":2"));
        assertTrue(com.ss.android.essay.media.chooser.MediaManager.instance().getSelectedMedia().isEmpty());
    }

    @Test
    public void aPictureWhoseUploadFailedIsSentByItsRetryIcon() throws Exception {
        PMSessionActivity screen = openChatWithCarol();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = askForAPicture(screen);
        // the picked file is still empty: the server refuses its upload and the row shows the retry icon
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "retried.png");
        new java.io.FileOutputStream(picture).close();
        com.ss.android.essay.media.chooser.MediaModel picked = new com.ss.android.essay.media.chooser.MediaModel(3L);
        picked.setFilePath(picture.getAbsolutePath());
        picked.setWidth(3);
        picked.setHeight(2);
        com.ss.android.essay.media.chooser.MediaManager.instance().addSelected(picked);
        shadowOf(screen).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent());
        android.widget.ListView rows = (android.widget.ListView) screen.findViewById(R.id.pm_list);
        int last = rows.getAdapter().getCount() - 1;
        com.ss.android.essay.base.pm.model.PrivateMessage pm = (com.ss.android.essay.base.pm.model.PrivateMessage) rows.getAdapter().getItem(last);
        waitFor(() -> pm.status == com.ss.android.essay.base.pm.model.PrivateMessage.STATUS_FAILED);

        // now the file is whole; a tap on the retry icon uploads it and sends the message
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        rows.getAdapter().getView(last, null, rows).findViewById(R.id.pm_status).performClick();
        waitFor(() -> pm.messageId > 0 && serverHas("\"id\":" + pm.messageId + ","));
        assertTrue("the retried picture never reached the server", pm.messageId > 0 && serverHas("\"id\":" + pm.messageId + ","));
    }

    @Test
    public void aPickedPictureWithoutAFileShowsTheNoImageToast() throws Exception {
        PMSessionActivity screen = openChatWithCarol();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = askForAPicture(screen);
        // a chosen item the media store gives no file path for
        com.ss.android.essay.media.chooser.MediaManager.instance().addSelected(new com.ss.android.essay.media.chooser.MediaModel(2L));
        shadowOf(screen).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(screen.getString(R.string.toast_publish_no_image), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The picture button opens the media chooser (camera and storage allowed). */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult askForAPicture(PMSessionActivity screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.pm_send_img).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the picture button opened nothing", asked);
        return asked;
    }
}
