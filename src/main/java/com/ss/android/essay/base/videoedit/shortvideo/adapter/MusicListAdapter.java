/*
 * Keeps its own copy of the tracks. playingPosition and loadComplete decide each play button's
 * text. A tap on a play button updates those two values, calls the listener and redraws. The
 * screen later calls setLoadComplete once the track plays, and resetPlaying when it ends or fails.
 */
package com.ss.android.essay.base.videoedit.shortvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.videoedit.music.model.MusicModel;
import com.ss.android.essay.base.videoedit.music.presenter.MusicActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rows of a music collection: name, singer and length, a play/stop button (one track plays at a
 * time; the playing row says "loading" until {@link #setLoadComplete(boolean)}) and a use button.
 */
public class MusicListAdapter extends BaseAdapter {
    private final Context context;
    private final MusicActionListener listener;
    private final List<MusicModel> data = new ArrayList<MusicModel>();
    /**
     * -1 means no row plays. It is a position, so setData resets it.
     */
    private int playingPosition = -1;
    /**
     * Applies only to the row at playingPosition; a new play sets it back to false.
     */
    private boolean loadComplete;

    public MusicListAdapter(Context context, MusicActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<MusicModel> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        playingPosition = -1;
    }

    /** No row plays any more (its track ended or failed). */
    public void resetPlaying() {
        // Does not redraw; the caller must call notifyDataSetChanged afterwards, as
        // RefreshRunnable does.
        playingPosition = -1;
    }

    /** Whether the playing track has loaded (and plays). */
    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MusicModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false);
        final MusicModel music = data.get(position);
        ((TextView) view.findViewById(R.id.tv_music_name)).setText(music.getName());
        // The duration is in ms and truncated to whole seconds; for example, 185400 ms gives 185
        // s, shown as "3:05".
        int seconds = music.getDuration() / 1000;
        ((TextView) view.findViewById(R.id.tv_music_singer)).setText(String.format(Locale.US, "%s  %d:%02d",
                music.getSinger() == null ? "" : music.getSinger(), seconds / 60, seconds % 60));
        TextView play = (TextView) view.findViewById(R.id.tv_music_play);
        // Other rows read "play"; the playing row reads "loading" until loadComplete is set, then
        // "stop".
        play.setText(position != playingPosition ? R.string.music_list_play
                : loadComplete ? R.string.music_list_stop : R.string.music_list_loading);
        // Set again on each bind, because recycled views would otherwise keep the click handler of
        // an earlier position.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the playing row stops it. A tap on any other row makes that row the
                // playing one; no pause is asked for the track that was playing before.
                if (position == playingPosition) {
                    playingPosition = -1;
                    listener.pauseMusic(music);
                } else {
                    playingPosition = position;
                    loadComplete = false;
                    listener.playMusic(music);
                }
                notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.tv_music_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking a track leaves the playing state as it is.
                listener.downloadMusic(music);
            }
        });
        return view;
    }
}
