/*
 * Binds an image message into a SimpleDraweeView and toggles a GIF marker. bindContent first
 * parses the message's extra JSON; if that yields content, its file path and size drive the image,
 * otherwise it falls back to image info and metadata held on the message. The four-argument
 * constructor lets SentPictureViewHolder reuse this binding with another layout.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bubble.BubbleImageBinder;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;
import com.ss.android.image.ImageInfo;

public class ReceivedPictureViewHolder extends MessageViewHolder{

    protected SimpleDraweeView imageView;
    protected ImageView gifIndicator;

    public ReceivedPictureViewHolder(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.row_received_picture);
    }

    public ReceivedPictureViewHolder(Context context, MessageAdapter adapter, ViewGroup parent, int layout) {
        super(context, adapter, parent, layout);
    }

    @Override
    public void initContent(View view) {
        imageView = (SimpleDraweeView) view.findViewById(R.id.image);
        gifIndicator = (ImageView)view.findViewById(R.id.gif_indicator);
    }

    @Override
    public void bindContent() {
        BubbleImageBinder binder = new BubbleImageBinder();
        MessageContents.ImageContent content = MessageContents.ImageContent.fromJson(message.getExtra());

        boolean isGif = false;

        if(content != null) {
            // With parsed content but an empty file path, no image is bound, yet the GIF flag
            // still comes from the content.
            if(!TextUtils.isEmpty(content.filePath)) {
                binder.bindUrl(message, content.filePath, content.width, content.height, imageView);
            }
            // This is computed from either source and applied to gifIndicator below.
            isGif = content.isGif;
        } else {
            // Without parsed content, the image comes from getImageInfo and the GIF flag from the
            // image metadata, staying false when that metadata is null.
            binder.bindImageInfo(message, getImageInfo(), imageView);
            MessageContents.ImageMeta meta = MessageContents.getImageMeta(message);
            if (meta != null) {
                isGif = meta.isGif;
            }
        }
        gifIndicator.setVisibility(isGif ? View.VISIBLE : View.GONE);
    }

    /**
     * Prefers the large image info and falls back to the thumbnail; returns null when neither
     * exists.
     */
    public ImageInfo getImageInfo() {
        ImageInfo info = MessageContents.getLargeImageInfo(message);
        if (info == null) {
            info = MessageContents.getThumbImageInfo(message);
        }
        return info;
    }

    @Override
    public void onContentClick() {

    }
}
