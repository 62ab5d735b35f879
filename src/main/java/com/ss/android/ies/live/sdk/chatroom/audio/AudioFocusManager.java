/*
 * Keeps one process-wide claim on music-stream audio focus for the live player. setCallback stores
 * the callback and, the first time, fetches the AudioManager and the LivePlayerManager player and
 * requests focus. release abandons focus and drops the callback and player. The inner listener
 * mutes or unmutes that player as focus changes and reports to the callback: the current time on a
 * loss, -1 on regain. requestFocus can only succeed after setCallback has run, because the
 * AudioManager is fetched nowhere else.
 */
package com.ss.android.ies.live.sdk.chatroom.audio;

import android.content.Context;
import android.media.AudioManager;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.ies.live.sdk.live.LivePlayerControl;
import com.ss.android.ies.live.sdk.live.LivePlayerManager;

public class AudioFocusManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by getInstance; no shown code clears it.
     */
    private static AudioFocusManager instance;
    /**
     * Stays null until the first setCallback. release clears liveRoom but keeps this, so a later
     * requestFocus can still reach the system.
     */
    private AudioManager audioManager;
    private AudioFocusCallback callback;
    /**
     * Doubles as the listener's on/off switch: while it is null, focus changes are only logged.
     */
    private LivePlayerControl liveRoom;
    private AudioFocusListener focusListener = new AudioFocusListener();
    /**
     * True from the first setCallback until release. It guards both the one-time setup in
     * setCallback and the work done in release.
     */
    private boolean focusHeld;

    private AudioFocusManager() {
    }

    /**
     * Uses double-checked locking. The outer null test skips the lock once the instance exists.
     * The inner test stops two threads that both saw null from each creating an instance.
     */
    public static AudioFocusManager getInstance() {
        // When a patch redirect is installed for this method, PatchProxy runs the call and the
        // body below is skipped; most methods in these files open with the same guard.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8436, new Class[0], AudioFocusManager.class)) {
            return (AudioFocusManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8436, new Class[0], AudioFocusManager.class);
        }
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager();
                }
            }
        }
        return instance;
    }

    public void setCallback(AudioFocusCallback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 8437, new Class[]{AudioFocusCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, changeQuickRedirect, false, 8437, new Class[]{AudioFocusCallback.class}, Void.TYPE);
            return;
        }
        this.callback = callback;
        // Only the first call while focus is not marked held does setup. Later calls just swap in
        // the new callback and make no new focus request.
        if (!this.focusHeld) {
            // "audio" is the AUDIO_SERVICE name, looked up on the app context kept by
            // EssayAppData.
            Context context = EssayAppData.inst().getAppContext().getContext();
            this.liveRoom = LivePlayerManager.getInstance();
            this.audioManager = (AudioManager) context.getSystemService("audio");
            requestFocus();
            this.focusHeld = true;
        }
    }

    /**
     * Returns true only when the system grants full focus on the music stream. It returns false
     * when setCallback has not yet supplied an AudioManager or when the request is refused.
     */
    public boolean requestFocus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8438, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8438, new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (this.audioManager != null) {
            // Any earlier request by this listener is dropped before asking again.
            this.audioManager.abandonAudioFocus(this.focusListener);
            // Music stream, full focus gain
            if (this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless setup has run and focus is still marked held. After it runs, late focus
     * changes reach a listener whose liveRoom is null, so they are only logged.
     */
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8439, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8439, new Class[0], Void.TYPE);
        } else if (this.audioManager != null && this.focusHeld) {
            this.callback = null;
            this.liveRoom = null;
            this.audioManager.abandonAudioFocus(this.focusListener);
            this.focusHeld = false;
        }
    }

    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        AudioFocusListener() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(focusChange)}, this, changeQuickRedirect, false, 8440, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{Integer.valueOf(focusChange)}, this, changeQuickRedirect, false, 8440, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            Logger.d("FloatLiveManager", "change audio:" + focusChange);
            // With no player, before setup or after release, each focus change is logged and
            // otherwise ignored.
            if (AudioFocusManager.this.liveRoom != null) {
                // Transient loss and transient loss where ducking is allowed both mute
                // fully; the volume is never lowered instead.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    AudioFocusManager.this.liveRoom.setMute(true);
                    if (AudioFocusManager.this.callback != null) {
                        AudioFocusManager.this.callback.onFocusLost(System.currentTimeMillis());
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    AudioFocusManager.this.liveRoom.setMute(false);
                    if (AudioFocusManager.this.callback != null) {
                        AudioFocusManager.this.callback.onFocusLost(-1L);
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    AudioFocusManager.this.liveRoom.setMute(true);
                    AudioFocusManager.this.audioManager.abandonAudioFocus(AudioFocusManager.this.focusListener);
                    if (AudioFocusManager.this.callback != null) {
                        AudioFocusManager.this.callback.onFocusLost(System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * Receives the time in milliseconds at which focus was lost, or -1 when focus came back.
     */
    public interface AudioFocusCallback {
        void onFocusLost(long timeMillis);
    }
}
