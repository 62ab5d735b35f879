/*
 * Shows the chat tab's conversation list and adds two extra rows to it, a group notice item and a
 * system notice item, with the ids "key_group_notice" and "key_system_notice" that the item click
 * handler checks. Lifecycle and primary-page callbacks share hiddenAsPrimary and visibleStartTime,
 * so each visible interval is timed and reported once as a stay-time event. System notice data is
 * read on a background thread in loadNotice and handed to handleMsg through messageHandler, where
 * codes 14, 15 and 16 choose how the row is built. setEmptyState switches between a loading view,
 * a static empty view and a child fragment.
 */
package com.ss.android.essay.module_im.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.essay.baseview.feed.contract.FeedPage;
import com.ss.android.essay.baseview.feed.widget.LoadingView;
import com.ss.android.essay.module.web.BrowserFragment;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.chat.custom.CustomMessageParser;
import com.ss.android.essay.module_im.ui.group.notice.GroupNoticeActivity;
import com.ss.android.essay.module_im.ui.group.util.ChatNavigator;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.ImManager.SessionInfo;
import com.ss.android.essay.module_im_baseui.adapter.ItemClickListener;
import com.ss.android.essay.module_im_baseui.bean.ConversationItem;
import com.ss.android.essay.module_im_baseui.chat.ConversationListFragment;
import com.ss.android.essay.module_im_baseui.widget.ConversationList;
import com.ss.android.newmedia.BaseAppData;

/**
 * Every method below starts with the same guard: when PatchProxy.isSupport reports a redirect for
 * the method's id, the call goes to PatchProxy.accessDispatch and the body is skipped. Only when
 * there is no redirect does the body run.
 */
public class ChatFragment extends ConversationListFragment implements WeakHandler.IHandler, FeedPage {
    /**
     * Read by every PatchProxy.isSupport call in this class; each anonymous class below declares
     * its own field of the same name.
     */
    public static ChangeQuickRedirect patchRedirect;
    
    /**
     * 无界面
     */
    private boolean hiddenAsPrimary;
    /**
     * Created on the first data for that row and then changed in place and passed to addBean
     * again, so the list keeps one object per notice row.
     */
    private ConversationItem groupNoticeSession;
    private ConversationItem systemNoticeSession;
    private static String noLoginTag = "tag_no_login";
    /**
     * Tag given to the child fragment in R.id.fl_empty; setEmptyState reuses an existing child
     * only when its tag matches this value.
     */
    private static String emptyListTag = "tag_empty_list";

