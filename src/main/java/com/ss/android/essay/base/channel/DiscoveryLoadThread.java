/*
 * Worker thread for one discovery load: it passes the LoadResult that requestChannels created to
 * loadChannels, which reads the cache and fetches from the network off the main thread, then
 * reports back through the manager's handler.
 */
package com.ss.android.essay.base.channel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DiscoveryLoadThread extends Thread
{
  public static ChangeQuickRedirect quickRedirect;
  final DiscoveryListManager manager;
  final DiscoveryListManager.LoadResult request;

  DiscoveryLoadThread(DiscoveryListManager discoveryListManager, String paramString, DiscoveryListManager.LoadResult loadResult)
  {
    super(paramString);
    this.manager = discoveryListManager; this.request = loadResult;
  }
  @Override
  public void run() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 536, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 536, new Class[0], Void.TYPE);
      return;
    }
    this.manager.loadChannels(this.request);
  }
}
