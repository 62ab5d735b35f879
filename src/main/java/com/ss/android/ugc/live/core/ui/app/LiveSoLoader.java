package com.ss.android.ugc.live.core.ui.app;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.plugin.core.PluginLoader;
import com.ss.ugc.live.cocos2dx.ILoader;

/**
 * Created by LiveStarter, which installs it through SoLoader.setLoader before the live engine
 * starts.
 */
public final class LiveSoLoader implements ILoader {
  LiveSoLoader() {
  }

  // the load result is logged and reported to the caller
  @Override
  public boolean loadLibrary() {
    boolean enable = PluginLoader.loadLibrary("com.ss.android.essay.live_so", "cocos2dlua");
    Logger.e("plugin", "live_so_load: load = " + enable);
    return enable;
  }
}
