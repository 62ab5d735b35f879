/*
 * Downloads one chunk on a background-priority thread: it builds headers from the chunk record,
 * requests the connection URL and hands a valid response to a ChunkDownloader. When a caught
 * exception type is thrown, it tries again only while the listener agrees, first through
 * shouldRetry and then through shouldRetryAfterProgress with the bytes gained so far. pause and
 * cancel set volatile flags that run checks before connecting and again after building the
 * downloader. Once a downloader exists, they also forward to it.
 */
package com.ss.android.socialbase.downloader.thread;

import android.database.sqlite.SQLiteException;
import android.os.Process;

import com.ss.android.http.legacy.header.HttpParam;
import com.ss.android.socialbase.downloader.depend.IDownloadDepend;
import com.ss.android.socialbase.downloader.downloader.ChunkDownloader;
import com.ss.android.socialbase.downloader.exception.DownloadRetryNeedlessException;
import com.ss.android.socialbase.downloader.impls.IDefaultDownloadDepend;
import com.ss.android.socialbase.downloader.model.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.network.NetworkClient;
import com.ss.android.socialbase.network.http.HttpResponse;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;

public class DownloadRunnable2 implements Runnable {

    private final ChunkInfo downloadRecord;
    private final DownloadTask downloadTask;
    private final DownloadListener2 listener;

    private DownloadInfo downloadInfo;

    private ChunkDownloader downloader;
    /**
     * Together with canceled, written by pause or cancel from other threads and read by run, hence
     * volatile.
     */
    private volatile boolean paused;

    private volatile boolean canceled;

    public DownloadRunnable2(ChunkInfo downloadRecord, DownloadTask downloadTask, DownloadListener2 listener) {
        this.downloadRecord = downloadRecord;
        this.downloadTask = downloadTask;
        if (downloadTask != null)
            this.downloadInfo = downloadTask.getDownloadInfo();
        this.listener = listener;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Offset when the run began, later subtracted from the downloader's offset to give bytes
        // gained: starting at 1000 and failing at 4000 reports 3000.
        long chunkPosition = downloadRecord.getCurrentOffset();

        HttpResponse entity = null;

        boolean startSuc = false;

        while (true) {
            try {
                if (paused || canceled) {
                    return;
                }
                IDownloadDepend depend = downloadTask.getDepend();
                IDefaultDownloadDepend defaultDepend = null;
                if (depend != null && depend instanceof IDefaultDownloadDepend) {
                    defaultDepend = (IDefaultDownloadDepend) depend;
                }

                String downloadUrl = downloadInfo.getConnectionUrl();
                if (defaultDepend != null)
                    downloadUrl = defaultDepend.addCommonParams(downloadUrl, false);

                // failures while connecting count as not yet started
                startSuc = false;
                List<HttpParam> headers = DownloadUtils.buildRequestHeaders(
                        downloadInfo.getExtraHeaders(), downloadInfo.geteTag(), downloadRecord);
                entity = NetworkClient.getInstance().request(downloadInfo.getMaxBytes(), downloadUrl, headers);
                int code = entity.getStatusCode();
                if (!DownloadUtils.isResponseCodeValid(code)) {
                    // Thrown as a SocketException, which is an IOException, so a bad status code
                    // takes the same retry path as a network failure.
                    throw new SocketException(String.format("Http Connection failed , response code is : %d ", code));
                }

                /*启动下载过程*/
                downloader = new ChunkDownloader(downloadInfo, entity, downloadRecord, this, listener);
                // From here a failure is judged against the downloader's progress rather than as a
                // connect failure.
                startSuc = true;
                if (paused || canceled) {
                    return;
                }
                downloader.download();
                // A flag set while download ran is applied to the downloader; every path then
                // returns without looping again.
                if (canceled) {
                    downloader.cancel();
                } else if (paused) {
                    downloader.pause();
                }/*顺利执行完下载，或者不需要继续执行下载，退出循环*/
                return;
            } catch (IOException | DownloadRetryNeedlessException | IllegalArgumentException | SQLiteException e) {
                // Only a non-retryable error reaches onError here; a false from
                // shouldRetryAfterProgress ends the loop without it.
                if (!listener.shouldRetry(e)) {
                    listener.onError(e);
                    break;
                }
                long currentOffset;
                if (!startSuc) {
                    if (!listener.shouldRetryAfterProgress(e, 0))
                        break;
                } else {
                    if (downloader == null) {
                        listener.onError(e);
                        break;
                    }
                    currentOffset = downloader.getCurrentOffset() - chunkPosition;
                    if (!listener.shouldRetryAfterProgress(e, currentOffset)) {
                        break;
                    }
                }
            }finally {
                // Runs after every attempt, including the returns, so the response from a failed
                // try is closed before the next request.
                if (entity != null) {
                    entity.close();
                }
            }
        }
    }

    /**
     * May run before the downloader exists; run then sees the flag and returns before connecting
     * or right after creating the downloader.
     */
    public void pause() {
        this.paused = true;
        if (downloader != null)
            downloader.pause();
    }

    public void cancel() {
        this.canceled = true;
        if (downloader != null)
            downloader.cancel();
    }
}
