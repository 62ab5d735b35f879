/*
 * Wraps one play-stats upload (url plus raw JSON data) so StatsReporter.reportPlayStatsAsync can
 * queue it. call() runs reportPlayStats on the worker thread and returns null, and exceptions such
 * as an encoding failure escape to the executor.
 */
package com.ss.android.ies.live.sdk.live.stats;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public final class StatsUploadTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;

    final String url;
    final String data;

    StatsUploadTask(String url, String data) {
        this.url = url;
        this.data = data;
    }

    @Override
    public Object call() throws Exception {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8573, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8573, new Class[0], Object.class);
        }

        StatsReporter.reportPlayStats(url, data);
        return null;
    }
}
