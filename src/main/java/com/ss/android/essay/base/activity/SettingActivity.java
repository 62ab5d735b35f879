/*
 * Shows the settings screen by placing a SettingsFragment in the root view of its layout, adding
 * it only when no fragment with its tag exists yet.
 */
package com.ss.android.essay.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.app.BaseActivity;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.settings.ui.SettingsFragment;

public class SettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
		// After a recreation the fragment manager has already restored the tagged fragment, so
		// returning early keeps a second copy from being added.
		if (getSupportFragmentManager().findFragmentByTag("setting_fragment") != null) {
			return;
		}

		SettingsFragment fragment = new SettingsFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Hosts SettingsFragment in the root view. The tag "setting_fragment" lets the fragment
		// manager find it later.
		transaction.add(R.id.root, fragment, "setting_fragment");

		transaction.commit();
    }
}
