/*
 * Maps a live-stream beauty level, an index from 0 to 4, to a pair of equal float strengths, and
 * reads and writes that level through SharePrefCache. getCurrentBeautyPair feeds the stored level
 * into getBeautyPair. Each public method except getBeautyPair first offers the call to a patch
 * registered in quickRedirect and runs its own body only when no patch takes it.
 */
package com.ss.android.ies.live.sdk.beauty;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.SharePrefCache;

public class BeautyConfig {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * The table has five strengths, one per level, so the valid levels are 0 to 4.
     */
    private static float[] beautyLevels = new float[]{0.30f, 0.43f, 0.57f, 0.70f, 0.80f};

    /**
     * Both slots hold the same table value, e.g. level 2 gives {0.57, 0.57}; a negative or
     * too-large level gives null.
     */
    public static float[] getBeautyPair(int level) {
        if (level < 0 || level >= beautyLevels.length) {
            return null;
        }
        return new float[]{beautyLevels[level], beautyLevels[level]};
    }

    public static float[] getCurrentBeautyPair() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 7640, new Class[0], float[].class)) {
            return (float[]) PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 7640, new Class[0], float[].class);
        } else {
            // Returns null when the stored level lies outside 0 to 4, because getBeautyPair
            // rejects it.
            return getBeautyPair(getLiveBeautyLevel2());
        }
    }

    public static int getLiveBeautyLevel2() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 7641, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 7641, new Class[0], Integer.TYPE)).intValue();
        } else {
            return SharePrefCache.inst().getLiveBeautyLevel();
        }
    }

    public static void setLiveBeautyLevel2(int level) {
        if (PatchProxy.isSupport(new Object[]{new Integer(level)}, null, quickRedirect, true, 7642, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(level)}, null, quickRedirect, true, 7642, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // The level is stored without a range check, so a value outside 0 to 4 makes later
            // getCurrentBeautyPair calls return null.
            SharePrefCache.inst().setLiveBeautyLevel(level);
        }
    }

}
