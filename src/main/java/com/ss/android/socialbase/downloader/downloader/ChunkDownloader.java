package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.exception.DownloadRecommandSizeOverflowException;
import com.ss.android.socialbase.downloader.model.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.thread.DownloadListener2;
import com.ss.android.socialbase.downloader.thread.DownloadRunnable2;
import com.ss.android.socialbase.network.http.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Writes one response into its chunk of the download's temp file, from the chunk's current offset
 * up to its end, telling the listener of each write. pause() and cancel() stop it between writes.
 */
public class ChunkDownloader {
    private final DownloadInfo info;
    private final HttpResponse response;
    private final ChunkInfo chunk;
    private final DownloadRunnable2 runnable;
    private final DownloadListener2 listener;
    private volatile long currentOffset;
    private volatile boolean paused;
    private volatile boolean canceled;

    public ChunkDownloader(DownloadInfo info, HttpResponse response, ChunkInfo chunk, DownloadRunnable2 runnable,
                           DownloadListener2 listener) {
        this.info = info;
        this.response = response;
        this.chunk = chunk;
        this.runnable = runnable;
        this.listener = listener;
        this.currentOffset = chunk.getCurrentOffset();
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        canceled = true;
    }

    /**
     * Copies the response into the temp file. A whole-file answer (200) to a range request is
     * taken only by a download's single chunk, which then starts again from 0.
     *
     * @throws IOException when the stream breaks off before the chunk's end
     */
    public void download() throws IOException {
        int code = response.getStatusCode();
        if (code == 200 && currentOffset > 0) {
            if (chunk.getStartOffset() != 0 || chunk.getEndOffset() >= 0) {
                throw new IOException("server ignored the range of chunk " + chunk.getChunkIndex());
            }
            // the whole file again: the bytes kept so far are dropped
            listener.onChunkProgress(runnable, -(currentOffset - chunk.getStartOffset()), currentOffset);
            currentOffset = chunk.getStartOffset();
        }
        File temp = new File(info.getTempFilePath());
        File dir = temp.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        InputStream in = response.getStream();
        if (in == null) {
            throw new IOException("response without body");
        }
        try (RandomAccessFile raf = new RandomAccessFile(temp, "rw")) {
            raf.seek(currentOffset);
            byte[] buf = new byte[8192];
            int n;
            while (!paused && !canceled && (n = in.read(buf)) != -1) {
                int len = n;
                if (chunk.getEndOffset() >= 0) {
                    long remaining = chunk.getEndOffset() + 1 - currentOffset;
                    if (remaining <= 0) {
                        break;
                    }
                    len = (int) Math.min(n, remaining);
                }
                if (info.getMaxBytes() > 0 && currentOffset + len > info.getMaxBytes()) {
                    throw new DownloadRecommandSizeOverflowException(info.getMaxBytes(), currentOffset + len);
                }
                raf.write(buf, 0, len);
                long old = currentOffset;
                currentOffset += len;
                listener.onChunkProgress(runnable, len, old);
                if (len < n) {
                    break;
                }
            }
        }
        if (paused || canceled) {
            return;
        }
        long end = chunk.getEndOffset() >= 0 ? chunk.getEndOffset() + 1 : info.getTotalBytes();
        if (end > 0 && currentOffset < end) {
            throw new IOException("stream ended at " + currentOffset + " of " + end);
        }
    }
}
