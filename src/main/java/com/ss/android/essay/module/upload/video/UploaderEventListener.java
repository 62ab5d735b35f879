/*
 * Turns uploader callbacks into calls on a VideoUploadTask's observer. On completion or failure it
 * posts a task that closes the uploader to the task's mainHandler, forwards any queued upload
 * events as a JSON string through onStart, then reports the outcome with the request path;
 * progress updates are forwarded directly. Each observer call is skipped when the observer is
 * null.
 */
package com.ss.android.essay.module.upload.video;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.ttuploader.TTVideoUploader;
import com.ss.ttuploader.UploadEventManager;

import org.json.JSONArray;

public class UploaderEventListener implements com.ss.ttuploader.UploadInfoListener {

   public static ChangeQuickRedirect patchRedirect;
   final VideoUploadTask task;


   UploaderEventListener(VideoUploadTask task) {
      this.task = task;
   }

   @Override
   public void onUploadLog(int level, int code, String message) {}

   @Override
   public void onUploadInfo(int action, long code, com.ss.ttuploader.UploadInfo result) {
      if(PatchProxy.isSupport(new Object[]{new Integer(action), new Long(code), result}, this, patchRedirect, false, 4, new Class[]{Integer.TYPE, Long.TYPE, com.ss.ttuploader.UploadInfo.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{new Integer(action), new Long(code), result}, this, patchRedirect, false, 4, new Class[]{Integer.TYPE, Long.TYPE, com.ss.ttuploader.UploadInfo.class}, Void.TYPE);
      } else if(action == TTVideoUploader.MsgIsComplete) {
         // Stored before onSuccess so the task and the observer both see the new video id.
         this.task.videoId = result.videoId;
         // The close runs later on the handler's thread, not inside this callback.
         this.task.mainHandler.post(new CloseOnSuccessTask(this));
         JSONArray events = UploadEventManager.instance.popAllEvents();
         if(events != null && events.length() > 0 && this.task.observer != null) {
            this.task.observer.onStart(events.toString());
         }

         if(this.task.observer != null) {
            this.task.observer.onSuccess(this.task.request.getPath(), this.task.videoId);
         }
      } else if(action == TTVideoUploader.MsgIsFail) {
         this.task.mainHandler.post(new CloseOnErrorTask(this));
         JSONArray events = UploadEventManager.instance.popAllEvents();
         if(events != null && events.length() > 0 && this.task.observer != null) {
            this.task.observer.onStart(events.toString());
         }

         if(this.task.observer != null) {
            this.task.observer.onFailure(this.task.request.getPath(), 1000003, null);
         }
      } else if(action == TTVideoUploader.MsgIsUpdateProgress && this.task.observer != null) {
         // Only code is passed on, as the third argument; the first two are always zero.
         this.task.observer.onProgress(0L, 0L, code);
      }

   }
}
