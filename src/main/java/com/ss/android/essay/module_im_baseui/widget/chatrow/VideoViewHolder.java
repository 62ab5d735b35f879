/*
 * Binds a video message's cover image into a SimpleDraweeView. bindContent prefers a thumbnail
 * path parsed from the message's extra JSON; without parsed content it uses getVideoCoverInfo,
 * which picks a cover image from the message and sizes it from the video info. Both paths fall
 * back to a 360 by 360 size when a dimension is zero.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bubble.BubbleImageBinder;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;
import com.ss.android.image.ImageInfo;

public class VideoViewHolder extends MessageViewHolder {

    protected SimpleDraweeView videoView;

    private float density = Resources.getSystem().getDisplayMetrics().density;
    private int thumbSize = (int)(200*density + 0.5);


    public VideoViewHolder(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.row_received_video);
    }

    public VideoViewHolder(Context context, MessageAdapter adapter, ViewGroup parent, int layout) {
        super(context,adapter, parent, layout);
    }

    @Override
    public void initContent(View view) {
        videoView = (SimpleDraweeView)view.findViewById(R.id.video);
    }

    @Override
    public void bindContent() {
        BubbleImageBinder binder = new BubbleImageBinder();
        MessageContents.VideoContent content = MessageContents.VideoContent.fromJson(message.getExtra());
        if (content != null && content instanceof MessageContents.VideoContent) {
            MessageContents.VideoContent videoContent = MessageContents.VideoContent.fromJson(message.getExtra());
            if (!TextUtils.isEmpty(videoContent.thumbPath)) {
                // If either dimension is zero, the thumbnail is bound at 360 by 360 instead of its
                // parsed size.
                if (videoContent.width != 0 && videoContent.height != 0) {
                    binder.bindUrl(message, videoContent.thumbPath, videoContent.width, videoContent.height, videoView);
                } else {
                    binder.bindUrl(message, videoContent.thumbPath, 360, 360, videoView);
                }
            }
        } else {
            binder.bindImageInfo(message, getVideoCoverInfo(), videoView);
        }

    }

    /**
     * Tries the medium_cover key first, then large_cover, and returns null when neither exists. A
     * found cover's width and height are replaced by the video's own dimensions when video info
     * exists. Example: video info of 720 by 0 gives a zero height, so the check below resets both
     * to 360, yielding 360 by 360.
     */
    public ImageInfo getVideoCoverInfo() {
        ImageInfo info = MessageContents.getImageInfoByKey(message, "medium_cover");

        if (info == null) {
            info = MessageContents.getImageInfoByKey(message, "large_cover");
        }
        if (info != null) {
            MessageContents.VideoInfo2 videoInfo2 = MessageContents.getVideoInfo(message);
            if (videoInfo2 != null) {
                info.mWidth = videoInfo2.width;
                info.mHeight = videoInfo2.height;
            }
        }
        if((info != null) && ((info.mWidth == 0) || (info.mHeight == 0))){
            info.mWidth = 360;
            info.mHeight = 360;
        }
        return info;
    }

    @Override
    public void onContentClick() {

    }
}
