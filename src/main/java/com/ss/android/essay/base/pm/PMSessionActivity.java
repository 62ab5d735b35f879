/*
 * Opens one private-message conversation: the launching intent supplies the other user's id, name
 * and avatar URL, which become the title and the arguments of a PMSessionFragment. A more-actions
 * button on the right of the title bar is tinted for day or night, and onThemeChanged tints it
 * again; its click listener receives both this activity and the fragment.
 */
package com.ss.android.essay.base.pm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ss.android.common.util.DensityUtils;
import com.ss.android.essay.base.R;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.pm.ui.PMSessionFragment;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

/**
 * 私信详细界面
 */

public class PMSessionActivity extends BaseDiscoveryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The user_id extra goes to the fragment under the key session_id and defaults to 0 when
		// absent.
		final long sessionId = intent.getLongExtra("user_id", 0L);
		final String userName = intent.getStringExtra("user_name");
		final String session_user_avatar_url = intent.getStringExtra("user_avatar_url");
		
		titleView.setText(userName);
		rightButton.setVisibility(View.VISIBLE);
		boolean isNight = ThemeConfig.isNightModeToggled();
        int resId = isNight ? R.drawable.more_action_night : R.drawable.more_action;
        DensityUtils.setTintedDrawable(rightButton,resId);
		
		PMSessionFragment fragment = new PMSessionFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("session_id", sessionId);
		bundle.putString("user_name", userName);
		bundle.putString("user_avatar_url", session_user_avatar_url);
		fragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.commit(); 
		
		// The listener receives the same fragment instance that was placed in the container above.
		rightButton.setOnClickListener(new PMSessionMoreClickListener(this, fragment));//add a click listener to title's rightButton.
	}
	
	@Override
	protected void onThemeChanged() {
		super.onThemeChanged();
        // Repeats the icon choice made in onCreate, so the button follows a theme switch.
        int resId = ThemeConfig.isNightModeToggled() ? R.drawable.more_action_night : R.drawable.more_action;
        DensityUtils.setTintedDrawable(rightButton, resId);
	}

	@Override
	protected int getDayBackgroundColor() {
		return R.color.main_bg;
	}

	@Override
	protected int getNightBackgroundColor() {
		return R.color.main_bg_night;
	}

}
