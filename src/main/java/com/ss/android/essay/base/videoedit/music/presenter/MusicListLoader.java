/*
 * Builds the list address, fetches and parses it on a new thread, and posts the result back
 * through a main-looper handler, which clears the busy flag and then calls the listener. Only one
 * request runs at a time. The flag is set by the caller and cleared only in that posted step, so
 * calls made while a load is running do nothing and get no answer.
 */
package com.ss.android.essay.base.videoedit.music.presenter;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.videoedit.music.model.MusicList;

/**
 * Loads a page of a music collection from the server ({"message": "success", "data": {"music_list",
 * "cursor", "has_more"}}) on a thread of its own and hands it to the listener on the main thread
 * (null when it failed). A request made while one is running is dropped.
 */
public class MusicListLoader {
    private static final String TAG = "MusicListLoader";
    static final String MUSIC_LIST_URL = "https://api.example/neihan/music/list/";

    private final MusicLoadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of a request until its result has been posted to the main thread; a call
     * made in between returns without a request or a callback.
     */
    private boolean loading;

    public MusicListLoader(MusicLoadListener listener) {
        this.listener = listener;
    }

    public void loadMusicList(String collectionId, int cursor, int count) {
        if (loading) {
            return;
        }
        loading = true;
        // A null collection id is sent as an empty mc_id; for example, cursor 0 and count 16 add
        // cursor=0 and count=16 to the query.
        final String url = Uri.parse(MUSIC_LIST_URL).buildUpon()
                .appendQueryParameter("mc_id", collectionId == null ? "" : collectionId)
                .appendQueryParameter("cursor", String.valueOf(cursor))
                .appendQueryParameter("count", String.valueOf(count)).build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MusicList result = null;
                try {
                    String body = NetworkUtils.executeGet(-1, url);
                    JSONObject json = JSON.parseObject(body);
                    // The result stays null unless the message is "success" and data is present;
                    // any exception on the way also leaves it null, so the listener sees every
                    // failure alike.
                    if (json != null && "success".equals(json.getString("message")) && json.getJSONObject("data") != null) {
                        result = json.getJSONObject("data").toJavaObject(MusicList.class);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "music list failed: " + e);
                }
                final MusicList list = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the listener runs, so the listener can ask for the next
                        // page from inside its callback.
                        loading = false;
                        listener.onMusicListLoaded(list);
                    }
                });
            }
        }, "music-list").start();
    }
}
