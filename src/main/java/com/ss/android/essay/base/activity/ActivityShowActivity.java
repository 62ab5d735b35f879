/*
 * Hosts a ShowActivityFragment inside the discovery base screen. onCreate registers the WeChat API
 * when AppConfig has an app id. init adds the fragment to R.id.fragment_container with
 * is_in_activity set to true. getLayoutId names show_activity_layout as this screen's layout.
 */
package com.ss.android.essay.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.fragment.ShowActivityFragment;
import com.ss.android.essay.base.share.ShareableActivity;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ActivityShowActivity extends BaseDiscoveryActivity implements ShareableActivity {

    private IWXAPI wxApi;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppConfig config = AppConfig.getInstance();
        
        // Without an app id, wxApi stays null, so getWxApi hands callers null.
        String appId = config.getWxAppId();
        if (!StringUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(this, appId, true);
            wxApi.registerApp(appId);
        }
    }
    
    @Override
    protected void init(){
        super.init();
        // The fragment's only argument is the is_in_activity flag, set to true.
        ShowActivityFragment fragment = new ShowActivityFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_in_activity", true);
        fragment.setArguments(arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }
    
    @Override
    protected int getLayoutId(){
        return R.layout.show_activity_layout;
    }

    @Override
    public IWXAPI getWxApi() {
        return wxApi;
    }
}
