/*
 * Supplies the sound and vibration half of a PushTask. setSound and setVibrate only store values,
 * and show plays them once. Subclasses such as OppoWindowNotifier supply the other setters and
 * call super.show after their own display step.
 */
package com.ss.android.essay.base.push.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;

public abstract class PushNotificationBase implements PushTask {

    private static final String TAG = PushNotificationBase.class.getSimpleName();
    /**
     * Used for the vibrator service and to create MediaPlayer instances; subclasses read it too.
     */
    protected final Context context;

    /**
     * Stays null until a non-null uri is given, and show skips sound while it is null.
     */
    private Uri soundUri;
    private long[] vibratePattern;

    public static ChangeQuickRedirect changeQuickRedirect;

    PushNotificationBase(Context context) {
        this.context = context;
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2432, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2432, new Class[0], Void.TYPE);
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibratePattern != null) {
            // A repeat index of -1 plays the pattern once without repeating.
            vibrator.vibrate(vibratePattern, -1);
        }

        // Sound also depends on the app's notify-sound setting, which is checked at show time
        // rather than when the uri was set.
        if (soundUri != null && AppData.inst().isNotifySoundEnabled()) {
            MediaPlayer player = null;
            String scheme = soundUri.getScheme();
            if (ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                player = MediaPlayer.create(context, soundUri);
            } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                player = MediaPlayer.create(context, Integer.parseInt(soundUri.getLastPathSegment()));
            }

            // MediaPlayer.create returns null when the source cannot be prepared, and then no
            // sound plays.
            if (player != null) {
                final MediaPlayer playerRef = player;
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 2412, new Class[]{MediaPlayer.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{mp}, this, changeQuickRedirect, false, 2412, new Class[]{MediaPlayer.class}, Void.TYPE);
                        } else {
                            // Releasing after one play frees the player; without this, each push
                            // would keep its player's resources.
                            playerRef.release();
                        }
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (PatchProxy.isSupport(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 2422, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 2422, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
                        }
                        playerRef.release();
                        // Returning true marks the error as handled, so the completion listener is
                        // not also called and release runs once.
                        return true;
                    }
                });

                // Non-looping playback is what lets the completion callback fire and release the
                // player.
                player.setLooping(false);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();
            }
        }
    }

    @Override
    public PushTask setSound(Uri uri) {
        // A null uri keeps any sound set earlier instead of clearing it.
        if (uri != null) this.soundUri = uri;
        return this;
    }

    @Override
    public PushTask setVibrate(long[] pattern) {
        // Unlike setSound, null is stored here and turns vibration off.
        this.vibratePattern = pattern;
        return this;
    }
}
