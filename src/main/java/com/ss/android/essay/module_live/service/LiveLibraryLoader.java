/*
 * Supplies the cocos2dx ILoader hook, which loads the cocos2dlua native library from the
 * com.ss.android.essay.live_so plugin through PluginLibraryLoader and returns its success flag
 * unchanged.
 */
package com.ss.android.essay.module_live.service;

import com.bytedance.frameworks.plugin.core.PluginLibraryLoader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.ugc.live.cocos2dx.ILoader;

/**
 * 实现com.ss.ugc.live.cocos2dx.ILoader接口
 */
public class LiveLibraryLoader implements ILoader {

  public static ChangeQuickRedirect patchRedirect;
  final LiveServiceImpl host;

  LiveLibraryLoader(LiveServiceImpl liveServiceImpl) {
    this.host = liveServiceImpl;
  }

  @Override
  public boolean loadLibrary() {
    // When a Robust patch claims this method, its boolean result is returned and the plugin
    // library is not loaded here.
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
        6004, new Class[0], Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(new Object[0],
          this, patchRedirect, false, 6004,
          new Class[0], Boolean.TYPE)).booleanValue();
    }
    return PluginLibraryLoader.loadLibrary("com.ss.android.essay.live_so", "cocos2dlua");
  }
}
