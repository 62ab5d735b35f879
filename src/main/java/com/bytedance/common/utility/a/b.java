package com.bytedance.common.utility.a;

import android.content.Context;

import com.bytedance.common.utility.clipboard.ClipboardUtils;

/** ClipboardUtils under its short name: a = copyText. */
public class b {

    public static boolean a(Context context, CharSequence label, CharSequence text) {
        return ClipboardUtils.copyText(context, label, text);
    }
}
