package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric (not served): keeps the kits the app starts; nothing is sent anywhere.
 */
public class Fabric {
    private static final List<Kit> KITS = new ArrayList<Kit>();

    public static synchronized void with(Context context, Kit... kits) {
        if (kits != null) {
            Collections.addAll(KITS, kits);
        }
    }

    /** The kits started so far. */
    public static synchronized List<Kit> getKits() {
        return new ArrayList<Kit>(KITS);
    }
}
