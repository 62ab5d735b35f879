package com.bytedance.common.utility.a;

import android.content.Context;

import com.bytedance.common.utility.clipboard.ClipboardUtils;

/** Puts text on the clipboard through ClipboardUtils.copyText. */
public class ClipboardCompat {

    public static boolean copyText(Context context, CharSequence label, CharSequence text) {
        return ClipboardUtils.copyText(context, label, text);
    }
}
