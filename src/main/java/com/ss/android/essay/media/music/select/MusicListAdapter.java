/*
 * Holds the phone's tracks for the local music list plus the pick its rows share: each row reads
 * selectedPosition, startPoint and callback to draw its picked look and pass taps on. setItems
 * replaces the list and drops the pick, so a fresh load never shows an old choice.
 */
package com.ss.android.essay.media.music.select;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ss.android.essay.media.R;

import java.util.ArrayList;
import java.util.List;

/** The phone's music tracks, one of which may be picked (selectedPosition, -1 when none). */
class MusicListAdapter extends RecyclerView.Adapter<MusicViewHolder> {
    private final List<MusicItem> items = new ArrayList<>();
    MusicSelectCallback callback;
    int selectedPosition = -1;
    /** Where the picked music starts, in ms. */
    int startPoint;

    void setCallback(MusicSelectCallback callback) {
        this.callback = callback;
    }

    void setItems(List<MusicItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Positions belong to the old list, so the pick is cleared; an old index would name
        // another track.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** The picked track, or null. */
    MusicItem getSelectedItem() {
        // The bounds check turns -1, or an index past a shorter list, into null, which
        // OkClickListener reads as nothing picked.
        return selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.local_music_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
