/*
 * Shows the private-message session list, with a right title button that opens the blacklist.
 * Unlike the session screen, it paints contentView itself from the day or night background
 * override and colours the button text per theme; onThemeChanged recolours only the button text.
 */
package com.ss.android.essay.base.pm;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ss.android.essay.base.R;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.pm.ui.OpenBlackListClickListener;
import com.ss.android.essay.base.pm.ui.PMSessionListFragment;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

/**
 * 私信会话列表主界面
 */

public class PMSessionListActivity extends BaseDiscoveryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rightButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.title_fragment_pm);
		rightButton.setText(R.string.title_fragment_blacklist);
		boolean isNight = ThemeConfig.isNightModeToggled(); 
		// The overrides return colour resource ids rather than colours, so the id is resolved
		// through Resources.getColor before it is applied.
		int bgColor = isNight ? getNightBackgroundColor() : getDayBackgroundColor();
		Resources res = getResources();
		contentView.setBackgroundColor(res.getColor(bgColor));
		int resId = isNight ? R.color.pm_session_list_title_right_text_night : R.color.pm_session_list_title_right_text_day;
		rightButton.setTextColor(res.getColor(resId));
		rightButton.setOnClickListener(new OpenBlackListClickListener(this));
		PMSessionListFragment fragment = new PMSessionListFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}

	@Override
	protected void onThemeChanged() {
		super.onThemeChanged();
		// The background is not repainted here, only the button text colour.
		int resId = ThemeConfig.isNightModeToggled() ? R.color.pm_session_list_title_right_text_night : R.color.pm_session_list_title_right_text_day;
		rightButton.setTextColor(getResources().getColor(resId));
	}
	
	@Override
	protected int getDayBackgroundColor() {
		// White in day mode, whereas PMSessionActivity uses main_bg.
		return R.color.white;
	}

	@Override
	protected int getNightBackgroundColor() {
		return R.color.main_bg_night;
	}
	
}
