/*
 * Click listener for EssayTabActivity whose only action is a call to the activity's
 * onPublishClick, identical to ReloadClickListener. The clicked view is ignored, so wiring it to
 * several views gives them all the same behaviour.
 */
package com.ss.android.essay.base.main;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetryClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;

    final EssayTabActivity activity;

    RetryClickListener(EssayTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if( PatchProxy.isSupport( new Object[]{ v }, this, patchRedirect, false, 4782, new Class[]{ View.class }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{ v }, this, patchRedirect, false, 4782, new Class[]{ View.class }, Void.TYPE );
            return;
        }
        activity.onPublishClick();
    }
}
