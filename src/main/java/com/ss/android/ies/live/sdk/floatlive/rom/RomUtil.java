/*
 * Works out which vendor ROM the device runs by reading system properties through a getprop
 * subprocess and falling back to Build fields, then caches the result in static fields on the
 * first isRom call. The vendor predicates each pass a fixed uppercase name to isRom, and
 * isRestrictedRomVersion combines six of them. Every public method first asks PatchProxy, using
 * changeQuickRedirect, whether it supports the call; if so, it returns the dispatched result and
 * skips its own body.
 */
package com.ss.android.ies.live.sdk.floatlive.rom;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the first isRom call finishes detection. After that it holds MIUI, EMUI, OPPO,
     * VIVO, SMARTISAN, FLYME or the uppercased manufacturer, and it is never recomputed.
     */
    private static String romName;
    /**
     * Holds the value of the property that matched, or Build.DISPLAY for Flyme, or "unknown" when
     * detection falls back to the manufacturer.
     */
    private static String romVersion;

    public static boolean isEmui() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8650, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8650, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isRom("EMUI");
    }

    public static boolean isMiui() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8651, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8651, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isRom("MIUI");
    }

    public static boolean isVivo() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8652, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8652, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isRom("VIVO");
    }

    public static boolean isOppo() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8653, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8653, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isRom("OPPO");
    }

    public static boolean isFlyme() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8654, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8654, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isRom("FLYME");
    }

    public static boolean isQiku360() {
        // Neither QIKU nor 360 is set by a property probe, so this is true only when the
        // manufacturer fallback yields one of those names.
        return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8655, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8655, new Class[0], Boolean.TYPE)).booleanValue() : isRom("QIKU") || isRom("360");
    }

    public static boolean isSmartisan() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8656, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8656, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isRom("SMARTISAN");
    }

    public static boolean isRom(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, null, changeQuickRedirect, true, 8659, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{str}, null, changeQuickRedirect, true, 8659, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (romName != null) {
            return romName.equals(str);
        } else {
            // Detect the ROM once from vendor-specific system properties and cache it
            romVersion = getSystemProperty("ro.miui.ui.version.name");
            // The probes run in a fixed order and the first non-empty property wins, so a device
            // that reports both MIUI and EMUI properties counts as MIUI. TextUtils.isEmpty treats
            // both a null result (a failed read) and an empty line as not found.
            if (!TextUtils.isEmpty(romVersion)) {
                romName = "MIUI";
            } else {
                romVersion = getSystemProperty("ro.build.version.emui");
                if (!TextUtils.isEmpty(romVersion)) {
                    romName = "EMUI";
                } else {
                    romVersion = getSystemProperty("ro.build.version.opporom");
                    if (!TextUtils.isEmpty(romVersion)) {
                        romName = "OPPO";
                    } else {
                        romVersion = getSystemProperty("ro.vivo.os.version");
                        if (!TextUtils.isEmpty(romVersion)) {
                            romName = "VIVO";
                        } else {
                            romVersion = getSystemProperty("ro.smartisan.version");
                            if (!TextUtils.isEmpty(romVersion)) {
                                romName = "SMARTISAN";
                            } else {
                                // Flyme has no property probe here; it is found by searching the
                                // uppercased display string, so "Flyme 6.1.0A" matches.
                                romVersion = Build.DISPLAY;
                                if (romVersion.toUpperCase().contains("FLYME")) {
                                    romName = "FLYME";
                                } else {
                                    romVersion = "unknown";
                                    // Any other ROM is named by its uppercased manufacturer;
                                    // "Samsung" becomes "SAMSUNG", and isRom("SAMSUNG") then
                                    // returns true.
                                    romName = Build.MANUFACTURER.toUpperCase();
                                }
                            }
                        }
                    }
                }
            }
            // On this first call the freshly cached name is compared the same way as on every
            // later call.
            return romName.equals(str);
        }
    }

    public static String getSystemProperty(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, null, changeQuickRedirect, true, 8660, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{str}, null, changeQuickRedirect, true, 8660, new Class[]{String.class}, String.class);
        }
        BufferedReader bufferedReader = null;
        try {
            // Runs getprop with the key appended and keeps only the first line of its output. If
            // the command prints nothing, readLine returns null.
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop " + str).getInputStream()), 1024);
            String readLine = bufferedReader.readLine();
            // On the success path the reader is closed here and then again in the finally block; a
            // second close on a BufferedReader has no effect.
            bufferedReader.close();
            return readLine;
        } catch (IOException e) {
            // An exec or read failure is logged and reported as null, which isRom treats the same
            // as a property that is absent.
            Log.e("RomUtil", "Unable to read prop " + str, e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The vendor ROMs that keep their own switch over windows shown above other apps. */
    public static boolean isRestrictedRomVersion() {
        // The checks short-circuit in this order: the first one triggers detection, and the rest
        // only compare the cached name. isSmartisan is not included in this set.
        return isMiui() || isEmui() || isFlyme() || isVivo() || isOppo() || isQiku360();
    }
}
