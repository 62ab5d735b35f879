/*
 * Background task for ChargeRecordPresenter that returns ChargeRecordApi.fetchChargeRecords called
 * with 20 and the presenter's lastTime. lastTime is read when the task runs, not when it is built,
 * so a value the presenter sets before then is the one used.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.bytedance.ugc.wallet.api.impl.ChargeRecordApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class ChargeRecordCallable implements Callable {
    public static ChangeQuickRedirect quickRedirect;
   final ChargeRecordPresenter presenter;

    ChargeRecordCallable(ChargeRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9170, new Class[0], Object.class)?
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9170, new Class[0], Object.class):
                ChargeRecordApi.fetchChargeRecords(20,presenter.lastTime);
    }
}
