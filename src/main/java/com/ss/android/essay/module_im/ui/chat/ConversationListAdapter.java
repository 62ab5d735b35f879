/*
 * Binds a list of chat sessions to RecyclerView rows inflated from row_choose_conversation,
 * setting each row's name, avatar and group badge. The list passed to the constructor is stored by
 * reference and read on every count and bind. Clicks and long presses on a row go to the
 * ItemClickListener given to setItemClickListener, with the holder's current adapter position, and
 * do nothing while no listener is set.
 */
package com.ss.android.essay.module_im.ui.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.adapter.ItemClickListener;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ConversationViewHolder> {

    /**
     * Looks up the row's views once per inflated row, so binding does not search the hierarchy
     * again. avatarView is cast to SimpleDraweeView when bound, so the layout must use that type.
     */
    public static class ConversationViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, messageView, timeView;
        ImageView avatarView;
        View groupBadgeView;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            messageView = (TextView) itemView.findViewById(R.id.message);
            timeView = (TextView) itemView.findViewById(R.id.time);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            groupBadgeView = itemView.findViewById(R.id.group_badge);
        }

    }

    public static ChangeQuickRedirect patchRedirect;

    private final Context context;
    /**
     * Held as given and not copied, so the caller's later changes appear on the next count or bind
     * once the adapter is notified.
     */
    private List<ChatSession> conversations;
    private Bitmap defaultAvatar;

    private ItemClickListener itemClickListener;

    public ConversationListAdapter(Context context, int textViewResourceId,
            List<ChatSession> objects) {
        this.context = context;
        this.conversations = objects;
        // Decoded once per adapter instance, when the adapter is constructed.
        defaultAvatar = BitmapFactory.decodeResource(Resources.getSystem(), R.drawable.default_avatar);
    }

    public ChatSession getConversation(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, 9269, new Class[]{Integer.TYPE}, ChatSession.class)) {
            return (ChatSession) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, patchRedirect, false, 9269, new Class[]{Integer.TYPE}, ChatSession.class);
        }
        // Returns null past the end instead of throwing; for example, index 5 on a 5-item list
        // gives null, and onBindViewHolder then leaves that row unbound.
        return index < conversations.size() ? conversations.get(index) : null;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 9270, new Class[]{ViewGroup.class, Integer.TYPE}, ConversationViewHolder.class)) {
            return (ConversationViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 9270, new Class[]{ViewGroup.class, Integer.TYPE}, ConversationViewHolder.class);
        }
        return new ConversationViewHolder(
                LayoutInflater.from(context).inflate(R.layout.row_choose_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(final ConversationViewHolder holder,
            final int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 9271, new Class[]{ConversationViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 9271, new Class[]{ConversationViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        ChatSession conversation = getConversation(position);
        if (conversation != null) {
            String name = conversation.getName();
            // Both listeners are set again on every bind. They report the holder's current adapter
            // position, not the position captured here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 9283, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 9283, new Class[]{View.class}, Void.TYPE);
                    } else if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public boolean onLongClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 9258, new Class[]{View.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 9258, new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                    } else if (itemClickListener != null) {
                        itemClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the view does not deliver a
                    // click afterwards.
                    return true;
                }
            });

            // The avatar view is cast here, so a row layout with a plain ImageView at R.id.avatar
            // would throw ClassCastException.
            SimpleDraweeView draweeView = (SimpleDraweeView) holder.avatarView;
            // chat type 2: group chat, 1: single chat
            if (conversation.getChatType() == 2) {
                // Group rows take the avatar URI from the session's draft field, use the session
                // name and show the group badge.
                draweeView.setImageURI(Uri.parse(conversation.getDraft()));
                holder.nameView.setText(name);
                holder.groupBadgeView.setVisibility(View.VISIBLE);
            } else if (conversation.getChatType() == 1) {
                // Single chats use the cached user's name and avatar when present. When the user
                // is not cached, the row falls back to the session name and the avatar is not set.
                BaseUIUser user = ImManager.getInstance()
                        .getChatSdkHelper().getCachedUser(conversation.getConversationId());
                holder.groupBadgeView.setVisibility(View.GONE);
                if (user != null) {
                    holder.nameView.setText(user.getUserName());
                    draweeView.setImageURI(Uri.parse(user.getAvatar()));
                } else {
                    holder.nameView.setText(name);
                }
            }
            if (conversation.getPinnedMessage() != null) {
                conversation.getPinnedMessage();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an id follows the slot and not the session in it.
        return position;
    }

    @Override
    public int getItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9273, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9273, new Class[0], Integer.TYPE)).intValue();
        }
        // Reads the stored list on every call, so the count reflects the caller's current
        // contents.
        return conversations.size();
    }

}
