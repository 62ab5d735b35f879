package com.ss.android.essay.media.utils;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.essay.media.SyncReceiver;
import com.ss.android.essay.media.io.AudioFile;
import com.ss.android.essay.media.io.MediaFile;

/**
 * Stand-in piece of the media maker's native media engine (libnhmm_sf, not served): the processor
 * that decodes a video into raw frames, mixes sounds and writes the result. Without the engine it
 * makes nothing: a job (decode: type 1 for a preview file, model 1, else 2; amix 3; muxe and
 * mp4writer 4) ends at once, told on the main thread as processerNotify(type, 0, -1) (failed);
 * stop tells processerNotify(type, 2, 0) (stopped).
 */
public class Processor {

    /** Hears the processor: (type of the job, 0 ended / 1 frame made / 2 stopped, result). */
    public interface NotifyHandler {
        void processerNotify(int type, int msg, long data);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private NotifyHandler handler;
    private boolean open;
    private int processType;
    private Object processNode;

    /** Without the engine's hardware codecs. */
    public static boolean isHardware() {
        return false;
    }

    public void open(SyncReceiver receiver, NotifyHandler handler) {
        this.handler = handler;
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    public void decode(MediaFile file) {
        start(file != null && file.getModel() == MediaFile.DECODE_PREV_MODEL ? 1 : 2, file);
    }

    public void amix(AudioFile out, AudioFile first, AudioFile second) {
        start(3, out);
    }

    public void muxe(MediaFile file) {
        start(4, file);
    }

    public void mp4writer(MediaFile file) {
        start(4, file);
    }

    public void stop() {
        tell(2, 0);
    }

    /** Share of the job done: none without the engine. */
    public float getPosition() {
        return 0f;
    }

    public Object getProcessNode() {
        return processNode;
    }

    public int getProcessType() {
        return processType;
    }

    private void start(int type, Object node) {
        processType = type;
        processNode = node;
        tell(0, -1);
    }

    private void tell(final int msg, final long data) {
        final NotifyHandler h = handler;
        final int type = processType;
        if (h == null || !open) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                h.processerNotify(type, msg, data);
            }
        });
    }
}
