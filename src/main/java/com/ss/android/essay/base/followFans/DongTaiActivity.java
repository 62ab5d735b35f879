/*
 * Hosts a DongTaiFragment in the fragment container under a fixed title, and acts as a
 * ShareableActivity by exposing a WeChat API handle that onCreate builds from the app id held in
 * AppData.
 */
package com.ss.android.essay.base.followFans;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.followFans.fragment.DongTaiFragment;
import com.ss.android.essay.base.share.ShareableActivity;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DongTaiActivity extends BaseDiscoveryActivity implements ShareableActivity{
	AppData settings;
	/**
	 * Stays null when AppData has no WeChat app id, so callers of getWxApi must handle null.
	 */
	IWXAPI wxApi = null;
	@Override
	public IWXAPI getWxApi() {
		return wxApi;
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.dongtai_activity_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    settings = AppData.inst();
		String appId = settings.getWxAppId();
        
        if (!StringUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(this, appId, true);
            // The handle is registered with the same app id it was created with.
            wxApi.registerApp(appId);
        }
        
		titleView.setText(R.string.dongtai_title);
        
		DongTaiFragment dongTaiFragment = new DongTaiFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace rather than add, so any fragment already in the container is removed first.
		transaction.replace(R.id.fragment_container, dongTaiFragment);
		transaction.commit();
	}

}
