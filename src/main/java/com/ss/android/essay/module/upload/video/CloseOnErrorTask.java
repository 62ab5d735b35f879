/*
 * Closes the uploader of the task reached through the listener when run; UploaderEventListener
 * posts it after a failed upload.
 */
package com.ss.android.essay.module.upload.video;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CloseOnErrorTask implements Runnable {

   /**
    * Checked on each run: when it routes method index 3 to a replacement, that replacement runs
    * instead of the close.
    */
   public static ChangeQuickRedirect patchRedirect;
   final UploaderEventListener listener;


   CloseOnErrorTask(UploaderEventListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      if(!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3, new Class[0], Void.TYPE)) {
         this.listener.task.uploader.close();
      } else {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3, new Class[0], Void.TYPE);
      }
   }
}
