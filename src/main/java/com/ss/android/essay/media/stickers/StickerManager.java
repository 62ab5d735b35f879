package com.ss.android.essay.media.stickers;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media maker's sticker pictures: one manager per process, set up with the screen's context;
 * load reads the sticker pictures' names from the app's "stickers" folder.
 */
public class StickerManager {
    private static StickerManager instance;
    private final File dir;
    private final List<String> names = new ArrayList<String>();

    private StickerManager(Context context) {
        dir = new File(context.getFilesDir(), "stickers");
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new StickerManager(context.getApplicationContext());
        }
    }

    public static synchronized StickerManager getInstance() {
        return instance;
    }

    public synchronized void load() {
        names.clear();
        String[] files = dir.list();
        if (files != null) {
            for (String name : files) {
                names.add(name);
            }
        }
    }
}
