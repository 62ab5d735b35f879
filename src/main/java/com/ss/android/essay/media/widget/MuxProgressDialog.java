package com.ss.android.essay.media.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The media maker's progress dialog while it cuts or writes a video: a title and a bar (0..100).
 * The back key closes it when the step allows (ProgressCallback.isBackEnabled); the step then drops
 * its work files (deleteTempFiles).
 */
public class MuxProgressDialog extends Dialog implements DialogInterface.OnCancelListener {
    private final ProgressBar bar;
    private final ProgressCallback callback;

    public static MuxProgressDialog create(Context context, int theme, ProgressCallback callback, int title) {
        return new MuxProgressDialog(context, theme, callback, title);
    }

    private MuxProgressDialog(Context context, int theme, ProgressCallback callback, int title) {
        super(context, theme);
        this.callback = callback;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(title);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        root.addView(text);
        root.addView(bar);
        setContentView(root);
        setCancelable(callback == null || callback.isBackEnabled());
        setOnCancelListener(this);
    }

    public int getProgress() {
        return bar.getProgress();
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.deleteTempFiles();
        }
    }
}
