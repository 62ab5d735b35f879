/*
 * Callback for BaseCountLoader that links message counts to EssayTabActivity. Count changes are
 * forwarded to the activity, and the loader can ask through isTabActive whether the activity is
 * currently active.
 */
package com.ss.android.essay.base.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.message.BaseCountLoader;

public class TabMessageListener implements BaseCountLoader.Callback {

    public static ChangeQuickRedirect patchRedirect;

    final EssayTabActivity activity;

    TabMessageListener(EssayTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountChanged(int count) {
        if( PatchProxy.isSupport( new Object[]{ new Integer(count) }, this, patchRedirect, false, 4771, new Class[]{ Integer.TYPE }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{ new Integer(count) }, this, patchRedirect, false, 4771, new Class[]{ Integer.TYPE }, Void.TYPE );
            return;
        }
        // A count arriving after the activity's views are no longer valid is dropped rather than
        // queued, so only counts received while the views are valid reach notifyImMessageCount.
        if (activity.isViewValid()) {
            activity.notifyImMessageCount(count);
        }
    }

    @Override
    public boolean isTabActive() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 4772, new Class[]{  }, Boolean.TYPE )){
            return (boolean) PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 4772, new Class[]{  }, Boolean.TYPE );
        }
        return activity.isActive();
    }
}
