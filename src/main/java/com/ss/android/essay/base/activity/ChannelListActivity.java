/*
 * Shows the channel square: init sets the title to the bar_square string and puts a
 * ChannelListFragment, tagged channel_list, in R.id.fragment_container.
 */
package com.ss.android.essay.base.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.fragment.ChannelListFragment;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

public class ChannelListActivity extends BaseDiscoveryActivity{
    
    @Override
    protected void init(){
        super.init();
        
        titleView.setText(R.string.bar_square);
        
        ChannelListFragment fragment = new ChannelListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so running init again still
        // leaves a single list.
        fragmentTransaction.replace(R.id.fragment_container, fragment, "channel_list");
        
        fragmentTransaction.commit();
    }
    
}
