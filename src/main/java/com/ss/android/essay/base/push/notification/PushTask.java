/*
 * Defines a chainable push-notice builder: each setter returns a PushTask so calls can be chained,
 * and show presents whatever was configured.
 */
package com.ss.android.essay.base.push.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 推送栏封装
 */
public interface PushTask {

    public PushTask setId(int id);

    public PushTask setSound(Uri uri);

    public PushTask setVibrate(long[] pattern);

    public PushTask setContent2(CharSequence caption, CharSequence text, Bitmap bigIcon, boolean isVideo);

    public PushTask setContentIntent(Intent intent);

    public PushTask setDeleteIntent(Intent intent);

    public PushTask setLights(int argb, int onMs, int offMs);

    /**
     * Call after the setters, since implementations read the stored values here.
     */
    public void show();
}
