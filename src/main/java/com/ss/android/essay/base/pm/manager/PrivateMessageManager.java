package com.ss.android.essay.base.pm.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.pm.event.MessageEvent;
import com.ss.android.essay.base.pm.event.MessageEventListener;
import com.ss.android.essay.base.pm.event.MessageRequest;
import com.ss.android.essay.base.pm.listener.UnreadCountListener;
import com.ss.android.essay.base.pm.model.Conversation;
import com.ss.android.essay.base.pm.model.PrivateMessage;
import com.ss.android.http.legacy.param.HttpParam;
import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.RelativeTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Private messages of the signed-in user: the conversations, their messages, sending, the
 * periodic sync and the unread count. Work runs on one background thread; listeners are told
 * on the main thread. The application calls init once.
 */
public class PrivateMessageManager {
    static final String BASE_URL = "https://im.example/private_message/";
    static final String SYNC_URL = BASE_URL + "message/sync/";
    static final String HISTORY_URL = BASE_URL + "message/history/";
    static final String SESSION_LIST_URL = BASE_URL + "session/list/";
    static final String SEND_URL = BASE_URL + "message/send/";
    static final String DELETE_URL = BASE_URL + "message/delete/";
    static final String READ_URL = BASE_URL + "message/read/";
    static final String UNREAD_URL = BASE_URL + "unread/count/";
    static final String UPLOAD_URL = BASE_URL + "image/upload/";
    private static final String PREFS = "private_message";
    private static final String KEY_CURSOR = "cursor";
    /** Seconds between unread checks started by startIfLoggedIn. */
    private static final long UNREAD_INTERVAL = 60;
    private static final int PAGE_SIZE = 20;

    /** The unread count last heard from the server. */
    public static int lastPrivateMsgCount;

    private static PrivateMessageManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    private final List<MessageEventListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<UnreadCountListener> unreadListeners = new CopyOnWriteArrayList<>();
    private long cursor;
    private WeakReference<Activity> activityRef;
    private Runnable pollTask;
    private Runnable unreadTask;
    private RelativeTimeFormatter timeFormatter;

