package com.ss.android.essay.module_im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.im.ImHost;
import com.ss.android.essay.base.message.MessageTabFragment;
import com.ss.android.essay.mi_im.contract.ImUiCallback;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.websocket.internal.WebSocketService;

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

/**
 * The main screen's message tab with the IM module's conversation list
 * (ImModuleService.getMessageFragment(), the module found as the app finds it and started as the
 * application starts it): a chat message that reaches the
 * signed-in user over the local IM websocket shows as a conversation with that last message; the
 * system-notice row shows the newest notice the app's message list kept.
 */
@RunWith(RobolectricTestRunner.class)
// The IM module and its SDK live as long as their process: the same sandbox as ChatActivityTest.
@Config(instrumentedPackages = "com.ss.android.essay.module_im")
public class ChatFragmentTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private ServiceController<WebSocketService> socket;
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        // the receivers of an earlier test went with its application: the module's network watch
        // is not registered any more, whatever its flag says
        java.lang.reflect.Field watching = ImManager.class.getDeclaredField("receiverRegistered");
        watching.setAccessible(true);
        watching.setBoolean(ImManager.getInstance(), false);
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.pause().stop().destroy();
        }
        // the main screen going to the back lets go of its badge callback
        ImManager.getInstance().clearImListener();
        ImManager.getInstance().logout();
        com.ss.android.essay.module_im_baseui.ImManager.getInstance().logout();
        java.lang.reflect.Field accountListener = ImManager.class.getDeclaredField("accountListener");
        accountListener.setAccessible(true);
        AccountManager.getInstance().removeListener((com.ss.android.sdk.app.AccountRefreshListener) accountListener.get(ImManager.getInstance()));
        AppLog.flush();
        long end = System.currentTimeMillis() + 20000;
        while (AppLog.pendingCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // the module's sign-out ends on the main thread (its network watch let go); a later test
        // signs in afresh only once it has
        java.lang.reflect.Field watching = ImManager.class.getDeclaredField("receiverRegistered");
        watching.setAccessible(true);
        ChatActivityTest.waitUntil(() -> !watching.getBoolean(ImManager.getInstance()));
        // the SDK's sign-out too (as ChatActivityTest): the next sign-in wait must not read this "online"
        ChatActivityTest.waitUntil(() -> !com.ss.android.chat.sdk.im.ImManager.getInstance().isEnabled());
        // and its store emptied, as on a fresh install (as ChatActivityTest)
        ChatActivityTest.emptyImStore();
        if (socket != null) {
            socket.destroy();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("filename", Context.MODE_PRIVATE).edit().clear().commit();
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private String sessionOf(String mobile, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/passport/user/login/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        return new JSONObject(read(c.getInputStream())).getJSONObject("data").getString("session_key");
    }

    private void sendAs(String sessionKey, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Cookie", "sessionid=" + sessionKey);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        read(c.getInputStream());
    }

    private static boolean shows(View view, String text) {
        if (view == null) {
            return false;
        }
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).contains(text)) {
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

    /** Alice (101) signed in, the IM module started as the application starts it, and signed in. */
    private ImModuleService startSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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

        // EssayApplication: the image pipeline, the module by its interface, the app's host, then the start
        Fresco.initialize(app);
        ImModuleService im = ServiceLocator.getService(ImModuleService.class);
        ImHost imHost = new ImHost(app);
        im.registerNavigator(imHost);
        im.registerSessionState(imHost);
        im.initImModule(app);
        // the main screen coming to the front
        im.onAppForeground();
        ChatActivityTest.waitUntil(() -> ChatServiceLocator.get(Toggleable.class).isEnabled());
        return im;
    }

    /** The main screen's message tab (it holds ImModuleService.getMessageFragment() once signed in). */
    private Fragment showMessageTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment tab = new MessageTabFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @Test
    public void aChatMessageArrivingShowsAsAConversationWithItsText() throws Exception {
        startSignedIn();
        Fragment messages = showMessageTab();

        // Bob writes to Alice; the news comes over her IM websocket
        String bob = sessionOf("13800000002", "bob-pass");
        sendAs(bob, "/private_message/message/send", "to_user_id=101&type=7&content="
                + URLEncoder.encode(new JSONObject().put("text", "are you there").toString(), "UTF-8"));

        ChatActivityTest.waitUntil(() -> shows(messages.getView(), "are you there"));
        // the conversation counts the message unread
        View row = rowShowing(messages.getView(), "are you there");
        TextView unread = (TextView) row.findViewById(com.ss.android.essay.module_im_baseui.R.id.unread_msg_number);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", String.valueOf(unread.getText()));

        // a tap opens the chat with Bob, telling it how many are unread
        row.performClick();
        android.content.Intent chat = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("102", chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals(1, chat.getIntExtra("unread_count", 0));
    }

    @Test
    public void theMainScreensMessageBadgeIsToldTheUnreadCount() throws Exception {
        ImModuleService im = startSignedIn();
        // as the main screen registers its badge (EssayTabActivity.imCallback)
        final java.util.List<Integer> badge = new java.util.concurrent.CopyOnWriteArrayList<>();
        im.registerUiCallback(new ImUiCallback() {
            @Override
            public void onMuteChanged(int index, boolean muted) {
            }

            @Override
            public void onUnreadChanged(int count) {
                badge.add(count);
            }
        });

        String bob = sessionOf("13800000002", "bob-pass");
        sendAs(bob, "/private_message/message/send", "to_user_id=101&type=7&content="
                + URLEncoder.encode(new JSONObject().put("text", "one").toString(), "UTF-8"));
        sendAs(bob, "/private_message/message/send", "to_user_id=101&type=7&content="
                + URLEncoder.encode(new JSONObject().put("text", "two").toString(), "UTF-8"));

        ChatActivityTest.waitUntil(() -> !badge.isEmpty() && badge.get(badge.size() - 1) == 2);
    }

    @Test
    public void aPostSharedFromTheSharePanelGoesToTheChosenChat() throws Exception {
        ImModuleService im = startSignedIn();
        // Alice already chats with Bob
        String bob = sessionOf("13800000002", "bob-pass");
        sendAs(bob, "/private_message/message/send", "to_user_id=101&type=7&content="
                + URLEncoder.encode(new JSONObject().put("text", "seen this?").toString(), "UTF-8"));

        // the share panel's private-message item (IMServiceAdapter.openChatPageExtended)
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        im.openChatPageExtended(host.get(), 4242L, "A joke", "Two fish in a tank", "https://p.example/4242.jpg",
                false, false, "https://share.example/4242");
        android.content.Intent choose = shadowOf(host.get()).getNextStartedActivity();
        ActivityController<ConversationChooseActivity> chooser = Robolectric.buildActivity(ConversationChooseActivity.class, choose).setup();
        View list = chooser.get().findViewById(com.ss.android.essay.module_im.R.id.list);
        ChatActivityTest.waitUntil(() -> rowShowing(list, "Bob") != null);

        // Bob's conversation, then "send" in the confirmation
        rowShowing(list, "Bob").performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent chatIntent = shadowOf(chooser.get()).getNextStartedActivity();
        assertEquals("102", chatIntent.getStringExtra("userId"));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();

        // the chat sends the post's card; Bob gets it
        ChatActivityTest.waitUntil(() -> messagesOf(bob).contains("Two fish in a tank"));
        chat.pause().stop().destroy();
        chooser.pause().stop().destroy();
    }

    /** Every message content Bob's conversations hold. */
    private String messagesOf(String sessionKey) throws Exception {
        StringBuilder all = new StringBuilder();
        org.json.JSONArray conversations = get(sessionKey, "/im/conversation/list").getJSONArray("data");
        for (int i = 0; i < conversations.length(); i++) {
            JSONObject c = conversations.getJSONObject(i);
            long id = c.has("conversation_id") ? c.getLong("conversation_id") : c.getLong("id");
            org.json.JSONArray list = get(sessionKey, "/im/message/list?conversation_id=" + id).getJSONArray("data");
            for (int j = 0; j < list.length(); j++) {
                all.append(list.getJSONObject(j).optString("content")).append('\n');
            }
        }
        return all.toString();
    }

    private JSONObject get(String sessionKey, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Cookie", "sessionid=" + sessionKey);
        return new JSONObject(read(c.getInputStream()));
    }

    /** The conversation row (a child of the list) that shows the text. */
    static View rowShowing(View view, String text) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void theSystemNoticeRowShowsTheNewestNoticeTheMessageListShowed() throws Exception {
        startSignedIn();
        // Alice's system notices page showed her notices (the server counts them read from then
        // on) and the message list kept the newest, as MessageAdapter.saveLastMessage does
        NetworkUtils.executeGet(0, "https://i.example/2/message/list/?count=20");
        RuntimeEnvironment.getApplication().getSharedPreferences("filename", Context.MODE_PRIVATE).edit()
                .putString("id", "9001").putLong("sendtime", 1500000000L)
                .putString("content", "Your post is on the front page").commit();

        Fragment messages = showMessageTab();

        ChatActivityTest.waitUntil(() -> shows(messages.getView(), "Your post is on the front page"));
    }

    @Test
    public void aTapOnTheSystemNoticeRowOpensTheNoticesPage() throws Exception {
        // the app's own data holder as the start makes it (its link router is the app's)
        com.ss.android.essay.base.user.AppUnderTest started = com.ss.android.essay.base.user.AppUnderTest.start();
        try {
            startSignedIn();
            NetworkUtils.executeGet(0, "https://i.example/2/message/list/?count=20");
            RuntimeEnvironment.getApplication().getSharedPreferences("filename", Context.MODE_PRIVATE).edit()
                    .putString("id", "9001").putLong("sendtime", 1500000000L)
                    .putString("content", "Your post is on the front page").commit();
            Fragment messages = showMessageTab();
            ChatActivityTest.waitUntil(() -> rowShowing(messages.getView(), "Your post is on the front page") != null);

            // the row's tap goes through the app's link router to the notices page (system notices)
            rowShowing(messages.getView(), "Your post is on the front page").performClick();
            android.content.Intent link = shadowOf(host.get()).getNextStartedActivity();
            assertEquals("sslocal://system_notification", link.getDataString());
            ActivityController<com.ss.android.essay.base.push.AdsAppActivity> router =
                    Robolectric.buildActivity(com.ss.android.essay.base.push.AdsAppActivity.class, link).setup();
            shadowOf(Looper.getMainLooper()).idle();
            android.content.Intent page = shadowOf(router.get()).getNextStartedActivity();
            router.pause().stop().destroy();
            assertEquals(com.ss.android.essay.base.activity.MessageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(11, page.getIntExtra("message_list_type", 0));
        } finally {
            started.stop();
        }
    }
}
