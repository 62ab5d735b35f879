/*
 * Implements PushTask with every method doing nothing: setters return the same instance and show
 * posts nothing, so a caller can run its usual configure-and-show chain when the factory decides
 * no notice should appear.
 */
package com.ss.android.essay.base.push.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class NoopNotifier implements PushTask {

    /**
     * Plays no sound and vibrates nothing either.
     */
    @Override
    public void show() { }

    @Override
    public PushTask setId(int id) {
        return this;
    }

    @Override
    public PushTask setSound(Uri uri) {
        return this;
    }

    @Override
    public PushTask setVibrate(long[] pattern) {
        return this;
    }

    @Override
    public PushTask setContent2(CharSequence caption, CharSequence text, Bitmap bigIcon, boolean isVideo) {
        return this;
    }

    @Override
    public PushTask setContentIntent(Intent intent) {
        return this;
    }

    @Override
    public PushTask setDeleteIntent(Intent intent) {
        return this;
    }

    @Override
    public PushTask setLights(int argb, int onMs, int offMs) {
        return this;
    }
}
