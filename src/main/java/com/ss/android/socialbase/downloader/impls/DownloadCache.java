/*
 * Keeps download records in a memory cache and mirrors them to a database writer, putting off the
 * first database write of each download to a background handler thread. onTaskComplete queues a
 * message whose code is the download id, and handleMessage then copies that download's memory
 * state into the database and adds the id to pendingIds. After that, each update goes to memory
 * and is also written through to the database; before it, updates touch memory only. Pause and
 * failure first finish that sync, parking the caller if the handler is syncing the same id, and
 * then write their final state.
 */
package com.ss.android.socialbase.downloader.impls;

import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ss.android.socialbase.downloader.db.CacheWriter;
import com.ss.android.socialbase.downloader.downloader.CacheStore;
import com.ss.android.socialbase.downloader.model.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public class DownloadCache implements Handler.Callback,CacheStore {

    /**
     * Download id that the handler thread is syncing at this moment, or 0 when it is idle.
     */
    private final AtomicInteger currentTaskId = new AtomicInteger();
    private final MemoryDownloadCache memoryCache = new MemoryDownloadCache();
    private final CacheWriter dbCache = new CacheWriter();
    /**
     * Ids whose first sync has finished, and the only ones that get write-through database
     * updates. The list is synchronized because caller threads and the handler thread both change
     * it.
     */
    private final List<Integer> pendingIds = Collections.synchronizedList(new ArrayList<Integer>());
    private final Handler handler;

    /**
     * Caller parked until the handler finishes its current message; the handler unparks it and
     * clears the field.
     */
    private volatile Thread waitingThread;


    /**
     * Starts a dedicated looper thread for the deferred syncs, then loads the stored downloads
     * into memory before any query can run.
     */
    public DownloadCache(){
        final HandlerThread handlerThread = new HandlerThread("DefaultDownloadCache");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(),this);
        restoreCache();
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The message code is the download id itself.
        int id = msg.what;
        // message 100 only wakes up the thread parked in waitForTask
        boolean internalMessage = id == 100;
        try{
            if(!internalMessage){
                currentTaskId.set(id);
                // Copies the whole memory record for this id into the database. If this throws
                // SQLiteException, the id is not added to pendingIds, so later updates for it stay
                // in memory only.
                dbCache.syncDownloadInfo(id,memoryCache);
                pendingIds.add(id);
            }
        }catch (SQLiteException t){
            t.printStackTrace();
        }finally {
            // Runs even after a failed sync, so currentTaskId returns to 0 and any parked caller
            // is woken either way.
            if(!internalMessage){
                currentTaskId.set(0);
            }
            if(waitingThread!=null){
                LockSupport.unpark(waitingThread);
                waitingThread = null;
            }
        }
        // Returning false lets the Handler go on to its own handleMessage, which this plain
        // Handler does not override.
        return false;
    }

    @Override
    public void onTaskComplete(int id){
        // The 5 ms delay leaves a short window in which waitForTask or onDownloadSuccess can still
        // remove the queued message and take over the sync.
        handler.sendEmptyMessageDelayed(id,5);
    }

    public void restoreCache(){
        // Passes the memory cache's live arrays, so the writer fills them in place.
        dbCache.loadCache(memoryCache.getDownloadInfos(),memoryCache.getChunkInfos());
    }

    @Override
    public DownloadInfo getDownloadInfo(int downloadId) {
        return memoryCache.getDownloadInfo(downloadId);
    }

    @Override
    public List<DownloadInfo> getUnfinishedDownloadInfos(String mimeType) {
        return memoryCache.getUnfinishedDownloadInfos(mimeType);
    }

    @Override
    public List<DownloadInfo> getSuccessfulDownloadInfos(String mimeType) {
        return memoryCache.getSuccessfulDownloadInfos(mimeType);
    }

    @Override
    public List<ChunkInfo> getChunkInfos(int downloadId) {
        return memoryCache.getChunkInfos(downloadId);
    }

    @Override
    public void removeChunkInfos(int id) {
        {
            memoryCache.removeChunkInfos(id);
            // Writes through only after the first sync; before that, the queued sync will carry
            // the memory state to the database.
            if(isPending(id)){
                dbCache.removeChunkInfos(id);
            }
        }
    }

    @Override
    public void addChunkInfo(ChunkInfo chunkInfo) {
        {
            memoryCache.addChunkInfo(chunkInfo);
            if(isPending(chunkInfo.getDownloadId())){
                dbCache.addChunkInfo(chunkInfo);
            }
        }
    }

    @Override
    public void updateChunkBytes(int downloadId, int chunkIndex, long increatBytes) {
        {
            memoryCache.updateChunkBytes(downloadId,chunkIndex,increatBytes);
            if(isPending(downloadId)) {
                dbCache.updateChunkBytes(downloadId, chunkIndex, increatBytes);
            }
        }
    }

    @Override
    public void updateChunkCount(int id, int chunkCount) {
        {
            memoryCache.updateChunkCount(id,chunkCount);
            if(isPending(id)) {
                dbCache.updateChunkCount(id, chunkCount);
            }
        }
    }

    @Override
    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        {
            memoryCache.updateDownloadInfo(downloadInfo);
            if(isPending(downloadInfo.getId())) {
                dbCache.updateDownloadInfo(downloadInfo);
            }
        }
    }

    @Override
    public boolean removeDownloadInfo(int id) {

        {
            // Deletes from the database whether or not the id has been synced; the return value
            // reflects only the memory removal.
            dbCache.removeDownloadInfo(id);
            return memoryCache.removeDownloadInfo(id);
        }


    }

    @Override
    public void syncClonedInfo(DownloadInfo clonedInfo) {
        {
            memoryCache.syncClonedInfo(clonedInfo);
            if(isPending(clonedInfo.getId())) {
                dbCache.syncClonedInfo(clonedInfo);
            }
        }
    }

    @Override
    public void onDownloadConnected(int downloadId, long totalBytes, String eTag, String name) {
        {
            memoryCache.onDownloadConnected(downloadId,totalBytes,eTag,name);
            if(isPending(downloadId)) {
                dbCache.onDownloadConnected(downloadId, totalBytes, eTag, name);
            }
        }
    }

    @Override
    public void onDownloadProgress(int id, long downloadBytes) {
        {
            memoryCache.onDownloadProgress(id,downloadBytes);
            if(isPending(id)) {
                dbCache.onDownloadProgress(id, downloadBytes);
            }
        }
    }

    @Override
    public void onDownloadFailed(int id, long downloadBytes) {
        {
            memoryCache.onDownloadFailed(id,downloadBytes);
            // An unsynced download is synced first, or its running sync is awaited, so the failure
            // is written after the full record rather than before it.
            if(!isPending(id)){
                waitForTask(id);
            }
            dbCache.onDownloadFailed(id, downloadBytes);
            // Removes the Integer object, not the element at index id. The id then counts as
            // unsynced again, so later updates stay in memory until another sync.
            pendingIds.remove(Integer.valueOf(id));
        }

    }


    @Override
    public void onDownloadRetry(int id) {
        {
            memoryCache.onDownloadRetry(id);
            if(isPending(id)) {
                dbCache.onDownloadRetry(id);
            }
        }
    }

    @Override
    public void onDownloadSuccess(int id, long downloadedBytes) {
        {
            memoryCache.onDownloadSuccess(id,downloadedBytes);
            if(isPending(id)) {
                dbCache.onDownloadSuccess(id, downloadedBytes);
            }else {
                // Not yet synced, so the queued sync is cancelled. If the handler is syncing this
                // id now, the caller waits for it and then records success in the database;
                // otherwise only the memory cache records the success.
                handler.removeMessages(id);
                if(currentTaskId.get() == id){
                    // Set before the message is sent so the handler can see which thread to
                    // unpark. If the unpark happens first, park returns at once because the permit
                    // is already granted.
                    waitingThread = Thread.currentThread();
                    handler.sendEmptyMessage(100);
                    LockSupport.park();
                    dbCache.onDownloadSuccess(id, downloadedBytes);
                }
            }
            pendingIds.remove(Integer.valueOf(id));
        }
    }

    @Override
    public void onDownloadPause(int id, long downloadedBytes) {
        {
            memoryCache.onDownloadPause(id,downloadedBytes);
            // Same order as onDownloadFailed: finish or run the first sync, then write the pause
            // and mark the id unsynced.
            if(!isPending(id)){
                waitForTask(id);
            }
            dbCache.onDownloadPause(id,downloadedBytes);
            pendingIds.remove(Integer.valueOf(id));
        }
    }

    @Override
    public void onDownloadPending(int id) {
        {
            memoryCache.onDownloadPending(id);
            if(isPending(id)) {
                dbCache.onDownloadPending(id);
            }
        }
    }


    private boolean isPending(int id){
        return pendingIds.contains(id);
    }

    /**
     * Takes over a pending sync for id by dropping its queued message. It then either waits for
     * the handler's sync that is already running, which ends in an unpark, or runs the sync on the
     * calling thread.
     */
    private void waitForTask(int id){
        handler.removeMessages(id);
        if(currentTaskId.get() == id){
            waitingThread = Thread.currentThread();
            handler.sendEmptyMessage(100);
            LockSupport.park();
        }else {
            dbCache.syncDownloadInfo(id,memoryCache);
        }

    }

}
