/*
 * Asks a signed-in user to bind a mobile number. MobileFlowHelper.checkMobileBound shows it. Each
 * of its two buttons records a login_bind_popup event and dismisses it, and confirm also opens the
 * mobile verification screen when the dialog was built with an Activity. Each method and click
 * handler first asks Robust's PatchProxy whether a hot patch replaces it, and if so runs that
 * instead and returns.
 */
package com.ss.android.essay.base.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;

public class BindRequestDialog extends BaseDialog2 {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Kept because the click handlers need it for event tracking and, when it is an Activity, to
     * start the verification screen.
     */
    private Context context;

    public BindRequestDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 3120, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 3120, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Window features must be requested before setContentView,
        // or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_request);
        // The confirm handler records the bind choice before anything else, so the event is logged
        // even when no screen can be started.
        findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 3099, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 3099, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                EventTracker.getInstance().onEvent(BindRequestDialog.this.context, "login_bind_popup", "bind");
                // Starting a screen for a result needs an Activity, so with any other Context the
                // dialog only logs and closes.
                if (BindRequestDialog.this.context instanceof Activity) {
                    MobileFlowHelper.startMobileVerification((Activity) BindRequestDialog.this.context, 7011);
                }
                BindRequestDialog.this.dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 3067, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 3067, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                EventTracker.getInstance().onEvent(BindRequestDialog.this.context, "login_bind_popup", "cancel");
                BindRequestDialog.this.dismiss();
            }
        });
    }
}
