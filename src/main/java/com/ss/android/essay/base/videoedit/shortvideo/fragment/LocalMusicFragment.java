package com.ss.android.essay.base.videoedit.shortvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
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

import com.bytedance.common.utility.Logger;
import com.ss.android.essay.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The local tab of the music chooser: the phone's music (MediaStore); a tapped track is the
 * chooser's result (its path and title).
 */
public class LocalMusicFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String[]> tracks = new ArrayList<String[]>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static LocalMusicFragment newInstance(String source, String key) {
        LocalMusicFragment fragment = new LocalMusicFragment();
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
        list.setId(R.id.local_music_list);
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
                String[] track = tracks.get(position);
                Activity activity = getActivity();
                Intent data = new Intent();
                data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH", track[0]);
                data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT", track[1]);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        load();
        return root;
    }

    private void load() {
        final android.content.Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String[]> found = new ArrayList<String[]>();
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
                    while (c != null && c.moveToNext()) {
                        found.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
                    }
                } catch (RuntimeException e) {
                    Logger.w("LocalMusicFragment", "no music storage: " + e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || adapter == null) {
                            return;
                        }
                        emptyView.setText(R.string.choose_music_empty);
                        tracks.clear();
                        tracks.addAll(found);
                        adapter.clear();
                        for (String[] t : found) {
                            adapter.add(t[2] == null ? t[1] : t[1] + " - " + t[2]);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "local-music").start();
    }
}
