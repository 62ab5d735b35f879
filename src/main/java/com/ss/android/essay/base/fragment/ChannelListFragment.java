/*
 * Builds the list view once in onCreateView, then in onActivityCreated takes the shared
 * DiscoveryListManager, subscribes to its events and shows what it already holds before asking it
 * to load. Every load result or subscribe event rebuilds the adapter's items from the manager's
 * channelMap.
 */
package com.ss.android.essay.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.channel.DiscoveryListManager;
import com.ss.android.essay.base.channel.list.ChannelAdapter;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The channel (bar) square: every channel DiscoveryListManager holds, one row each through
 * ChannelAdapter (a row opens the channel, its button subscribes). The list follows the manager's
 * loads and subscribe results.
 */
public class ChannelListFragment extends BaseEssayFragment {

    private ChannelAdapter adapter;
    private DiscoveryListManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_list_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.channel_list);
        adapter = new ChannelAdapter(getActivity(), false, 0);
        listView.setAdapter(adapter);
        // The adapter also serves as the list's recycler listener, so rows leaving the screen are
        // handed back to it.
        listView.setRecyclerListener(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        manager = DiscoveryListManager.getInstance(getActivity());
        // Registered before requestChannels, so a result posted by that request is not missed; the
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        showChannels();
        manager.requestChannels();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEvent(DiscoveryListManager.LoadResult result) {
        showChannels();
    }

    public void onEvent(DiscoveryListManager.SubscribeEvent event) {
        showChannels();
    }

    private void showChannels() {
        // A fresh list copies the map's values, so the adapter does not hold the manager's live
        // collection.
        adapter.setItems(new ArrayList<ChannelItem>(manager.channelMap.values()));
    }
}
