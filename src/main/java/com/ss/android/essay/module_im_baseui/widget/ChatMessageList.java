/*
 * A message list widget: a RelativeLayout that inflates a pull-to-refresh layout around a
 * RecyclerView and forwards list operations to a MessageAdapter. Construction first reads display
 * options from XML attributes into config, then inflates the children. setConversation must come
 * next to create the layout manager and the adapter for one conversation. Until it runs, the
 * setters for messages, scrolling, listeners and row factories silently do nothing, because each
 * checks the adapter for null. The getters expose the inner views and adapter so the host can wire
 * refresh and scroll handling.
 */
package com.ss.android.essay.module_im_baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bean.DisplayOptions;
import com.ss.android.essay.module_im_baseui.widget.chatrow.ViewHolderFactory;

import java.util.List;

public class ChatMessageList extends RelativeLayout {
    /**
     * Written only by setConversation, together with conversationType; the same values are passed
     * to the adapter there.
     */
    protected String conversationId;
    protected RecyclerView listView;

    protected int conversationType;

    /**
     * Null until setConversation runs; every forwarding method below checks it before use.
     */
    protected MessageAdapter messageAdapter;
    /**
     * The construction context, stored by initView and later given to the adapter; the layout
     * manager uses getContext() instead.
     */
    protected Context context;
    protected LinearLayoutManager linearLayoutManager;
    /**
     * Built by initAttrs on every construction and passed to each adapter that setConversation
     * creates.
     */
    protected DisplayOptions config;
    protected SwipeRefreshLayout swipeRefreshLayout;

