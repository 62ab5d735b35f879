package com.ss.android.essay.module_im_baseui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.ConversationItem;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;
import com.ss.android.essay.module_im_baseui.bubble.ChatTimeFormatter;
import com.ss.android.essay.module_im_baseui.widget.ConversationList;

import java.util.Date;
import java.util.List;

/**
 * Adapter for the conversation list. Each row is bound from a ChatSession. A ConversationItem row
 * is drawn from its own fields. Other sessions are drawn by chat type, unread count and pinned
 * message. The list passed in is held as is, not copied.
 */
public class ConversationAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect redirect;
    private final Context context;
    private List<ChatSession> conversations;
    private Bitmap defaultAvatar;
    protected int nameColor;
    protected int messageColor;
    protected int timeColor;
    protected int nameTextSize;
    protected int messageTextSize;
    protected float timeTextSize;
    private ItemClickListener itemClickListener;
    private ConversationList.ConversationNameProvider contentFormatter;

    public ConversationAdapter(Context context, int chatType, List<ChatSession> objects) {
        this.context = context;
        this.conversations = objects;
        Resources resources = this.context.getResources();
        int avatarSize = resources.getDimensionPixelOffset(R.dimen.pm_session_avatar_size);
        int avatarRadius = resources.getDimensionPixelOffset(R.dimen.pm_session_avatar_radius);
        this.defaultAvatar = BitmapFactory.decodeResource(resources, R.drawable.default_round_head);
    }

    /**
     * Returns null when position is at or past the end, and bindViewHolder then leaves the row
     * untouched. A negative position reaches List.get and throws.
     */
    public ChatSession getItem(int position) {
        // When PatchProxy reports a redirect for this method, its dispatched result replaces the
        // local body. The same guard heads the other methods here.
        return PatchProxy.isSupport(new Object[]{new Integer(position)}, this, redirect, false, 10349, new Class[]{Integer.TYPE}, ChatSession.class) ? (ChatSession) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, redirect, false, 10349, new Class[]{Integer.TYPE}, ChatSession.class) : position < this.conversations.size() ? this.conversations.get(position) : null;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Every view type gets the same row_chat_history layout. onBindViewHolder relies on this when
     * it casts to ConversationViewHolder.
     */
    public ConversationViewHolder createConversationViewHolder(ViewGroup parent, int viewType) {
        return PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, redirect, false, 10350, new Class[]{ViewGroup.class, Integer.TYPE}, ConversationViewHolder.class) ? (ConversationViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, redirect, false, 10350, new Class[]{ViewGroup.class, Integer.TYPE}, ConversationViewHolder.class) : new ConversationViewHolder(LayoutInflater.from(this.context).inflate(R.layout.row_chat_history, parent, false));
    }

    public static class ConversationViewHolder extends RecyclerView.ViewHolder {
        TextView mentionedView;
        TextView nameView;
        TextView messageView;
        TextView timeView;
        TextView unreadView;
        View redPointView;
        ImageView avatarView;
        View stateView;
        RelativeLayout layoutView;
        View groupBadgeView;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.unreadView = (TextView) itemView.findViewById(R.id.unread_msg_number);
            this.redPointView = itemView.findViewById(R.id.red_point);
            this.messageView = (TextView) itemView.findViewById(R.id.message);
            this.timeView = (TextView) itemView.findViewById(R.id.time);
            this.avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            this.stateView = itemView.findViewById(R.id.msg_state);
            this.layoutView = (RelativeLayout) itemView.findViewById(R.id.list_itease_layout);
            this.mentionedView = (TextView) itemView.findViewById(R.id.mentioned);
            this.groupBadgeView = itemView.findViewById(R.id.group_badge);
        }
    }

    public void bindViewHolder(final ConversationViewHolder holder, final int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, redirect, false, 10351, new Class[]{ConversationViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, redirect, false, 10351, new Class[]{ConversationViewHolder.class, Integer.TYPE}, Void.TYPE);
        } else {
            // A null session leaves the recycled row showing whatever it last held, including its
            // listeners.
            ChatSession session = getItem(position);
            if (session != null) {
                String user = session.getName();
                // position is captured at bind time, so a click reports the index from the last
                // bind, not the row's current place.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect redirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, 10336, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, 10336, new Class[]{View.class}, Void.TYPE);
                        } else if (ConversationAdapter.this.itemClickListener != null) {
                            ConversationAdapter.this.itemClickListener.onItemClick(holder.itemView, position);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public static ChangeQuickRedirect redirect;

                    @Override // android.view.View.OnLongClickListener
                    public boolean onLongClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, 10335, new Class[]{View.class}, Boolean.TYPE)) {
                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, 10335, new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                        }
                        if (ConversationAdapter.this.itemClickListener != null) {
                            ConversationAdapter.this.itemClickListener.onItemLongClick(holder.itemView, position);
                        }
                        // Returning false leaves the long press unconsumed, so releasing the touch
                        // also fires the click listener.
                        return false;
                    }
                });
                SimpleDraweeView mDraweeView = (SimpleDraweeView) holder.avatarView;
                if (session instanceof ConversationItem) {
                    ConversationItem item = (ConversationItem) session;
                    mDraweeView.setImageResource(item.getCount());
                    holder.groupBadgeView.setVisibility(View.GONE);
                    holder.nameView.setText(item.getTitle());
                    holder.messageView.setText(item.getUrl());
                    // The red point shows if either status is positive or read is set. The numeric
                    // unread badge is hidden in both branches.
                    if (item.getStatus() > 0 || item.silent) {
                        holder.redPointView.setVisibility(View.VISIBLE);
                        holder.unreadView.setVisibility(View.GONE);
                    } else {
                        holder.redPointView.setVisibility(View.GONE);
                        holder.unreadView.setVisibility(View.GONE);
                    }
                    // The timestamp is in seconds: 1,500,000,000 becomes 1,500,000,000,000 ms for
                    // Date.
                    holder.timeView.setText(ChatTimeFormatter.formatTime(new Date(item.getTimestamp() * 1000L)));
                    // Returning here skips the colour and text size settings below.
                    return;
                }
                holder.redPointView.setVisibility(View.GONE);
                // Chat type 2 takes its avatar from getDraft parsed as a URI and shows the group
                // badge. Other types besides 1 set neither name nor avatar.
                if (session.getChatType() == 2) {
                    Uri url = Uri.parse(session.getDraft());
                    mDraweeView.setImageURI(url);
                    holder.nameView.setText(user);
                    holder.groupBadgeView.setVisibility(View.VISIBLE);
                } else if (session.getChatType() == 1) {
                    BaseUIUser plugerUser = ImManager.getInstance().getChatSdkHelper().getCachedUser(session.getConversationId());
                    holder.groupBadgeView.setVisibility(View.GONE);
                    // With no user found, the session name is used and the avatar keeps whatever
                    // the recycled view had.
                    if (plugerUser != null) {
                        holder.nameView.setText(plugerUser.getUserName());
                        mDraweeView.setImageURI(Uri.parse(plugerUser.getAvatar()));
                    } else {
                        holder.nameView.setText(user);
                    }
                }
                // Counts above 99 are capped, so 150 shows "99+" and 7 shows "7". INVISIBLE rather
                // than GONE keeps the badge's space in the layout.
                if (session.getLastMessageIndex() > 0) {
                    holder.unreadView.setText(session.getLastMessageIndex() > 99 ? "99+" : String.valueOf(session.getLastMessageIndex()));
                    holder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadView.setVisibility(View.INVISIBLE);
                }
                // These are cleared first so that a session without a pinned message does not show
                // text left from a recycled row.
                holder.messageView.setText("");
                holder.timeView.setText("");
                if (session.getPinnedMessage() != null) {
                    ChatMessage2 pinnedMessageInfo = session.getPinnedMessage();
                    String conversationName = null;
                    if (this.contentFormatter != null) {
                        conversationName = this.contentFormatter.getConversationName(pinnedMessageInfo);
                    }
                    holder.messageView.setText(MessageContents.getDigest(pinnedMessageInfo, this.context), TextView.BufferType.SPANNABLE);
                    // A non-null name from the provider replaces the digest just set.
                    if (conversationName != null) {
                        holder.messageView.setText(conversationName);
                    }
                    // getTimestamp returns seconds for every chat type, hence the multiplication
                    // by 1000.
                    holder.timeView.setText(ChatTimeFormatter.formatTime(new Date(getTimestamp(session) * 1000)));
                }
                // Colours are applied on every bind. A colour never set is 0, which is fully
                // transparent.
                holder.nameView.setTextColor(this.nameColor);
                holder.messageView.setTextColor(this.messageColor);
                holder.timeView.setTextColor(this.timeColor);
                // A size of 0 means unset and keeps the layout's size. Sizes are
                // in pixels.
                if (this.nameTextSize != 0) {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.nameTextSize);
                }
                if (this.messageTextSize != 0) {
                    holder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.messageTextSize);
                }
                if (this.timeTextSize != 0.0f) {
                    holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.timeTextSize);
                }
            }
        }
    }

    /**
     * Returns seconds. It returns 0 for a null session, or for a non-ConversationItem session with
     * no pinned message.
     */
    private long getTimestamp(ChatSession session) {
        long timestamp;
        if (PatchProxy.isSupport(new Object[]{session}, this, redirect, false, 10352, new Class[]{ChatSession.class}, Long.TYPE)) {
            timestamp = ((Long) PatchProxy.accessDispatch(new Object[]{session}, this, redirect, false, 10352, new Class[]{ChatSession.class}, Long.TYPE)).longValue();
        } else {
            timestamp = 0;
            if (session != null) {
                if (session instanceof ConversationItem) {
                    timestamp = ((ConversationItem) session).getTimestamp();
                } else if (session.getPinnedMessage() != null) {
                    // single chats store the time in milliseconds
                    if (session.getChatType() == 1) {
                        // For example, 1,500,000,000,000 ms becomes 1,500,000,000 s.
                        timestamp = session.getPinnedMessage().getCreateTime() / 1000;
                    } else {
                        timestamp = session.getPinnedMessage().getCreateTime();
                    }
                }
            }
        }
        return timestamp;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return PatchProxy.isSupport(new Object[0], this, redirect, false, 10353, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 10353, new Class[0], Integer.TYPE)).intValue() : this.conversations.size();
    }

    public void setNameColor(int mNameColor) {
        this.nameColor = mNameColor;
    }

    public void setMessageColor(int mMessageColor) {
        this.messageColor = mMessageColor;
    }

    public void setTimeColor(int mTimeColor) {
        this.timeColor = mTimeColor;
    }

    public void setNameTextSize(int mNameTextSize) {
        this.nameTextSize = mNameTextSize;
    }

    public void setMessageTextSize(int mMessageTextSize) {
        this.messageTextSize = mMessageTextSize;
    }

    public void setTimeTextSize(float mTimeTextSize) {
        this.timeTextSize = mTimeTextSize;
    }

    public void setContentFormatter(ConversationList.ConversationNameProvider contentFormatter) {
        this.contentFormatter = contentFormatter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createConversationViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ConversationViewHolder) viewHolder, i);
    }
}
