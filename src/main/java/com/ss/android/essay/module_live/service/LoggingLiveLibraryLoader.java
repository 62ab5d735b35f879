/*
 * Does the same plugin library load as LiveLibraryLoader, loading cocos2dlua from the
 * com.ss.android.essay.live_so plugin, and also logs the outcome under the plugin tag.
 * LiveServiceImpl2.buildLiveRoomIntent installs it into SoLoader.
 */
package com.ss.android.essay.module_live.service;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.plugin.core.PluginLibraryLoader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.ugc.live.cocos2dx.ILoader;

public class LoggingLiveLibraryLoader implements ILoader {

  public static ChangeQuickRedirect patchRedirect;
  final LiveServiceImpl2 provider;

  LoggingLiveLibraryLoader(LiveServiceImpl2 liveServiceImpl) {
    this.provider = liveServiceImpl;
  }

  @Override
  public boolean loadLibrary() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
        6051, new Class[0], Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(new Object[0],
          this, patchRedirect, false, 6051,
          new Class[0], Boolean.TYPE)).booleanValue();
    }
    // The result is held so it can be logged before it is returned, for example as "live_so_load:
    // load = false" when the load fails.
    boolean loaded = PluginLibraryLoader.loadLibrary("com.ss.android.essay.live_so", "cocos2dlua");
    Logger.d("plugin", "live_so_load: load = " + loaded);
    return loaded;
  }
}
