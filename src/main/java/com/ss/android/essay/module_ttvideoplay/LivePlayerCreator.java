/*
 * Supplies the live player service. get forwards its params to createLivePlayerService, which
 * returns a new TT2LivePlayerService unless PatchProxy reports a patch through
 * changeQuickRedirect, and getKey gives ILivePlayerService as the type it serves.
 */
package com.ss.android.essay.module_ttvideoplay;

import com.bytedance.ies.sm.service.creator.ICreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.android.essay.module_ttvideoplay.liveplayer.TT2LivePlayerService;

public class LivePlayerCreator implements ICreator<ILivePlayerService> {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public ILivePlayerService get(Object[] params) {
    return createLivePlayerService(params);
  }

  /**
   * create implement
   */
  public ILivePlayerService createLivePlayerService(Object... params) {
    // The varargs array is wrapped as one element, so it travels as a single argument that matches
    // the declared Object[] parameter type.
    if (PatchProxy.isSupport(
        new Object[]{params}, this, changeQuickRedirect, false, 5097, new Class[]{Object[].class},
        ILivePlayerService.class)) {
      return (ILivePlayerService) PatchProxy
          .accessDispatch(new Object[]{params}, this, changeQuickRedirect, false, 5097,
              new Class[]{Object[].class}, ILivePlayerService.class);
    } else {
      // params is not read, and each call builds a fresh instance, so no two callers share one.
      return new TT2LivePlayerService();
    }
  }

  @Override
  public Class<ILivePlayerService> getKey() {
    return ILivePlayerService.class;
  }
}
