package com.ss.android.essay.base.videoedit.shortvideo.fragment;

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

import com.ss.android.essay.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the music chooser: a list of rows loaded away from the main thread, with a line that says
 * it is loading until the rows (or a failure) are in; a tapped row is handed to the tab.
 */
abstract class MusicListFragment extends Fragment {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    /** The chooser's arguments of a tab: the music source and its key. */
    static <F extends MusicListFragment> F withArguments(F fragment, String source, String key) {
        Bundle args = new Bundle();
        args.putString("source", source);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    /** The list's view id. */
    protected abstract int listId();

    /** Starts loading the rows; the tab shows them with {@link #showRows}. */
    protected abstract void load();

    /** The row at this position was tapped. */
    protected abstract void onRowClick(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        list.setId(listId());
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
                onRowClick(position);
            }
        });
        load();
        return root;
    }

    /** Whether the tab still shows its list (a load that ends after it is gone shows nothing). */
    protected boolean isShowing() {
        return isAdded() && adapter != null;
    }

    /** The load failed: the list stays empty with this line. */
    protected void showFailure(int message) {
        emptyView.setText(message);
    }

    /** Shows these rows (an empty list says there is no music). */
    protected void showRows(List<String> rows) {
        emptyView.setText(R.string.choose_music_empty);
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }
}
