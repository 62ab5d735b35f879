/*
 * Backs a RecyclerView of chat messages. Callers post list and scroll requests, and a Handler
 * applies them later. RecyclerView then reads the rows through getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder. getItemViewType maps each message's type and sender to
 * a built-in code between 0 and 17, or to a factory type plus 18, and onCreateViewHolder reverses
 * that mapping to build the matching holder. Binding hands the message, its position, the click
 * listener and the current user's DisplayOptions to MessageViewHolder.bind. Most of the methods
 * first ask PatchProxy whether to dispatch the call elsewhere and run their own body only when it
 * declines.
 */
package com.ss.android.essay.module_im_baseui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.essay.module_im_baseui.bean.DisplayOptions;
import com.ss.android.essay.module_im_baseui.widget.ChatMessageList;
import com.ss.android.essay.module_im_baseui.widget.chatrow.CardViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.MessageViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.ReceivedMessageViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.ReceivedPictureViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.SentMessageViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.SentPictureViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.SentUnsupportedMessageViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.SentVideoViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.ToastMessageViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.UnsupportedMessageViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.VideoViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one chat's messages. Every list change and scroll goes through messageHandler, so
 * each runs later on that handler's thread. A new full list drops any request still queued; an
 * append or a scroll drops only queued scrolls.
 */
