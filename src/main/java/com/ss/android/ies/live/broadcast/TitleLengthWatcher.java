/*
 * Caps the live title at 15 characters. On each change that goes over the limit, it truncates the
 * edit field, puts the cursor at the end and shows a toast.
 */
package com.ss.android.ies.live.broadcast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.SimpleTextWatcher;
import com.bytedance.ies.uikit.toast.ToastUtils;

public class TitleLengthWatcher extends SimpleTextWatcher {
    public static ChangeQuickRedirect patchRedirect;

    final StartLiveFragment fragment;

    TitleLengthWatcher(StartLiveFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, patchRedirect, false, 6192, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, patchRedirect, false, 6192, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (s.toString().trim().length() > 15) {
            // setText runs this watcher again, but the new text trims to at most 15 characters, so
            // the second pass changes nothing.
            fragment.titleEdit.setText(s.toString().substring(0, 15));
            fragment.titleEdit.setSelection(15);
            ToastUtils.showToast(fragment.activity, R.string.live_title_max_length_toast);
        }

    }

}
