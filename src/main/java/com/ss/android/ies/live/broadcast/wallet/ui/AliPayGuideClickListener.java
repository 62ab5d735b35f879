/*
 * Routes taps on the guide screen to the owning AliPayWithDrawGuideActivity. The ali-pay layout
 * calls requestAliPayAuth, the mobile layout calls bindMobile and the back view calls
 * onBackPressed. Taps on any other id are ignored.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;

public class AliPayGuideClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeRedirect;
    final AliPayWithDrawGuideActivity guideActivity;

    AliPayGuideClickListener(AliPayWithDrawGuideActivity aliPayWithDrawGuideActivity) {
        this.guideActivity = aliPayWithDrawGuideActivity;
    }

    @Override
    public void onClick(View view) {
        // When a Robust patch is registered for this method, the call goes to the patch and the id
        // dispatch below is skipped.
        if (PatchProxy.isSupport(new Object[]{view}, this, changeRedirect, false, 7251, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeRedirect, false, 7251, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = view.getId();
        if (R.id.layout_ali_pay == id) {
            this.guideActivity.requestAliPayAuth();
        } else if (R.id.layout_mobile == id) {
            this.guideActivity.bindMobile();
        } else if (R.id.back == id) {
            this.guideActivity.onBackPressed();
        }
    }
}
