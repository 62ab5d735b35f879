/*
 * Shows the favorites of the user whose id arrives as user_id, using MyFavoriteFragment when that
 * id matches the signed-in account and OtherFavoriteFragment otherwise. Both fragments get the
 * same user_id argument. A fragment is only added on a fresh start; after recreation the fragment
 * manager restores the existing one, which avoids stacking a duplicate. The WeChat API is created
 * when an app id is configured and exposed through getWxApi for sharing.
 */
package com.ss.android.essay.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.fragment.MyFavoriteFragment;
import com.ss.android.essay.base.fragment.OtherFavoriteFragment;
import com.ss.android.essay.base.share.ShareableActivity;
import com.ss.android.sdk.app.AccountManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FavoriteActivity extends BaseActivity implements ShareableActivity{

    private IWXAPI wxApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }

        AppConfig config = AppConfig.getInstance();
        String weixinAppId = config.getWeixinAppId();
        if (!StringUtils.isEmpty(weixinAppId)) {
            wxApi = WXAPIFactory.createWXAPI(this, weixinAppId, true);
            wxApi.registerApp(weixinAppId);
        }

        // user_id defaults to -1 when the extra is missing.
        long userId = intent.getLongExtra("user_id", -1);

        setContentView(R.layout.favorite_activity);

        boolean isSelf = AccountManager.getInstance().getUserId() == userId;

        FragmentManager manager = getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        
        if (savedInstanceState == null && isSelf) {
        	MyFavoriteFragment favoriteFragment = new MyFavoriteFragment();
        	favoriteFragment.setArguments(args);
            
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.main_area, favoriteFragment);
            transaction.commit();
		} else if (savedInstanceState == null) {
			OtherFavoriteFragment fragment = new OtherFavoriteFragment();
			fragment.setArguments(args);
	        FragmentTransaction transaction = manager.beginTransaction();
	        transaction.add(R.id.main_area, fragment);
	        transaction.commit();
		}
        
    }
    
    @Override
    public void onBackPressed() {
        // When this activity is the task root, the home intent is started after finish so the user
        // stays in the app.
        if (!isFinishing()) {
            Intent intent = null;
            if (isTaskRoot())
                intent = IntentUtils.getHomeIntent(this, getPackageName());
            finish();
            if (intent != null)
                startActivity(intent);
        }
    }

	@Override
	public IWXAPI getWxApi() {
		return wxApi;
	}
}
