/*
 * Shows chat conversations in a pull-to-refresh list, merging chat sessions delivered by listener
 * callbacks with locally added ConversationItem rows. The listener callbacks, addBean, removeBean
 * and resetConversations edit the shared maps conversationMap, beanMap and the ordered
 * sortedConversations, then post message 2 to handler. The handler's rebuild copies beanMap into
 * conversationMap, refills the conversations list that ConversationList was bound to in initData,
 * sorts it and redraws the view. Listeners are attached in initData, which must follow initViews,
 * and the two ChatSdkHelper listeners are removed in onDestroy. Most methods first ask PatchProxy
 * whether a replacement is installed and, if so, dispatch to it instead of running their own body.
 */
package com.ss.android.essay.module_im_baseui.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.api.ChatListener;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.chat.session.ConversationController;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.SessionListener;
import com.ss.android.essay.module_im_baseui.UserStatusListener;
import com.ss.android.essay.module_im_baseui.bean.ConversationItem;
import com.ss.android.essay.module_im_baseui.widget.ConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A fragment used to display chat list.
 */
public class ConversationListFragment extends BaseFragment implements SessionListener {
    /**
     * Hook read by PatchProxy.isSupport at the start of most methods; when a patch is reported for
     * a method, accessDispatch runs instead and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Mirrors the last visibility value passed to onHiddenChanged.
     */
    protected boolean hidden;
    /**
     * When true, onHiddenChanged schedules no rebuild and onSaveInstanceState writes isConflict,
     * which makes onActivityCreated skip the base call on restore.
     */
    protected boolean conflict;

