/*
 * Shows a one-time slide hint dialog when a detail screen resumes, and makes sure it goes away.
 * onResume checks shouldShowSlideHint() and, if it passes, calls setSlideShowed(true), shows a
 * centered SlideHintDialog and posts dismissRunnable to run 8000 ms later. The dialog is held only
 * through slideHintDialogRef. It closes on any touch, when dismissRunnable fires, or in onDestroy,
 * which also cancels the pending runnable.
 */
package com.ss.android.essay.module_detail.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;

import com.ss.android.essay.module_detail.R;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;

public abstract class DetailBaseActivity extends BaseActivity {

    protected AccountManager appManager;
    private Handler handler = new Handler();
    WeakReference<Dialog> slideHintDialogRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appManager = AccountManager.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldShowSlideHint()) {
            // The flag is written before the dialog is built, so it is set even if showing the
            // dialog throws.
            BaseAppData.inst().setSlideShowed(true);
            Dialog dialog = new SlideHintDialog(this, R.style.slide_hint_dialog);
            dialog.show();
            dialog.setContentView(R.layout.slide_hint);
            dialog.getWindow().setGravity(Gravity.CENTER);

            slideHintDialogRef = new WeakReference<>(dialog);

            // Auto-dismiss after 8000 ms, that is 8 seconds, unless a touch or onDestroy closes it
            // first.
            handler.postDelayed(dismissRunnable, 8000);
        }
    }

    final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Skips the dismiss once the activity reports itself destroyed, and swallows any
                // exception from dismiss so the delayed callback cannot crash.
                if (!isDestroyed2() && slideHintDialogRef != null) {
                    Dialog dialog = slideHintDialogRef.get();
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    public boolean shouldShowSlideHint() {
        return !BaseAppData.inst().getSlideHintShowed();
    }

    public class SlideHintDialog extends com.ss.android.baseapp.BaseDialog2 {

        public SlideHintDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any touch event dismisses the hint, then the default handling still runs and its
            // result is returned.
            dismiss();
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending dismiss so it does not run after destruction; the dialog is closed
        // here directly instead.
        handler.removeCallbacks(dismissRunnable);
        Dialog dialog = slideHintDialogRef != null ? slideHintDialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
