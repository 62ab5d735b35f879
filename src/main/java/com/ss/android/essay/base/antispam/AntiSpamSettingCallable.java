/*
 * Fetches the remote anti-spam settings, copies the returned switch into AntiSpamUploader's shared
 * antiSpamEnabled field, and saves that value to preferences so the next AntiSpamUploader
 * construction reads it back.
 */
package com.ss.android.essay.base.antispam;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.GlobalContext;

import java.util.concurrent.Callable;

public final class AntiSpamSettingCallable implements Callable {
  public static ChangeQuickRedirect changeQuickRedirect;

    AntiSpamSettingCallable() {}

    @Override
    public Object call() throws Exception {
      // When PatchProxy reports a replacement for this method, the call is handed to it and the
      // body below is skipped; methods in these files open with the same guard.
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 228, new Class[0], Object.class)) {
        return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 228, new Class[0], Object.class);
      }
        AntiSpamSettingModel model = com.bytedance.ies.api.Api.request("https://api.example/ies/antispam" +
                        "/settings/",
                AntiSpamSettingModel.class);
        // On a null model the field keeps its previous value, and that unchanged value is still
        // logged and written back to preferences.
        if (model != null) {
            AntiSpamUploader.antiSpamEnabled = model.getEagleEyeOpen();
        }


        Logger.e(AntiSpamUploader.TAG, "mEagleSetting = " + AntiSpamUploader.antiSpamEnabled);
        AntiSpamUploader.saveEagleEyeOpen(GlobalContext.getContext(), AntiSpamUploader
                .antiSpamEnabled);
        return model;
    }
}
