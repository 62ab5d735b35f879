/*
 * Lists sticker pictures from two folders under external storage and builds one StickerItem per
 * file. Items from the bubble folder also get a text area computed from the picture's size. Each
 * call rescans the disk, so the result reflects the files present at that moment.
 */
package com.ss.android.essay.base.videoedit;

import android.os.Environment;

import com.ss.android.essay.lib.stickers.BubbleTextStyle;
import com.ss.android.essay.lib.stickers.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame editor's stickers: the pictures kept on the phone under essay/stickers, picture stickers
 * in image/ and speech bubbles in bubble/ (their text in the middle of the bubble), by name.
 */
public class StickerProvider {
    private static final StickerProvider INSTANCE = new StickerProvider();

    public static StickerProvider getInstance() {
        return INSTANCE;
    }

    static File stickerDir() {
        return new File(Environment.getExternalStorageDirectory(), "essay/stickers");
    }

    public List<StickerItem> getImageStickers() {
        return list(new File(stickerDir(), "image"), false);
    }

    public List<StickerItem> getTextStickers() {
        return list(new File(stickerDir(), "bubble"), true);
    }

    private static List<StickerItem> list(File dir, boolean bubble) {
        List<StickerItem> items = new ArrayList<StickerItem>();
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or unreadable, which yields an empty
        // list.
        if (files == null) {
            return items;
        }
        // File sorts by pathname, so the items come out in name order.
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase();
            // Skips folders and any file not ending in .png, .jpg or .webp; the name is
            // lower-cased first, so "A.PNG" counts.
            if (!f.isFile() || !(name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp"))) {
                continue;
            }
            BubbleTextStyle style = null;
            if (bubble) {
                android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
                // Only the picture's bounds are read, not its pixels.
                o.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeFile(f.getPath(), o);
                style = new BubbleTextStyle();
                // The text box is the middle 60% of the width and 40% of the height: a 200×100
                // bubble gives left 40, top 30, right 160, bottom 70.
                style.textLeft = o.outWidth * 0.2f;
                style.textTop = o.outHeight * 0.3f;
                style.textRight = o.outWidth * 0.8f;
                style.textBottom = o.outHeight * 0.7f;
                // Opaque black text.
                style.textColor = 0xFF000000;
            }
            items.add(new StickerItem(f.getPath(), style));
        }
        return items;
    }
}
