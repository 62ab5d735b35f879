package com.ss.android.image.settings;

import android.content.SharedPreferences;

/** The image settings the server sends, kept with the app's settings. */
public final class ImageSettings {
    /** Whether pictures load on mobile networks: 0 always, 1 on wifi only (the settings' "load_image_choice"). */
    private static volatile int sLoadImageChoice;

    private ImageSettings() {
    }

    public static int getLoadImageChoice() {
        return sLoadImageChoice;
    }

    public static void setLoadImageChoice(int choice) {
        sLoadImageChoice = choice;
    }

    public static void load(SharedPreferences preferences) {
        if (preferences != null) {
            sLoadImageChoice = preferences.getInt("load_image_choice", 0);
        }
    }

    public static void saveData(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.putInt("load_image_choice", sLoadImageChoice);
        }
    }
}
