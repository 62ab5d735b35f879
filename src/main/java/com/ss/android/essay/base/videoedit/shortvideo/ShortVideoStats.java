package com.ss.android.essay.base.videoedit.shortvideo;

import android.content.Context;

import com.ss.android.common.lib.MobClickCombiner;

import java.util.HashMap;
import java.util.Map;

/** The short-video screens' statistics: an event with one named value. */
public class ShortVideoStats {

    public static void onEvent(Context context, String event, String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        MobClickCombiner.onEvent(context, event, params, 0);
    }
}