public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Static, so one value serves every adapter; it is the redirect argument in each PatchProxy
     * check of the outer class, while the handler below keeps its own.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Optional; when set, it is asked first both for a message's view type and for the holder of
     * that type, and its types sit above the built-in ones by an offset of 18.
     */
    private ViewHolderFactory customFactory;
    private Context context;
    /**
     * Passed unchanged to every bind; stays null until setCurrentUser is called.
     */
    private DisplayOptions currentUser;
    private RecyclerView recyclerView;
    private String chatId;
    /**
     * Rows in display order; the handler is what changes it, while getItemCount, getMessage and
     * isShown read it.
     */
    List<ChatMessage2> messages = new ArrayList();
    /**
     * Typed as ChatMessageList.ItemClickListener, not the interface in this package; handed to
     * each holder on bind and null until setListener runs.
     */
    private ChatMessageList.ItemClickListener listener;
    /**
     * Created with the no-argument Handler constructor while the adapter is constructed, so it
     * runs on that thread's Looper, which must exist there. Codes: 0 replaces the rows, 1 appends
     * and scrolls to the end, 2 replaces and scrolls to arg1, 3 scrolls to the end, 4 scrolls to
     * arg1.
     */
    Handler messageHandler = new Handler() {
        public static ChangeQuickRedirect redirect;

        // A null or empty list leaves the current rows and redraws nothing; otherwise the rows are
        // replaced wholesale and the whole list is redrawn at once.
        private void updateMessages(List<ChatMessage2> newMessages) {
            if (PatchProxy.isSupport(new Object[]{newMessages}, this, redirect, false, 10333, new Class[]{List.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{newMessages}, this, redirect, false, 10333, new Class[]{List.class}, Void.TYPE);
            } else if (newMessages != null && newMessages.size() > 0) {
                MessageAdapter.this.messages.clear();
                MessageAdapter.this.messages.addAll(newMessages);
                MessageAdapter.this.notifyDataSetChanged();
            }
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, 10334, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, 10334, new Class[]{Message.class}, Void.TYPE);
            } else {
                // Any exception from a case, such as a ClassCastException when obj is not a List,
                // is printed and swallowed, so that request is lost but later messages still run.
                try {
                    // Codes other than 0 to 4 match no case and are ignored.
                    switch (msg.what) {
                        case 0:
                            List<ChatMessage2> newMessages = (List) msg.obj;
                            updateMessages(newMessages);
                            break;
                        case 1:
                            // Appended to the rows shown; a message already shown (the same
                            // one, or one with its server id) is not added again.
                            List<ChatMessage2> newMessages2 = (List) msg.obj;
                            // A null obj appends nothing and skips the notify, yet the scroll
                            // below still runs.
                            if (newMessages2 != null) {
                                // Each accepted message joins messages before the next one is
                                // checked, so two copies with the same nonzero id in one batch add
                                // only the first.
                                for (ChatMessage2 message : newMessages2) {
                                    if (!MessageAdapter.this.isShown(message)) {
                                        MessageAdapter.this.messages.add(message);
                                    }
                                }
                                MessageAdapter.this.notifyDataSetChanged();
                            }
                            // Scrolls to the last index even when the batch added nothing; for
                            // example, 5 rows scroll to position 4.
                            if (MessageAdapter.this.messages != null && MessageAdapter.this.messages.size() > 0) {
                                MessageAdapter.this.recyclerView.scrollToPosition(MessageAdapter.this.messages.size() - 1);
                                break;
                            }
                            break;
                        case 2:
                            int position = msg.arg1;
                            List<ChatMessage2> newMessages3 = (List) msg.obj;
                            // When the list is null or empty the rows stay as they were, yet the
                            // scroll to arg1 still runs against them.
                            updateMessages(newMessages3);
                            MessageAdapter.this.recyclerView.scrollToPosition(position);
                            break;
                        case 3:
                            if (MessageAdapter.this.messages != null && MessageAdapter.this.messages.size() > 0) {
                                MessageAdapter.this.recyclerView.scrollToPosition(MessageAdapter.this.messages.size() - 1);
                                break;
                            }
                            break;
                        case 4:
                            // arg1 goes to the RecyclerView as given, with no check against the
                            // row count.
                            MessageAdapter.this.recyclerView.scrollToPosition(msg.arg1);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only the context, RecyclerView and chat id are kept; the listener, current user and factory
     * come from their setters.
     */
    public MessageAdapter(Context context, String chatId, int itemClickListener, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.chatId = chatId;
    }

    /**
     * This removes all five codes, so only the most recent list request survives. A scroll, or an
     * empty list (which the handler ignores), leaves a pending list update in place: the chat's
     * mark-read scroll came right after the history's list and dropped it (a message then never
     * showed). setMessagesAndScrollTo does both in one message.
     */
    public void cancelPendingMessages() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 10337, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 10337, new Class[0], Void.TYPE);
            return;
        }
        // removeMessages drops only requests still waiting in the queue; one already being handled
        // finishes.
        this.messageHandler.removeMessages(0);
        this.messageHandler.removeMessages(3);
        this.messageHandler.removeMessages(4);
        this.messageHandler.removeMessages(1);
        this.messageHandler.removeMessages(2);
    }

    public void setMessages(List<ChatMessage2> messages) {
        if (PatchProxy.isSupport(new Object[]{messages}, this, redirect, false, 10338, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{messages}, this, redirect, false, 10338, new Class[]{List.class}, Void.TYPE);
            return;
        }
        if (messages != null && !messages.isEmpty()) {
            cancelPendingMessages();
        }
        // Posted even for a null or empty list; sendMessage puts it behind earlier requests, so
        // requests run in call order.
        Message msg = this.messageHandler.obtainMessage(0);
        // The caller's list is held by reference until the handler copies it, so changes made to
        // it before then are what get shown.
        msg.obj = messages;
        this.messageHandler.sendMessage(msg);
    }

    public void appendMessages(List<ChatMessage2> messages) {
        if (PatchProxy.isSupport(new Object[]{messages}, this, redirect, false, 10339, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{messages}, this, redirect, false, 10339, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // The list requests queued before keep their place (their rows come first): only queued
        // scrolls are dropped, as the append scrolls to the end.
        this.messageHandler.removeMessages(3);
        this.messageHandler.removeMessages(4);
        // A null list still posts, and the handler then only scrolls to the end.
        Message msg = this.messageHandler.obtainMessage(1);
        msg.obj = messages;
        this.messageHandler.sendMessage(msg);
    }

    public void setMessagesAndScrollTo(List<ChatMessage2> messages, int index) {
        if (PatchProxy.isSupport(new Object[]{messages, new Integer(index)}, this, redirect, false, 10340, new Class[]{List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{messages, new Integer(index)}, this, redirect, false, 10340, new Class[]{List.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Cancels unconditionally, unlike setMessages: an empty list here still wipes every queued
        // request while leaving the rows as they are, then scrolls to index.
        cancelPendingMessages();
        Message msg = this.messageHandler.obtainMessage(2);
        msg.obj = messages;
        msg.arg1 = index;
        this.messageHandler.sendMessage(msg);
    }

    public void scrollToBottom() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 10341, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 10341, new Class[0], Void.TYPE);
            return;
        }
        // Only the newest pure scroll survives: scrollTo(3) then scrollToBottom() before the
        // handler runs leaves just the scroll to the end, while queued list requests and their own
        // scrolls stay.
        this.messageHandler.removeMessages(3);
        this.messageHandler.removeMessages(4);
        Message msg = this.messageHandler.obtainMessage(3);
        this.messageHandler.sendMessage(msg);
    }

    public void scrollTo(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, redirect, false, 10342, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, redirect, false, 10342, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.messageHandler.removeMessages(3);
        this.messageHandler.removeMessages(4);
        // index is a row position in messages and is not clamped.
        Message msg = this.messageHandler.obtainMessage(4);
        msg.arg1 = index;
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Called from the handler's append case as a linear scan, so appending k messages to n rows
     * takes up to k times n comparisons; a message with id 0 matches only itself.
     */
    boolean isShown(ChatMessage2 message) {
        for (ChatMessage2 shown : this.messages) {
            // If messages has any non-null row, a null message throws NullPointerException here.
            // During an append, handleMessage catches it: rows already added in that batch stay
            // without a notify, and the rest of the batch and the scroll are lost.
            if (shown == message || (message.getMessageId() != 0 && shown.getMessageId() == message.getMessageId())) {
                return true;
            }
        }
        return false;
    }

    public ChatMessage2 getMessage(int position) {
        // Returns null for a position at or past the end, e.g. position 3 of 3 rows; a negative
        // position reaches List.get and throws.
        return PatchProxy.isSupport(new Object[]{new Integer(position)}, this, redirect, false, 10343, new Class[]{Integer.TYPE}, ChatMessage2.class) ? (ChatMessage2) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, redirect, false, 10343, new Class[]{Integer.TYPE}, ChatMessage2.class) : (this.messages == null || position >= this.messages.size()) ? null : this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes whenever rows are inserted before it.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts 0 when messages is null.
        return PatchProxy.isSupport(new Object[0], this, redirect, false, 10344, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 10344, new Class[0], Integer.TYPE)).intValue() : this.messages != null ? this.messages.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, redirect, false, 10346, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, redirect, false, 10346, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        }
        // custom view types are offset by 18
        if (this.customFactory != null && this.customFactory.createViewHolder(this.context, parent, viewType - 18, this) != null) {
            // The factory was already asked once in the test above, and that holder is dropped;
            // this second call makes the holder returned, and if it comes back null the switch
            // decides. A built-in code such as 1 reaches the factory as -17, and any holder it
            // returns for that wins.
            holder = this.customFactory.createViewHolder(this.context, parent, viewType - 18, this);
            if (holder != null) {
                return holder;
            }
        }
        // Reached without a factory or when it declined; codes not listed, such as -1 for a
        // missing row or an 18-plus code the factory refused, fall to
        // UnsupportedMessageViewHolder.
        switch (viewType) {
            case 0:
                holder = new ReceivedMessageViewHolder(this.context, parent, this);
                break;
            case 1:
                holder = new SentMessageViewHolder(this.context, parent, this);
                break;
            case 2:
                holder = new SentPictureViewHolder(this.context, parent, this);
                break;
            case 5:
                holder = new ReceivedPictureViewHolder(this.context, parent, this);
                break;
            case 8:
                holder = new SentVideoViewHolder(this.context, parent, this);
                break;
            case 9:
                holder = new VideoViewHolder(this.context, parent, this);
                break;
            case 14:
                holder = new ToastMessageViewHolder(this.context, parent, this);
                break;
            case 15:
                holder = new CardViewHolder(this.context, parent, this);
                break;
            case 16:
                holder = new UnsupportedMessageViewHolder(this.context, parent, this);
                break;
            case 17:
                holder = new SentUnsupportedMessageViewHolder(this.context, parent, this);
                break;
            default:
                holder = new UnsupportedMessageViewHolder(this.context, parent, this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, redirect, false, 10347, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, redirect, false, 10347, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
        } else if (holder instanceof MessageViewHolder) {
            // Holders that are not MessageViewHolder are left as created; a position past the end
            // binds a null message.
            MessageViewHolder send = (MessageViewHolder) holder;
            send.bind(getMessage(position), position, this.listener, this.currentUser);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, redirect, false, 10348, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, redirect, false, 10348, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        ChatMessage2 message = getMessage(position);
        if (message == null) {
            return -1;
        }
        // A factory type above 0 wins and becomes type plus 18; for example, 3 gives 21, which
        // onCreateViewHolder hands back as 3. Otherwise msgType 7 gives 1 from self and 0 if not,
        // 2 gives 2 from self or 5 otherwise, 4 gives 8 or 9 likewise, 9 gives 14, 10 gives 15,
        // and any other type gives 17 from self and 16 if not.
        return (this.customFactory == null || this.customFactory.getViewType(message) <= 0) ? message.getMsgType() == 7 ? message.isFromSelf() ? 1 : 0 : message.getMsgType() == 2 ? !message.isFromSelf() ? 5 : 2 : message.getMsgType() == 4 ? !message.isFromSelf() ? 9 : 8 : message.getMsgType() == 9 ? 14 : message.getMsgType() == 10 ? 15 : !message.isFromSelf() ? 16 : 17 : this.customFactory.getViewType(message) + 18;
    }

    public void setCurrentUser(DisplayOptions currentUser) {
        // Takes effect on the next bind; rows already bound are not refreshed by this call.
        this.currentUser = currentUser;
    }

    public void setListener(ChatMessageList.ItemClickListener l) {
        // Reaches holders only as they are next bound; no refresh is triggered.
        this.listener = l;
    }

    public void setCustomFactory(ViewHolderFactory factory) {
        // Existing holders keep the types they were created with, and this call triggers no
        // refresh.
        this.customFactory = factory;
    }
}
