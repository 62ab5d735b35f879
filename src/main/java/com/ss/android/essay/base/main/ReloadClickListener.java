/*
 * Click listener bound to EssayTabActivity that forwards every click to the activity's
 * onPublishClick, the same action RetryClickListener triggers. The clicked view is not used, so
 * any view it is set on gets that same action.
 */
package com.ss.android.essay.base.main;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ReloadClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;

    final EssayTabActivity activity;

    ReloadClickListener(EssayTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if( PatchProxy.isSupport( new Object[]{ v }, this, patchRedirect, false, 4773, new Class[]{ View.class }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{ v }, this, patchRedirect, false, 4773, new Class[]{ View.class }, Void.TYPE );
            return;
        }
        activity.onPublishClick();
    }
}
