package com.ss.android.essay.module_im.ui.chat;

import static com.ss.android.essay.module_im.ui.chat.ChatActivityTest.typeAndSend;
import static com.ss.android.essay.module_im.ui.chat.ChatActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.base.feed.ui.HomeFeedTest;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.share.base.im.ShareChannels;
import com.ss.android.essay.basemodel.essay.share.ShareItem;
import com.ss.android.essay.base.pm.PMSessionListActivity;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.R;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.media.chooser.MediaChooserActivity;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.module_im.ui.chat.custom.row.SentEssayShareRow;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;
import com.ss.android.essay.module_im_baseui.widget.ChatMessageList;
import com.ss.android.essay.module_im_baseui.widget.chatrow.SentPictureViewHolder;
import com.ss.android.essay.module_publish.PublishFromMainScreenTest.Gallery;
import com.ss.android.websocket.internal.WebSocketService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A chat as a signed-in user opens it from the app's start: the main screen, another user's
 * profile, its message button. The chat's title bar names the other user and its back button
 * closes the chat; back closes the sticker panel first, then the chat; each message sent or
 * received adds its row once. A picture picked in the input's chooser and a photo taken with its
 * camera reach the other user as pictures. A chat opened from the message tab's conversation row
 * is titled with the other user's name. A text sent in the chat shows as its words in the older
 * private-message list. A post shared to the other user from the feed shows as the last row of the
 * chat that opens after Send, below the chat's history (a photo in it too).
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

    /** The next screen of the given type that the app started (the ones started before it are passed over). */
    private static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        while (opened.getComponent() == null || !type.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(from).getNextStartedActivity();
        }
        return opened;
    }

    /** Alice signed in, the main screen: its coming to the front signs the IM module in. */
    private EssayTabActivity aliceOnTheMainScreen() throws Exception {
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
        return main;
    }

    /** Alice on the main screen, Bob's profile as a post's author opens it, its message button: the chat it starts. */
    private ChatActivity aliceOpensHerChatWithBob() throws Exception {
        EssayTabActivity main = aliceOnTheMainScreen();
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

    @Test
    public void aPicturePickedAndAPhotoTakenInTheChatReachTheOtherUserAsPictures() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/cat.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
        Gallery.pictures.add(picture);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            ChatActivity chat = aliceOpensHerChatWithBob();
            // Picture: the app's chooser, where a tap picks the gallery's picture
            chat.findViewById(R.id.im_send_img).performClick();
            Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
            MediaChooserActivity chooser = open(MediaChooserActivity.class, choose);
            GridView grid = chooser.findViewById(com.ss.android.essay.media.chooser.R.id.media_grid);
            waitUntil("the gallery listed", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
            grid.performItemClick(grid, 0, 0);
            assertTrue(chooser.isFinishing());
            shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
            // Camera: the phone's camera app leaves its photo where it was asked to
            chat.findViewById(R.id.im_camera).performClick();
            Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo);
            shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

            // both are Alice's picture rows, and Bob gets both as pictures of the uploaded files
            MessageAdapter rows = ((ChatMessageList) chat.findViewById(R.id.message_list)).getMessageAdapter();
            waitUntil("two picture rows", () -> rows.getItemCount() == 2
                    && ChatActivityTest.receivedRows(chat.getWindow().getDecorView(), SentPictureViewHolder.class) > 0);
            assertEquals(rows.getItemViewType(0), rows.getItemViewType(1));
            String bob = ChatActivityTest.signInAs(app.server(), "13800000002", "bob-pass");
            waitUntil("Bob has both", () -> ChatActivityTest.contentsSeenBy(app.server(), bob).split("large_image").length == 3);
            List<Long> sizes = new ArrayList<>();
            for (String content : ChatActivityTest.contentsSeenBy(app.server(), bob).split("\n")) {
                ChatMessage2 received = new ChatMessage2();
                received.setMsgType(2);
                received.setContent(content);
                String url = new JSONArray(MessageContents.getLargeImageInfo(received).mUrlList).getJSONObject(0).getString("url");
                sizes.add((long) new URL(url.replace("https://i.example", app.server().baseUrl())).openStream().readAllBytes().length);
            }
            // (each upload runs on its own: either may reach Bob first)
            assertTrue(sizes.containsAll(List.of(picture.length(), photo.length())));
        } finally {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            Gallery.pictures.clear();
            MediaManager.instance().clearResource();
        }
    }

    @Test
    public void aPhotoTakenWhileTheChatWasRecreatedReachesTheOtherUser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            ChatActivity chat = aliceOpensHerChatWithBob();
            chat.findViewById(R.id.im_camera).performClick();
            Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png",
                    new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            // the phone ended the app while its camera was in front: the chat comes back from its saved state
            Activity again = screens.get(screens.size() - 1).recreate().get();
            shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
            String bob = ChatActivityTest.signInAs(app.server(), "13800000002", "bob-pass");
            waitUntil("Bob has the photo", () -> ChatActivityTest.contentsSeenBy(app.server(), bob).contains("large_image"));
        } finally {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        }
    }

    @Test
    public void aChatOpenedFromItsConversationRowIsTitledWithTheOtherUsersName() throws Exception {
        EssayTabActivity main = aliceOnTheMainScreen();
        String bob = ChatActivityTest.signInAs(app.server(), "13800000002", "bob-pass");
        ChatActivityTest.as(app.server(), bob, "/private_message/message/send", "to_user_id=101&type=7&content="
                + URLEncoder.encode(new JSONObject().put("text", "are you there").toString(), "UTF-8"));
        main.getWindow().getDecorView().findViewWithTag("message").performClick();
        waitUntil("Bob's conversation", () -> ChatFragmentTest.rowShowing(main.getWindow().getDecorView(), "are you there") != null);
        ChatFragmentTest.rowShowing(main.getWindow().getDecorView(), "are you there").performClick();
        ChatActivity chat = open(ChatActivity.class, nextStarted(main, ChatActivity.class));
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aTextSentInTheChatShowsAsItsWordsInTheOldMessageList() throws Exception {
        ChatActivity chat = aliceOpensHerChatWithBob();
        typeAndSend(chat, "lunch at noon");
        String bob = ChatActivityTest.signInAs(app.server(), "13800000002", "bob-pass");
        waitUntil("the text at the server", () -> ChatActivityTest.contentsSeenBy(app.server(), bob).contains("lunch at noon"));
        PMSessionListActivity list = open(PMSessionListActivity.class, new Intent(chat, PMSessionListActivity.class));
        waitUntil("the old list", () -> StartedApp.showsText(list.getWindow().getDecorView(), "lunch at noon"));
        assertFalse(StartedApp.showsText(list.getWindow().getDecorView(), "{"));
    }

    @Test
    public void aPostSharedToBobShowsAsARowInTheChatThatOpensAfterSendAlsoBelowAPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            // the chat with Bob: two texts, his answer and a photo taken with the chat's camera
            ChatActivity chat = aliceOpensHerChatWithBob();
            String bob = ChatActivityTest.signInAs(app.server(), "13800000002", "bob-pass");
            typeAndSend(chat, "one");
            typeAndSend(chat, "two");
            ChatActivityTest.as(app.server(), bob, "/private_message/message/send", "to_user_id=101&type=7&content="
                    + URLEncoder.encode(new JSONObject().put("text", "three").toString(), "UTF-8"));
            waitUntil("Bob's message in the chat", () -> StartedApp.showsText(chat.getWindow().getDecorView(), "three"));
            chat.findViewById(R.id.im_camera).performClick();
            Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png",
                    new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
            waitUntil("Bob has the photo", () -> ChatActivityTest.contentsSeenBy(app.server(), bob).contains("large_image"));
            chat.onBackPressed();

            // a post of the feed shared to IM, Bob picked in the chooser, Send
            EssayTabActivity main = (EssayTabActivity) screens.get(0).get();
            waitUntil("the feed's rows", () -> StartedApp.recommendedTab(main) != null && HomeFeedTest.firstInRows((ListView)
                    StartedApp.recommendedTab(main).getView().findViewById(com.ss.android.essay.base.R.id.listview),
                    com.ss.android.essay.base.R.id.more_action_layout) != null);
            HomeFeedTest.firstInRows((ListView) StartedApp.recommendedTab(main).getView().findViewById(com.ss.android.essay.base.R.id.listview),
                    com.ss.android.essay.base.R.id.more_action_layout).performClick();
            StartedApp.idle(50);
            GridView channels = HomeFeedTest.shareGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            for (int i = 0; i < channels.getAdapter().getCount(); i++) {
                if (((ShareItem) channels.getAdapter().getItem(i)).channel == ShareChannels.imChannel) {
                    channels.performItemClick(channels.getAdapter().getView(i, null, channels), i, i);
                }
            }
            StartedApp.idle(50);
            ConversationChooseActivity chooser = open(ConversationChooseActivity.class, nextStarted(main, ConversationChooseActivity.class));
            RecyclerView conversations = chooser.findViewById(R.id.list);
            waitUntil("Bob's conversation", () -> conversations.getChildCount() == 1);
            conversations.getChildAt(0).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartedApp.idle(50);
            ChatActivity shared = open(ChatActivity.class, nextStarted(chooser, ChatActivity.class));

            // the history's five rows, the share last, and it stays
            MessageAdapter rows = ((ChatMessageList) shared.findViewById(R.id.message_list)).getMessageAdapter();
            waitUntil("five rows, the share last", () -> rows.getItemCount() == 5
                    && rows.getMessage(4).getMsgType() == EssayChatFragment.MSG_TYPE_CUSTOM);
            // it stays, shown as the post
            StartedApp.idle(500);
            assertEquals(5, rows.getItemCount());
            assertEquals(1, ChatActivityTest.receivedRows(shared.getWindow().getDecorView(), SentEssayShareRow.class));
        } finally {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        }
    }
}
