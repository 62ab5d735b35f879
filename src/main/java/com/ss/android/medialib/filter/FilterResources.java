package com.ss.android.medialib.filter;

/**
 * The video filters the edit screen offers: their lookup pictures lie in the short video's work
 * folder as {@code name + suffix}; the last one is handed to the player apart from the others.
 */
public class FilterResources {
    public static String[] names;
    public static String suffix;

    /** Sets the filters' names and file suffix (once). */
    public static synchronized void init() {
        if (names == null) {
            names = new String[]{"filter_normal", "filter_fresh", "filter_warm", "filter_cool", "filter_film",
                    "filter_mono", "filter_beauty"};
            suffix = ".png";
        }
    }

    static {
        init();
    }
}
