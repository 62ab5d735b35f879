/*
 * Runs an update check on a JsonApiThread and reports the outcome to the settings handler's
 * Handler as message code 1, 2 or 3. The UpdateHandler given at construction decides whether an
 * update is due and whether it is forced, and this thread turns those two answers into a code.
 */
package com.ss.android.essay.base.settings.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.update.UpdateHandler;

public class UpdateCheckTask extends JsonApiThread {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsActionHandler presenter;
  final UpdateHandler updateHandler;

  UpdateCheckTask(SettingsActionHandler settingsPresenter, String name, UpdateHandler handler)
  {
    super(name);
    this.presenter = settingsPresenter;
    this.updateHandler = handler;
  }

  @Override
  public void run()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4224, new Class[0], void.class))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4224, new Class[0], void.class);
      // Returning right after dispatch keeps the unpatched check from also running.
      return;
    }

    // With no update due, the code is 1 when there is no network and 2 when there is one. An
    // update that is not forced also sends 2, and a forced one sends 3, so code 2 covers two
    // different outcomes.
    if (!this.updateHandler.shouldUpdate())
    {
      if (!NetworkUtils.isNetworkAvailable(this.presenter.context))
        this.presenter.handler.sendEmptyMessage(1);
      else
        this.presenter.handler.sendEmptyMessage(2);
    }
    else if (!this.updateHandler.isForced())
      this.presenter.handler.sendEmptyMessage(2);
    else
      this.presenter.handler.sendEmptyMessage(3);
  }
}
