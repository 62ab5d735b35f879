/*
 * Background task that forwards its arguments to PushSettings and reports success as true.
 */
package com.ss.android.ies.live.sdk.profile;

import com.bytedance.ies.task.base.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PushStatusTask extends BaseTask {
    public static ChangeQuickRedirect patchRedirect;

    public PushStatusTask() {
    }

    @Override
    public Object doInBackground(Object[] args) throws Exception {
        // The result is the Boolean from updatePushStatus. A failed request surfaces as an
        // exception, not as false.
        return this.updatePushStatus(args);
    }

    public Boolean updatePushStatus(Object... args) throws Exception {
        if (PatchProxy.isSupport(new Object[]{args}, this, patchRedirect, false, 7910, new Class[]{Object[].class}, Boolean.class)) {
            return (Boolean)PatchProxy.accessDispatch(new Object[]{args}, this, patchRedirect, false, 7910, new Class[]{Object[].class}, Boolean.class);
        } else {
            // two arguments: user id and status; one argument: status only
            if (args.length == 2) {
                // The arguments must be a Long then an Integer here, or a single Integer below.
                // Other types throw ClassCastException, and an empty array fails on args[0].
                PushSettings.setUserPushStatus(((Long)args[0]).longValue(), ((Integer)args[1]).intValue());
            } else {
                PushSettings.updatePushStatus(((Integer)args[0]).intValue());
            }

            return Boolean.valueOf(true);
        }
    }
}
