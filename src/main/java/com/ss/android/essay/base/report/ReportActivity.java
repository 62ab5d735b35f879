/*
 * Concrete report screen: it supplies the two layouts, routes toasts through ToastHelper and logs
 * analytics after submitting. Its submit() first runs the base validation and sending. For comment
 * reports it then logs events only when that succeeded, choosing the event name by whether the
 * comment was the first one. For user reports it logs a profile-report event.
 */
package com.ss.android.essay.base.report;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

public class ReportActivity extends BaseReportActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getItemLayoutId() {
        return R.layout.report_activity_item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.essay_report_activity;
    }

    @Override
    public void showCustomToast(int i, String str, int i2, int i3) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), str, new Integer(i2), new Integer(i3)}, this, changeQuickRedirect, false, 4545, new Class[]{Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), str, new Integer(i2), new Integer(i3)}, this, changeQuickRedirect, false, 4545, new Class[]{Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Passes str and i, in that order, to ToastHelper.showIconToast; i2 and i3 are not used.
        ToastHelper.showIconToast(this, str, i);
    }

    @Override
    public void showToast(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 4544, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 4544, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            ToastHelper.showToast(this, i);
        }
    }

    @Override
    public boolean submit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4543, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4543, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The selected reason value is logged as the event label, so reason 0 ("other") is logged
        // as "0".
        if (super.submit() && 2 == this.reportType) {
            EventTracker.getInstance().onEvent(this, "report_comments", String.valueOf(this.selectedReason));
            // firstComment comes from the intent's bundle_is_first_comment flag and picks between
            // the two event names; both events carry groupId and commentId.
            if (this.firstComment) {
                EventTracker.getInstance().onEvent(this, "comment_report", "submit", this.groupId, this.commentId);
            } else {
                EventTracker.getInstance().onEvent(this, "comment_report_second", "submit", this.groupId, this.commentId);
            }
        }
        if (1 == this.reportType) {
            EventTracker.getInstance().onEvent(this, "profile_report_user", String.valueOf(this.selectedReason));
        }
        return true;
    }
}
