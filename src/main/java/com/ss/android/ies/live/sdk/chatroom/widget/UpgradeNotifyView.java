/*
 * A view shown only when the force-upgrade setting is on and LiveSDKContext has an upgrade helper,
 * and set to GONE otherwise. The check runs on every attach, so a change in either takes effect
 * the next time the view is attached. A tap asks the helper to check for an upgrade and logs an
 * analytics event.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;

public class UpgradeNotifyView extends View {

    public static ChangeQuickRedirect changeQuickRedirect;


    public UpgradeNotifyView(Context context) {
        // The shorter constructors chain to the three-argument one with null attributes and a 0
        // style.
        this(context, null);
    }

    public UpgradeNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8249, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8249, new Class[0], Void.TYPE);
            return;
        }
        super.onAttachedToWindow();
        if (!LiveSettingsManager.getInstance().isLiveForceUpgrade() || LiveSDKContext.inst().getUpgradeHelper() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // The listener is set anew on each attach that passes the check; a view hidden on its
        // first attach gets none.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8246, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8246, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The helper is looked up again at tap time rather than kept from the attach
                // check.
                LiveSDKContext.inst().getUpgradeHelper().checkUpgrade(getContext(), false);
                LiveSDKContext.inst().getMobClick().onEvent(getContext(), "live_update_push", "android_show");
            }
        });
    }
}
