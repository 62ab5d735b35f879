/*
 * Opens the follow and fans screen for one user by reading the user id, both counts and the
 * current_item value from the launching intent and passing them to a FollowFansFragment as
 * arguments.
 */
package com.ss.android.essay.base.followFans.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.followFans.fragment.FollowFansFragment;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

/**
 * 点击关注、粉丝进入的页面
 */
public class FollowFansActivity extends BaseDiscoveryActivity {

	@Override
	protected void initContent() {
		super.initContent();
		
		Intent intent = getIntent();
		if(intent == null){
			finish();
			return;
		}
		// A missing extra yields 0, so an absent or non-positive user id closes the screen before
		// any fragment is created.
		long userId = intent.getLongExtra("user_id", 0);
		if(userId <= 0){
			finish();
			return;
		}
		// The counts and current_item default to 0 when absent and go to the fragment unchecked,
		// under the same keys.
		int followCount = intent.getIntExtra("user_follow_count", 0);
		int fansCount = intent.getIntExtra("user_fans_count", 0);
		int currentItem = intent.getIntExtra("current_item", 0);
		
		FollowFansFragment fragment = new FollowFansFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		bundle.putInt("user_follow_count", followCount);
		bundle.putInt("user_fans_count", fansCount);
		bundle.putInt("current_item", currentItem);
		fragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fragment_container, fragment);
		transaction.commit();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.follow_fans_activity_layout;
	}
	
}
