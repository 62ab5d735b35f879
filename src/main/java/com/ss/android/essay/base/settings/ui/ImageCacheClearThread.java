/*
 * Clears both the app's own image disk cache and Fresco's pipeline disk caches on a background
 * thread, then tells the settings handler's Handler by sending message 4. Because the result goes
 * back through that Handler, the caller can react on its own thread.
 */
package com.ss.android.essay.base.settings.ui;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageDiskCache;

public class ImageCacheClearThread extends Thread {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsActionHandler presenter;

  ImageCacheClearThread(SettingsActionHandler settingsPresenter)
  {
    this.presenter = settingsPresenter;
  }

  @Override
  public void run()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4225, new Class[0], void.class))
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4225, new Class[0], void.class);
    else
    {
      long startTime = System.currentTimeMillis();
      new ImageDiskCache(this.presenter.context).clearDiskCache();
      ImagePipelineFactory.getInstance().getImagePipeline().clearDiskCaches();
      // Keep the clearing state visible for at least half a second
      if (System.currentTimeMillis() - startTime < 500L)
        try
        {
          sleep(500L);
        }
        catch (InterruptedException e)
        {
          // An interrupt only cuts the wait short; execution continues to the message below.
          e.printStackTrace();
        }
      // Message 4 is sent whether the sleep ran, was skipped or was interrupted.
      this.presenter.handler.sendEmptyMessage(4);
    }
  }
}
