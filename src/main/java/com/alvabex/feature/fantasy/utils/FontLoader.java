/*
 * Loads the DIN Alternate typeface from the app assets through FantasyHost's application on first
 * use and caches it for every later call.
 */
package com.alvabex.feature.fantasy.utils;

import android.graphics.Typeface;

import com.alvabex.feature.fantasy.host.FantasyHost;

public class FontLoader {

    private static Typeface typeface;

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(FantasyHost.getApplication().getAssets(),
                    "fantasy/fonts/DIN_Alternate.ttf");
        }
        return typeface;
    }
}
