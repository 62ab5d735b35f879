/*
 * Keeps the patch list as a JSON array under one preferences key: save writes each non-null
 * PatchInfo's toString, and load rebuilds each entry with PatchInfo's string constructor, so those
 * two forms must match.
 */
package com.bytedance.ies.patch.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ies.patch.model.PatchInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The last known patch list, kept in SharedPreferences as a JSON array of the patches' string
 * forms (md5=...,url=...,sign=...).
 */
public class PatchListStorage {

    private static final String PREFS = "ies_patch_list";
    private static final String KEY = "patch_list";

    public static List<PatchInfo> load(Context context) {
        List<PatchInfo> list = new ArrayList<PatchInfo>();
        if (context == null) {
            return list;
        }
        String text = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (text == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(new PatchInfo(array.getString(i)));
            }
        } catch (Exception e) {
            // Malformed JSON or any bad entry empties the list rather than returning part of it,
            // the same result as nothing saved.
            list.clear();
        }
        return list;
    }

    public static void save(Context context, List<PatchInfo> patches) {
        if (context == null) {
            return;
        }
        JSONArray array = new JSONArray();
        // A null list is saved as an empty array, which later loads as an empty list.
        if (patches != null) {
            for (PatchInfo patch : patches) {
                if (patch != null) {
                    array.put(patch.toString());
                }
            }
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY, array.toString());
        // apply updates the in-memory preferences at once and writes to disk later.
        editor.apply();
    }
}
