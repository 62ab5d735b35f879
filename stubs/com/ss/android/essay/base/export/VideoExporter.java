package com.ss.android.essay.base.export;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Stand-in for the frame editor's native video exporter (ffmpeg, not served), which would encode
 * the edited frame pictures back into the uploaded video. Without an encoder it writes the uploaded
 * video unchanged to the output (so the edited frames are not in it), telling the progress and the
 * end on the main thread; a missing or unreadable video is a failure.
 */
public class VideoExporter {

    /** Told how the export goes. */
    public interface Callback {
        void onProgress(int percent);

        void onFinished(boolean success, String outputPath);
    }

    /**
     * @param srcFiles   the frames' own pictures
     * @param uploadPath the video the frames come from
     * @param outputPath where the edited video goes
     * @param inputFiles the pictures to encode, one after another
     */
    @SuppressWarnings("rawtypes")
    public void export(List srcFiles, final String uploadPath, final String outputPath, String inputFiles, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                File source = new File(uploadPath);
                long total = source.length();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(outputPath)) {
                    byte[] buf = new byte[64 * 1024];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 100;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent);
                            }
                        });
                    }
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished(success, outputPath);
                    }
                });
            }
        }, "video-export").start();
    }
}
