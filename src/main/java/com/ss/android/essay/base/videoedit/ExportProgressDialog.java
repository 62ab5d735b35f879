/*
 * Builds a dialog in code: a vertical, centred box with a spinner above a white percent label that
 * starts at 0%. Callers size the window and feed it percentages.
 */
package com.ss.android.essay.base.videoedit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/** The frame editor's export dialog: a spinner and the percent done, in a square of the given size. */
public class ExportProgressDialog extends Dialog {
    private final TextView percentView;

    public ExportProgressDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        percentView = new TextView(context);
        percentView.setTextColor(Color.WHITE);
        box.addView(percentView);
        setContentView(box);
        // Not cancelable, so the user cannot close it while the export runs; the export listener
        // dismisses it.
        setCancelable(false);
        setProgress(0);
    }

    public void setSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    public void setProgress(int percent) {
        // Locale.US keeps the digits Western, and the doubled %% prints a literal percent sign, so
        // 42 shows as "42%".
        percentView.setText(String.format(Locale.US, "%d%%", percent));
    }
}
