/*
 * Normalizes an int color to a fully opaque one by dropping its alpha byte.
 */
package com.ss.android.ies.live.sdk.helper;

import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ColorUtils {
  public static ChangeQuickRedirect patchRedirect;

  public static int toColor(int color) {
    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(color)}, null, patchRedirect, true, 8140, new Class[]{Integer.TYPE}, Integer.TYPE)) {
      return ((Integer) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(color)}, null, patchRedirect, true, 8140, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
    }
    // The mask keeps the low 24 RGB bits, and a six-digit hex string parses as opaque. For
    // example, 0x80FF0000 becomes "#FF0000" and returns 0xFFFF0000.
    return Color.parseColor(String.format("#%06X", new Object[]{Integer.valueOf(16777215 & color)}));
  }
}
