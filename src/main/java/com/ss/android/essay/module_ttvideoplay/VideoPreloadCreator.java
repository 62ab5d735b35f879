/*
 * Supplies the video preload service as the VideoPreloadServiceImpl singleton. get forwards params
 * to createVideoPreloadService, and a patch found through changeQuickRedirect may take that call
 * over. If params holds at least two entries and the first is a Context, the singleton is
 * initialised with that Context, and an IVideoPlayConfig in the second slot is set on it.
 */
package com.ss.android.essay.module_ttvideoplay;

import android.content.Context;

import com.bytedance.ies.sm.service.creator.ICreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.essay.module_ttvideoplay.preload.VideoPreloadServiceImpl;

public class VideoPreloadCreator implements ICreator<IVideoPreloadService> {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override public IVideoPreloadService get(Object[] params) {
    return createVideoPreloadService(params);
  }

  /**
   * create implement
   */
  public IVideoPreloadService createVideoPreloadService(Object... params) {
    if (PatchProxy.isSupport(new Object[] { params }, this, changeQuickRedirect, false, 5098,
        new Class[] { Object[].class }, IVideoPreloadService.class)) {
      return (IVideoPreloadService) PatchProxy.accessDispatch(new Object[] { params }, this,
          changeQuickRedirect, false, 5098, new Class[] { Object[].class },
          IVideoPreloadService.class);
    } else {
      //init and get instance
      if (params.length > 1 && params[0] instanceof Context) {
        // The length check keeps params[1] below in range: for {context} alone, length > 1 fails,
        // so init is skipped and only getInstance runs.
        VideoPreloadServiceImpl.init(((Context) params[0]));
        //set call back
        if (params[1] instanceof IVideoPlayConfig) {
          // A second entry of any other type is skipped, though init has already run with the
          // Context.
          VideoPreloadServiceImpl.getInstance().setVideoPlayConfig(((IVideoPlayConfig) params[1]));
        }
      }
      // Runs whether or not init ran during this call, for example when params is empty.
      return VideoPreloadServiceImpl.getInstance();
    }
  }

  @Override public Class<IVideoPreloadService> getKey() {
    return IVideoPreloadService.class;
  }
}
