/*
 * Lists the services this module provides. getModuleServices returns a VideoPreloadCreator and
 * then a LivePlayerCreator, each naming its service type through getKey, unless PatchProxy hands
 * the call to a patch through changeQuickRedirect.
 */
package com.ss.android.essay.module_ttvideoplay;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class TTVideoPlayModule implements ModuleServiceProvider {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public List<ICreator<?>> getModuleServices() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5076, new Class[0],
        List.class)) {
      return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
          5076, new Class[0], List.class);
    } else {
      // A new list is built on every call, so a caller that changes it does not affect later
      // calls.
      List<ICreator<?>> providerList = new ArrayList<>();
      providerList.add(new VideoPreloadCreator());
      providerList.add(new LivePlayerCreator());
      return providerList;
    }
  }
}