    private PrivateMessageManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.cursor = prefs().getLong(KEY_CURSOR, -1L);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PrivateMessageManager(context);
        }
    }

    public static synchronized PrivateMessageManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PrivateMessageManager.init was not called");
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private Context broadcastContext() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        return activity != null ? activity : context;
    }

    // ---- listeners ----

    public void addMessageListener(MessageEventListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(MessageEventListener listener) {
        messageListeners.remove(listener);
    }

    public void addUnreadListener(UnreadCountListener listener) {
        if (listener != null && !unreadListeners.contains(listener)) {
            unreadListeners.add(listener);
        }
    }

    public void removeUnreadListener(UnreadCountListener listener) {
        unreadListeners.remove(listener);
    }

    /**
     * The worker's changes to the conversations: their message lists are shown by adapters, so they
     * change on the main thread, in the same step that tells the listeners (see post).
     */
    private final Queue<Runnable> changes = new ConcurrentLinkedQueue<>();

    private void post(final MessageEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable change; (change = changes.poll()) != null; ) {
                    change.run();
                }
                refreshSessions();
                for (MessageEventListener listener : messageListeners) {
                    listener.onPmEvent(event);
                }
            }
        });
    }

    private void postUnread(final int count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UnreadCountListener listener : unreadListeners) {
                    listener.updateUnreadCount(count);
                }
            }
        });
    }

    // ---- conversations ----

    private final ArrayList<Conversation> sessions = new ArrayList<>();

    /**
     * The conversations, newest first, as one list that stays current: the session list holds it and
     * only redraws when told of a change (each change is told after the list is brought up to date).
     * Read it on the main thread.
     */
    public ArrayList<Conversation> getConversations() {
        refreshSessions();
        return sessions;
    }

    private void refreshSessions() {
        ArrayList<Conversation> list;
        synchronized (this) {
            list = new ArrayList<>(conversations.values());
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLastTime(), a.getLastTime());
            }
        });
        sessions.clear();
        sessions.addAll(list);
    }

    public synchronized Conversation getConversation(long conversationId) {
        return conversations.get(conversationId);
    }

    /** The conversation with user, made when there is none yet. */
    public synchronized Conversation openConversation(PrivateMessage.User2 user) {
        Conversation conversation = conversations.get(user.userId);
        if (conversation == null) {
            conversation = new Conversation(user.userId, user.name, user.avatarUrl);
            conversations.put(user.userId, conversation);
        }
        return conversation;
    }

    public synchronized void removeConversation(Conversation conversation) {
        if (conversation != null) {
            conversations.remove(conversation.getConversationId());
            MessageEvent event = new MessageEvent();
            post(event);
        }
    }

    private synchronized Conversation conversationOf(PrivateMessage message) {
        PrivateMessage.User2 peer = message.getPeer();
        if (peer == null) {
            peer = new PrivateMessage.User2();
            peer.userId = message.isSentByMe() ? message.toId : message.fromId;
        }
        return openConversation(peer);
    }

    public long getCursor() {
        return cursor;
    }

    private void setCursor(long cursor) {
        this.cursor = cursor;
        prefs().edit().putLong(KEY_CURSOR, cursor).apply();
    }

    // ---- network ----

    private static JSONObject dataOf(String response) throws Exception {
        if (response == null) {
            throw new Exception("no response");
        }
        JSONObject json = new JSONObject(response);
        if (!"success".equals(json.optString("message"))) {
            JSONObject data = json.optJSONObject("data");
            throw new Exception(data != null ? data.optString("description") : json.optString("message"));
        }
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    private static List<PrivateMessage> messagesOf(JSONObject data) {
        List<PrivateMessage> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("messages");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                PrivateMessage pm = PrivateMessage.fromJson(array.optJSONObject(i));
                if (pm != null) {
                    list.add(pm);
                }
            }
        }
        return list;
    }

    private static MessageEvent failed(MessageRequest request, Exception e) {
        MessageEvent event = new MessageEvent();
        event.request = request;
        event.status = 1;
        event.errorMsg = e.getMessage();
        return event;
    }

    private MessageEvent doSync(MessageRequest request) {
        try {
            String url = SYNC_URL + "?cursor=" + request.cursor;
            JSONObject data = dataOf(NetworkUtils.executeGet(0, url));
            List<PrivateMessage> messages = messagesOf(data);
            changes.add(() -> {
                for (PrivateMessage pm : messages) {
                    conversationOf(pm).addMessage(pm, true);
                }
            });
            setCursor(data.optLong("cursor", request.cursor));
            request.cursor = cursor;
            MessageEvent event = new MessageEvent();
            event.request = request;
            event.hasMore = data.optBoolean("has_more", false);
            event.messages = messages;
            return event;
        } catch (Exception e) {
            return failed(request, e);
        }
    }

    /** Fetches everything new since the cursor, for the session list. */
    public void syncMessages() {
        final MessageRequest request = new MessageRequest();
        request.action = MessageRequest.ACTION_SYNC;
        request.cursor = cursor;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                post(doSync(request));
            }
        });
    }

    /** Loads the session list from the server. */
    public void loadConversations() {
        final MessageRequest request = new MessageRequest();
        request.action = MessageRequest.ACTION_SESSIONS;
        request.cursor = cursor;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                MessageEvent event;
                try {
                    JSONObject data = dataOf(NetworkUtils.executeGet(0, SESSION_LIST_URL));
                    JSONArray sessions = data.optJSONArray("sessions");
                    if (sessions != null) {
                        for (int i = 0; i < sessions.length(); i++) {
                            JSONObject session = sessions.optJSONObject(i);
                            JSONObject user = session != null ? session.optJSONObject("user") : null;
                            if (user == null) {
                                continue;
                            }
                            PrivateMessage.User2 peer = new PrivateMessage.User2();
                            peer.userId = user.optLong("user_id");
                            peer.name = user.optString("name");
                            peer.avatarUrl = user.optString("avatar_url");
                            openConversation(peer).setSummary(session.optString("last_content"),
                                    session.optLong("last_time"), session.optInt("unread_count"));
                        }
                    }
                    event = new MessageEvent();
                    event.request = request;
                } catch (Exception e) {
                    event = failed(request, e);
                }
                post(event);
            }
        });
    }

    /** The first page of a conversation opened with nothing cached. */
    public void loadHistory(long conversationId) {
        MessageRequest request = new MessageRequest();
        request.action = MessageRequest.ACTION_HISTORY;
        request.conversationId = conversationId;
        loadPage(request);
    }

    /** The page of messages older than beforeId. */
    public void loadMessages(long conversationId, long beforeId) {
        MessageRequest request = new MessageRequest();
        request.action = MessageRequest.ACTION_LOAD_MORE;
        request.conversationId = conversationId;
        request.beforeId = beforeId;
        loadPage(request);
    }

    private void loadPage(final MessageRequest request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                MessageEvent event;
                try {
                    String url = HISTORY_URL + "?user_id=" + request.conversationId + "&count=" + PAGE_SIZE
                            + (request.beforeId > 0 ? "&before_id=" + request.beforeId : "");
                    JSONObject data = dataOf(NetworkUtils.executeGet(0, url));
                    List<PrivateMessage> messages = messagesOf(data);
                    Conversation conversation;
                    synchronized (PrivateMessageManager.this) {
                        conversation = conversations.get(request.conversationId);
                    }
                    if (conversation != null) {
                        final Conversation shown = conversation;
                        changes.add(() -> {
                            for (PrivateMessage pm : messages) {
                                shown.addMessage(pm, false);
                            }
                        });
                    }
                    event = new MessageEvent();
                    event.request = request;
                    event.messages = messages;
                    event.hasMore = data.optBoolean("has_more", false);
                } catch (Exception e) {
                    event = failed(request, e);
                }
                post(event);
            }
        });
    }

    /** Polls with request every interval seconds until stopPolling. */
    public void startPolling(final MessageRequest request, final long interval) {
        stopPolling();
        request.action = MessageRequest.ACTION_SYNC;
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (pollTask != this) {
                    return;
                }
                final Runnable self = this;
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (request.cursor < 0) {
                            request.cursor = cursor;
                        }
                        post(doSync(request));
                    }
                });
                mainHandler.postDelayed(self, interval * 1000L);
            }
        };
        mainHandler.post(pollTask);
    }

    public void stopPolling() {
        if (pollTask != null) {
            mainHandler.removeCallbacks(pollTask);
            pollTask = null;
        }
    }

    public void sendMessage(final PrivateMessage pm) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                post(doSend(pm));
            }
        });
    }

    private MessageEvent doSend(PrivateMessage pm) {
        MessageRequest request = new MessageRequest();
        request.action = MessageRequest.ACTION_SEND;
        request.conversationId = pm.toId;
        try {
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("to_user_id", String.valueOf(pm.toId)));
            params.add(new HttpParam("type", String.valueOf(pm.type)));
            if (pm.type == PrivateMessage.TYPE_IMAGE) {
                params.add(new HttpParam("image_uri", pm.extra));
            } else {
                params.add(new HttpParam("content", pm.text));
            }
            JSONObject data = dataOf(NetworkUtils.executePost(0, SEND_URL, params));
            PrivateMessage stored = PrivateMessage.fromJson(data.optJSONObject("message"));
            long localId = pm.messageId;
            pm.status = PrivateMessage.STATUS_OK;
            if (stored != null) {
                pm.messageId = stored.messageId;
                pm.createTime = stored.createTime;
                if (stored.image != null) {
                    pm.image = stored.image;
                    pm.largeImage = stored.largeImage;
                    pm.thumbImage = stored.thumbImage;
                }
            }
            changes.add(() -> {
                Conversation conversation = conversationOf(pm);
                if (localId != pm.messageId) {
                    conversation.removeMessageById(localId);
                }
                conversation.addMessage(pm, false);
            });
            MessageEvent event = new MessageEvent();
            event.request = request;
            event.messages.add(pm);
            return event;
        } catch (Exception e) {
            pm.status = PrivateMessage.STATUS_FAILED;
            return failed(request, e);
        }
    }

    /** Uploads the picked image, then sends the message carrying its uri. */
    public void sendImageMessage(final PrivateMessage pm) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (pm.extra == null || pm.extra.length() == 0) {
                    try {
                        progress(pm, 0);
                        ImageInfo uploaded = upload(pm.localImage);
                        pm.extra = uploaded.mUri;
                        pm.image = uploaded;
                        progress(pm, 100);
                    } catch (Exception e) {
                        pm.status = PrivateMessage.STATUS_FAILED;
                        MessageRequest request = new MessageRequest();
                        request.action = MessageRequest.ACTION_SEND;
                        post(failed(request, e));
                        return;
                    }
                }
                post(doSend(pm));
            }
        });
    }

    private ImageInfo upload(ImageInfo local) throws Exception {
        if (local == null || local.mUri == null) {
            throw new Exception("no image");
        }
        InputStream in = new FileInputStream(new File(local.mUri));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        JSONObject data = dataOf(NetworkUtils.executePost(0, UPLOAD_URL, out.toByteArray(),
                NetworkUtils.CompressType.NONE, "application/octet-stream"));
        ImageInfo info = ImageInfo.fromJsonStr(data.toString());
        if (info == null || info.mUri == null || info.mUri.length() == 0) {
            throw new Exception("upload failed");
        }
        return info;
    }

    private void progress(PrivateMessage pm, int progress) {
        Intent intent = new Intent("pm.action.progress");
        intent.putExtra("id", pm.messageId);
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(broadcastContext()).sendBroadcast(intent);
    }

    /** Sends a failed message again. */
    public void resendMessage(PrivateMessage pm) {
        pm.status = PrivateMessage.STATUS_SENDING;
        if (pm.type == PrivateMessage.TYPE_IMAGE) {
            sendImageMessage(pm);
        } else {
            sendMessage(pm);
        }
    }

    /** Removes a message here and, once the server holds it, there too. */
    public void deleteMessage(final PrivateMessage pm) {
        conversationOf(pm).removeMessageById(pm.messageId);
        if (pm.messageId <= 0) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                MessageRequest request = new MessageRequest();
                request.action = MessageRequest.ACTION_SEND;
                try {
                    List<HttpParam> params = new ArrayList<>();
                    params.add(new HttpParam("message_id", String.valueOf(pm.messageId)));
                    dataOf(NetworkUtils.executePost(0, DELETE_URL, params));
                } catch (Exception e) {
                    post(failed(request, e));
                }
            }
        });
    }

    /** Tells the server that the message was read. */
    public void markRead(final long messageId) {
        if (messageId <= 0) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<HttpParam> params = new ArrayList<>();
                    params.add(new HttpParam("message_id", String.valueOf(messageId)));
                    dataOf(NetworkUtils.executePost(0, READ_URL, params));
                } catch (Exception ignored) {
                    // read marks are retried with the next read
                }
            }
        });
    }

    /** Asks the server for the unread count and tells the unread listeners. */
    public void loadUnreadCount() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = dataOf(NetworkUtils.executeGet(0, UNREAD_URL));
                    int count = data.optInt("count");
                    lastPrivateMsgCount = count;
                    postUnread(count);
                } catch (Exception ignored) {
                    // the count stays as it was until the next check
                }
            }
        });
    }

    /** While signed in, checks the unread count every minute. */
    public void startIfLoggedIn() {
        if (!AccountManager.getInstance().isLogin() || unreadTask != null) {
            return;
        }
        unreadTask = new Runnable() {
            @Override
            public void run() {
                if (unreadTask != this) {
                    return;
                }
                if (!AccountManager.getInstance().isLogin()) {
                    unreadTask = null;
                    return;
                }
                loadUnreadCount();
                mainHandler.postDelayed(this, UNREAD_INTERVAL * 1000L);
            }
        };
        mainHandler.post(unreadTask);
    }

    /** Forgets everything of the user who signed out. */
    public void clearAll() {
        stopPolling();
        if (unreadTask != null) {
            mainHandler.removeCallbacks(unreadTask);
            unreadTask = null;
        }
        synchronized (this) {
            conversations.clear();
        }
        lastPrivateMsgCount = 0;
        setCursor(-1L);
        post(new MessageEvent());
        postUnread(0);
    }

    public String formatTime(long timeMs) {
        if (timeFormatter == null) {
            timeFormatter = new RelativeTimeFormatter(context);
        }
        return timeFormatter.formatTimeAgo(timeMs);
    }
}
