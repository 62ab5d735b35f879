/*
 * Reacts to the alert's "know" checkbox: when it becomes checked, it logs a "click_alert"/"know"
 * event carrying the gift view's eventValue and extras; unchecking logs nothing.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class AlertKnowCheckListener implements CompoundButton.OnCheckedChangeListener {
    public static ChangeQuickRedirect patchRedirect;
    final FastGiftView giftView;

    AlertKnowCheckListener(FastGiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The boolean is passed to PatchProxy as a Byte, 1 for checked and 0 for unchecked, while
        // the signature names Boolean.TYPE.
        if (PatchProxy.isSupport(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7211, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7211, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
        } else if (isChecked) {
            LiveSDKContext.inst().getMobClick().onEvent(this.giftView.getContext(), "click_alert", "know", this.giftView.eventValue, 0, this.giftView.buildEventExtra(false, 0));
        }
    }
}
