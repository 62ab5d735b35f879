/*
 * Report screen built on the base report activity; it supplies only its own screen layout and the
 * layout used for each report item.
 */
package com.ss.android.essay.base.activity;

import com.ss.android.common.util.HandlerCallback;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.activity.social.BaseReportActivity;

public class EssayReportActivity extends BaseReportActivity implements HandlerCallback {
    @Override
    protected int getLayoutId() {
        return R.layout.essay_report_activity;
    }
    
    @Override
    protected int getItemLayoutId() {
        return R.layout.report_activity_item;
    }
}
