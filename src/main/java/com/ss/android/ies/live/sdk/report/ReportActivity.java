/*
 * Shows a report form for a user or a live room and submits the chosen reason. onCreate wires the
 * views, then handleIntent reads the report type, asks ReportReasonsHandler for the matching
 * reason list and reads the target ids. Its callbacks feed showReasons, falling back to reasons
 * built from resource arrays when the result is empty or the load fails. Row taps reach
 * onReasonSelected, which records the reason type and text; submitReport checks them, disables the
 * button, shows progress and calls ReportTaskHandler. The success callback closes the screen after
 * a delay, and the error callback re-enables the button for another try.
 */
package com.ss.android.ies.live.sdk.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.bytedance.ies.uikit.recyclerview.ListDividerDecoration;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.admin.ui.WrapContentLayoutManager;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.report.task.ReportReasonsHandler;
import com.ss.android.ies.live.sdk.report.task.ReportTaskHandler;
import com.ss.android.ies.live.sdk.report.listener.ReportReasonsListener;
import com.ss.android.ies.live.sdk.report.listener.ReportResultListener;
import com.ss.android.ies.live.sdk.report.model.ReportReasonData;

import java.util.ArrayList;
import java.util.List;

/**
 * Report User/Room form.
 * <p/>
 * Report type 2 reports a user; report type 3 reports a live room.
 */
public class ReportActivity extends ToastBaseActivity implements ReasonAdapter.ReasonSelectListener, ReportReasonsListener, ReportResultListener {

    public static ChangeQuickRedirect patchRedirect;
    RecyclerView reasonsList;
    TextView submitButton;
    private ReasonAdapter adapter;
    private ReportReasonsHandler reasonApi;
    private ReportTaskHandler reportApi;
    private ProgressDialog progressDialog;

    /**
     * Default reason arrays; they stay empty unless loadDefaultReasons fills them for type 2 or 3.
     */
    private String[] reasonTexts = new String[0];
    private int[] reasonTypes = new int[0];
    private long userId;
    private long roomId;
    private long roomOwnerId;
    /**
     * -1 means nothing is chosen yet; submitReport refuses to send while it holds this value.
     */
    private int selectedReason = -1;
    private String selectedText = "";
    /**
     * 2 reports a user and 3 a live room; 0 is the value when the intent lacks the extra.
     */
    private int reportType = 0;

    /**
     * One listener instance serves both the submit and back views and tells them apart by id.
     */
    private View.OnClickListener clickListener = new ReportClickListener(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 8686, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 8686, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_layout);

        reasonApi = new ReportReasonsHandler(this);
        reportApi = new ReportTaskHandler(this);
        reasonsList = (RecyclerView) findViewById(R.id.reasons_list);
        submitButton = (TextView) findViewById(R.id.submit_reason);
        submitButton.setOnClickListener(clickListener);

        findViewById(R.id.report_back_btn).setOnClickListener(clickListener);