    public ChatMessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Display options are read from the attributes before the children are inflated. The
        // one-argument constructor reads them with no attribute set, so the defaults apply.
        initAttrs(context, attrs);
        initView(context);

    }

    public ChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initView(context);
    }

    public ChatMessageList(Context context) {
        super(context);
        initAttrs(context, null);
        initView(context);
    }

    /**
     * Inflates chat_message_list and looks up the swipe layout and the list by id. If the layout
     * lacks either id, that field stays null and setConversation fails when it touches listView.
     */
    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeRedirect, false, 10024, new Class[]{Context.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeRedirect, false, 10024, new Class[]{Context.class},
                    void.class);
            return;
        }
        this.context = context;
        LayoutInflater inflate = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated hierarchy to this view, which is what
        // lets the findViewById calls below find the children.
        inflate.inflate(R.layout.chat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        listView = (RecyclerView) findViewById(R.id.list);
    }

    /**
     * Binds the list to one conversation. Each call builds a fresh layout manager and adapter, so
     * only the factory passed here is applied to the new adapter. Anything set earlier through
     * setItemClickListener or setCustomChatRowProvider belonged to the old adapter and must be set
     * again.
     */
    public void setConversation(String id, int type, ViewHolderFactory viewHolderFactory) {
        if (PatchProxy.isSupport(new Object[]{id, new Integer(type), viewHolderFactory}, this, changeRedirect, false, 10025,
                new Class[]{String.class, Integer.TYPE, ViewHolderFactory.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{id, new Integer(type), viewHolderFactory}, this, changeRedirect, false, 10025,
                    new Class[]{String.class, Integer.TYPE, ViewHolderFactory.class}, void.class);
            return;
        }
        this.conversationType = type;
        this.conversationId = id;
        linearLayoutManager = new LinearLayoutManager(getContext());
        messageAdapter = new MessageAdapter(context, id, type, listView);
        // config holds the defaults when the view was built without attributes.
        messageAdapter.setCurrentUser(config);
        messageAdapter.setCustomFactory(viewHolderFactory);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(messageAdapter);
    }

    /**
     * Reads the ChatMessageList styleable from attrs. With a null attribute set every getter
     * returns the default given here: nick flag false, avatar flag true, no drawables. Because the
     * method is public, calling it again replaces config with a new object, and an adapter that
     * already exists does not receive it.
     */
    public void initAttrs(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeRedirect, false, 10026, new Class[]{Context.class,
                AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeRedirect, false, 10026, new Class[]{Context
                    .class, AttributeSet.class}, void.class);
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatMessageList);
        DisplayOptions.Builder builder = new DisplayOptions.Builder();
        // The chain maps attributes as written. The show-nick flag goes to setVisible and the
        // show-avatar flag to setEnabled. The same bubble drawable attribute is read twice, once
        // for setIcon and once for setForeground.
        builder.setVisible(ta.getBoolean(R.styleable.ChatMessageList_msgListShowUserNick, false))
                .setEnabled(ta.getBoolean(R.styleable.ChatMessageList_msgListShowUserAvatar, true))
                .setIcon(ta.getDrawable(R.styleable.ChatMessageList_msgListMyBubbleBackground))
                .setForeground(ta.getDrawable(R.styleable.ChatMessageList_msgListMyBubbleBackground));
        config = builder.build();
        // Recycled only after every value has been read, because a TypedArray must not be read
        // after recycle.
        ta.recycle();
    }

    public void setMessages(List<ChatMessage2> messages) {
        if (PatchProxy.isSupport(new Object[]{messages}, this, changeRedirect, false, 10027, new Class[]{List.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{messages}, this, changeRedirect, false, 10027, new Class[]{List.class},
                    void.class);
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.setMessages(messages);
        }
    }

    /**
     * Only asks the adapter to scroll to its bottom; no data is reloaded here.
     */
    public void refreshMessages() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10028, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10028, new Class[0], void.class);
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.scrollToBottom();
        }
    }

    /**
     * The position goes straight to the adapter's scrollTo with no range check at this level.
     */
    public void selectMessage(int msgposition) {
        if (PatchProxy.isSupport(new Object[]{new Integer(msgposition)}, this, changeRedirect, false, 10029, new Class[]{Integer
                .TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(msgposition)}, this, changeRedirect, false, 10029, new Class[]{Integer
                    .TYPE}, void.class);
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.scrollTo(msgposition);
        }
    }

    public void appendMessages(List<ChatMessage2> messages) {
        if (PatchProxy.isSupport(new Object[]{messages}, this, changeRedirect, false, 10030, new Class[]{List.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{messages}, this, changeRedirect, false, 10030, new Class[]{List.class},
                    void.class);
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.appendMessages(messages);
        }
    }

    /**
     * Hands both the list and the position to setMessagesAndScrollTo, so the adapter replaces its
     * data and scrolls in one call.
     */
    public void addMessagesAt(List<ChatMessage2> messages, int position) {
        if (PatchProxy.isSupport(new Object[]{messages, new Integer(position)}, this, changeRedirect, false, 10031,
                new Class[]{List.class, Integer.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{messages, new Integer(position)}, this, changeRedirect, false, 10031,
                    new Class[]{List.class, Integer.TYPE}, void.class);
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.setMessagesAndScrollTo(messages, position);
        }
    }

    public RecyclerView getListView() {
        return listView;
    }

    /**
     * Returns null before setConversation, as does getLinearLayoutManager.
     */
    public MessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * 是否显示用户昵称
     */
    public void setShowUserNick(boolean isShow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 10033,
                new Class[]{Boolean.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 10033,
                    new Class[]{Boolean.TYPE}, void.class);
            return;
        }
        // Relies on config, which initAttrs creates in every constructor.
        config.setVisible(isShow);
    }

    /**
     * Reaches only the current adapter. A later setConversation creates an adapter without this
     * listener, so call it after each setConversation.
     */
    public void setItemClickListener(ItemClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeRedirect, false, 10035, new Class[]{ItemClickListener
                .class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeRedirect, false, 10035, new Class[]{ItemClickListener
                    .class}, void.class);
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.setListener(listener);
        }
    }

    /**
     * Like setItemClickListener, this affects only the adapter that exists now and is ignored
     * before setConversation.
     */
    public void setCustomChatRowProvider(ViewHolderFactory padapter) {
        if (PatchProxy.isSupport(new Object[]{padapter}, this, changeRedirect, false, 10036, new Class[]{ViewHolderFactory
                .class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{padapter}, this, changeRedirect, false, 10036, new Class[]{ViewHolderFactory
                    .class}, void.class);
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.setCustomFactory(padapter);
        }
    }

    /**
     * Row-level callbacks for taps on a message or its view, resend, long press and user taps;
     * only the long-press callback returns a value.
     */
    public interface ItemClickListener {
        void onMessageViewClick(ChatMessage2 message, View view, int position);

        void onMessageClick(ChatMessage2 message);

        void onResendClick(ChatMessage2 message);

        boolean onMessageLongClick(ChatMessage2 message);

        void onUserClick(String userId);
    }

    public static ChangeQuickRedirect changeRedirect;
}
