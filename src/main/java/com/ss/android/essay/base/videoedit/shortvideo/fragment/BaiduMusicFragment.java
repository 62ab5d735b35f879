package com.ss.android.essay.base.videoedit.shortvideo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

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
public class BaiduMusicFragment extends Fragment {
    static final String COLLECTION_URL = "https://api.example/neihan/music/collection/";
    public static final int REQUEST_MUSIC = 1001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MusicCollection> collections = new ArrayList<MusicCollection>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static BaiduMusicFragment newInstance(String source, String key) {
        BaiduMusicFragment fragment = new BaiduMusicFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        list.setId(R.id.music_collection_list);
        emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.ss_loading);
        root.addView(list);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(emptyView);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicCollection collection = collections.get(position);
                Intent intent = new Intent(getActivity(), MusicListActivity.class);
                intent.putExtra("mc_id", collection.getId());
                intent.putExtra("mc_name", collection.getName());
                getActivity().startActivityForResult(intent, REQUEST_MUSIC);
            }
        });
        load();
        return root;
    }

    private void load() {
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
        if (!isAdded() || adapter == null) {
            return;
        }
        if (loaded == null) {
            emptyView.setText(R.string.music_list_no_network);
            return;
        }
        emptyView.setText(R.string.choose_music_empty);
        collections.clear();
        collections.addAll(loaded);
        adapter.clear();
        for (MusicCollection c : loaded) {
            adapter.add(c.getName());
        }
        adapter.notifyDataSetChanged();
    }
}
