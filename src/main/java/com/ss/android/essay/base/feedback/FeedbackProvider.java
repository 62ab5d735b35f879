/*
 * Singleton TabInfo that describes the feedback tab and builds its page. getTabName and getTabUrl
 * return log text gathered elsewhere rather than a name or an address. getTabId returns a fixed
 * string, and createFragment makes a new FeedbackFragment on each call.
 */
package com.ss.android.essay.base.feedback;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.api.TabInfo;
import com.ss.android.essay.shell.ModuleRouter;
import com.ss.android.essay.mi_videoplay.service.IVideoLogService;

public class FeedbackProvider implements TabInfo{

    public static ChangeQuickRedirect patchRedirect;
    public static FeedbackProvider INSTANCE = new FeedbackProvider();
    /**
     * The private constructor leaves INSTANCE as the only way to reach this class.
     */
    private FeedbackProvider() {
    }

    @Override
    public String getTabName() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 2260, new Class[]{  }, String.class )){
            return (String)PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 2260, new Class[]{  }, String.class );
        }
        // The video log service is looked up through ModuleRouter on every call; when no module
        // provides it, the tab name is an empty string rather than null.
        IVideoLogService videoLogService = ModuleRouter.getInstance().getService(IVideoLogService.class);
        return videoLogService != null ? videoLogService.getVideoLogStr() : "";
    }

    @Override
    public String getTabId() {
        return "essay-joke-android";
    }

    @Override
    public String getTabUrl() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 2261, new Class[]{  }, String.class )){
            return (String)PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 2261, new Class[]{  }, String.class );
        }
        // the quiz's recorded log lines, as getTabName gives the video log
        return com.alvabex.feature.fantasy.utils.FantasyLogger.getCachedLogs();
    }

    @Override
    public AbsFragment createFragment() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 2262, new Class[]{  }, AbsFragment.class )){
            return (AbsFragment)PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 2262, new Class[]{  }, AbsFragment.class );
        }
        // A fresh fragment is returned each time and none is cached here.
        return new FeedbackFragment();
    }
}
