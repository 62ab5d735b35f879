/*
 * A chat row that shows a shared essay item as a card with title, text, cover image and an overlay
 * badge for GIF or video. initViews looks up the common row views and the sending animation, then
 * calls initContent to find the card views. bindContent later fills the card from the bound
 * message, reading share info from the message extra first and falling back to its content. A
 * subclass picks its own layout through the four-argument constructor, and that layout needs every
 * view id looked up here.
 */
package com.ss.android.essay.module_im.ui.chat.custom.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.chat.custom.bean.EssayShareInfo;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.widget.chatrow.MessageViewHolder;

public class EssayShareRow extends MessageViewHolder {
     public static ChangeQuickRedirect changeQuickRedirect;
    public EssayShareRow(Context context, ViewGroup parent, MessageAdapter adapter) {
        // Uses the received-side layout.
        super(context, adapter, parent, R.layout.chat_row_received_essay_share);
    }

    public EssayShareRow(Context context, MessageAdapter adapter, ViewGroup parent, int layoutId) {
        // Lets a subclass supply its own layout, which must hold the same view ids.
        super(context, adapter, parent, layoutId);
    }

    protected SimpleDraweeView coverImage;
    protected TextView titleView;
    protected TextView contentView;
    /**
     * A single ImageView serves both badges; bindContent sets image level 1 for GIF and 2 for
     * video.
     */
    protected ImageView coverOverlay;
    @Override
    public void initViews() {
         if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 9379, new Class[]{  }, void.class)) {
            PatchProxy.accessDispatch(new Object[]{  }, this, changeQuickRedirect, false, 9379, new Class[]{  }, void.class);
        } else {
            timestampView = (TextView) itemView.findViewById(R.id.timestamp);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            bubbleView = itemView.findViewById(R.id.bubble);
            userIdView = (TextView) itemView.findViewById(R.id.tv_userid);
            statusView = (ImageView) itemView.findViewById(R.id.msg_status);
            ackView = (TextView) itemView.findViewById(R.id.tv_ack);
            deliveredView = (TextView) itemView.findViewById(R.id.tv_delivered);
            sendingAnimation = AnimationUtils.loadAnimation(context, R.anim.message_sending);
            // Runs after the common views are found, so the card views are ready before
            // bindContent is called.
            initContent(itemView);
        }
    }

    @Override
    public void initContent(View view) {
         if (PatchProxy.isSupport(new Object[]{ view}, this, changeQuickRedirect, false, 9380, new Class[]{ View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ view}, this, changeQuickRedirect, false, 9380, new Class[]{ View.class}, void.class);
        } else {
            coverImage = (SimpleDraweeView) view.findViewById(R.id.cover_img);
            titleView = (TextView) view.findViewById(R.id.share_title);
            coverOverlay = (ImageView) view.findViewById(R.id.cover_overlay);
            contentView = (TextView) view.findViewById(R.id.share_content);
        }
    }

    @Override
    public void bindContent() {
         if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 9381, new Class[]{  }, void.class)) {
            PatchProxy.accessDispatch(new Object[]{  }, this, changeQuickRedirect, false, 9381, new Class[]{  }, void.class);
        } else {
            // The extra is tried first; the content is parsed only when that returns null, so a
            // message carrying both uses the extra.
            EssayShareInfo info = EssayShareInfo.parseShareInfoFromExt(message.getExtra());
            if (info == null) {
                info = EssayShareInfo.parseShareInfoFromContent(message.getContent());
            }
            if (info != null) {
                titleView.setText(info.getTitle());
                contentView.setText(info.getContent());
                coverImage.setImageURI(info.mThumUrl);
                // GIF wins when both flags are set. With neither flag, or with no parsable info,
                // the overlay is hidden, so a badge from an earlier bind of this row does not
                // stay.
                if (info.isGif) {
                    coverOverlay.setVisibility(View.VISIBLE);
                    coverOverlay.setImageLevel(1);
                } else if (info.isVideo) {
                    coverOverlay.setVisibility(View.VISIBLE);
                    coverOverlay.setImageLevel(2);
                } else {
                    coverOverlay.setVisibility(View.GONE);
                }
            } else {
                coverOverlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onContentClick() {
        
    }
}
