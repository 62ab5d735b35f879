/*
 * Saves the holder's essay image to the device when a download is requested, choosing GIF or JPEG
 * by the item's flag, and logs the action under the holder's event name.
 */
package com.ss.android.essay.base.detail.comment;

import android.app.Activity;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.base.image.ImageSaver;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_videoplay.callback.IDownloadActionListener;

public class PicDownloadListener implements IDownloadActionListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final VideoViewHolder presenter;

    PicDownloadListener(VideoViewHolder presenter){
        this.presenter = presenter;
    }

    @Override
    public void onDownloadAction() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 866, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 866, new Class[0], Void.TYPE);
            return;
        }
        // With no essay there is nothing to save and nothing is logged.
        if(presenter.essay != null){
            Essay item = presenter.essay;

            // context must be an Activity here, or the cast throws.
            ImageSaver mImageSaver = new ImageSaver((Activity)presenter.context);

            if(item.mIsGif){
                // The file name is the current time in milliseconds plus an extension, e.g.
                // 1234567890123.gif, so saves made in different milliseconds get different names.
                mImageSaver.saveGif(item.mLargeImage, System.currentTimeMillis() + ".gif");
            }
            else{
                mImageSaver.saveImage(item.mLargeImage, System.currentTimeMillis() + ".jpg");
            }
            if(!StringUtils.isEmpty(presenter.eventName)) {
                AppLogProxy.getInstance().onEvent(presenter.context, presenter.eventName, "pic_download_button");
            }
        }

    }
}
