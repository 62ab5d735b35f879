/*
 * Receives the export's callbacks: each progress percent goes to the dialog. At the finish, the
 * time since startTime is logged and the dialog closes. A successful export becomes the activity's
 * OK result, with the output path under "file_path", and the activity finishes.
 */
package com.ss.android.essay.base.videoedit;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.export.VideoExporter;

/** The frame editor's export: its progress in the dialog; at the end the edited video is the screen's result. */
class ExportListener implements VideoExporter.Callback {
    private final VideoEditActivity activity;
    private final ExportProgressDialog dialog;
    private final long startTime;

    ExportListener(VideoEditActivity activity, ExportProgressDialog dialog, long startTime) {
        this.activity = activity;
        this.dialog = dialog;
        this.startTime = startTime;
    }

    @Override
    public void onProgress(int percent) {
        dialog.setProgress(percent);
    }

    @Override
    public void onFinished(boolean success, String outputPath) {
        Logger.d("VideoEditActivity", "export " + (success ? "done" : "failed") + " in "
                + (System.currentTimeMillis() - startTime) + " ms");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // A finishing activity gets neither a toast nor a result, though the dialog was already
        // dismissed above.
        if (activity.isFinishing()) {
            return;
        }
        // On failure the activity stays open after the toast.
        if (!success) {
            ToastUtils.showToast(activity, R.string.video_edit_export_failed);
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("file_path", outputPath));
        activity.finish();
    }
}
