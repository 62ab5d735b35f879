/*
 * load() adds the tab's source argument to the collection address, fetches it on a new thread,
 * parses data.mc_list into collections and posts them to the main handler. showCollections then
 * stores the collections and shows their names. A tapped row opens the music list for that
 * collection's id and name. The list is started from the host activity with REQUEST_MUSIC, so its
 * result goes to the activity's onActivityResult, not to this fragment.
 */
package com.ss.android.essay.base.videoedit.shortvideo.fragment;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.videoedit.music.model.MusicCollection;
import com.ss.android.essay.base.videoedit.music.ui.MusicListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The music library tab of the music chooser: the server's music collections of this source; a
 * tapped collection opens its music list (for a result that the chooser passes up).
 */
public class BaiduMusicFragment extends MusicListFragment {
    static final String COLLECTION_URL = "https://api.example/neihan/music/collection/";
    public static final int REQUEST_MUSIC = 1001;

    /**
     * Kept in the same order as the shown names, so a row's position indexes its collection.
     */
    private final List<MusicCollection> collections = new ArrayList<MusicCollection>();

    public static BaiduMusicFragment newInstance(String source, String key) {
        return withArguments(new BaiduMusicFragment(), source, key);
    }

    @Override
    protected int listId() {
        return R.id.music_collection_list;
    }

    @Override
    protected void onRowClick(int position) {
        MusicCollection collection = collections.get(position);
        Intent intent = new Intent(getActivity(), MusicListActivity.class);
        intent.putExtra("mc_id", collection.getId());
        intent.putExtra("mc_name", collection.getName());
        // Started through the activity, so the result arrives there under REQUEST_MUSIC.
        getActivity().startActivityForResult(intent, REQUEST_MUSIC);
    }

    @Override
    protected void load() {
        // When there are no arguments or no source, an empty source parameter is sent.
        String source = getArguments() == null ? null : getArguments().getString("source");
        final String url = Uri.parse(COLLECTION_URL).buildUpon()
                .appendQueryParameter("source", source == null ? "" : source).build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MusicCollection> result = null;
                try {
                    JSONObject json = JSON.parseObject(NetworkUtils.executeGet(-1, url));
                    if (json != null && "success".equals(json.getString("message")) && json.getJSONObject("data") != null) {
                        // The result stays null unless the message is "success" and data is
                        // present; an exception from the fetch or the parse also leaves it null.
                        result = JSON.parseArray(json.getJSONObject("data").getString("mc_list"), MusicCollection.class);
                    }
                } catch (Exception e) {
                    Logger.e("BaiduMusicFragment", "collections failed: " + e);
                }
                final List<MusicCollection> loaded = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCollections(loaded);
                    }
                });
            }
        }, "music-collections").start();
    }

    private void showCollections(List<MusicCollection> loaded) {
        // Drops a result that arrives after the tab has left its activity or before its list
        // exists.
        if (!isShowing()) {
            return;
        }
        if (loaded == null) {
            // On failure only the line changes; the earlier collections and rows stay as they
            // were.
            showFailure(R.string.music_list_no_network);
            return;
        }
        // Replaced before showRows, so every row position matches its collection.
        collections.clear();
        collections.addAll(loaded);
        List<String> names = new ArrayList<String>();
        for (MusicCollection c : loaded) {
            names.add(c.getName());
        }
        showRows(names);
    }
}
