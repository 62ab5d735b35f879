/*
 * Forwards each text change of the input it is attached to, as the whole current text, to
 * VerifyDialogFragment.onRealNameChanged.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.TextWatcherAdapter;

public class NameInputWatcher extends TextWatcherAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    final VerifyDialogFragment fragment;

    NameInputWatcher(VerifyDialogFragment f) {
        this.fragment = f;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
        // When PatchProxy reports an installed patch for this method, the patch runs in its place
        // and the fragment is not notified.
        if (PatchProxy.isSupport(new Object[]{sequence, new Integer(i), new Integer(i2), new Integer(i3)}, this, changeQuickRedirect, false, 6914, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sequence, new Integer(i), new Integer(i2), new Integer(i3)}, this, changeQuickRedirect, false, 6914, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Only the full text is passed on; the start, before and count values of the edit are
            // dropped.
            this.fragment.onRealNameChanged(sequence);
        }
    }
}
