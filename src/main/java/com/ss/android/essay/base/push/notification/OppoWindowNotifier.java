/*
 * Shows a push as a custom view placed over other apps through OppoPushSettings, instead of as a
 * system notification. The constructor inflates the view once. setContent2 fills it in at once,
 * while setContentIntent and setId only store values. show hands the view, id, click handler and
 * autoClose flag to showWindow on the main thread, and PushNotificationBase's show then plays
 * sound and vibration. A single static screen-off receiver is registered the first time any
 * instance shows.
 */
package com.ss.android.essay.base.push.notification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.push.OppoScreenReceiver;
import com.ss.android.newmedia.message.MessageManager;
import com.ss.android.push.window.oppo.OppoPushSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送on top of notification封装
 */
public class OppoWindowNotifier extends PushNotificationBase {

    /**
     * Inflated without a parent, so setContent2 can fill it before it is attached anywhere.
     */
    private final View pushView;
    private int notifyId;
    /**
     * Read only when the window is clicked, so a value set after show still takes effect.
     */
    private Intent contentIntent;
    /**
     * Passed to showWindow; StandardNotifier's delegate sets it to true, while a factory-made
     * instance keeps false.
     */
    private boolean autoClose = false;
    /** The process's one screen-off receiver, registered with the first window shown. */
    private static OppoScreenReceiver screenReceiver;

    OppoWindowNotifier(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        pushView = inflater.inflate(R.layout.oppo_push_window_essay, null, false);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2424, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2424, new Class[0], Void.TYPE);
            return;
        }
        // Passes notifyId to MessageManager.cancelNotification on the calling thread before the
        // window is posted; if setId was never called, the id is 0.
        MessageManager.getInstance(context).cancelNotification(notifyId);
        // View work is posted to the main looper, so show may be called from any thread; the
        // window is set up only after show returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2431, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2431, new Class[0], Void.TYPE);
                } else {
                    // the window goes when the screen goes off, a broadcast only a receiver
                    // registered at run time hears
                    if (screenReceiver == null) {
                        screenReceiver = new OppoScreenReceiver();
                        context.getApplicationContext().registerReceiver(screenReceiver,
                                new IntentFilter(Intent.ACTION_SCREEN_OFF));
                    }
                    OppoPushSettings.getInstance(context).showWindow(notifyId, pushView, new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2423, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2423, new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            // Any exception while starting the stored intent is printed and
                            // swallowed, so a click cannot crash the app.
                            try {
                                context.startActivity(contentIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, autoClose);
                }
            }
        });
        // Plays the stored vibration and sound on the calling thread, without waiting for the
        // posted window.
        super.show();
    }

    @Override
    public PushTask setId(int id) {
        // Only stored; it is read when show runs.
        this.notifyId = id;
        return this;
    }

    @Override
    public PushTask setContent2(CharSequence caption, CharSequence text, Bitmap bigIcon, boolean isVideo) {
        if (PatchProxy.isSupport(new Object[]{caption, text, bigIcon, new Byte(isVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2425, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{caption, text, bigIcon, new Byte(isVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2425, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class);
        }
        // All six ids must exist in the inflated layout, because each view below is used without a
        // null check.
        TextView txtLogo = (TextView) pushView.findViewById(R.id.notification_txt_logo);
        TextView txtTips = (TextView) pushView.findViewById(R.id.notification_txt_tips);
        TextView txtTimer = (TextView) pushView.findViewById(R.id.notification_txt_timer);
        ImageView imgView = (ImageView) pushView.findViewById(R.id.notification_img);
        ImageView imgPlayIcon = (ImageView) pushView.findViewById(R.id.notification_img_play_icon);
        View imgFrame = pushView.findViewById(R.id.notification_layout_img);

        txtLogo.setText(caption);
        txtTips.setText(text);
        // Without a bitmap the whole image frame is set to GONE and takes no space.
        if (bigIcon != null) {
            imgView.setImageBitmap(bigIcon);
            imgFrame.setVisibility(View.VISIBLE);
        } else {
            imgFrame.setVisibility(View.GONE);
        }
        // The clock text is the time of this call, not of show, in 24-hour form such as 09:05.
        txtTimer.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
        imgPlayIcon.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);

        return this;
    }

    @Override
    public PushTask setContentIntent(Intent intent) {
        this.contentIntent = intent;
        return this;
    }

    @Override
    public PushTask setDeleteIntent(Intent intent) {
        // Ignored; the window path keeps no delete intent.
        return this;
    }

    @Override
    public PushTask setLights(int argb, int onMs, int offMs) {
        // Ignored; no light setting reaches the window.
        return this;
    }

    /**
     * Returns PushTask, so a chain ending here, as in StandardNotifier's constructor, yields a
     * PushTask.
     */
    public PushTask setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        return this;
    }
}
