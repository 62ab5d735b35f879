/*
 * Adds an expanded custom layout on top of the standard notification. super.setContent2 first
 * fills the builder, the collapsed view and the delegate window, then a second RemoteViews holding
 * caption, text, image and play icon becomes the big content view.
 */
package com.ss.android.essay.base.push.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

/**
 * 全屏推送封装
 */
public class FullScreenNotifier extends StandardNotifier {

    FullScreenNotifier(Context context) {
        super(context);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public PushTask setContent2(CharSequence caption, CharSequence text, Bitmap bigIcon, boolean isVideo) {
        if (PatchProxy.isSupport(new Object[]{caption, text, bigIcon, new Byte(isVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2411, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{caption, text, bigIcon, new Byte(isVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2411, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class);
        }
        // Must run first, since the lines below add to the builder state it sets up.
        super.setContent2(caption, text, bigIcon, isVideo);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.full_screen_notication);
        rv.setTextViewText(R.id.notification_txt_logo, caption);
        rv.setTextViewText(R.id.notification_txt_tips, text);

        rv.setImageViewBitmap(R.id.notification_img, bigIcon);
        // INVISIBLE rather than GONE keeps the play icon's space in the layout, so the image area
        // does not shift between video and non-video pushes.
        rv.setViewVisibility(R.id.notification_img_play_icon, isVideo ? View.VISIBLE : View.INVISIBLE);
        builder.setCustomBigContentView(rv);

        return this;
    }
}
