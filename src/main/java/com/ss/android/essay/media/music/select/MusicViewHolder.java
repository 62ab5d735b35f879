package com.ss.android.essay.media.music.select;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.essay.media.R;

/**
 * One row of the local music list: title, artist and length, a play button and, on the picked
 * row, a bar to choose where the music starts. The row's view carries the holder as its tag.
 */
class MusicViewHolder extends RecyclerView.ViewHolder {
    private final MusicListAdapter adapter;
    final TextView titleView;
    final TextView infoView;
    final ImageView playView;
    final SeekBar progressBar;

    MusicViewHolder(View itemView, MusicListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        itemView.setTag(this);
        titleView = (TextView) itemView.findViewById(R.id.music_title);
        infoView = (TextView) itemView.findViewById(R.id.music_info);
        playView = (ImageView) itemView.findViewById(R.id.music_play);
        progressBar = (SeekBar) itemView.findViewById(R.id.music_progress);
        itemView.setOnClickListener(v -> {
            if (adapter.callback != null) {
                adapter.callback.pickItem(this);
            }
        });
        playView.setOnClickListener(v -> {
            if (adapter.callback == null) {
                return;
            }
            // a row not picked yet is picked (and played); the picked one plays or pauses
            if (adapter.selectedPosition != getPosition()) {
                adapter.callback.pickItem(this);
            } else {
                adapter.callback.togglePlay(this);
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adapter.callback != null) {
                    adapter.callback.seekProgress(MusicViewHolder.this, seekBar.getProgress());
                }
            }
        });
    }

    /** Shows the item; the picked row shows its bar at the start point and the player's state. */
    void bind(MusicItem item) {
        titleView.setText(item.title);
        infoView.setText(item.artist == null ? item.durationText : item.artist + "  " + item.durationText);
        progressBar.setMax((int) item.duration);
        refresh();
    }

    /** Redraws the picked look after the pick moved to another row or back here. */
    void refresh() {
        boolean picked = adapter.selectedPosition == getPosition();
        itemView.setSelected(picked);
        progressBar.setVisibility(picked ? View.VISIBLE : View.GONE);
        if (picked) {
            progressBar.setProgress(adapter.startPoint);
            if (adapter.callback != null) {
                adapter.callback.syncPlayState(this);
            }
        } else {
            setPlaying(false);
        }
    }

    void setPlaying(boolean playing) {
        playView.setSelected(playing);
        playView.setImageResource(playing ? R.drawable.ic_play_pause : R.drawable.ic_play_resume);
    }

    /** The play position (ms) on the bar, which the picked row shows. */
    void setProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }
}
