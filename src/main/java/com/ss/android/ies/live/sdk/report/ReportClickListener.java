/*
 * Handles clicks for ReportActivity's submit and back views by comparing the clicked view's id.
 * The submit view triggers submitReport, the back view finishes the activity, and any other id is
 * ignored. ReportActivity creates one instance and attaches it to both views in onCreate.
 */
package com.ss.android.ies.live.sdk.report;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

/**
 * ClickListener for {@link ReportActivity}
 */
public class ReportClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final ReportActivity activity;

    ReportClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 8698, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 8698, new Class[]{View.class}, Void.TYPE);
            return;
        }
        final int id = v.getId();

        if (R.id.submit_reason == id) {
            activity.submitReport();
        }else if (R.id.report_back_btn == id) {
            activity.finish();
        }

    }
}
