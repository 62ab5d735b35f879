/*
 * Background job for AuthCheckPresenter: it runs a QualificationChecker and returns its verdict
 * boxed as a Boolean, which TaskManager hands to the presenter's handler as the reply.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.bytedance.ugc.wallet.api.impl.QualificationChecker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class AuthCheckTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final AuthCheckPresenter checker;

    AuthCheckTask(AuthCheckPresenter checker) {
        this.checker = checker;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9146, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9146, new Class[0], Object.class);
        }
        // A new QualificationChecker is created on each call, and boxing lets the verdict travel
        // as the Object result.
        return Boolean.valueOf(new QualificationChecker().checkQualification());
    }
}
