/*
 * Logs an input_title event under live_setting each time the title field gains focus.
 */
package com.ss.android.ies.live.broadcast;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class TitleFocusListener implements View.OnFocusChangeListener {
    public static ChangeQuickRedirect patchRedirect;

    final StartLiveFragment fragment;

    TitleFocusListener(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6193, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6193, new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
        } else if (hasFocus) {
            LiveSDKContext.inst().getMobClick().onEvent(fragment.getContext(), "live_setting", "input_title");
        }
    }
}
