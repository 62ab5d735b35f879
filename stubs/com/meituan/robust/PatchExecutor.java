/* Stand-in for Meituan Robust (not served on Maven Central). Runs the host's patch list, fetch
 * and check steps on a thread of its own; loading patch code into the running classes is what the
 * real runtime does and this stand-in can't, so each patch is reported as not applied. */
package com.meituan.robust;

import android.content.Context;

import java.util.List;

public class PatchExecutor extends Thread {
    private final Context context;
    private final PatchManipulate manipulate;
    private final RobustCallBack callBack;

    public PatchExecutor(Context context, PatchManipulate manipulate, RobustCallBack callBack) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manipulate = manipulate;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            List<Patch> patches = manipulate.fetchPatchList(context);
            callBack.onPatchListFetched(patches != null, true, patches);
            if (patches == null) {
                return;
            }
            for (Patch patch : patches) {
                boolean fetched = manipulate.ensurePatchExist(patch);
                callBack.onPatchFetched(fetched, true, patch);
                if (fetched && manipulate.verifyPatch(context, patch)) {
                    callBack.logNotify("patch code can't be loaded by this stand-in", "PatchExecutor");
                }
                callBack.onPatchApplied(false, patch);
            }
        } catch (Throwable t) {
            callBack.exceptionNotify(t, "PatchExecutor");
        }
    }
}
