/*
 * Receives taps on a feed item's media: a tap or long press on an image, with its position string
 * and essay, or a tap on a video.
 */
package com.ss.android.essay.baseview.feed.media;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.image.ImageInfo;

/**
 * 图片点击之后的操作
 *
 */
public interface ImageActions {
    void onImageClick(ImageInfo imageInfo, String mEssayPosition, Essay essay);

    void onVideoClick(Context context, VideoInfo videoInfo, Essay essay);

    void onImageLongClick(ImageInfo imageInfo, String mEssayPosition, Essay essay);
}
