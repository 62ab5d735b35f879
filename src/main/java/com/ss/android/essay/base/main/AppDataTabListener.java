/*
 * Reacts to app state changes for EssayTabActivity. When the app starts going to the background,
 * it drops any pending message with what value 1 from the activity's handler. The end of that
 * transition is ignored.
 */
package com.ss.android.essay.base.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;

public class AppDataTabListener implements AppData.AppStateListener {

    public static ChangeQuickRedirect patchRedirect;

    final EssayTabActivity activity;

    AppDataTabListener(EssayTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnterBackBegin() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 4761, new Class[]{  }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 4761, new Class[]{  }, Void.TYPE );
            return;
        }
        activity.handler.removeMessages(1);
    }

    @Override
    public void onEnterBackEnd() {
    }

}
