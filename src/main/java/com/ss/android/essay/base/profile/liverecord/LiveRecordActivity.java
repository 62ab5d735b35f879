/*
 * Shows a screen with a back button and, on first creation only, a SettingFragment whose arguments
 * carry the current account's user id and a fixed list id of 65, added into fragment_container
 * under the tag setting_fragment.
 */
package com.ss.android.essay.base.profile.liverecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

public class LiveRecordActivity extends BaseActivity {
	public static ChangeQuickRedirect changeQuickRedirect;
	ImageView backButton;
	@Override
	public int getLayoutId() {
		return R.layout.activity_live_record;
	}

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[] { savedInstanceState }, this, changeQuickRedirect, false, 5942, new Class[] { Bundle.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { savedInstanceState }, this, changeQuickRedirect, false, 5942, new Class[] { Bundle.class }, Void.TYPE);
		} else {
			super.onCreate(savedInstanceState);
			backButton = (ImageView) findViewById(R.id.iv_back);
			backButton.setOnClickListener(new BackClickListener(this));
			// On recreation the fragment manager restores the fragment added earlier, so adding
			// another here would stack a duplicate; the back button is wired before this check
			// because the view is rebuilt in both cases.
			if (savedInstanceState != null) {
				return;
			}
			final Fragment settingFragment = new SettingFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("user_id", AccountManager.getInstance().getUserId());
			bundle.putLong("list_id", 65);
			settingFragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.fragment_container, settingFragment, "setting_fragment");
			fragmentTransaction.commit();
		}
	}
	 
	
}
