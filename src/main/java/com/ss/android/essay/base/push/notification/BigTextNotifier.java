/*
 * Builds an expanded-text system notification. It reuses StandardNotifier's builder, show and
 * delegate window, but its setContent2 gives the builder NotificationCompat.BigTextStyle with a
 * plain title and text instead of the custom RemoteViews layout.
 */
package com.ss.android.essay.base.push.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

/**
 * 系统大文本样式推送封装
 */
public class BigTextNotifier extends StandardNotifier {

    BigTextNotifier(Context context) {
        super(context);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public PushTask setContent2(CharSequence caption, CharSequence text, Bitmap bigIcon, boolean isVideo) {
        // When PatchProxy.isSupport reports a replacement registered for this method, the call is
        // dispatched to it and the body below is skipped; the same guard opens many methods in
        // these files.
        if (PatchProxy.isSupport(new Object[]{caption, text, bigIcon, new Byte(isVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2426, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{caption, text, bigIcon, new Byte(isVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2426, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class);
        }
        // Forwards to the delegate window directly, not to super, so no custom layout is set; the
        // delegate gets the icon before the default is substituted, so it can still see null.
        delegate.setContent2(caption, text, bigIcon, isVideo);
        if (bigIcon == null) {
            Drawable defaultIcon = context.getResources().getDrawable(R.mipmap.icon);
            // Only a BitmapDrawable yields a Bitmap here; any other drawable type leaves bigIcon
            // null and null is passed as the large icon.
            if (defaultIcon instanceof BitmapDrawable) {
                bigIcon = ((BitmapDrawable) defaultIcon).getBitmap();
            }
        }
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(text);
        builder.setAutoCancel(true)
                .setContentTitle(caption)
                .setContentText(text)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        R.drawable.status_icon_l : R.drawable.status_icon)
                .setStyle(style)
                .setLargeIcon(bigIcon);
        return this;
    }
}