    /**
     * Receives results from loadNotice and onSessionLoaded, so that rows are added in handleMsg
     * and not on the loader thread.
     */
    private WeakHandler messageHandler = new WeakHandler(this);
    private View emptyView;
    private ViewGroup emptyContainer;
    private LoadingView loadingView;
    /**
     * Stays -1 until startVisibleTimer first runs; reportStayTime ignores any value not above
     * zero, so a pause before any timing reports nothing.
     */
    private long visibleStartTime = -1;
    /**
     * Supplies digest text only for custom messages; a null message or any other type gets null
     * back.
     */
    ConversationList.ConversationNameProvider digestProvider = new ConversationList.ConversationNameProvider() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public String getConversationName(ChatMessage2 msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 9287, new Class[]{ChatMessage2.class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 9287, new Class[]{ChatMessage2.class}, String.class);
            }
            String name = null;
            // message type 11: custom message
            if (msg != null && msg.getMsgType() == 11) {
                // Codes 1 and 2 both map to the share digest, 3 maps to the expression digest, and
                // every other code maps to the unsupported text.
                int codeSdk = CustomMessageParser.getMessageType(msg);
                if (codeSdk == 1) {
                    name = getString(R.string.share_message_digest);

                } else if (codeSdk == 2) {
                    name = getString(R.string.share_message_digest);
                } else if(codeSdk == 3) {
                    name = getString(R.string.expression_message_digest);
                } else {
                    name = getString(R.string.custom_not_support);
                }
            }
            return name;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 9291, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 9291, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // Connects the IM listener once per fragment creation, before onResume asks that
            // listener for notice data.
            com.ss.android.essay.module_im.manager.ImManager.getInstance().getListener().connect();
        }
    }

    @Override
    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9292, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9292, new Class[0], Void.TYPE);
            return;
        }
        // The views are looked up after the parent builds its views. setEmptyState dereferences
        // all three fields, so it must not run before this method.
        super.initViews();
        emptyContainer = (ViewGroup) getView().findViewById(R.id.fl_empty);
        loadingView = (LoadingView) getView().findViewById(R.id.loading_view);
        emptyView = getView().findViewById(R.id.pm_msg_empty);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9293, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9293, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();

        // With IM disabled, the cached conversations are cleared and no sync or notice load
        // starts. Otherwise conversations are synced, the SDK state is refreshed and the system
        // notice is reloaded with code 15.
        Toggleable toggleable = ChatServiceLocator.get(Toggleable.class);
        if (!toggleable.isEnabled()) {
            clearAllConversationCache();

            Log.w("IM", "onResume isIMOnline = false ,clearAllConversationCache");
        } else {
            Log.i("IM", "onResume query all message");
            syncConversations();

            ImManager.getInstance().getChatSdkHelper().refreshState("form_others");

            loadNotice(15, 0);
        }

        Log.i("IM", "onResume");
        // The visit is timed only while this tab is the primary page; onSetAsPrimaryPage starts
        // the timer itself when the tab is selected later.
        if (!hiddenAsPrimary) {
            Log.i("IM", "onResume visible");
            startVisibleTimer();
        }

    }


    @Override
    public void onAttach(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 9294, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 9294, new Class[]{Context.class}, Void.TYPE);
        } else {
            super.onAttach(context);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9295, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9295, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        Log.i("IM", "onPause");
        // Skipped while the tab is not primary, because onUnsetAsPrimaryPage already reported that
        // interval.
        if (!hiddenAsPrimary) {
            Log.i("IM", "onPause visible");
            reportStayTime();
        }
    }

    @Override
    public void onSetAsPrimaryPage() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9296, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9296, new Class[0], Void.TYPE);
            return;
        }
        Log.i("IM", "onSetAsPrimaryPage");
        // Cleared before the timer starts, so the next onPause reports this interval.
        hiddenAsPrimary = false;
        startVisibleTimer();
    }

    @Override
    public void onUnsetAsPrimaryPage() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9297, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9297, new Class[0], Void.TYPE);
            return;
        }
        Log.i("IM", "onUnsetAsPrimaryPage");
        // Set before reporting, so a following onPause does not report the same interval again.
        hiddenAsPrimary = true;
        reportStayTime();
    }

    private void startVisibleTimer() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9298, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9298, new Class[0], Void.TYPE);
            return;
        }
        // Each call restarts the interval and overwrites any earlier start that was never
        // reported. The click event is sent every time the tab becomes visible.
        visibleStartTime = System.currentTimeMillis();
        com.ss.android.essay.module_im.manager.ImManager.getInstance().getCallback().onEvent(getContext(), "chat_top_tab", "click", 0L, 0L, null);
    }

    private void reportStayTime() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9299, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9299, new Class[0], Void.TYPE);
        } else if (visibleStartTime > 0) {
            // Intervals of 500 ms or less are dropped. Example: a start at 10000 and a report at
            // 10300 gives 300 and sends nothing; a report at 11700 gives 1700, which is sent as
            // the event value.
            long visibleTime = System.currentTimeMillis() - visibleStartTime;
            if (visibleTime > 500) {
                com.ss.android.essay.module_im.manager.ImManager.getInstance().getCallback().onEvent(getContext(), "chat_top_tab", "stay_time",
                        visibleTime, 0L, null);
                Log.i("IM", "chat_top_tab stay_time = " + visibleTime);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9300, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9300, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9301, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9301, new Class[0], Void.TYPE);
            return;
        }
        super.initData();
        // Rows are told apart by type. ConversationItem rows are the notice rows and are matched
        // by id; group chats send a click event before opening ChatActivity; every other session
        // opens ChatActivity directly.
        conversationList.setOnItemClickListener(new ItemClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onItemClick(View v, int position) {
                if (PatchProxy.isSupport(new Object[]{v, new Integer(position)}, this, patchRedirect, false, 9286, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v, new Integer(position)}, this, patchRedirect, false, 9286, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                ChatSession bean = conversationList.getConversationAt(position);
                if (bean instanceof ConversationItem) {
                    ConversationItem item = (ConversationItem) bean;
                    if ("key_group_notice".equals(item.getId())) {
                        com.ss.android.essay.module_im.manager.ImManager.getInstance().getCallback().onEvent(getContext(), "group_notification_button", "click", 0L, 0L, null);
                        // The row's flag is cleared locally and the group notices are marked read
                        // through the SDK helper before the notice screen opens.
                        item.setRead(false);
                        ImManager.getInstance().getChatSdkHelper().markGroupNoticeRead();
                        Intent intent = new Intent(getActivity(), GroupNoticeActivity.class);
                        startActivity(intent);
                    }
                    if ("key_system_notice".equals(item.getId())) {
                        // The row's status is reset to 0 before the listener opens the system
                        // notice screen.
                        item.setStatus(0);
                        com.ss.android.essay.module_im.manager.ImManager.getInstance().getListener().openSystemNotice(getActivity());
                    }
                } else if (bean.getChatType() == 2) {
                    // chat type 2: group chat
                    ChatNavigator.openChatById(getContext(),
                            "group_chat_button", "click", bean.getConversationId(), 0L);
                    ChatActivity.start(bean, getActivity());
                } else {
                    ChatActivity.start(bean, getActivity());
                }
            }

            // Long presses do nothing on this list.
            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    @Override
    public void setEmptyState(boolean empty) {
        if (PatchProxy.isSupport(new Object[]{new Byte(empty ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9302, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(empty ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9302, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Returns early when the view is gone or the fragment is detached, because the fields and
        // the child fragment manager below need both.
        if (!isViewValid() || !isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        if (empty) {
            // IM disabled: any empty-list fragment is removed and the loading animation is shown
            // instead of empty content; emptyContainer keeps whatever visibility it had.
            Toggleable toggleable = ChatServiceLocator.get(Toggleable.class);
            if (!toggleable.isEnabled()) {
                removeEmptyFragment();
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startDrawableAnimation();
            } else {
                emptyContainer.setVisibility(View.VISIBLE);
                // Groups disabled: the static empty view is shown and the loading animation is
                // stopped.
                if (!BaseAppData.inst().getEnableImGroup()) {
                    removeEmptyFragment();
                    emptyView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    loadingView.stopDrawableAnimation();
                } else {
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    loadingView.stopDrawableAnimation();
                    // Groups enabled: a fragment from the callback is put into fl_empty unless one
                    // tagged emptyListTag is already there. An existing BrowserFragment is shown
                    // again and its web view reloaded instead of being rebuilt.
                    Fragment f = fm.findFragmentById(R.id.fl_empty);
                    if (f == null || !emptyListTag.equals(f.getTag())) {
                        Fragment browserFragment = com.ss.android.essay.module_im.manager.ImManager.getInstance().getCallback().createEmptyFragment();
                        // commitAllowingStateLoss lets this run after the state has been saved,
                        // where commit would throw; the change may then be missing after a
                        // restore.
                        fm.beginTransaction().replace(R.id.fl_empty, browserFragment, emptyListTag).commitAllowingStateLoss();
                    } else if (f instanceof BrowserFragment) {
                        fm.beginTransaction().show(f).commitAllowingStateLoss();
                        BrowserFragment browserFragment = (BrowserFragment) f;

                        if (browserFragment != null && browserFragment.webView != null) {
                            browserFragment.webView.reload();
                        }
                    }
                }
            }
        } else {
            // Non-empty list: every empty-state view is hidden and the child fragment is removed.
            removeEmptyFragment();
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadingView.stopDrawableAnimation();
            emptyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9303, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9303, new Class[0], Void.TYPE);
        } else {
            // The empty-state child is removed before the parent tears down the view, so it does
            // not outlive its container.
            FragmentManager fm = getChildFragmentManager();
            Fragment f = fm.findFragmentById(R.id.fl_empty);
            if (f != null) {
                fm.beginTransaction().remove(f).commitAllowingStateLoss();
            }

            super.onDestroyView();
        }
    }

    public void removeEmptyFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9304, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9304, new Class[0], Void.TYPE);
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fl_empty);
        if (f != null) {
            fm.beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSessionUpdated(com.ss.android.essay.module_im_baseui.ImManager.SessionInfo updatedSession, String message) {
        if (PatchProxy.isSupport(new Object[]{updatedSession, message}, this, patchRedirect, false, 9305, new Class[]{com.ss.android.essay.module_im_baseui.ImManager.SessionInfo.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{updatedSession, message}, this, patchRedirect, false, 9305, new Class[]{com.ss.android.essay.module_im_baseui.ImManager.SessionInfo.class, String.class}, Void.TYPE);
            return;
        }
        super.onSessionUpdated(updatedSession, message);
        // A null session or a detached fragment removes the group notice row. Otherwise the row is
        // built once and then updated in place: the muted flag goes in as isTop and through
        // setRead, and the unread count goes to the status.
        if (updatedSession != null && isAdded()) {
            boolean isTop = updatedSession.isMuted();
            if (groupNoticeSession == null) {
                groupNoticeSession = new ConversationItem("key_group_notice", getResources().getString(R.string.title_group_notice), updatedSession.getSessionId(), R.drawable.group_notice_avatar, updatedSession.getLastTime(), updatedSession.getUnreadCount(), isTop);
            } else {
                groupNoticeSession.setUrl(updatedSession.getSessionId());
                groupNoticeSession.setTimestamp(updatedSession.getLastTime());
                groupNoticeSession.setStatus(updatedSession.getUnreadCount());
                groupNoticeSession.setRead(isTop);
            }
            addBean(groupNoticeSession);
        } else {
            removeBean("key_group_notice");
        }
    }

    @Override
    public void onSessionLoaded(com.ss.android.essay.module_im_baseui.ImManager.SessionInfo info, boolean isLoadMore) {
        if (PatchProxy.isSupport(new Object[]{info, new Byte(isLoadMore ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9306, new Class[]{com.ss.android.essay.module_im_baseui.ImManager.SessionInfo.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info, new Byte(isLoadMore ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9306, new Class[]{com.ss.android.essay.module_im_baseui.ImManager.SessionInfo.class, Boolean.TYPE}, Void.TYPE);
        } else if (isLoadMore) {
            loadNotice(15, 0);
        } else if (info != null) {
            Message msg = Message.obtain();
            msg.what = 16;
            msg.obj = info;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Loads the system notice session off the main thread and posts it to the handler.
     * Types 14 and 15 use the latest system notice, type 16 queries the session by count.
     */
    private void loadNotice(final int type, final int count) {
        if (PatchProxy.isSupport(new Object[]{new Integer(type), new Integer(count)}, this, patchRedirect, false, 9307, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(type), new Integer(count)}, this, patchRedirect, false, 9307, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Each call starts a new thread. The result is handed back through messageHandler, so
            // the list changes only in handleMsg.
            new Thread(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9325, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9325, new Class[0], Void.TYPE);
                        return;
                    }
                    // Any type other than 14, 15 or 16 leaves notice null, and handleMsg then
                    // ignores it.
                    SessionInfo notice = null;
                    if (type != 14 && type != 15) {
                        if (type == 16) {
                            notice = ImManager.getInstance().getSessionProvider().getSessionInfo(count);
                        }
                    } else {
                        Pair<String, Long> semNotice = com.ss.android.essay.module_im.manager.ImManager.getInstance().getListener().getSessionInfo();
                        // lastTime stays 0 and msg stays null when the listener has no notice.
                        long lastTime = 0;
                        String msg = null;
                        if (semNotice != null) {
                            msg = semNotice.first;
                            lastTime = semNotice.second;
                        }
                        int unreadCount = com.ss.android.essay.module_im.manager.ImManager.getInstance().getListener().getUnreadCount();
                        // A non-empty notice text with no unread notices builds the row from the
                        // listener's pair; otherwise the session provider is asked with the unread
                        // count. Example: a pair of text and 1700 with 0 unread gives
                        // SessionInfo(text, 0, 1700); 3 unread calls getSessionInfo(3).
                        if (!TextUtils.isEmpty(msg) && unreadCount <= 0)
                            notice = new SessionInfo(msg, unreadCount, lastTime);
                        else
                            notice = ImManager.getInstance().getSessionProvider().getSessionInfo(unreadCount);
                    }

                    Message msg = Message.obtain();
                    msg.what = type;
                    msg.obj = notice;
                    messageHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    @Override
    public ConversationList.ConversationNameProvider createAdapter() {
        // The list takes this name provider as its adapter hook, so message digests come from
        // digestProvider.
        return digestProvider;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Consumes every context menu selection without acting on it.
        return true;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 9308, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 9308, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Codes 14 and 15 create the system row with 0 unread and later update only its url and
        // time; code 16 also carries the unread count and updates it. A null payload or a detached
        // fragment leaves the list unchanged, which covers results that arrive after the fragment
        // has left.
        int what = msg.what;
        switch (what) {
            case 14:
            case 15:
                SessionInfo recent = (SessionInfo) msg.obj;
                if (recent != null && isAdded()) {
                    boolean isTop = false;
                    if (systemNoticeSession == null) {
                        systemNoticeSession = new ConversationItem("key_system_notice", getResources().getString(R.string.title_system_notice), recent.getSessionId(), R.drawable.system_session, recent.getLastTime(), 0, isTop);
                    } else {
                        systemNoticeSession.setUrl(recent.getSessionId());
                        systemNoticeSession.setTimestamp(recent.getLastTime());
                    }
                    addBean(systemNoticeSession);
                }
                break;
            case 16:
                SessionInfo last = (SessionInfo) msg.obj;
                if (last != null & isAdded()) {
                    boolean isTop = false;
                    if (systemNoticeSession == null) {
                        systemNoticeSession = new ConversationItem("key_system_notice", getResources().getString(R.string.title_system_notice), last.getSessionId(), R.drawable.system_session, last.getLastTime(), last.getUnreadCount(), isTop);
                    } else {
                        systemNoticeSession.setUrl(last.getSessionId());
                        systemNoticeSession.setTimestamp(last.getLastTime());
                        systemNoticeSession.setStatus(last.getUnreadCount());
                    }
                    addBean(systemNoticeSession);
                }
                break;
            default:
                break;
        }

    }


}