    protected ConversationList conversationList;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected FrameLayout errorItemLayout;
    /**
     * The same list instance is handed to ConversationList in initData; rebuilds clear and refill
     * it in place rather than replacing it, so the view keeps reading this object.
     */
    protected List<ChatSession> conversations=new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Message 2 is the only code it acts on, and most list changes in
     * this class are funnelled through it.
     */
    protected Handler handler = new Handler() {
        public static ChangeQuickRedirect quickRedirect;
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 9953, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 9953, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            switch (msg.what) {
                // rebuild and re-sort the displayed list
                case 2:
                    // Merge step: each notice item in beanMap is written into conversationMap
                    // before sortedConversations, because the tree's comparator looks keys up in
                    // conversationMap. An item with the same id as a chat session replaces that
                    // session.
                    if(conversationMap!=null|| beanMap!=null){
                        conversations.clear();
                        if(null!= beanMap && beanMap.size()>0) {
                            int unreadMsgCount=0;
                            int unreadMsgCountTotal=0;
                            for(ConversationItem conversationItem: beanMap.values()){
                                conversationMap.put(conversationItem.getId(), conversationItem);
                                sortedConversations.put(conversationItem.getId(), conversationItem);
                                unreadMsgCount = conversationItem.getStatus();
                                unreadMsgCountTotal = unreadMsgCountTotal + unreadMsgCount;
                            }
                        }
                        conversations.clear();
                        // The visible rows come from conversationMap, not from the tree, so
                        // sessions without a pinned message still appear; their order comes only
                        // from the sort below.
                        conversations.addAll(conversationMap.values());
                        Collections.sort(conversations, new Comparator() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareSessions((ChatSession) o1, (ChatSession) o2);
                            }

                            // Order: sessions whose unread count is exactly 1 come first, then
                            // larger timestamps before smaller, then ascending key. E.g. two other
                            // sessions with timestamps 200 and 100 give Long.compare(100, 200) =
                            // -1, so the 200 one is placed first; equal timestamps fall back to
                            // key order, "a" before "b".
                            public int compareSessions(ChatSession session1, ChatSession session2) {
                                if (PatchProxy.isSupport(new Object[]{session1, session2}, this, this.quickRedirect, false, 9913, new Class[]{ChatSession.class, ChatSession.class}, Integer.TYPE)) {
                                    return ((Integer) PatchProxy.accessDispatch(new Object[]{session1, session2}, this, this.quickRedirect, false, 9913, new Class[]{ChatSession.class, ChatSession.class}, Integer.TYPE)).intValue();
                                } else if (session1 == null || session2 == null) {
                                    // A null on either side counts as equal, and Collections.sort
                                    // is stable, so such an entry keeps its relative place.
                                    return 0;
                                } else {
                                    int pin1 = session1.getUnreadCount() == 1 ? 1 : 0;
                                    int pin2 = session2.getUnreadCount() == 1 ? 1 : 0;
                                    if (pin1 == 1 && pin2 == 0) {
                                        return -1;
                                    }
                                    if (pin1 == 0 && pin2 == 1) {
                                        return 1;
                                    }
                                    long time1 = ConversationListFragment.this.getTimestamp(session1);
                                    long time2 = ConversationListFragment.this.getTimestamp(session2);
                                    if (time1 == time2) {
                                        return ConversationListFragment.this.getKey(session1).compareTo(ConversationListFragment.this.getKey(session2));
                                    }
                                    return Long.compare(time2, time1);
                                }
                            }
                        });
                        // conversations was refilled in place, so the view only needs to redraw;
                        // setEmptyState then gets true exactly when no rows remain.
                        conversationList.refreshConversations();
                        if(conversations.size()==0){
                            setEmptyState(true);
                        } else {
                            setEmptyState(false);
                        }
                    }
                // Message 2 falls through to here once its work is done; any other code is
                // ignored.
                default:
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_conversation_list without attaching it; the child views are looked up
        // later in initViews through getView().
        return PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9932, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class) ? (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9932, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class) : inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9933, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9933, new Class[]{Bundle.class}, Void.TYPE);
        } else if (savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false)) {
            // A restore from state saved with isConflict true skips the base onActivityCreated
            // entirely; every other case, including a fresh start with a null bundle, calls it.
            super.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9934, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9934, new Class[0], Void.TYPE);
            return;
        }
        // Needs getActivity() and getView() to be non-null, so it can only run after onCreateView
        // has returned the layout.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.conversationList = (ConversationList) getView().findViewById(R.id.list);
        this.errorItemLayout = (FrameLayout) getView().findViewById(R.id.fl_error_item);
        this.swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.chat_swipe_layout);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh);
        // The refresh spinner ends at the baseui_swipepefresh_progress_end dimension in pixels,
        // starting at 0 with scaling off.
        int padding = 0 + getResources().getDimensionPixelOffset(R.dimen.baseui_swipepefresh_progress_end);
        this.swipeRefreshLayout.setProgressViewOffset(false, 0, padding);
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9935, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9935, new Class[0], Void.TYPE);
            return;
        }
        // The two ChatSdkHelper listeners added here are removed again in onDestroy;
        // chatStateListener is registered with ChatServiceLocator as the ChatListener
        // implementation.
        ImManager.getInstance().getChatSdkHelper().addUserStatusListener(this.conversationUpdateListener);
        ImManager.getInstance().getChatSdkHelper().addSessionListener(this);
        ChatServiceLocator.registerImpl(ChatListener.class, this.chatStateListener);
        // Binds the shared conversations list together with whatever name provider createAdapter
        // returns.
        this.conversationList.setConversations(this.conversations, createAdapter());
        this.conversationList.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect quickRedirect;

            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (PatchProxy.isSupport(new Object[]{view, motionEvent}, this, quickRedirect, false, 9931, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view, motionEvent}, this, quickRedirect, false, 9931, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                }
                ConversationListFragment.this.hideSoftInput();
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles taps after the keyboard is hidden.
                return false;
            }
        });
        setupRefresh();
    }

    /**
     * Supplies the name provider passed to the list in initData; this class returns null, so a
     * subclass overriding it decides what the list gets.
     */
    public ConversationList.ConversationNameProvider createAdapter() {
        return null;
    }

    /**
     * Dereferences swipeRefreshLayout, so it relies on initViews having run; initData calls it
     * last.
     */
    public void setupRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9936, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9936, new Class[0], Void.TYPE);
        } else {
            this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public static ChangeQuickRedirect quickRedirect;

                public void onRefresh() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9987, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9987, new Class[0], Void.TYPE);
                        return;
                    }
                    // Fallback: the spinner is stopped after 5000 ms even if no sync result
                    // arrives, while onUserStatusSynced stops it earlier when one does. The
                    // runnable carries no what code, so hasMessages(2) in scheduleRefresh does not
                    // see it.
                    ConversationListFragment.this.handler.postDelayed(new Runnable() {
                        public static ChangeQuickRedirect quickRedirect;

                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9919, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9919, new Class[0], Void.TYPE);
                            } else {
                                ConversationListFragment.this.swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 5000);
                    // A pull only asks the ConversationController to clearAll; the list itself
                    // changes when a listener callback later edits the maps and posts message 2.
                    ConversationListFragment.this.syncConversations();
                }
            });
        }
    }

    /**
     * Coalesces requests: if a rebuild is already queued, no second one is posted. The direct
     * sendEmptyMessage(2) calls elsewhere skip this check, so several rebuilds can queue, each
     * redoing the full merge and sort.
     */
    public void scheduleRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9937, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9937, new Class[0], Void.TYPE);
        } else if (!this.handler.hasMessages(2)) {
            this.handler.sendEmptyMessage(2);
        }
    }

    /**
     * Reached on every touch of the list through the listener set in initData.
     */
    @Override
    public void hideSoftInput() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9939, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9939, new Class[0], Void.TYPE);
        } else if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getActivity().getCurrentFocus() != null) {
            // Nothing is done when the window
            // already keeps the keyboard hidden. A focused view is needed to get a window token.
            this.inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9940, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9940, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible again triggers a coalesced rebuild unless conflict is set; hiding only
        // records the flag.
        if (!hidden && !this.conflict) {
            scheduleRefresh();
        }
    }

    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9941, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9941, new Class[0], Void.TYPE);
        } else {
            super.onResume();
        }
    }

    /**
     * Drops the conversations shown (the IM SDK is offline); the notice rows in beanMap stay and come
     * back with the next rebuild.
     */
    public void clearAllConversationCache() {
        // No message 2 is posted, so no merge runs here; the view is redrawn over the emptied list
        // directly, and the null check covers calls made before initViews.
        conversationMap.clear();
        sortedConversations.clear();
        conversations.clear();
        if (conversationList != null) {
            conversationList.refreshConversations();
        }
    }

    /**
     * Used by pull-to-refresh; it clears the ConversationController obtained from
     * ChatServiceLocator. Being final, subclasses cannot change what a pull does.
     */
    public final void syncConversations() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9942, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9942, new Class[0], Void.TYPE);
        } else {
            ChatServiceLocator.get(ConversationController.class).clearAll();
        }
    }

    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9943, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9943, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        ChatServiceLocator.registerImplIfAbsent(ChatListener.class, this.chatStateListener);
        // Removes the two listeners that initData added to the ChatSdkHelper.
        ImManager.getInstance().getChatSdkHelper().removeUserStatusListener(this.conversationUpdateListener);
        ImManager.getInstance().getChatSdkHelper().removeSessionListener(this);
    }

    /**
     * onStart clears the ConversationController, onError ignores its code, and onEvent wipes every
     * local map and rebuilds.
     */
    private ChatListener chatStateListener = new ChatListener() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onStart() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9984, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9984, new Class[0], Void.TYPE);
            } else {
                ChatServiceLocator.get(ConversationController.class).clearAll();
            }
        }

        @Override
        public void onError(int errCode) {
        }

        @Override
        public void onEvent(int type) {
            if (PatchProxy.isSupport(new Object[]{new Integer(type)}, this, quickRedirect, false, 9985, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, quickRedirect, false, 9985, new Class[]{Integer.TYPE}, Void.TYPE);
            } else {
                // The event type is not examined; every event resets the list.
                ConversationListFragment.this.resetConversations();
            }
        }
    };

    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, changeQuickRedirect, false, 9944, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, changeQuickRedirect, false, 9944, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(outState);
        // Only a true conflict is persisted; onActivityCreated reads the key back on restore.
        if (this.conflict) {
            outState.putBoolean("isConflict", true);
        }
    }

    /**
     * Main store keyed by conversation id or ConversationItem id, whose values make up each
     * rebuilt list. The tree's comparator reads it, so a key's entry here must be present and
     * unchanged whenever that key is inserted into or removed from sortedConversations.
     */
    protected Map<String, ChatSession> conversationMap = new HashMap();
    /**
     * Local ConversationItem rows keyed by non-empty id, filled by addBean and emptied by
     * removeBean or resetConversations; merged into conversationMap on every rebuild.
     */
    protected Map<String, ConversationItem> beanMap = new HashMap();
    /**
     * Receives chat sessions only when they have a pinned message, plus every beanMap item during
     * a rebuild; it is kept in step with conversationMap on each change.
     */
    private Map<String, ChatSession> sortedConversations = new TreeMap(new Comparator() {
        public static ChangeQuickRedirect quickRedirect;

        public int compare(Object o1, Object o2) {
            return compareKeys((String) o1, (String) o2);
        }

        // Returns 0 only for equal strings: differing pin states give -1 or 1, and equal times
        // fall to String.compareTo, so distinct ids never collapse. E.g. pinned "b" against
        // unpinned "a" gives -1, placing "b" first despite key order.
        public int compareKeys(String key1, String key2) {
            if (PatchProxy.isSupport(new Object[]{key1, key2}, this, quickRedirect, false, 9990, new Class[]{String.class, String.class}, Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[]{key1, key2}, this, quickRedirect, false, 9990, new Class[]{String.class, String.class}, Integer.TYPE)).intValue();
            }
            boolean pin1 = ConversationListFragment.this.isPinned(key1);
            boolean pin2 = ConversationListFragment.this.isPinned(key2);
            if (pin1 && !pin2) {
                return -1;
            }
            if (!pin1 && pin2) {
                return 1;
            }
            int unreadCount1 = ConversationListFragment.this.conversationMap.get(key1).getUnreadCount();
            long time1 = ConversationListFragment.this.getSortTime(key1);
            long time2 = ConversationListFragment.this.getSortTime(key2);
            if (time1 == time2) {
                return key1.compareTo(key2);
            }
            return Long.compare(time2, time1);
        }
    });
    /**
     * Each callback edits conversationMap and sortedConversations directly on the calling thread,
     * then posts message 2 so the list is rebuilt on the handler's thread.
     */
    protected UserStatusListener conversationUpdateListener = new UserStatusListener() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onUserStatusUpdated(Map<String, ChatSession> conversations) {
            if (PatchProxy.isSupport(new Object[]{conversations}, this, quickRedirect, false, 9979, new Class[]{Map.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{conversations}, this, quickRedirect, false, 9979, new Class[]{Map.class}, Void.TYPE);
                return;
            }
            Log.i("IM", "onUpdateConversation: " + conversations.size());
            if (conversations != null && conversations.size() > 0) {
                for (String key : conversations.keySet()) {
                    // Only sessions already known are replaced; keys missing from conversationMap
                    // are ignored. The tree entry is removed before conversationMap changes so the
                    // comparator still finds it by its old time, and reinserted afterwards so it
                    // is placed by the new one.
                    if (ConversationListFragment.this.conversationMap.get(key) != null) {
                        ConversationListFragment.this.sortedConversations.remove(key);
                        ConversationListFragment.this.conversationMap.remove(key);
                        ConversationListFragment.this.conversationMap.put(key, conversations.get(key));
                        if (conversations.get(key).getPinnedMessage() != null) {
                            // A session without a pinned message stays in conversationMap but is
                            // left out of the tree.
                            ConversationListFragment.this.sortedConversations.put(key, conversations.get(key));
                        }
                    }
                }
                ConversationListFragment.this.handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onUserStatusAdded(Map<String, ChatSession> conversations) {
            if (PatchProxy.isSupport(new Object[]{conversations}, this, quickRedirect, false, 9980, new Class[]{Map.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{conversations}, this, quickRedirect, false, 9980, new Class[]{Map.class}, Void.TYPE);
                return;
            }
            Log.i("IM", "onDelConversation: " + conversations.size());
            if (conversations != null && conversations.size() > 0) {
                for (String key : conversations.keySet()) {
                    // Each given key already present is deleted from both maps, the tree first
                    // while its time can still be looked up; unknown keys are skipped.
                    if (ConversationListFragment.this.conversationMap.get(key) != null) {
                        ConversationListFragment.this.sortedConversations.remove(key);
                        ConversationListFragment.this.conversationMap.remove(key);
                    }
                }
                ConversationListFragment.this.handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onUserStatusRemoved(Map<String, ChatSession> conversations) {
            if (PatchProxy.isSupport(new Object[]{conversations}, this, quickRedirect, false, 9981, new Class[]{Map.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{conversations}, this, quickRedirect, false, 9981, new Class[]{Map.class}, Void.TYPE);
                return;
            }
            Log.i("IM", "onAddConversation: " + conversations.size());
            if (conversations != null) {
                // Every given session is added or overwrites an existing one; the tree gets only
                // those with a pinned message. Unlike the two callbacks above, an empty map still
                // posts a rebuild.
                ConversationListFragment.this.conversationMap.putAll(conversations);
                for (String key : conversations.keySet()) {
                    if (conversations.get(key).getPinnedMessage() != null) {
                        ConversationListFragment.this.sortedConversations.put(key, conversations.get(key));
                    }
                }
                ConversationListFragment.this.handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onUserStatusSynced(Map<String, ChatSession> conversations) {
            if (PatchProxy.isSupport(new Object[]{conversations}, this, quickRedirect, false, 9982, new Class[]{Map.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{conversations}, this, quickRedirect, false, 9982, new Class[]{Map.class}, Void.TYPE);
                return;
            }
            Log.i("IM", "onQueryConversation: " + conversations.size());
            if (conversations != null) {
                // Full replacement: the tree is cleared before conversationMap so its comparator
                // never meets keys whose entries are gone, then both are refilled from the given
                // map. The pull-to-refresh spinner is stopped here, ahead of the 5000 ms fallback.
                ConversationListFragment.this.sortedConversations.clear();
                ConversationListFragment.this.conversationMap.clear();
                ConversationListFragment.this.conversationMap.putAll(conversations);
                for (String key : conversations.keySet()) {
                    if (conversations.get(key).getPinnedMessage() != null) {
                        ConversationListFragment.this.sortedConversations.put(key, conversations.get(key));
                    }
                }
                if (ConversationListFragment.this.swipeRefreshLayout != null) {
                    ConversationListFragment.this.swipeRefreshLayout.setRefreshing(false);
                }
                ConversationListFragment.this.handler.sendEmptyMessage(2);
            }
        }
    };


    /**
     * Both SessionListener callbacks do nothing here.
     */
    @Override
    public void onSessionUpdated(ImManager.SessionInfo sessionInfo, String source) {

    }

    @Override
    public void onSessionLoaded(ImManager.SessionInfo sessionInfo, boolean b) {

    }

    /**
     * Hook called after every rebuild with true when the list has no rows and false otherwise;
     * empty in this class.
     */
    public void setEmptyState(boolean isEmpty) {
    }

    /**
     * Empties all three maps, beanMap included, and posts a rebuild, so the view ends up with no
     * rows and setEmptyState(true) is called.
     */
    public void resetConversations() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9945, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9945, new Class[0], Void.TYPE);
            return;
        }
        this.conversationMap.clear();
        this.beanMap.clear();
        this.sortedConversations.clear();
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Key to time for the tree: a ConversationItem gives its own timestamp, any other session its
     * pinned message's create time. A null key, a missing entry or a session with no pinned
     * message gives 0, which sorts after any positive time.
     */
    private long getSortTime(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 9946, new Class[]{String.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 9946, new Class[]{String.class}, Long.TYPE)).longValue();
        } else if (key == null) {
            return 0;
        } else {
            if (this.conversationMap.get(key) != null && (this.conversationMap.get(key) instanceof ConversationItem)) {
                return ((ConversationItem) this.conversationMap.get(key)).getTimestamp();
            }
            if (this.conversationMap.get(key) == null || this.conversationMap.get(key).getPinnedMessage() == null) {
                return 0;
            }
            return this.conversationMap.get(key).getPinnedMessage().getCreateTime();
        }
    }

    private long getTimestamp(ChatSession session) {
        if (PatchProxy.isSupport(new Object[]{session}, this, changeQuickRedirect, false, 9947, new Class[]{ChatSession.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{session}, this, changeQuickRedirect, false, 9947, new Class[]{ChatSession.class}, Long.TYPE)).longValue();
        } else if (session == null) {
            // A ConversationItem uses its own timestamp; other sessions fall through to their
            // pinned message.
            return 0;
        }else if(session !=null && session instanceof ConversationItem){
            return ((ConversationItem) session).getTimestamp();
        } else if (session == null || session.getPinnedMessage() == null) {
            return 0;
        } else {
            // For chat type 1 the create time is divided by 1000, e.g. 1,700,000,000,123 becomes
            // 1,700,000,000; other types use the create time as it is.
            if (session.getChatType() == 1) {
                return session.getPinnedMessage().getCreateTime() / 1000;
            }
            return session.getPinnedMessage().getCreateTime();
        }
    }

    /**
     * Tie-break key for the list sort: a ConversationItem's id, otherwise the session's
     * conversation id. It is null only for a null session, which compareSessions never passes
     * here.
     */
    private String getKey(ChatSession session) {
        if (PatchProxy.isSupport(new Object[]{session}, this, changeQuickRedirect, false, 9948, new Class[]{ChatSession.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{session}, this, changeQuickRedirect, false, 9948, new Class[]{ChatSession.class}, String.class);
        } else if (session == null) {
            return null;
        } else {
            if(session !=null && session instanceof ConversationItem){
                return ((ConversationItem) session).getId();
            }else {
                return session.getConversationId();
            }
        }
    }

    /**
     * A key counts as pinned only when its conversationMap entry exists and reports an unread
     * count of exactly 1, matching the test in compareSessions; counts 0 or 2 give false.
     */
    private boolean isPinned(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 9949, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 9949, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (this.conversationMap.get(key) == null || this.conversationMap.get(key).getUnreadCount() != 1) {
            return false;
        } else {
            return true;
        }
    }
    public final void addBean(ConversationItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 9951, new Class[]{ConversationItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 9951, new Class[]{ConversationItem.class}, Void.TYPE);
            return;
        }
        // Items that are null or have an empty id are dropped, yet a rebuild is still posted; a
        // repeated id replaces the earlier item.
        if (!(item == null || TextUtils.isEmpty(item.getId()))) {
            this.beanMap.put(item.getId(), item);
        }
        this.handler.sendEmptyMessage(2);
    }

    public final void removeBean(String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, changeQuickRedirect, false, 9952, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionId}, this, changeQuickRedirect, false, 9952, new Class[]{String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(sessionId)) {
            // A null or empty id does nothing, not even a rebuild. Otherwise the item leaves
            // beanMap, and a session with the same id also leaves the tree and then
            // conversationMap, so the next rebuild cannot bring it back.
            this.beanMap.remove(sessionId);
            if (this.conversationMap.get(sessionId) != null) {
                this.sortedConversations.remove(sessionId);
                this.conversationMap.remove(sessionId);
            }
            this.handler.sendEmptyMessage(2);
        }
    }

}
