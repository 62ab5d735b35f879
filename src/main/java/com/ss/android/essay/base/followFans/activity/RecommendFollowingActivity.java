/*
 * Shows the recommended-following screen by adding a RecommendFollowingFragment to the fragment
 * container, and sets the title after the base onCreate has run.
 */
package com.ss.android.essay.base.followFans.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.followFans.fragment.RecommendFollowingFragment;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

/**
 * 推荐关注页面
 */
public class RecommendFollowingActivity extends BaseDiscoveryActivity {
	
	@Override
	protected void initContent() {
		super.initContent();
		
		RecommendFollowingFragment fragment = new RecommendFollowingFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// add rather than replace, so the fragment is placed alongside whatever the container
		// already holds.
		transaction.add(R.id.fragment_container, fragment);
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleView.setText(R.string.recommend_following);
	}

	@Override
	protected int getLayoutId() {
		// Keeps the base layout, which must provide R.id.fragment_container for initContent.
		return super.getLayoutId();
	}
	
}
