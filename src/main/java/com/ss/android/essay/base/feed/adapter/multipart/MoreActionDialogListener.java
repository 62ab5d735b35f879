/*
 * Reacts to the option picked in the more-action dialog for one essay. Save-media downloads the
 * video or image of the holder's current essay, while every other option, after a fav event for
 * the favourite option, goes with the item to the holder's CommentController.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.download.MediaDownloader;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.newmedia.BaseAppData;

public class MoreActionDialogListener implements CommentDialogView.ActionListener {

    final EssayBottomBarHolder holder;
    final Essay essay;
    final FeedItem item;

    MoreActionDialogListener(EssayBottomBarHolder holder, Essay essay, FeedItem item) {
        this.holder = holder;
        this.essay = essay;
        this.item = item;
    }

    @Override
    public void onAction(DialogInterface dialog, int which) {
        // -7: save media
        if (-7 == which) {

            if (holder.essay.mIsVideo) {
                VideoInfo videoInfo = holder.essay.m720PVideoInfo;
                // The BaseAppData flag picks the path: disabled uses downloadVideo and enabled
                // uses downloadVideoWithDownloader, both with the 720p video info.
                boolean isDownloaderEnabled = BaseAppData.inst().isOtherMediaDownladerEnable();
                if (!isDownloaderEnabled) {
                    MediaDownloader.downloadVideo(holder.context, videoInfo, holder.essay);
                } else {
                    MediaDownloader.downloadVideoWithDownloader(holder.context, videoInfo, holder.essay);
                }
            } else {
                EventTracker.getInstance().logEvent(holder.context, holder.source, "pic_download_button");
                MediaDownloader downloader = new MediaDownloader((Activity)holder.context);
                if (holder.essay.mIsGif) {
                    // Images log pic_download_button first; the file name is the current time in
                    // milliseconds plus the extension, so a GIF is saved through onImageClick as
                    // .gif and any other image through onImageLongClick as .jpg.
                    downloader.onImageClick(essay.mLargeImage, System.currentTimeMillis()+".gif", essay);
                } else {
                    downloader.onImageLongClick(essay.mLargeImage, System.currentTimeMillis()+".jpg", essay);
                }
            }


        } else {
            // -2: favorite
            if (-2 == which) {
                EventTracker.getInstance().logEvent(holder.context, holder.source, "fav");
            }
            // Without a CommentController the option is dropped, though the fav event above is
            // still logged.
            if (holder.actionCallback != null) {
                holder.actionCallback.onItemChanged(item, which);
            }
        }
    }
}
