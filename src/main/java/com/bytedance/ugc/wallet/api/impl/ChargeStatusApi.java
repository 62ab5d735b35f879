/*
 * Queries the status of a charge order. It appends the order id to the charge_order URL and lets
 * ChargeStatusParser read the numeric status field, which is unboxed to the int that is returned.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.service.ChargeStatusService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ChargeStatusApi implements ChargeStatusService {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public int queryChargeStatus(String orderId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{orderId}, this, changeQuickRedirect, false, 9233, new Class[]{String.class}, int.class)) {
            // The dispatched result is cast to Integer and auto-unboxed to match the int return
            // type.
            return (Integer) PatchProxy.accessDispatch(new Object[]{orderId}, this, changeQuickRedirect, false, 9233, new Class[]{String.class}, int.class);
        } else {
            return ApiClient.requestParsed("https://live-api.example/live/charge_order/" + orderId, new ChargeStatusParser(this)).intValue();
        }
    }
}
