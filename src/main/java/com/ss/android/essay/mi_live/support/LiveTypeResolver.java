/*
 * Maps a string's prefix to a small integer type code, and keeps a caller-supplied fallback when
 * the string is empty.
 */
package com.ss.android.essay.mi_live.support;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LiveTypeResolver {
    public static ChangeQuickRedirect patchRedirect;

    public static int resolveType(String string, int n) {
        if (PatchProxy.isSupport(new Object[]{string, n}, null, patchRedirect, true, 9249,
                new Class[]{String.class, Integer.TYPE}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{string, n}, null, patchRedirect, true, 9249,
                    new Class[]{String.class, Integer.TYPE}, Integer.TYPE);
        }
        // Null or empty input returns n unchanged. Otherwise the first matching prefix decides the
        // result: "video_feed" gives 2, "personal_show_local_x" gives 7, and an unmatched
        // non-empty string such as "foo" gives -1, whatever n was.
        if (!TextUtils.isEmpty(string)) {
            if (string.startsWith("recommend")) {
                n = 1;
            } else if (string.startsWith("video")) {
                n = 2;
            } else if (string.startsWith("live")) {
                n = 3;
            } else if (string.startsWith("detail_cell")) {
                n = 8;
            } else if (string.startsWith("personal_show_recommend")) {
                n = 6;
            } else if (string.startsWith("personal_show_local")) {
                n = 7;
            } else {
                n = -1;
            }
        }
        return n;
    }
}
