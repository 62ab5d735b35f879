/*
 * Adds a ChannelListFragment to R.id.root_view of the shared discovery layout on a fresh start,
 * and relies on the restored state otherwise.
 */
package com.ss.android.essay.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.fragment.ChannelListFragment;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

public class Discovery4MeizuActivity extends BaseDiscoveryActivity{
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // made again from a saved state, the list fragment is already restored
        if (savedInstanceState != null) {
            return;
        }
        ChannelListFragment fragment = new ChannelListFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.root_view, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutId(){
        // Same layout as ChannelActivity, giving the root_view container that onCreate adds the
        // fragment to.
        return R.layout.discovery_activity_layout;
    }

}
