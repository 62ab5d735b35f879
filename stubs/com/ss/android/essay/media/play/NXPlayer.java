package com.ss.android.essay.media.play;

import com.ss.android.essay.media.io.AudioFile;
import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.utils.VideoMuxer;
import com.ss.android.essay.media.widget.VideoGLView;

/**
 * Stand-in piece of the media maker's native media engine (libnhmm_sf, not served): the edit
 * step's player of raw frames and sound, drawing on a VideoGLView. Without the engine it has
 * nothing to draw or sound: it keeps its state as the step drives it (status 0 stopped, 1 playing,
 * 2 paused, 3 ended), and a play runs to its end at once (an empty play), so isPlaying stays 0
 * and the step's next play starts over (rePlay).
 */
public class NXPlayer {
    public static final int STOPPED = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int ENDED = 3;

    private MediaFile mediaFile;
    private boolean open;
    private int status = STOPPED;
    private AudioFile dubSource;
    private int endPosition;
    private int[] framesInfo;
    private final float[] volumes = {1f, 1f};

    public NXPlayer(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    public void setView(VideoGLView view) {
    }

    public void open(MediaFile file) {
        mediaFile = file;
        open = file != null;
        status = STOPPED;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
        status = STOPPED;
    }

    public void setVideoMuxer(VideoMuxer muxer) {
    }

    public void setFramesInfo(int[] info) {
        framesInfo = info;
    }

    public void setEndPosition(int position) {
        endPosition = position;
    }

    public void setDubSource(AudioFile dub) {
        dubSource = dub;
    }

    /** Volume of the stream (AudioFile.ORI_STREAM_IDX, DUE_STREAM_IDX), 0..1. */
    public void setVolume(int stream, float volume) {
        volumes[stream] = volume;
    }

    public void play() {
        if (open) {
            status = ENDED;
        }
    }

    public void rePlay() {
        play();
    }

    public void pause() {
        if (status == PLAYING) {
            status = PAUSED;
        }
    }

    public void stop() {
        status = STOPPED;
    }

    public void showCover() {
    }

    /** 1 while playing, else 0. */
    public int isPlaying() {
        return status == PLAYING ? 1 : 0;
    }

    public int getStatues() {
        return status;
    }
}
