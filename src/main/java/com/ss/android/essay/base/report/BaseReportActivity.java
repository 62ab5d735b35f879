/*
 * Base screen for reporting a user, comment, item, ad or IM group: it lists reasons as selectable
 * cells and sends the chosen one with optional free text. init() reads the target ids and report
 * type from the intent, loads that type's reason list from AppData, appends an "other" reason
 * except for ads, and lays the reasons out two per row. Tapping a cell makes it the single
 * selection. submit() validates that choice, starts the report task that matches the type and
 * closes the screen shortly afterwards. Subclasses supply the cell layout and the toast shown on
 * success.
 */
package com.ss.android.essay.base.report;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.ReportCommentThread;
import com.ss.android.sdk.app.ImGroupReportTask;
import com.ss.android.sdk.app.ReportItemThread;
import com.ss.android.sdk.app.ReportUserThread;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReportActivity extends BaseActivity implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Parallel to reasonValues: index i pairs a label resource with its reason value, so both
     * arrays must keep the same order and length when passed to buildOptions.
     */
    public static final int[] reasonStringIds = new int[]{R.string.default_report_item_ad, R.string.default_report_item_sexy, R.string.default_report_item_fake, R.string.default_report_item_old, R.string.default_report_item_copy, R.string.default_report_item_other};
    /**
     * Value 0 is the "other" reason, which submit() accepts only with typed text; -1 is kept for
     * "nothing selected".
     */
    public static final int[] reasonValues = new int[]{23, 22, 21, 20, 24, 0};
    private AppData appData;
    private long adId;
    private View contentLayout;
    private EditText contentEdit;
    protected long commentId;
    /**
     * Every inflated cell, so a tap can clear the selection of all the others.
     */
    private ListenerCollection<View> itemViews = new ListenerCollection<>();
    private List<ReportOption> options = new ArrayList();
    private View progressBar;
    /**
     * Label text of the selected cell; only the IM group report sends it.
     */
    protected String reportContent;
    private long userId;
    private String imGroupId;
    protected long groupId;
    protected boolean firstComment;
    /**
     * -1 means no reason picked yet; onItemClick sets it from the tapped cell.
     */
    protected int selectedReason = -1;
    protected int reportSource = 1;
    /**
     * Chooses both the option list in init() and the task in submit(): 1 user, 2 comment, 3 item,
     * 4 ad, 5 IM group. It defaults to 3 when the intent lacks it.
     */
    protected int reportType;
    /**
     * Used only to post the delayed finish after a successful submit.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Both listeners call instance methods, so an override of submit() in a subclass is what runs
     * on tap.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 4535, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 4535, new Class[]{View.class}, Void.TYPE);
            } else {
                BaseReportActivity.this.onItemClick(view);
            }
        }
    };
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 4534, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 4534, new Class[]{View.class}, Void.TYPE);
            } else {
                BaseReportActivity.this.submit();
            }
        }
    };

    /**
     * Set as the tag of each cell; onItemClick ignores views that do not carry one.
     */
    private static class ReportItemHolder {
        public View checkBox;
        public TextView contentText;
        public int reasonValue;

        private ReportItemHolder() {
        }
    }

    public static class ReportOption {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int reasonValue;
        public String reasonText;

        public boolean isValid() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4533, new Class[0], Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4533, new Class[0], Boolean.TYPE)).booleanValue();
            }
            // Valid only with non-empty text and a reason value of 0 or more.
            return (StringUtils.isEmpty(this.reasonText) || this.reasonValue < 0) ? false : true;
        }
    }

    // Appends an "other" option (reason value 0) unless one is already present.
    private void addDefaultOption() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4541, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4541, new Class[0], Void.TYPE);
            return;
        }
        boolean found = false;
        for (ReportOption reportOption : this.options) {
            if (reportOption != null && reportOption.reasonValue == 0) {
                found = true;
                break;
            }
        }
        if (!found) {
            ReportOption otherOption = new ReportOption();
            otherOption.reasonText = getString(R.string.default_report_item_other);
            otherOption.reasonValue = 0;
            this.options.add(otherOption);
        }
    }

    /**
     * Builds one option per entry of stringIds and reads values at the same index. A values array
     * shorter than stringIds throws ArrayIndexOutOfBoundsException, and extra values are ignored.
     * With the class arrays the first option is the ad label with 23 and the last is "other" with
     * 0.
     */
    public static List<ReportOption> buildOptions(Context context, int[] stringIds, int[] values) {
        if (PatchProxy.isSupport(new Object[]{context, stringIds, values}, null, changeQuickRedirect, true, 4536, new Class[]{Context.class, int[].class, int[].class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{context, stringIds, values}, null, changeQuickRedirect, true, 4536, new Class[]{Context.class, int[].class, int[].class}, List.class);
        }
        int length = stringIds.length;
        List list = new ArrayList();
        for (int i = 0; i < length; i++) {
            ReportOption reportOption = new ReportOption();
            reportOption.reasonText = context.getString(stringIds[i]);
            reportOption.reasonValue = values[i];
            list.add(reportOption);
        }
        return list;
    }

    private void onItemClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 4539, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 4539, new Class[]{View.class}, Void.TYPE);
        } else {
            // Radio-style selection: every cell is cleared first, then the tapped cell's box and
            // text are selected and its reason and label are recorded.
            Object tag = view.getTag();
            if (tag instanceof ReportItemHolder) {
                for (View itemView : this.itemViews) {
                    Object itemTag = itemView.getTag();
                    if (itemTag instanceof ReportItemHolder) {
                        ReportItemHolder reportItemHolder = (ReportItemHolder) itemTag;
                        reportItemHolder.checkBox.setSelected(false);
                        reportItemHolder.contentText.setSelected(false);
                    }
                }
                ReportItemHolder selectedHolder = (ReportItemHolder) tag;
                selectedHolder.checkBox.setSelected(true);
                selectedHolder.contentText.setSelected(true);
                this.selectedReason = selectedHolder.reasonValue;
                this.reportContent = String.valueOf(selectedHolder.contentText.getText());
            }
        }
    }

    private void populateOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4538, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4538, new Class[0], Void.TYPE);
            return;
        }
        TableLayout tableLayout = (TableLayout) findViewById(R.id.report_layout);
        // With no options nothing is added and the table stays empty.
        int size = this.options.size();
        if (size > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            TableRow tableRow = new TableRow(this);
            // Two options per table row.
            for (int i = 0; i < size; i++) {
                // A full row is added before each even index after 0, so five options give rows
                // [0,1], [2,3] and [4].
                if (i % 2 == 0 && i > 0) {
                    tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    tableRow = new TableRow(this);
                }
                View itemView = inflater.inflate(getItemLayoutId(), null, false);
                itemView.setOnClickListener(this.itemClickListener);
                ReportItemHolder reportItemHolder = new ReportItemHolder();
                reportItemHolder.checkBox = itemView.findViewById(R.id.checkbox);
                reportItemHolder.contentText = (TextView) itemView.findViewById(R.id.report_content);
                // Width 0 with weight 1 lets the cells share the row width by weight instead of by
                // content size.
                tableRow.addView(itemView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                ReportOption reportOption = this.options.get(i);
                reportItemHolder.reasonValue = reportOption.reasonValue;
                reportItemHolder.contentText.setText(reportOption.reasonText);
                itemView.setTag(reportItemHolder);
                this.itemViews.add(itemView);
            }
            // The loop adds a row only when it starts the next one, so the last row, full or
            // partial, is added here.
            if (tableRow.getChildCount() > 0) {
                tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Messages are ignored; the handler only posts the delayed finish.
     */
    @Override
    public void handleMsg(Message message) {
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4537, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4537, new Class[0], Void.TYPE);
            return;
        }
        super.init();
        this.appData = AppData.inst();
        this.mTitleView.setText(R.string.title_report);
        this.mRightBtn.setText(R.string.label_commit);
        this.mRightBtn.setVisibility(View.VISIBLE);
        this.mRightBtn.setOnClickListener(this.submitClickListener);
        // Submit stays disabled until the options are laid out further down.
        this.mRightBtn.setEnabled(false);
        this.contentLayout = findViewById(R.id.content_layout);
        this.progressBar = findViewById(R.id.progressbar);
        this.contentEdit = (EditText) findViewById(R.id.content);
        Intent intent = getIntent();
        if (intent != null) {
            this.groupId = intent.getLongExtra("bundle_group_id", 0);
            this.userId = intent.getLongExtra("bundle_user_id", 0);
            this.imGroupId = intent.getStringExtra("bundle_im_group_id");
            this.commentId = intent.getLongExtra("bundle_id", 0);
            this.firstComment = intent.getBooleanExtra("bundle_is_first_comment", false);
            this.adId = intent.getLongExtra("bundle_ad_id", 0);
            this.reportType = intent.getIntExtra("bundle_type", 3);
            this.reportSource = intent.getIntExtra("bundle_report_source", 1);
        }
        // An unknown type adds no list, so only the "other" option appears.
        switch (this.reportType) {
            case 1:
                this.options.addAll(this.appData.getUserReportOptions());
                break;
            case 2:
                this.options.addAll(this.appData.getCommentReportOptions());
                break;
            case 3:
                this.options.addAll(this.appData.getReportOptions());
                break;
            case 4:
                this.options.addAll(this.appData.getAdReportOptions());
                break;
            case 5:
                this.options.addAll(this.appData.getGroupReportOptions());
                break;
        }
        // Ad reports show the AppData list as it is, with no "other" reason added.
        if (this.reportType != 4) {
            addDefaultOption();
        }
        populateOptions();
        this.mRightBtn.setEnabled(true);
        this.progressBar.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
    }

    public boolean submit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4540, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4540, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Checks run in order: no selection, then "other" with blank text. Each one shows an icon
        // toast and returns false without leaving the screen; any reason except "other" may be
        // sent with empty text.
        if (this.selectedReason == -1) {
            UIUtils.displayToastWithIcon(this, R.drawable.close_popup_textpage, R.string.report_activity_toast_selected_none);
            return false;
        } else if (this.selectedReason == 0 && StringUtils.isEmpty(this.contentEdit.getText().toString())) {
            UIUtils.displayToastWithIcon(this, R.drawable.close_popup_textpage, R.string.report_activity_toast_none_input);
            return false;
        } else {
            // With no network no task is sent: a no-connection toast shows and the screen stays
            // open.
            if (NetworkUtils.isNetworkAvailable(this)) {
                switch (this.reportType) {
                    case 1:
                        // Only user reports pass on the report source from the intent.
                        ReportUserThread userReportTask = new ReportUserThread(this, null, this.selectedReason, this.contentEdit.getText().toString(), this.userId);
                        userReportTask.setReportSource(this.reportSource);
                        userReportTask.start();
                        break;
                    case 2:
                        new ReportCommentThread(this, null, this.commentId, this.selectedReason, this.contentEdit.getText().toString(), this.userId, this.groupId).start();
                        break;
                    case 3:
                    // Item and ad reports share ReportItemThread. adId stays 0 unless it was passed
                    // in the intent.
                    case 4:
                        new ReportItemThread(this, null, this.selectedReason, this.contentEdit.getText().toString(), this.commentId, null, this.adId).start();
                        break;
                    case 5:
                        // The IM group task is run with send() rather than start() and also gets
                        // the selected label text.
                        new ImGroupReportTask(this, this.selectedReason, this.contentEdit.getText().toString(), this.imGroupId, this.reportContent).send();
                        break;
                    default:
                        break;
                }
            } else {
                UIUtils.displayToastWithIcon(this, R.drawable.close_popup_textpage, R.string.ss_error_no_connections);
                return false;
            }
            // The success toast and the close follow the start of a task, not its completion;
            // finish() runs 800 ms later through the handler.
            showToast(R.string.report_activity_toast_success);
            this.handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4542, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4542, new Class[0], Void.TYPE);
                    } else {
                        BaseReportActivity.this.finish();
                    }
                }
            }, 800);
            return true;
        }
    }

    /**
     * Shows nothing here; subclasses override it to display the success message.
     */
    public void showToast(int i) {
    }

    /**
     * Layout inflated for each reason cell; it must contain R.id.checkbox and R.id.report_content,
     * because populateOptions looks both up.
     */
    public abstract int getItemLayoutId();
}
