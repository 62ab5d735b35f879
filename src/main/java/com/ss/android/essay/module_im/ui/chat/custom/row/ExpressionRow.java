/*
 * A chat row that shows an expression image. It resolves which image info to display and hands it,
 * with the message and the image view, to BubbleImageBinder. initContent finds the image and GIF
 * indicator views, and bindContent binds again on every call. refreshViews picks the large image
 * info and falls back to the thumbnail. The four-argument constructor lets a subclass swap in its
 * own layout.
 */
package com.ss.android.essay.module_im.ui.chat.custom.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bubble.BubbleImageBinder;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;
import com.ss.android.essay.module_im_baseui.widget.chatrow.MessageViewHolder;
import com.ss.android.image.ImageInfo;

public class ExpressionRow extends MessageViewHolder {
     public static ChangeQuickRedirect changeQuickRedirect;
    public ExpressionRow(Context context, ViewGroup parent, MessageAdapter adapter) {
        // Uses the received-side layout.
        super(context, adapter, parent, R.layout.row_received_expression);
    }

    public ExpressionRow(Context context, MessageAdapter adapter, ViewGroup parent, int layoutId) {
        super(context, adapter, parent, layoutId);
    }


    protected SimpleDraweeView image;
    protected ImageView gifIndicator;

    @Override
    public void initContent(View view) {
         if (PatchProxy.isSupport(new Object[]{ view}, this, changeQuickRedirect, false, 9376, new Class[]{ View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ view}, this, changeQuickRedirect, false, 9376, new Class[]{ View.class}, void.class);
        } else {
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            gifIndicator = (ImageView) view.findViewById(R.id.gif_indicator);
        }
    }

    @Override
    public void bindContent() {
         if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 9377, new Class[]{  }, void.class)) {
            PatchProxy.accessDispatch(new Object[]{  }, this, changeQuickRedirect, false, 9377, new Class[]{  }, void.class);
        } else {
            // A new binder is made for each bind. refreshViews runs first, so the binder gets the
            // large image when present, otherwise the thumbnail, or null when neither exists.
            new BubbleImageBinder().bindImageInfo(message, refreshViews(), image);
        }
    }

    @Override
    public void onContentClick() {
    }

    /**
     * Returns the image info for the bound message and touches no view.
     */
    public ImageInfo refreshViews() {
         if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 9378, new Class[]{  }, ImageInfo.class)) {
            return (ImageInfo) PatchProxy.accessDispatch(new Object[]{  }, this, changeQuickRedirect, false, 9378, new Class[]{  }, ImageInfo.class);
        } else {
            // 优先使用大图，没有则退回缩略图
            ImageInfo imageInfo = MessageContents.getLargeImageInfo(message);
            // Only when no large image exists is the thumbnail looked up; if both are missing,
            // null is returned.
            if (null == imageInfo) {
                imageInfo = MessageContents.getThumbImageInfo(message);
            }
            return imageInfo;
        }

    }
}
