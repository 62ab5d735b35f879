package com.ss.android.essay.base.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.utility.SharedPrefHelper;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.MessageStore;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.base.message.MessageCountLoader;
import com.ss.android.essay.mi_im.contract.ImNavigator;
import com.ss.android.essay.mi_im.contract.ImSessionState;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.essay.module.web.BrowserFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's side of the IM module (registered by the application through
 * ImModuleService.registerNavigator / registerSessionState): the IM screens' events go to the
 * app's event log, the pages they open that belong to the app (profiles, the message tab, the
 * system notices, group reports) are opened through the app's own links (sslocal://, the routes
 * of the app's link router), and the system-notice row of the conversation list reads the app's
 * notice count (message page 11).
 */
public class ImHost implements ImNavigator, ImSessionState {
    /** The page the conversation list shows while it has no conversation (and groups are on). */
    static final String EMPTY_LIST_PAGE = "https://i.example/neihan/im/empty_guide/";
    /** The app's report screen (base.report.ReportActivity), opened by name. */
    static final String REPORT_SCREEN = "com.ss.android.essay.base.report.ReportActivity";
    /** The system notices' message page (MessageCountLoader / MessageActivity). */
    static final int SYSTEM_NOTICE_PAGE = 11;
    /** Where the message list keeps the newest system notice it showed (id, sendtime, content). */
    static final String LAST_NOTICE_PREFS = "filename";

    private Context appContext;
    private MessageCountLoader noticeCounter;

    public ImHost(Context context) {
        initSession(context);
    }

    private static ImModuleService imService() {
        return ServiceLocator.getService(ImModuleService.class);
    }

    /** Opens an app link (sslocal://host?...) through the app's link router. */
    static boolean openAppLink(Context context, String link) {
        return context != null && AppDownloadUtils.openUrlScheme(context, link);
    }

    // ---- ImNavigator ----

    @Override
    public Fragment getChatFragment() {
        ImModuleService service = imService();
        return service != null ? service.getMessageFragment() : null;
    }

    @Override
    public void openMessages(Activity activity) {
        openConversationList(activity);
    }

    @Override
    public void openUserPage(Activity activity, long userId) {
        if (userId > 0) {
            openAppLink(activity, "sslocal://my_tab?uid=" + userId);
        }
    }

    @Override
    public void openChatByUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            openAppLink(context, url);
        }
    }

    @Override
    public void openChatForUser(Context context, long userId) {
        openChatWithParams(context, userId, false, null, null);
    }

    @Override
    public void openChatWithParams(Context context, long userId, boolean fromNotification, String name, String avatar) {
        ImModuleService service = imService();
        if (service != null && userId > 0) {
            service.openChatFromNotification(context, userId, name);
        }
    }

    @Override
    public void openConversationList(Context context) {
        // the link router opens the main screen on its message tab
        openAppLink(context, "sslocal://private_message");
    }

    @Override
    public void openGroup(Context context, String groupId) {
        ImModuleService service = imService();
        if (service != null && !TextUtils.isEmpty(groupId)) {
            service.openSession(context, groupId, null);
        }
    }

    @Override
    public void openProfile(Context context, String userId) {
        try {
            long uid = Long.parseLong(userId);
            if (uid > 0) {
                openAppLink(context, "sslocal://my_tab?uid=" + uid);
            }
        } catch (NumberFormatException e) {
            // not a user id: nothing to open
        }
    }

    /** Sends a text to the conversation through the IM SDK's message store (it queues and sends). */
    @Override
    public void sendMessage(Context context, String sessionId, String content, long fromUid, long toUid, JSONObject extra) {
        MessageStore store = ChatServiceLocator.get(MessageStore.class);
        if (store == null || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(content)) {
            return;
        }
        ChatMessage2 message = new ChatMessage2();
        message.setToId(sessionId);
        message.setMsgType(7);
        JSONObject body = new JSONObject();
        try {
            body.put("text", content);
        } catch (JSONException e) {
            return;
        }
        message.setContent(body.toString());
        store.insert(message);
    }

    @Override
    public void onEvent(Context context, String event, String label, long value, long extValue, JSONObject extJson) {
        MobClickCombiner.onEvent(context, event, label, value, extValue, extJson);
    }

    /** The IM screens' navigation helper logs its taps (event, label, user, message) here. */
    @Override
    public void startChat(Context context, String event, String label, long userId, long messageId, JSONObject extra) {
        onEvent(context, event, label, userId, messageId, extra);
    }

    /** The IM input panel's events (e.g. an emoji sent) come here. */
    @Override
    public void onMessage(Context context, String event, String label, long value, long extValue, JSONObject extra) {
        onEvent(context, event, label, value, extValue, extra);
    }

    @Override
    public Fragment createEmptyFragment() {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("bundle_url", EMPTY_LIST_PAGE);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void reportGroup(Activity activity, String groupId) {
        if (activity == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // the app's report screen, report type 5 (an IM group: ImGroupReportTask)
        Intent intent = new Intent();
        intent.setClassName(activity, REPORT_SCREEN);
        intent.putExtra("bundle_type", 5);
        intent.putExtra("bundle_im_group_id", groupId);
        activity.startActivity(intent);
    }

    /** The disbanded group's screens close; the user is brought back to the conversation list. */
    @Override
    public void onGroupDisbanded(Activity activity) {
        openConversationList(activity);
    }

    /** Group creation was submitted (it waits for review): the creation screens close. */
    @Override
    public void complete(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        openConversationList(activity);
    }

    // ---- ImSessionState ----

    /**
     * The newest system notice's text and time (seconds), as the app's message list keeps them
     * when it shows the notice (MessageAdapter.saveLastMessage, preferences "filename"); null
     * before any notice was shown.
     */
    @Override
    public Pair getSessionInfo() {
        SharedPrefHelper prefs = SharedPrefHelper.from(appContext, LAST_NOTICE_PREFS);
        String content = prefs.getString("content", null);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return new Pair<String, Long>(content, prefs.getLong("sendtime", 0L));
    }

    @Override
    public int getUnreadCount() {
        return noticeCounter.getCount();
    }

    @Override
    public void initSession(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (noticeCounter == null || app != appContext) {
            appContext = app;
            noticeCounter = new MessageCountLoader(app, false, SYSTEM_NOTICE_PAGE);
        }
    }

    /** The conversation list is shown: the system notices' count is fetched again. */
    @Override
    public void connect() {
        noticeCounter.refresh();
    }

    /** Signed out: the notice count is dropped. */
    @Override
    public void disconnect() {
        noticeCounter.clearCount();
    }

    @Override
    public void openSystemNotice(Activity activity) {
        noticeCounter.clearCount();
        openAppLink(activity, "sslocal://system_notification");
    }
}
