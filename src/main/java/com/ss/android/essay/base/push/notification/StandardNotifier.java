/*
 * Builds and posts a system notification with a custom collapsed layout, while mirroring every
 * setting onto an OppoWindowNotifier delegate. Each setter first forwards to the delegate, then
 * writes to the shared NotificationCompat.Builder, which subclasses also change in their
 * setContent2 overrides. show stamps the time and posts the notification under tag "app_notify"
 * and notifyId. Only when setPushWindowEnabled(true) was called does it also queue the delegate in
 * PushMessageQueue.
 */
package com.ss.android.essay.base.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bytedance.ies.uikit.theme.ThemeUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.push.PushMessageQueue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送栏封装
 */
public class StandardNotifier implements PushTask {

    private static final String TAG = StandardNotifier.class.getSimpleName();
    /**
     * Created with autoClose true and given the same values as the builder, so a queued window
     * matches the notification.
     */
    protected final PushTask delegate;
    protected Context context;
    /**
     * Protected so that subclasses can restyle the same builder before show builds it.
     */
    protected NotificationCompat.Builder builder;
    /**
     * Defaults to 0 when setId is never called; together with the tag, it decides which earlier
     * notification a new one replaces.
     */
    private int notifyId;
    /**
     * False by default, so the window is queued only after setPushWindowEnabled(true).
     */
    private boolean pushWindowEnabled;

    StandardNotifier(Context context) {
        this.context = context;
        this.builder = new NotificationCompat.Builder(context);
        delegate = new OppoWindowNotifier(context).setAutoClose(true);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2413, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2413, new Class[0], Void.TYPE);
            return;
        }
        // The timestamp is the post time, not the time the builder was set up.
        builder.setWhen(System.currentTimeMillis());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            try {
                // Posting with the same tag and id replaces the earlier notification; any
                // exception from build or notify is dropped, and the window step below still runs.
                manager.notify("app_notify", notifyId, builder.build());
            } catch (Exception e) {
            }
        }

        if (pushWindowEnabled) {
            // The delegate is queued here, not shown; the forwarding setters have already
            // configured it.
            PushMessageQueue.getInstance().enqueue(delegate);
        }
    }

    @Override
    public PushTask setId(int id) {
        if (PatchProxy.isSupport(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 2414, new Class[]{Integer.TYPE}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 2414, new Class[]{Integer.TYPE}, PushTask.class);
        }
        // Forwarded first, so the window carries the same id as the notification.
        delegate.setId(id);
        notifyId = id;
        return this;
    }

    @Override
    public PushTask setSound(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, 2415, new Class[]{Uri.class}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, 2415, new Class[]{Uri.class}, PushTask.class);
        }
        delegate.setSound(uri);
        // A null uri leaves the builder unchanged. With app sound off, DEFAULT_SOUND is set
        // instead, and setDefaults replaces any defaults flags set earlier.
        if (uri != null) {
            if (AppData.inst().isNotifySoundEnabled()) {
                builder.setSound(uri);
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }
        return this;
    }

    @Override
    public PushTask setVibrate(long[] pattern) {
        if (PatchProxy.isSupport(new Object[]{pattern}, this, changeQuickRedirect, false, 2416, new Class[]{long[].class}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{pattern}, this, changeQuickRedirect, false, 2416, new Class[]{long[].class}, PushTask.class);
        }
        delegate.setVibrate(pattern);
        // Null leaves any earlier builder pattern in place, while the delegate stores the null.
        if (pattern != null) builder.setVibrate(pattern);
        return this;
    }

    @Override
    public PushTask setContent2(CharSequence caption, CharSequence text, Bitmap bigIcon, boolean isVideo) {
        if (PatchProxy.isSupport(new Object[]{caption, text, bigIcon, new Byte(isVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2417, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{caption, text, bigIcon, new Byte(isVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2417, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class);
        }
        // The delegate fills its own view with the same caption, text, icon and video flag.
        delegate.setContent2(caption, text, bigIcon, isVideo);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.standard_notification);
        rv.setTextViewText(R.id.notification_txt_logo, caption);
        rv.setTextViewText(R.id.notification_txt_tips, text);
        rv.setImageViewBitmap(R.id.notification_img, bigIcon);
        // The clock text is taken now, when the content is set, in 24-hour form such as 18:42.
        rv.setTextViewText(R.id.notification_txt_timer,
                new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
        rv.setViewVisibility(R.id.notification_img_play_icon, isVideo ? View.VISIBLE : View.INVISIBLE);

        // The material background is applied only from Lollipop on; any Throwable from the theme
        // or colour lookup is swallowed, and the layout keeps its own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (ThemeUtils.useMaterialBackground(context)) {
                    rv.setInt(R.id.root, "setBackgroundColor", context.getResources().getColor(R.color.notification_material_background_color));
                }
            } catch (Throwable t) { }
        }

        // setContent makes the RemoteViews the collapsed view, the ticker repeats the caption, and
        // autoCancel removes the notification when it is tapped.
        builder.setTicker(caption)
                .setAutoCancel(true)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        R.drawable.status_icon_l : R.drawable.status_icon)
                .setLargeIcon(bigIcon)
                .setContent(rv);
        return this;
    }

    @Override
    public PushTask setContentIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, 2418, new Class[]{Intent.class}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, 2418, new Class[]{Intent.class}, PushTask.class);
        }
        // The window keeps the raw intent for its click handler, while the notification gets a
        // PendingIntent.
        delegate.setContentIntent(intent);
        // A time-based request code keeps each notification's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT makes it carry this intent's extras.
        PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The cast keeps the low 32 bits of the millisecond clock, so two calls within the same
        // millisecond get the same request code, and the later extras replace the earlier ones.
        builder.setContentIntent(pi);
        return this;
    }

    @Override
    public PushTask setDeleteIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, 2419, new Class[]{Intent.class}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, 2419, new Class[]{Intent.class}, PushTask.class);
        }
        delegate.setDeleteIntent(intent);
        if (intent != null) {
            // Built as a service PendingIntent with request code 0 and no flags, so the intent
            // must target a service; if a matching one already exists, its older extras are kept.
            PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
            builder.setDeleteIntent(pi);
        }
        return this;
    }

    @Override
    public PushTask setLights(int argb, int onMs, int offMs) {
        if (PatchProxy.isSupport(new Object[]{new Integer(argb), new Integer(onMs), new Integer(offMs)}, this, changeQuickRedirect, false, 2420, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{new Integer(argb), new Integer(onMs), new Integer(offMs)}, this, changeQuickRedirect, false, 2420, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, PushTask.class);
        }
        delegate.setLights(argb, onMs, offMs);
        // onMs and offMs are the light's on and off durations in milliseconds; the delegate
        // ignores them.
        builder.setLights(argb, onMs, offMs);
        return this;
    }

    PushTask setPriority(int priority) {
        if (PatchProxy.isSupport(new Object[]{new Integer(priority)}, this, changeQuickRedirect, false, 2421, new Class[]{Integer.TYPE}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{new Integer(priority)}, this, changeQuickRedirect, false, 2421, new Class[]{Integer.TYPE}, PushTask.class);
        }
        // NotifierFactory calls this with PRIORITY_HIGH when showToken is below 2; the delegate
        // window is not affected.
        builder.setPriority(priority);
        return this;
    }

    PushTask setPushWindowEnabled(boolean pushWindowEnabled) {
        // NotifierFactory sets this from the content URI's host, and only show reads it.
        this.pushWindowEnabled = pushWindowEnabled;
        return this;
    }
}
