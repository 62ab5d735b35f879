/*
 * Strips the alpha channel from a packed ARGB color and returns the color fully opaque.
 */
package com.ss.android.ies.live.sdk.toast;

import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ColorUtils {
    public static ChangeQuickRedirect redirect;

    public static int toOpaqueColor(int color) {
        // The low 24 bits are formatted as six hex digits and parsed again, so 0x80123456 becomes
        // "#123456" and then 0xFF123456.
        return PatchProxy.isSupport(new Object[]{new Integer(color)}, null,  redirect, true, 7643, new Class[]{Integer.TYPE}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(color)}, null,  redirect, true, 7643, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue() : Color.parseColor(String.format("#%06X", new Object[]{Integer.valueOf(16777215 & color)}));
    }
}
