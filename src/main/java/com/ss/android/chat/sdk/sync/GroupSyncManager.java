/*
 * Syncs chat groups and their messages with the IM server over HTTP. Each public entry reads
 * ChatSettings from ImManager, returns silently if it is null, builds a GET URL from buildUrl plus
 * aid and device_id query parameters, attaches the WebView cookie for the domain, and enqueues the
 * call on one shared OkHttpClient. Group list responses become ChatSession objects that are
 * broadcast to ConversationListener and persisted through SessionDao; each saved group then gets a
 * refreshGroupMessages request, whose result updates MessageStore, the session and the listeners.
 * loadMoreGroupMessages works on its own: it pages one group's messages into MessageStore and
 * hands them to a MessageCallback. Results arrive on OkHttp's callback threads, not on the
 * caller's thread.
 */
package com.ss.android.chat.sdk.sync;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ss.android.chat.service.ChatSettings;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.Group;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.MessageListener;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.session.SessionDao;
import com.ss.android.chat.sdk.conversation.ConversationListener;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.sdk.cache.ChatDbManager;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.chat.sdk.cache.MessageStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getInstance creates the single instance, because the constructor is private, so every
 * request goes through the one OkHttpClient held in the field below and shares its connection
 * pool.
 */
public class GroupSyncManager {

    // http client
    private OkHttpClient httpClient = new OkHttpClient();

