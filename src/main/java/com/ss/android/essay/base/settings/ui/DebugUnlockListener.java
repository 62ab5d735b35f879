/*
 * Counts quick taps on a view and, after five taps close together, puts the text from
 * buildDebugInfo into the fragment's release-info view. The tap count, the last tap time and the
 * clickPending latch are all fields of SettingsFragment, so they keep their values from one tap to
 * the next.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DebugUnlockListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    DebugUnlockListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 441, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 441, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // clickPending becomes true once the info is shown, and nothing in this listener resets
        // it, so every later tap is ignored.
        if (!this.settingsFragment.clickPending) {
            // Example, starting from a count of zero: taps at 0.0, 0.4, 0.9, 1.3 and 1.7 s are
            // each under 1000 ms apart, so the count goes 1 to 5 and the info appears. A
            // lastClickTime of 0 means there was no earlier tap, and that tap also increments the
            // count.
            long currentTime = System.currentTimeMillis();
            // A pause of a second or more restarts the count; five quick taps reveal the debug info.
            if (currentTime - this.settingsFragment.lastClickTime >= 1000L && this.settingsFragment.lastClickTime != 0L) {
                this.settingsFragment.retryCount = 1;
            } else {
                this.settingsFragment.retryCount++;
            }
            if (this.settingsFragment.retryCount >= 5) {
                String debugInfo = this.settingsFragment.buildDebugInfo();
                this.settingsFragment.releaseInfo.setText(debugInfo);
                this.settingsFragment.clickPending = true;
            }
            // The time is stored after the check, so the next tap measures its gap from this tap,
            // including a tap that reset the count.
            this.settingsFragment.lastClickTime = currentTime;
        }
    }
}
