package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages that arrived while the app could not take them, kept by the push side in the
 * "push_message_cache" preferences (a JSON array under "messages") until MessageHandler replays
 * them.
 */
public class MessageCache {
    static final String SP_NAME = "push_message_cache";
    private static MessageCache sInstance;
    private final Context mContext;

    /** One cached message: its type, text, the push channel it came from and its extra. */
    public static class CacheItem {
        public int type;
        public String message;
        public int from;
        public String extra;

        @Override
        public String toString() {
            return "{type=" + type + ", from=" + from + ", message=" + message + ", extra=" + extra + "}";
        }
    }

    private MessageCache(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MessageCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageCache(context);
        }
        return sInstance;
    }

    public synchronized List<CacheItem> getMessages() {
        List<CacheItem> items = new ArrayList<>();
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(sp.getString("messages", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                CacheItem item = new CacheItem();
                item.type = o.optInt("type");
                item.message = o.optString("message", null);
                item.from = o.optInt("from", -1);
                item.extra = o.optString("extra", null);
                items.add(item);
            }
        } catch (Exception e) {
            // an unreadable cache holds nothing
        }
        return items;
    }

    /** Drops the cached messages of this id (the notification of it was deleted). */
    public synchronized void deleteMessage(int id) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(sp.getString("messages", "[]"));
            JSONArray kept = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null && o.optInt("id", Integer.MIN_VALUE) != id) {
                    kept.put(o);
                }
            }
            sp.edit().putString("messages", kept.toString()).apply();
        } catch (Exception e) {
            // an unreadable cache holds nothing to drop
        }
    }
}
