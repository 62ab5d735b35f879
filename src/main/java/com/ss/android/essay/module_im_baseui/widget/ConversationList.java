/*
 * A RecyclerView that shows chat sessions through a ConversationAdapter. The constructors read
 * colors and text sizes from XML attributes. setConversations then builds an adapter over the
 * given list, pushes those styles, the name provider and any stored click listener into it, and
 * attaches a LinearLayoutManager and a single divider. refreshConversations posts message 0 to
 * refreshHandler, which calls notifyDataSetChanged on the adapter on the handler's thread.
 */
package com.ss.android.essay.module_im_baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bytedance.ies.uikit.recyclerview.DividerItemDecoration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.ConversationAdapter;
import com.ss.android.essay.module_im_baseui.adapter.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：会话列表
 **/
public class ConversationList extends RecyclerView {
    protected Context context;
    protected ConversationAdapter adapter;
    protected final int defaultPosition = 0;
    /**
     * Replaced by the list passed to setConversations, which is then handed to the adapter.
     */
    protected List<ChatSession> conversations = new ArrayList<ChatSession>();
    protected List<ChatSession> pendingConversations = null;
    /**
     * Filled by initAttrs. The two text sizes default to 0 when their attribute is absent, and the
     * secondary and time colors fall back to the same resource color.
     */
    protected int primaryTextColor;
    protected int secondaryTextColor;
    protected int timeTextColor;
    protected int primaryTextSize;
    protected int secondaryTextSize;
    /**
     * A float from getDimension, unlike the two int sizes, which getDimensionPixelSize rounds to
     * whole pixels.
     */
    protected float timeTextSize;

    /**
     * Set by setConversations when its helper is non-null, or by setConversationListHelper. The
     * latter does not reach an adapter that already exists; it only takes effect on the next
     * setConversations.
     */
    private ConversationNameProvider conversationNameProvider;

    private ItemClickListener itemClickListener;

    private DividerItemDecoration dividerDecoration;

    public ConversationList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public ConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * Also stores the context that setConversations later passes to the adapter. Example: with no
     * cvsListPrimaryTextColor attribute, primaryTextColor becomes list_itease_primary_color from
     * resources.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeRedirect, false, 10087, new Class[]{Context.class,
                AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeRedirect, false, 10087, new Class[]{Context
                    .class, AttributeSet.class}, void.class);
            return;
        }
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ConversationList);
        primaryTextColor = ta.getColor(R.styleable.ConversationList_cvsListPrimaryTextColor, getResources().getColor(R.color.list_itease_primary_color));
        secondaryTextColor = ta.getColor(R.styleable.ConversationList_cvsListSecondaryTextColor, getResources().getColor(R
                .color.list_itease_secondary_color));
        timeTextColor = ta.getColor(R.styleable.ConversationList_cvsListTimeTextColor, getResources().getColor(R.color.list_itease_secondary_color));
        primaryTextSize = ta.getDimensionPixelSize(R.styleable.ConversationList_cvsListPrimaryTextSize, 0);
        secondaryTextSize = ta.getDimensionPixelSize(R.styleable.ConversationList_cvsListSecondaryTextSize, 0);
        timeTextSize = ta.getDimension(R.styleable.ConversationList_cvsListTimeTextSize, 0);
        ta.recycle();
    }

    /**
     * 初始化对话列表
     */
    public void setConversations(List<ChatSession> conversations, ConversationNameProvider conversationListHelper) {
        if (PatchProxy.isSupport(new Object[]{conversations, conversationListHelper}, this, changeRedirect, false, 10089,
                new Class[]{List.class, ConversationNameProvider.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{conversations, conversationListHelper}, this, changeRedirect, false, 10089,
                    new Class[]{List.class, ConversationNameProvider.class}, void.class);
            return;
        }
        this.conversations = conversations;
        // A null helper keeps the provider set earlier rather than clearing it.
        if (conversationListHelper != null) {
            this.conversationNameProvider = conversationListHelper;
        }
        // Each call builds a new adapter, so every style and the listener are reapplied from the
        // fields each time.
        adapter = new ConversationAdapter(context, 0, this.conversations);
        adapter.setContentFormatter(conversationNameProvider);
        adapter.setNameColor(primaryTextColor);
        adapter.setNameTextSize(primaryTextSize);
        adapter.setMessageColor(secondaryTextColor);
        adapter.setMessageTextSize(secondaryTextSize);
        adapter.setTimeColor(timeTextColor);
        adapter.setTimeTextSize(timeTextSize);
        if (itemClickListener != null) {
            adapter.setItemClickListener(itemClickListener);
        }
        // A new LinearLayoutManager replaces any earlier one on every call.
        setLayoutManager(new LinearLayoutManager(getContext()));
        // addItemDecoration appends, so the divider decoration is added only on the first call.
        if (dividerDecoration == null) {
            dividerDecoration = new DividerItemDecoration(getContext(), 1, R.drawable.list_divider);
            addItemDecoration(dividerDecoration);
        }
        setAdapter(adapter);
    }

    /**
     * Reads through the adapter, so setConversations must have run first; before that adapter is
     * null.
     */
    public ChatSession getConversationAt(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeRedirect, false, 10090, new Class[]{Integer
                .TYPE}, ChatSession.class)) {
            return (ChatSession) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeRedirect, false, 10090,
                    new Class[]{Integer.TYPE}, ChatSession.class);
        }
        return adapter.getItem(position);
    }


    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this view.
     */
    Handler refreshHandler = new Handler() {

        public static ChangeQuickRedirect changeRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeRedirect, false, 10047, new Class[]{Message.class},
                    void.class)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeRedirect, false, 10047, new Class[]{Message.class},
                        void.class);
                return;
            }
            // Only what == 0 triggers a refresh; any other code is ignored.
            switch (msg.what) {
                case 0:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 刷新对话列表
     */
    public void refreshConversations() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10091, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10091, new Class[0], void.class);
            return;
        }
        // Coalesces refreshes: while a what-0 message is still queued, further calls add nothing.
        // For example, ten calls before the looper runs lead to one notifyDataSetChanged.
        if (!refreshHandler.hasMessages(0)) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeRedirect, false, 10092, new Class[]{ItemClickListener
                .class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeRedirect, false, 10092, new Class[]{ItemClickListener
                    .class}, void.class);
            return;
        }
        // Kept so that adapters built later by setConversations receive it too.
        itemClickListener = listener;
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    public void setConversationListHelper(ConversationNameProvider conversationListHelper) {
        this.conversationNameProvider = conversationListHelper;
    }

    /**
     * Supplies a conversation's display name from a ChatMessage2; setConversations hands it to the
     * adapter as its content formatter.
     */
    public interface ConversationNameProvider {
        String getConversationName(ChatMessage2 conversation);

    }

    public static ChangeQuickRedirect changeRedirect;

}
