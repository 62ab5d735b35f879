package com.ss.android.medialib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.ss.android.medialib.recorder.VideoRecorder;

/**
 * Stand-in for the media library's native ffmpeg frame reader (libffmpeg is not served). It reads
 * through the platform's MediaMetadataRetriever instead (a take the recorder stand-in joined, raw
 * frames, by its header line: it has no frames to hand): {@link #getVideoInfo} opens a video,
 * {@link #getNextFrame} hands its {@link #THUMB_COUNT} strip frames in turn (evenly spread), and
 * {@link #getFramePixels} the frame at a time; {@link #release} closes it. Without an encoder,
 * {@link #cutVideo} writes the whole video to the output (the cut span is not applied). Without the
 * native audio decoder, an opened sound (the video's, or the video's mixed with a music) is read as
 * silence: each frame is one buffer of zero PCM (44.1 kHz stereo 16-bit), none once it is closed.
 */
public class FFmpegManager2 {
    /** The frames {@link #getNextFrame} hands out for one video. */
    public static final int THUMB_COUNT = 6;
    private static final FFmpegManager2 INSTANCE = new FFmpegManager2();

    private MediaMetadataRetriever retriever;
    private int durationMs;
    private int width;
    private int height;
    private int nextFrame;
    private FFmpegListener listener;
    private ProgressListener progressListener;

    public static FFmpegManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the video: {0 (or -1 when it can't be read), duration ms, width, height, pixel array
     * width, pixel array height}.
     */
    public synchronized int[] getVideoInfo(String path) {
        release();
        int[] take = VideoRecorder.readInfo(path);
        if (take != null) {
            durationMs = take[0];
            width = take[1];
            height = take[2];
            return durationMs > 0 && width > 0 && height > 0
                    ? new int[]{0, durationMs, width, height, width, height} : new int[]{-1, 0, 0, 0, 0, 0};
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            durationMs = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            close(r);
            return new int[]{-1, 0, 0, 0, 0, 0};
        }
        if (durationMs <= 0 || width <= 0 || height <= 0) {
            close(r);
            return new int[]{-1, 0, 0, 0, 0, 0};
        }
        retriever = r;
        nextFrame = 0;
        return new int[]{0, durationMs, width, height, width, height};
    }

    /**
     * Whether this video can be taken in (cut and edited): 1 when the platform's reader gives it a
     * duration and a size, else 0. The open video (getVideoInfo) is left as it is.
     */
    public int checkVideo(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            int duration = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int w = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return duration > 0 && w > 0 && h > 0 ? 1 : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            close(r);
        }
    }

    /** The open video's next strip frame, or null when there is none (more). */
    public synchronized Bitmap getNextFrame() {
        if (retriever == null || nextFrame >= THUMB_COUNT) {
            return null;
        }
        long timeUs = (long) durationMs * 1000L * nextFrame / THUMB_COUNT;
        Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame != null) {
            nextFrame++;
        }
        return frame;
    }

    /** The open video's frame at this time (ms) as width x height ARGB pixels, or null. */
    public synchronized int[] getFramePixels(int timeMs) {
        if (retriever == null) {
            return null;
        }
        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null) {
            return null;
        }
        if (frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /** The open video's frame at this time (ms), or null. */
    public synchronized Bitmap getFrameAt(int timeMs) {
        return retriever == null ? null : retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    public synchronized void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Cuts {@code durationMs} from {@code startMs} of the input into the output, telling the
     * progress listener; 0 when done, -1 when the input can't be read or the output written.
     */
    public int cutVideo(String input, String output, int startMs, int durationMs) {
        java.io.File in = new java.io.File(input);
        long total = in.length();
        try (java.io.InputStream is = new java.io.FileInputStream(in);
             java.io.OutputStream os = new java.io.FileOutputStream(output)) {
            byte[] buf = new byte[64 * 1024];
            long done = 0;
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
                done += n;
                ProgressListener l;
                synchronized (this) {
                    l = progressListener;
                }
                if (l != null && total > 0) {
                    l.onProgress((int) (done * 100 / total));
                }
            }
            return 0;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    private int audioBufferSize;
    private boolean audioOpen;
    private boolean audioMusicOpen;
    private long audioInpoint;
    private long playedLength;
    private double audioVolume = 1;
    private double musicVolume = 1;

    /** Opens this sound for reading from {@code inpoint} ms, in frames of {@code bufferSize} bytes. */
    public synchronized void openAudio(String file, double speed, int bufferSize, long inpoint) {
        audioBufferSize = bufferSize > 0 ? bufferSize : 4096;
        audioInpoint = inpoint;
        playedLength = 0;
        audioOpen = file != null && new java.io.File(file).isFile();
    }

    /** The open sound's next frame (silence), or null when none is open. */
    public synchronized byte[] readAudioFrame() {
        return audioOpen ? new byte[audioBufferSize] : null;
    }

    /** How many bytes of the sound have been played. */
    public synchronized void setPlayedLength(long length) {
        playedLength = length;
    }

    /** Where in the sound (ms) playing started. */
    public synchronized void setInpoint(long inpoint) {
        audioInpoint = inpoint;
    }

    public synchronized void closeAudio() {
        audioOpen = false;
    }

    /** Opens the video's sound mixed with a music, each from its own start (ms) at its own volume (0-1). */
    public synchronized void openAudioMusic(String audioFile, long audioInpoint, double audioVolume, String musicFile,
                                            long musicInpoint, double musicVolume) {
        if (audioBufferSize <= 0) {
            audioBufferSize = 4096;
        }
        setVolume(audioVolume, musicVolume);
        audioMusicOpen = (audioFile != null && new java.io.File(audioFile).isFile())
                || (musicFile != null && new java.io.File(musicFile).isFile());
    }

    /** The mixed sound's next frame (silence), or null when none is open. */
    public synchronized byte[] readAudioMusicFrame() {
        return audioMusicOpen ? new byte[audioBufferSize] : null;
    }

    public synchronized void closeAudioMusic() {
        audioMusicOpen = false;
    }

    /** The volumes (0-1) of the video's sound and the music in the mix. */
    public synchronized void setVolume(double audioVolume, double musicVolume) {
        this.audioVolume = audioVolume;
        this.musicVolume = musicVolume;
    }

    public synchronized void setListener(FFmpegListener listener) {
        this.listener = listener;
    }

    private static void close(MediaMetadataRetriever r) {
        try {
            r.release();
        } catch (Exception ignored) {
            // already closed
        }
    }

    /** Closes the open video (as {@link #release}). */
    public synchronized void closeVideoFile() {
        release();
    }

    /** Closes the open video. */
    public synchronized void release() {
        if (retriever != null) {
            close(retriever);
            retriever = null;
        }
        nextFrame = 0;
    }
}
