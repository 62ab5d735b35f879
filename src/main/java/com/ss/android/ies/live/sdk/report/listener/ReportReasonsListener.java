package com.ss.android.ies.live.sdk.report.listener;

import com.ss.android.ies.live.sdk.report.model.ReportReasonData;

import java.util.List;

/** Hears the report reasons that {@code ReportReasonsHandler} fetched, or why they could not be. */
public interface ReportReasonsListener {
    void onReasonsLoaded(List<ReportReasonData> reasons);

    void onReasonsError(Exception ex);
}