    /**
     * volatile makes the double-checked locking in getInstance work: a thread that reads a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile GroupSyncManager instance = null;

    /**
     * loadMoreGroupMessages calls this once per request. It passes null when the request fails or
     * when the server returns no messages, and otherwise passes a filtered list, which can be
     * empty.
     */
    public interface MessageCallback {
        void onMessagesLoaded(List<ChatMessage2> messages);
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, inside the
     * class lock, stops two racing first callers from each creating an instance.
     */
    public static GroupSyncManager getInstance() {
        if (instance == null) {
            synchronized (GroupSyncManager.class) {
                if (instance == null) {
                    instance = new GroupSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the user's whole group list. Outcomes: a transport failure is only logged; a non-2xx
     * status or a parse exception calls onSyncComplete; a body whose message is not "success" ends
     * with no listener call. The URL has the form domain +
     * "neihan/message/user_group_list/?aid=…&device_id=…".
     */
    public void fetchGroupList() {
        ChatSettings config = ImManager.getInstance().getCallback();

        if (config == null) return;

        // Cookies are looked up for the domain root (buildUrl with an empty subPath). A null
        // cookie becomes an empty header value, because OkHttp rejects a null header value.
        String cookie = CookieManager.getInstance().getCookie(
                buildUrl(config.domain, ""));

        StringBuilder params = new StringBuilder();
        params.append("?");
        params.append("aid=").append(config.aid);
        params.append("&");
        params.append("device_id=").append(ImManager.getInstance().getTimeEnd());

        Request request = new Request.Builder().addHeader("Cookie", cookie == null ? "" : cookie)
                .url(buildUrl(config.domain, "neihan/message/user_group_list/") + params.toString())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null) {
                    Logger2.debug("getGroupListFromServer onFailure: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read on this path, so the response is closed here to release
                // the connection.
                if (!response.isSuccessful()) {
                    Logger2.debug("getGroupListFromServer onResponse fail1: " + response.code() + response.message());
                    response.close();
                    ChatServiceLocator.get(ConversationListener.class).onSyncComplete();
                    return;
                }
                try {
                    // string() reads the whole body and closes it. A malformed body throws
                    // JSONException, which the catch below turns into onSyncComplete.
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    String message = jsonObject.optString("message");
                    if ("success".equals(message)) {
                        List<Group> groups = Group.listFromJson(jsonObject.optJSONArray("data"));

                        // broadcast to session listener
                        List<ChatSession> sessions = new ArrayList<>();
                        // The unread count is set on the group before ChatSession.fromGroup, so the
                        // session starts with it. The session is marked unsynced until
                        // refreshGroupMessages marks it synced.
                        for (Group group : groups) {
                            group.setUgLevel(SessionDao.getInstance().getUnreadCount(group.getGroupId()));
                            ChatSession session = ChatSession.fromGroup(group);
                            session.setSynced(false);
                            // The session's unread count is looked up by conversation id, while
                            // the group value above is looked up by group id.
                            session.setUnreadCount(SessionDao.getInstance().getUnreadCount(session.getConversationId()));
                            sessions.add(session);
                        }
                        // Every parsed group is broadcast here, status 4 ones included. Those are
                        // withdrawn again through onConversationsRemoved in removeDissolvedGroups.
                        ChatServiceLocator.get(ConversationListener.class).onConversationsLoaded(sessions);

                        // Removal has to run before the refresh. removeDissolvedGroups deletes
                        // status-4 entries from this same list in place, so refreshGroupMessages
                        // then requests messages only for the groups that remain. Neither step
                        // runs if saveSessions returns false.
                        if (SessionDao.getInstance().saveSessions(groups)) {

                            // remove dissolved groups
                            removeDissolvedGroups(groups);

                            // refresh group messages
                            refreshGroupMessages(groups);
                        }
                    }
                } catch (Exception e) {
                    Logger2.debug("getGroupListFromServer onResponse exception1:" + e.getMessage());
                    ChatServiceLocator.get(ConversationListener.class).onSyncComplete();
                }
            }
        });
    }

    /**
     * Removes status-4 groups from the list it is given, using the iterator so the removal does
     * not throw ConcurrentModificationException. Other statuses are left alone. Example: statuses
     * [1, 4, 2] leave [1, 2] and cause one onConversationsRemoved call, one session delete and one
     * table drop.
     */
    private void removeDissolvedGroups(List<Group> groups) {
        if (groups != null) {
            Iterator<Group> iterator = groups.iterator();
            while (iterator.hasNext()) {
                Group group = iterator.next();
                switch (group.getStatus()) {
                    case 4:
                        iterator.remove();
                        ChatSession session = ChatSession.fromGroup(group);
                        if (session != null) {
                            List<ChatSession> sessions = new ArrayList();
                            sessions.add(session);
                            ChatServiceLocator.get(ConversationListener.class).onConversationsRemoved(sessions);
                            ChatDbManager.getInstance().deleteSession(session);
                            // The conversation's message table is marked shown and then dropped,
                            // after the session row has been deleted.
                            MessageStore.getInstance().markTableShown(session.getConversationId());
                            MessageStore.getInstance().dropTable(session.getConversationId());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Fetches only the given group ids and adds a user_id parameter. Unlike fetchGroupList, it
     * leaves status-4 groups out instead of deleting them, and it never calls onSyncComplete. Null
     * or empty input is logged and nothing is sent.
     */
    public void fetchMultiGroupList(String... gids) {
        if (gids == null || gids.length == 0) {
            Logger2.error("getMultiGroupListFromServer gids could not be null or size is 0");
            return;
        }

        ChatSettings config = ImManager.getInstance().getCallback();

        if (config == null) return;

        String cookie = CookieManager.getInstance().getCookie(
                buildUrl(config.domain, ""));

        StringBuilder params = new StringBuilder();
        params.append("?");
        params.append("aid=").append(config.aid);
        params.append("&");
        params.append("device_id=").append(ImManager.getInstance().getTimeEnd());
        params.append("&");
        params.append("user_id=").append(ImManager.getInstance().getTimeBegin());

        // gid list
        StringBuilder stringBuilder = new StringBuilder();
        int size = gids.length;
        // Joins the ids with commas and no trailing comma: {"11","22","33"} gives "11,22,33", and
        // a single id gives just that id.
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                stringBuilder.append(gids[i]);
            } else {
                stringBuilder.append(gids[i]).append(",");
            }
        }
        params.append("&");
        params.append("gid_list=").append(stringBuilder);

        Request request = new Request.Builder().addHeader("Cookie", cookie == null ? "" : cookie)
                .url(buildUrl(config.domain, "neihan/message/multi_group_list") + params.toString())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null) {
                    Logger2.debug("getMultiGroupListFromServer onFailure: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Logger2.debug("getGroupListFromServer onResponse fail: " + response.code() + response.message());
                    response.close();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    String message = jsonObject.optString("message");
                    if ("success".equals(message)) {
                        List<Group> groups = Group.listFromJson(jsonObject.optJSONArray("data"));

                        // broadcast to session listener
                        List<ChatSession> sessions = new ArrayList();
                        // insertGroups collects the same non-status-4 groups as sessions, so the
                        // groups that are saved and refreshed match the ones that were broadcast.
                        List<Group> insertGroups = new ArrayList();
                        for (Group group : groups) {
                            // groups with status 4 are skipped
                            if (group.getStatus() != 4) {
                                group.setUgLevel(SessionDao.getInstance().getUnreadCount(group.getGroupId()));
                                ChatSession session = ChatSession.fromGroup(group);
                                session.setSynced(false);
                                session.setUnreadCount(SessionDao.getInstance().getUnreadCount(session.getConversationId()));
                                sessions.add(session);
                                insertGroups.add(group);
                            }
                        }
                        ChatServiceLocator.get(ConversationListener.class).onConversationsLoaded(sessions);

                        if (SessionDao.getInstance().saveSessions(insertGroups)) {
                            refreshGroupMessages(insertGroups);
                        }
                    }
                } catch (Exception e) {
                    Logger2.debug("getGroupListFromServer onResponse exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Sends one request per group. The config and cookie are read once for the whole batch. For
     * each group, a successful "success" response stores the messages and updates the session. Any
     * other outcome ends in the same fallback as onFailure.
     */
    private void refreshGroupMessages(final List<Group> groups) {
        ChatSettings config = ImManager.getInstance().getCallback();
        if (config == null) return;

        String cookie = CookieManager.getInstance().getCookie(
                buildUrl(config.domain, ""));

        for (final Group group : groups) {
            StringBuilder params = new StringBuilder();
            params.append("?");
            params.append("aid=").append(config.aid);
            params.append("&");
            params.append("device_id=").append(ImManager.getInstance().getTimeEnd());
            params.append("&");
            params.append("group_id=").append(group.getGroupId());

            Request request = new Request.Builder().addHeader("Cookie", cookie == null ? "" : cookie)
                    .url(buildUrl(config.domain, "neihan/message/group_refresh_messages/") + params.toString())
                    .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (e != null) {
                        Logger2.debug("http onFailure: " + e.getMessage());
                    }
                    // If the listener still has this conversation, a new request is sent for this
                    // group alone. This repeats on every failure for as long as hasConversation
                    // returns true. Otherwise the session is broadcast as synced with the group's
                    // existing data, and the group is saved unchanged.
                    boolean isConversationShown = ChatServiceLocator.get(ConversationListener.class)
                            .hasConversation(group.getGroupId());
                    if (isConversationShown) {
                        List<Group> retryGroups = new ArrayList<>();
                        retryGroups.add(group);
                        refreshGroupMessages(retryGroups);
                    } else {
                        List<ChatSession> sessions = new ArrayList<>();
                        ChatSession session = ChatSession.fromGroup(group);
                        session.setSynced(true);
                        sessions.add(session);
                        ChatServiceLocator.get(ConversationListener.class).onConversationsLoaded(sessions);

                        SessionDao.getInstance().saveSession(group);
                        ChatServiceLocator.get(ConversationListener.class).onConversationChanged(group.getGroupId());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());

                            String message = jsonObject.optString("message");
                            if ("success".equals(message)) {
                                Logger2.debug("refreshGroupMessage response " + jsonObject.toString());

                                List<ChatMessage2> messages = ChatMessage2.listFromJson(jsonObject.optJSONArray("data"));
                                // Every fetched message gets send status 2 before it is stored.
                                for (ChatMessage2 msg : messages) msg.setSendStatus(2);

                                int unreadCount = jsonObject.optInt("unread_count", 0);

                                Logger2.debug("refreshGroupMessage response "
                                        + group.getName() + " " + unreadCount + " sessionItem " + group.getGroupId());

                                // The server count is added to the local one. For example,
                                // unread_count 3 plus a local count of 2 passes 5 to setUgLevel.
                                group.setLastReadIndex(0L);
                                group.setUgLevel(unreadCount +
                                        SessionDao.getInstance().getUnreadCount(group.getGroupId()));
                                if (messages != null && messages.size() > 0) {
                                    // The last element of the response list is set as the draft
                                    // message, and only when the list is not empty.
                                    group.setDraftMessage(messages.get(messages.size() - 1));
                                }

                                List<ChatSession> sessions = new ArrayList<>();
                                // The session is built after the group fields above are set, so it
                                // carries them. Its last message is filled in separately once the
                                // store has been written.
                                ChatSession session = ChatSession.fromGroup(group);
                                session.setSynced(true);
                                sessions.add(session);
                                SessionDao.getInstance().saveSession(group);
                                // Messages are saved before getLatestMessage is called, so the
                                // latest message reflects these rows together with any already
                                // stored. The result r is only logged.
                                boolean r = MessageStore.getInstance().saveMessages(group.getGroupId(), messages);
                                ChatMessage2 lastMessage = MessageStore.getInstance().getLatestMessage(group.getGroupId());
                                group.setLastMessage(lastMessage);
                                session.setLastMessage(lastMessage);

                                ChatServiceLocator.get(ConversationListener.class).onConversationsLoaded(sessions);
                                ChatServiceLocator.getImpl(MessageListener.class)
                                        .onMessagesLoaded(group.getGroupId(), messages, 0);
                                Logger2.debug("http onResponse insert session " + group.getGroupId() + " " + r);
                                ChatServiceLocator.get(ConversationListener.class).onConversationChanged(group.getGroupId());

                                // Returning here skips the fallback below. The fallback runs for
                                // an HTTP error, a non-"success" message or any exception thrown
                                // above.
                                return;
                            }
                        } catch (Exception e) {
                            Logger2.debug("http onResponse exception:" + e.getMessage());
                        }

                    } else {
                        Logger2.debug("http onResponse fail: " + response.code() + response.message());
                    }

                    boolean isConversationShown = ChatServiceLocator.get(ConversationListener.class)
                            .hasConversation(group.getGroupId());
                    if (isConversationShown) {
                        List<Group> retryGroups = new ArrayList<>();
                        retryGroups.add(group);
                        refreshGroupMessages(retryGroups);
                    } else {
                        List<ChatSession> sessions = new ArrayList<>();
                        ChatSession session = ChatSession.fromGroup(group);
                        session.setSynced(true);
                        sessions.add(session);
                        ChatServiceLocator.get(ConversationListener.class).onConversationsLoaded(sessions);

                        SessionDao.getInstance().saveSession(group);
                        ChatServiceLocator.get(ConversationListener.class).onConversationChanged(group.getGroupId());
                    }
                }
            });
        }
    }

    /**
     * load group messages
     *
     * @param gid    group id
     * @param msgId  message id
     * @param idx    message index
     * @param drt    direction
     * @param count  size
     * @param loader receives the loaded messages, or null on failure
     */
    public void loadMoreGroupMessages(final String gid,
                                      final long msgId, final long idx, final int drt, final int count,
                                      final MessageCallback loader) {
        // A null config returns without calling the loader, so the callback is never invoked in
        // that case.
        ChatSettings config = ImManager.getInstance().getCallback();
        if (config == null) return;

        String cookie = CookieManager.getInstance().getCookie(
                buildUrl(config.domain, ""));

        StringBuilder params = new StringBuilder();
        params.append("?");
        params.append("aid=").append(config.aid);
        params.append("&");
        params.append("device_id=").append(ImManager.getInstance().getTimeEnd());
        params.append("&");
        params.append("group_id=").append(gid);
        params.append("&");
        params.append("message_id=").append(msgId);
        params.append("&");
        params.append("index=").append(idx);
        params.append("&");
        params.append("direction=").append(drt);
        params.append("&");
        params.append("count=").append(count);

        Request request = new Request.Builder().addHeader("Cookie", cookie == null ? "" : cookie)
                .url(buildUrl(config.domain, "neihan/message/group_range_messages/") + params.toString())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.debug("loadMoreGroupMsgFromServer==onFailure " + e.toString());
                if (loader != null) loader.onMessagesLoaded(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    if (loader != null) loader.onMessagesLoaded(null);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    List<ChatMessage2> messages = ChatMessage2.listFromJson(jsonObject.optJSONArray("data"));

                    // A missing or empty data array gives the loader null, the same as a failure.
                    if (messages != null && messages.size() > 0) {
                        List<ChatMessage2> resultList = new ArrayList<>();
                        for (ChatMessage2 msg : messages) {
                            msg.setSendStatus(2);
                            // Only messages with svrStatus 0 go to the loader. For example, 5
                            // fetched messages of which 2 have another status give the loader 3
                            // messages.
                            if (msg.getSvrStatus() == 0) {
                                resultList.add(msg);
                            }
                        }

                        // The full list is stored, filtered messages included, under the gid
                        // argument.
                        MessageStore.getInstance().saveMessages(gid, messages);

                        if (loader != null) loader.onMessagesLoaded(resultList);
                        return;
                    }

                    if (loader != null) loader.onMessagesLoaded(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loader != null) loader.onMessagesLoaded(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loader != null) loader.onMessagesLoaded(null);
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and either one selects the fallback
     * host. The domain and subPath are joined with no separator, so the domain must end with "/"
     * for paths like "neihan/message/…" to form a valid URL.
     */
    private static String buildUrl(String domain, String subPath) {
        // The IM hosts, like every host the app names, are served by the local server stand-in.
        return NetworkUtils.filterUrl((TextUtils.isEmpty(domain) ? "http://api.example/" : domain) + subPath);
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private GroupSyncManager() {
    }
}
