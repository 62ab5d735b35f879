/*
 * Handles a tap on the nearby entry by logging it and then opening either the login screen or the
 * nearby screen.
 */
package com.ss.android.essay.base.main;

import android.content.Intent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.nearby.NearbyActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.sdk.app.AccountManager;

public class NearbyEntryClickListener
    implements android.view.View.OnClickListener
{
	public static ChangeQuickRedirect patchRedirect;
    NearbyEntryClickListener(MainFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
    	if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 4624, new Class[] { View.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 4624,new Class[] { View.class }, Void.TYPE);
            return;
    	}
        // The event is logged before the login check, so taps from users who are not logged in are
        // counted too.
        EventTracker.getInstance().onEvent(owner.getActivity(), "get_location_feed", "enter");
        // A user who is not logged in is sent to login only; the nearby screen is not opened after
        // the login finishes.
        if(!AccountManager.getInstance().isLogin())
        {
            Intent intent = new Intent(owner.getContext(), EssayLoginActivity.class);
            owner.startActivity(intent);
        } else
        {
            owner.startActivity(new Intent(owner.getContext(), NearbyActivity.class));
        }
    }

    final MainFragment owner;
}
