package com.ss.android.essay.module_im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.frameworks.baselib.network.http.cookie.SsCookieManager;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.im.ImHost;
import com.ss.android.essay.joke.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.essay.module_im_baseui.widget.expression.CollectExpressionActivity;
import com.ss.android.essay.module_im_baseui.widget.expression.CollectExpressionManager;
import com.ss.android.essay.module_im_baseui.widget.expression.ExpressionListView;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.websocket.internal.WebSocketService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * A chat between two users through the IM module as the application starts it (ImManager with
 * the app's ImHost), over the local server's IM channel: the signed-in user types a text in the
 * chat screen and the other user gets it; the other user's answer shows in the open chat. A text
 * typed in a group's chat screen goes to the group (the SDK tells groups from single chats by their
 * ids) and the other member reads it among the group's messages. A sticker picked in the input
 * menu's panel (on its page of the app's stickers, and on its page of the server's hot ones), or
 * offered above the input for a typed hot word, goes the same way, and the other user's sticker and
 * picture show as their rows; the panel's collect page opens the collected stickers, where the
 * chosen ones are deleted.
 */
@RunWith(RobolectricTestRunner.class)
// The IM module and its SDK live as long as their process (singletons, sign-in, sockets): these
// tests get a sandbox of their own, so the other tests of this JVM don't inherit that state.
@Config(instrumentedPackages = "com.ss.android.essay.module_im")
public class ChatActivityTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private ServiceController<WebSocketService> socket;
    /** Bob's session at the server, once signed in. */
    private String bobSession;
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The IM module, its SDK and the app log live on in this JVM: sign them out, send the
        // events logged here while this server is up, and close the socket, so that nothing of
        // theirs reaches the server of a later test.
        ImManager.getInstance().logout();
        com.ss.android.essay.module_im_baseui.ImManager.getInstance().logout();
        // the module keeps listening to sign-ins for the process's life; later tests' sign-ins
        // must not sign it in again
        java.lang.reflect.Field accountListener = ImManager.class.getDeclaredField("accountListener");
        accountListener.setAccessible(true);
        AccountManager.getInstance().removeListener((com.ss.android.sdk.app.AccountRefreshListener) accountListener.get(ImManager.getInstance()));
        // the module's sign-out ends on the main thread once the server answered (its network
        // watch let go); ending it here keeps it out of the next test's application
        java.lang.reflect.Field watching = ImManager.class.getDeclaredField("receiverRegistered");
        watching.setAccessible(true);
        waitUntil(() -> !watching.getBoolean(ImManager.getInstance()));
        // and the SDK's own sign-out ends once the server answered it (on the main thread): a
        // next test's sign-in wait would otherwise read this test's "online" and go on at once
        waitUntil(() -> !com.ss.android.chat.sdk.im.ImManager.getInstance().isEnabled());
        emptyImStore();
        AppLog.flush();
        long end = System.currentTimeMillis() + 20000;
        while (AppLog.pendingCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        if (socket != null) {
            socket.destroy();
        }
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    /**
     * Puts the IM SDK's store back as on a fresh install, once the SDK is signed out: its databases
     * stay open in DatabaseManager's statics, on the files of the application the SDK was first
     * started with (it starts once a process), and MessageStore keeps the table names it read, so
     * a later test's messages (numbered from 1001 again by a new server) would meet an earlier
     * test's rows. The SDK has no close for them: each is closed with its own DbCloseUtils, its
     * file deleted, the statics forgotten, and the table-name cache dropped by MessageStore's clear.
     */
    public static void emptyImStore() throws Exception {
        Class<?> manager = com.ss.android.chat.sdk.cache.DatabaseManager.class;
        android.content.Context sdkContext = com.ss.android.chat.sdk.im.ImManager.getInstance().getContext();
        synchronized (manager) {
            java.util.Set<String> names = new java.util.HashSet<>(com.ss.android.chat.sdk.cache.DatabaseManager.databasesByName.keySet());
            for (android.database.sqlite.SQLiteDatabase db : com.ss.android.chat.sdk.cache.DatabaseManager.databasesByName.values()) {
                com.ss.android.chat.sdk.cache.DbCloseUtils.closeDatabase(db);
            }
            com.ss.android.chat.sdk.cache.DatabaseManager.databasesByName.clear();
            com.ss.android.chat.sdk.cache.DbCloseUtils.closeDatabase(org.robolectric.util.ReflectionHelpers.getStaticField(manager, "currentDatabase"));
            String current = org.robolectric.util.ReflectionHelpers.getStaticField(manager, "currentDbName");
            if (current != null) {
                names.add(current);
            }
            org.robolectric.util.ReflectionHelpers.setStaticField(manager, "currentDatabase", null);
            org.robolectric.util.ReflectionHelpers.setStaticField(manager, "currentDbName", null);
            for (String name : names) {
                if (sdkContext != null) {
                    sdkContext.deleteDatabase(name);
                }
            }
        }
        com.ss.android.chat.sdk.cache.MessageStore store = com.ss.android.chat.sdk.cache.MessageStore.getInstance();
        store.clearTableNameCache();
        waitUntil(() -> org.robolectric.util.ReflectionHelpers.getField(store, "tableNames") == null);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitUntil("condition", condition);
    }

    /** Waits up to 20 s, driving the main looper, for the condition; fails naming what it waited for. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // the looper's clock moves on too: lists lay out on the frames it posts
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not reached in 20 s: " + what);
    }

    static String signInAs(LocalServer server, String mobile, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/passport/user/login/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        return new JSONObject(read(c.getInputStream())).getJSONObject("data").getString("session_key");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A request of the other user (by session key). */
    static JSONObject as(LocalServer server, String sessionKey, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Cookie", "sessionid=" + sessionKey);
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(c.getInputStream()));
    }

    /** Every message content the other user sees in their conversations. */
    static String contentsSeenBy(LocalServer server, String sessionKey) throws Exception {
        StringBuilder all = new StringBuilder();
        JSONArray conversations = as(server, sessionKey, "/im/conversation/list", null).getJSONArray("data");
        for (int i = 0; i < conversations.length(); i++) {
            JSONObject c = conversations.getJSONObject(i);
            long id = c.has("conversation_id") ? c.getLong("conversation_id") : c.getLong("id");
            JSONArray messages = as(server, sessionKey, "/im/message/list?conversation_id=" + id, null).getJSONArray("data");
            for (int j = 0; j < messages.length(); j++) {
                all.append(messages.getJSONObject(j).optString("content")).append('\n');
            }
        }
        return all.toString();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aTextIsSentToTheOtherUserAndTheirAnswerShowsInTheChat() throws Exception {
        ChatActivity chat = aliceChatsWithBob().get();
        typeAndSend(chat, "hello bob");

        String bob = signInAs(server, "13800000002", "bob-pass");
        waitUntil(() -> contentsSeenBy(server, bob).contains("hello bob"));

        // Bob answers; the news reaches Alice's channel and the open chat pulls and shows it
        as(server, bob, "/private_message/message/send", "to_user_id=101&type=7&content="
                + URLEncoder.encode(new JSONObject().put("text", "hi alice").toString(), "UTF-8"));
        waitUntil(() -> shows(chat.getWindow().getDecorView(), "hi alice"));
    }

    @Test
    public void theKeyboardsSendKeySendsTheTypedText() throws Exception {
        ChatActivity chat = aliceChatsWithBob().get();
        EditText input = chat.findViewById(R.id.im_send_edit);
        input.setText("sent from the keyboard");
        // the soft keyboard's send action comes without a key event
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        String bob = signInAs(server, "13800000002", "bob-pass");
        waitUntil("the text at the server", () -> contentsSeenBy(server, bob).contains("sent from the keyboard"));
    }

    @Test
    public void textsSentSecondsApartShareOneTimeStamp() throws Exception {
        ChatActivity chat = aliceChatsWithBob().get();
        typeAndSend(chat, "one");
        typeAndSend(chat, "two");
        android.support.v7.widget.RecyclerView list = ((com.ss.android.essay.module_im_baseui.widget.ChatMessageList)
                chat.findViewById(R.id.message_list)).getListView();
        waitUntil("the second row", () -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.timestamp).getVisibility());
    }

    /** Types the text in the chat's input and sends it; waits until its row shows. */
    static void typeAndSend(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.im_send_edit)).setText(text);
        chat.findViewById(R.id.im_send).performClick();
        waitUntil("the sent " + text + " in the chat", () -> shows(chat.getWindow().getDecorView(), text));
    }

    @Test
    public void aTextTypedInAGroupChatReachesTheGroup() throws Exception {
        String groupId = aliceMadeAGroupBobJoined();
        String bob = bobSession;
        imModuleSignsIn();

        ChatActivity chat = openGroupChat(groupId).get();
        ((EditText) chat.findViewById(R.id.im_send_edit)).setText("hello jokers");
        chat.findViewById(R.id.im_send).performClick();

        waitUntil(() -> as(server, bob, "/neihan/message/group_refresh_messages/?group_id=" + groupId, null)
                .getJSONArray("data").toString().contains("hello jokers"));
        JSONObject sent = as(server, bob, "/neihan/message/group_refresh_messages/?group_id=" + groupId, null)
                .getJSONArray("data").getJSONObject(0);
        assertEquals(101L, sent.getLong("from_id"));
        assertEquals(groupId, sent.getString("to_id"));
    }

    @Test
    public void aGroupMessageSentWhileTheUserWasAwayShowsInTheGroupChat() throws Exception {
        String groupId = aliceMadeAGroupBobJoined();
        String bob = bobSession;

        // Bob writes to the group while Alice's IM module is not signed in
        as(server, bob, "/im/message/send", "conversation_id=" + groupId + "&type=7&content="
                + URLEncoder.encode(new JSONObject().put("text", "anyone for jokes").toString(), "UTF-8"));

        // the module signs in; its group sync fetches her groups and their new messages
        imModuleSignsIn();

        ChatActivity chat = openGroupChat(groupId).get();
        waitUntil("the group chat shows Bob's \"anyone for jokes\"", () -> shows(chat.getWindow().getDecorView(), "anyone for jokes"));
    }

    @Test
    // a tall screen: the sticker panel's cells are all laid out
    @Config(qualifiers = "h2000dp")
    public void aStickerPickedInThePanelGoesToTheOtherUserAndTheirStickerAndPictureShow() throws Exception {
        ChatActivity chat = aliceChatsWithBob().get();
        // the sticker button opens the panel; its first page holds the app's stickers
        chat.findViewById(R.id.im_emoticon).performClick();
        waitUntil(() -> firstSticker(chat.getWindow().getDecorView()) != null);
        firstSticker(chat.getWindow().getDecorView()).performClick();
        // the hot page's stickers come from the server: its second one goes too
        chat.findViewById(R.id.tab_hot).performClick();
        waitUntil(() -> pageCell(chat.getWindow().getDecorView(), 2, 1) != null);
        pageCell(chat.getWindow().getDecorView(), 2, 1).performClick();
        // the panel closes again, the messages take the screen
        chat.findViewById(R.id.im_emoticon).performClick();

        String bob = signInAs(server, "13800000002", "bob-pass");
        waitUntil(() -> contentsSeenBy(server, bob).contains("emoticon_laugh.png"));
        String hot = new JSONObject(NetworkUtils.executeGet(0, "https://i.example/neihan/emoticon/hot/"))
                .getJSONObject("data").getJSONArray("result").getJSONObject(1).getString("uri");
        waitUntil(() -> contentsSeenBy(server, bob).contains(hot.substring(hot.lastIndexOf('/') + 1)));
        // a hot word typed in the input: the stickers found for it show above the input, and the
        // one tapped goes too (the input is cleared; the chat's store, the IM SDK's, holds one more)
        int before = stickersStored();
        EditText input = chat.findViewById(R.id.im_send_edit);
        input.setText("cry");
        waitUntil(() -> relationCell(chat.getWindow().getDecorView()) != null);
        relationCell(chat.getWindow().getDecorView()).performClick();
        assertEquals("", input.getText().toString());
        waitUntil(() -> stickersStored() == before + 1);

        // Bob sends the sticker back: it shows as a sticker row in the open chat
        String sticker = null;
        for (String content : contentsSeenBy(server, bob).split("\n")) {
            if (content.contains("emoticon_laugh.png")) {
                sticker = content;
            }
        }
        as(server, bob, "/private_message/message/send", "to_user_id=101&type=11&content=" + URLEncoder.encode(sticker, "UTF-8"));
        waitUntil(() -> receivedRows(chat.getWindow().getDecorView(),
                com.ss.android.essay.module_im.ui.chat.custom.row.ExpressionRow.class) > 0);

        // and a picture (as Bob's client writes one once it is uploaded): it shows as a picture row
        JSONObject image = new JSONObject().put("uri", "image/seed/cat.png").put("width", 36).put("height", 36)
                .put("url_list", new JSONArray().put(new JSONObject().put("url", server.baseUrl() + "/file/image/seed/cat.png")));
        JSONObject conversation = as(server, bob, "/im/conversation/list", null).getJSONArray("data").getJSONObject(0);
        as(server, bob, "/im/message/send", "conversation_id=" + conversation.getLong("conversation_id") + "&type=2&content="
                + URLEncoder.encode(new JSONObject().put("large_image", image).put("thumb_image", image).toString(), "UTF-8"));
        waitUntil(() -> receivedRows(chat.getWindow().getDecorView(),
                com.ss.android.essay.module_im_baseui.widget.chatrow.ReceivedPictureViewHolder.class) > 0);
    }

    /** Alice (101) signed in at the server and in the app, with the app log and the websocket service as the start has them. */
    private void aliceSignedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAppData.install().loadData(app);
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 101L).commit();
        AccountManager.getInstance().init(app);
        AppLog.getInstance(app);
        app.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).edit().putString("device_id", "4242").commit();
        socket = Robolectric.buildService(WebSocketService.class).create();
    }

    /** The IM module started as the application starts it (IMServiceAdapter.initImModule / register*), signed in as the main screen coming to the front signs it in. */
    private void imModuleSignsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the module's network watch is registered once per sign-in; an earlier application's is gone
        ReflectionHelpers.setField(ImManager.getInstance(), "receiverRegistered", false);
        ImManager.init((android.app.Application) app);
        ImHost host = new ImHost(app);
        ImManager.getInstance().setCallback(host);
        ImManager.getInstance().setListener(host);
        ImManager.getInstance().login();
        waitUntil(() -> ChatServiceLocator.get(Toggleable.class).isEnabled());
    }

    /**
     * Bob (102) signed in at the server first (a sign-in's cookie stays in the jar the app shares
     * with this test), then Alice, with the app's cookie handler as EssayApplication sets it (the IM
     * SDK's group sync signs in with the cookies it keeps in the web view's store; without it the
     * sync failed and a group's message waited for its retries); Alice's group "jokers", which Bob
     * joined. Returns the group's id.
     */
    private String aliceMadeAGroupBobJoined() throws Exception {
        CookieHandler.setDefault(new SsCookieManager(RuntimeEnvironment.getApplication(), android.webkit.CookieManager.getInstance(), null));
        bobSession = signInAs(server, "13800000002", "bob-pass");
        aliceSignedIn();
        String groupId = new JSONObject(NetworkUtils.executePost(0, "https://i.example/neihan/message/create_group/",
                Arrays.asList(new BasicNameValuePair("name", "jokers"), new BasicNameValuePair("description", "daily"))))
                .getJSONArray("data").getJSONObject(0).getString("group_id");
        as(server, bobSession, "/neihan/message/apply_join_group/", "group_id=" + groupId);
        return groupId;
    }

    /** The group's chat, as ChatActivity.start opens a session of chat type 2. */
    private ActivityController<ChatActivity> openGroupChat(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatType", 2)
                .putExtra("name", "jokers").putExtra("userId", groupId);
        return screen(Robolectric.buildActivity(ChatActivity.class, intent).setup());
    }

    /** A screen this test opened: destroyed after the test. */
    private <T extends android.app.Activity> ActivityController<T> screen(ActivityController<T> controller) {
        screens.add(controller);
        return controller;
    }

    /** Alice signed in with the IM module as the application starts it, in her chat with Bob, as a profile's message button opens it (IMServiceAdapter.openChatFromNotification: a single chat is named by the other user's id, with their name). */
    private ActivityController<ChatActivity> aliceChatsWithBob() throws Exception {
        // the image pipeline, as the application starts it: the chat shows stickers and pictures
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        aliceSignedIn();
        imModuleSignsIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatType", 1).putExtra("name", "Bob").putExtra("userId", "102");
        return screen(Robolectric.buildActivity(ChatActivity.class, intent).setup());
    }

    /** The first sticker cell of the panel's grid. */
    private static View firstSticker(View view) {
        if (view.getId() == R.id.img_expression && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstSticker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stickers (message type 11) of the chat with Bob in the IM SDK's store. */
    private static int stickersStored() {
        int n = 0;
        for (com.ss.android.chat.service.message.ChatMessage2 m
                : com.ss.android.chat.sdk.cache.MessageStore.getInstance().getMessages("102", 500)) {
            n += m.getMsgType() == 11 ? 1 : 0;
        }
        return n;
    }

    /** The first sticker offered above the input for the typed word, once shown. */
    private static View relationCell(View view) {
        if (view instanceof com.ss.android.essay.module_im_baseui.widget.expression.InputRelationList) {
            com.ss.android.essay.module_im_baseui.widget.expression.InputRelationList list =
                    (com.ss.android.essay.module_im_baseui.widget.expression.InputRelationList) view;
            android.support.v7.widget.RecyclerView.ViewHolder cell = list.getListView().findViewHolderForAdapterPosition(0);
            return list.isShown() && cell != null ? cell.itemView.findViewById(R.id.img_expression) : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = relationCell(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many rows of the chat are of this kind. */
    static int receivedRows(View view, Class<?> kind) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            int n = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                Object row = list.getChildViewHolder(list.getChildAt(i));
                if (row != null && row.getClass() == kind) {
                    n++;
                }
            }
            return n;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += receivedRows(group.getChildAt(i), kind);
            }
        }
        return n;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theCollectPagesFirstCellOpensTheCollectedStickersWhereChosenOnesAreDeleted() throws Exception {
        ChatActivity chat = aliceChatsWithBob().get();
        JSONObject cry = new JSONObject(NetworkUtils.executeGet(0, "https://i.example/neihan/emoticon/hot/"))
                .getJSONObject("data").getJSONArray("result").getJSONObject(1);
        CollectExpressionManager.getInstance().add(ImageContent.fromJson(cry), false);

        // the sticker panel's collect page: its first cell manages the collection
        chat.findViewById(R.id.im_emoticon).performClick();
        chat.findViewById(R.id.tab_collect).performClick();
        waitUntil(() -> pageCell(chat.getWindow().getDecorView(), 3, 0) != null);
        pageCell(chat.getWindow().getDecorView(), 3, 0).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(CollectExpressionActivity.class.getName(), started.getComponent().getClassName());

        CollectExpressionActivity collected = screen(Robolectric.buildActivity(CollectExpressionActivity.class, started).setup()).get();
        android.support.v7.widget.RecyclerView list = collected.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        collected.findViewById(R.id.right_text).performClick();
        collected.findViewById(R.id.tv_choose_all).performClick();
        collected.findViewById(R.id.tv_del).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> collected.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertTrue(CollectExpressionManager.getInstance().getExpressionBeanList().isEmpty());
    }

    /** A cell of a page of the sticker panel (mode 1 the app's, 2 hot, 3 collected), by position. */
    private static View pageCell(View view, int pageMode, int position) throws Exception {
        if (view instanceof ExpressionListView) {
            java.lang.reflect.Field mode = ExpressionListView.class.getDeclaredField("mode");
            mode.setAccessible(true);
            if (mode.getInt(view) == pageMode) {
                android.support.v7.widget.RecyclerView.ViewHolder cell = ((ExpressionListView) view).getListView()
                        .findViewHolderForAdapterPosition(position);
                return cell == null ? null : cell.itemView.findViewById(R.id.img_expression);
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = pageCell(group.getChildAt(i), pageMode, position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
