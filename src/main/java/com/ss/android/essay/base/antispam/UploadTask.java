/*
 * Runnable that AntiSpamUploader.scheduleUpload posts with a delay. When run, it starts a
 * device-info upload for its scene through doUploadDeviceInfo with GlobalContext's context,
 * without the antiSpamEnabled check that requestUploadIfEnabled applies.
 */
package com.ss.android.essay.base.antispam;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.GlobalContext;

/**
 * 延时触发设备信息上传
 */
public class UploadTask implements Runnable {
  public static ChangeQuickRedirect changeQuickRedirect;
    final AntiSpamUploader manager;
    final String scene;

    UploadTask(AntiSpamUploader manager, String scene) {
        this.manager = manager;
        this.scene = scene;
    }

    @Override
    public void run() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 226, new Class[0], void.class)) {
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 226, new Class[0], void.class);
        return;
      }
        // Exceptions are printed and swallowed; if an upload is already in flight,
        // doUploadDeviceInfo drops this run.
        try {
            manager.doUploadDeviceInfo(GlobalContext.getContext(), scene);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
