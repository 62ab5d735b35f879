/*
 * Click listener that hands the clicked view straight to EssayTabActivity.onTabClick, leaving the
 * activity to work out from that view which tab was chosen. It holds no state beyond the activity
 * reference given to its constructor.
 */
package com.ss.android.essay.base.main;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TabClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;

    final EssayTabActivity activity;

    TabClickListener(EssayTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if( PatchProxy.isSupport( new Object[]{ v }, this, patchRedirect, false, 4755, new Class[]{ View.class }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{ v }, this, patchRedirect, false, 4755, new Class[]{ View.class }, Void.TYPE );
            return;
        }
        activity.onTabClick(v);
    }
}
