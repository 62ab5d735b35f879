/*
 * Report screen with its own layout and item layout. After the base class submits, it records an
 * analytics event chosen by report type, with the target id as the label.
 */
package com.ss.android.essay.base.activity;

import com.ss.android.common.event.EventReporter;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.activity.ReportBaseActivity;

public class ReportActivity extends ReportBaseActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.essay_report_activity;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.report_activity_item;
    }

    @Override
    protected void onSubmit() {
        // Report types other than 1 and 2 are submitted without an event.
        super.onSubmit();
        // 2: a comment is reported, 1: a user is reported
        if (2 == this.reportType) {
            EventReporter.onEvent(this, "report_comments", String.valueOf(this.targetId));
        } else if (1 == this.reportType) {
            EventReporter.onEvent(this, "profile_report_user", String.valueOf(this.targetId));
        }
    }
}