        // Runs after the views are looked up, because the reason callbacks it triggers end in
        // showReasons, which uses reasonsList.
        handleIntent();
    }

    private void handleIntent() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8687, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8687, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // Without an intent, reportType stays 0, no reasons are requested and the list stays
        // empty.
        if (intent == null) {
            return;
        }

        reportType = intent.getIntExtra("com.ss.android.ugc.live.intent.extra.REPORT_TYPE", 0);

        // Any type other than 2 or 3 falls through the switch, so no reasons are loaded and no
        // target id is read.
        switch (reportType) {
            case 2: // user
                reasonApi.loadReportReasons("user");
                // A missing id extra defaults to 0.
                userId = intent.getLongExtra("com.ss.android.ugc.live.intent.extra.REPORT_USER_ID", 0);
                break;
            case 3: // live room
                reasonApi.loadReportReasons("live");
                roomId = intent.getLongExtra("com.ss.android.ugc.live.intent.extra.REPORT_ROOM_ID", 0);
                roomOwnerId = intent.getLongExtra("com.ss.android.ugc.live.intent.extra.REPORT_ROOM_OWNER_ID", 0);
                break;
        }
    }

    private void showReasons(List<ReportReasonData> reasons) {
        if(PatchProxy.isSupport(new Object[]{reasons}, this, patchRedirect, false, 8688, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{reasons}, this, patchRedirect, false, 8688, new Class[]{List.class}, Void.TYPE);
            return;
        }
        WrapContentLayoutManager layoutManager = new WrapContentLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reasonsList.setLayoutManager(layoutManager);
        ListDividerDecoration decoration = new ListDividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.list_divider, false, false);
        reasonsList.addItemDecoration(decoration);
        // The adapter is created only once; a later call reuses it with the list from the first
        // call.
        if (adapter == null) {
            adapter = new ReasonAdapter(reasons, this);
        }
        reasonsList.setAdapter(adapter);
    }

    @Override
    public void onReasonSelected(int reasonType, String reasonText) {
        // Called from ReasonViewHolder.selectItem; the values persist until another row is tapped.
        selectedReason = reasonType;
        selectedText = reasonText;
    }

    public void submitReport() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8689, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8689, new Class[0], Void.TYPE);
            return;
        }
        // The checks run in order: a missing selection is reported before network availability,
        // and neither check touches the button or dialog.
        if (selectedReason == -1) {
            ToastUtils.showToast(this, R.string.report_reason_select);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showToast(this, R.string.network_unavailable);
            return;
        }

        // The button is disabled before the async request so repeated taps cannot send duplicate
        // reports; only onReportError re-enables it.
        submitButton.setEnabled(false);
        showProgress();
        switch (reportType) {
            case 2:
                reportApi.reportUserAsync(userId, selectedReason);
                // The analytics label is built from the row text, so a reason text "Spam" gives
                // "post_Spam"; the user id here, or the room id below, is the value.
                LiveSDKContext.inst().getMobClick().onEvent(this, "user_report", "post_" + selectedText, userId, 0L);
                break;
            case 3:
                reportApi.reportLiveAsync(roomOwnerId, roomId, selectedReason);
                LiveSDKContext.inst().getMobClick().onEvent(this, "live_report", "post_" + selectedText, roomId, 0L);
                break;
            default:
                break;
        }
    }

    private void showProgress() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8690, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8690, new Class[0], Void.TYPE);
            return;
        }
        // The dialog is created once with an empty title and reused on later submits; nothing is
        // shown when isViewValid() is false.
        if (isViewValid()) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.reporting));
            } else {
                progressDialog.show();
            }
        }
    }

    private void hideProgress() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8691, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8691, new Class[0], Void.TYPE);
            return;
        }
        // The dialog exists only after the first showProgress call, hence the null check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onReasonsLoaded(List<ReportReasonData> reportReasonDataList) {
        if(PatchProxy.isSupport(new Object[]{reportReasonDataList}, this, patchRedirect, false, 8692, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{reportReasonDataList}, this, patchRedirect, false, 8692, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // A null or empty server list is handled like an error and replaced by the resource
        // defaults.
        if (reportReasonDataList == null || reportReasonDataList.isEmpty()) {
            showReasons(loadDefaultReasons());
        } else {
            showReasons(reportReasonDataList);
        }
    }

    @Override
    public void onReasonsError(Exception ex) {
        if(PatchProxy.isSupport(new Object[]{ex}, this, patchRedirect, false, 8693, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ex}, this, patchRedirect, false, 8693, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        showReasons(loadDefaultReasons());
    }

    private List<ReportReasonData> loadDefaultReasons() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8694, new Class[0], List.class)) {
            return (List)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8694, new Class[0], List.class);
        }
        // Reads resources through the SDK's context rather than this activity.
        Context context = LiveSDKContext.inst().getContext();

        // Types 2 and 3 each read a paired type array and text array; other types keep the current
        // arrays, which start empty and yield no rows.
        switch (reportType) {
            case 2:
                reasonTypes = context.getResources().getIntArray(R.array.user_report_reason_type);
                reasonTexts = context.getResources().getStringArray(R.array.user_report_reasons);
                break;
            case 3:
                reasonTypes = context.getResources().getIntArray(R.array.room_report_reason_type);
                reasonTexts = context.getResources().getStringArray(R.array.room_report_reasons);
                break;
            default:
                break;
        }

        return buildReasons(reasonTypes, reasonTexts);

    }

    private List<ReportReasonData> buildReasons(int[] types, String[] texts) {
        if(PatchProxy.isSupport(new Object[]{types, texts}, this, patchRedirect, false, 8695, new Class[]{int[].class, String[].class}, List.class)) {
            return (List)PatchProxy.accessDispatch(new Object[]{types, texts}, this, patchRedirect, false, 8695, new Class[]{int[].class, String[].class}, List.class);
        }
        List<ReportReasonData> result = new ArrayList<ReportReasonData>();
        // Types and texts are paired by index, so the arrays must be the same length; for example,
        // 5 types with 4 texts gives an empty list rather than a partial one.
        if (types.length == texts.length) {
            for (int i = 0; i < types.length; i++) {
                result.add(new ReportReasonData(types[i],texts[i]));
            }
        }

        return result;
    }

    @Override
    public void onReportSuccess() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8696, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8696, new Class[0], Void.TYPE);
            return;
        }
        // The button stays disabled on success, so no second report can be sent while the activity
        // waits to close.
        if (isViewValid()) {
            hideProgress();
            ToastUtils.showToast(this, R.string.report_succeed);
            // FinishActivityTask closes the activity 2000 ms later, giving the success toast time
            // to show.
            new WeakHandler(null).postDelayed(new FinishActivityTask(this), 2000L);
        }
    }

    @Override
    public void onReportError(Exception ex) {
        if(PatchProxy.isSupport(new Object[]{ex}, this, patchRedirect, false, 8697, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ex}, this, patchRedirect, false, 8697, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        if (isViewValid()) {
            hideProgress();
            ApiErrorHandler.showErrorCode(this, ex, R.string.report_failed);
            // Re-enabling the button lets the user retry with the same reason or a new one.
            submitButton.setEnabled(true);
        }
    }

    @Override
    public int getToastMode() {
        return 0;
    }
}
