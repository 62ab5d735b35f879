/*
 * Background task that collects AppLog's common parameters into a map and passes them, with the
 * owning BaseAppData's context, to StatsSender.send; it produces no result.
 */
package com.ss.android.newmedia;

import android.os.AsyncTask;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.StatsSender;

import java.util.HashMap;

public class StatsReportTask extends AsyncTask {
    public static ChangeQuickRedirect changeRedirect = null;
    final BaseAppData owner;

    StatsReportTask(BaseAppData ctx) {
        this.owner = ctx;
    }

    @Override
    public Object doInBackground(Object[] objArr) {
        // The raw AsyncTask type hands in Object[], which is cast to Void[] before delegating to
        // reportStats.
        return reportStats((Void[]) objArr);
    }

    public Void reportStats(Void... params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, changeRedirect, false, 11519, new Class[]{Void[].class}, Void.class)) {
            return (Void) PatchProxy.accessDispatch(new Object[]{params}, this, changeRedirect, false, 11519, new Class[]{Void[].class}, Void.class);
        }
        // A fresh map is built on each run, so parameters from an earlier report never carry over.
        HashMap<String, String> params2 = new HashMap<>();
        AppLog.putCommonParams(params2);
        StatsSender.send(this.owner.mContext, params2);
        return null;
    }
}
