/*
 * Shows the blacklist screen by setting the title bar text and placing a new BlackListFragment
 * into the layout's fragment container.
 */
package com.ss.android.essay.base.followFans.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.followFans.fragment.BlackListFragment;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

public class BlackListActivity extends BaseDiscoveryActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleView.setText(R.string.title_fragment_blacklist);
        
		BlackListFragment fragment = new BlackListFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace drops any fragment already in the container, so only this BlackListFragment
		// stays in it.
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}
	
}
