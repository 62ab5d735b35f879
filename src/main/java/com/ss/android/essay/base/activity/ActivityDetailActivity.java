/*
 * Shows the detail of one activity entry. onCreate reads the long extra "activity_id" and closes
 * the screen when it is negative. Otherwise it sets up the WeChat API when an app id is configured
 * and adds an ActivityDetailFragment that gets the same id in its arguments. getWxApi exposes that
 * API to share code and returns null when no app id was set.
 */
package com.ss.android.essay.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.fragment.ActivityDetailFragment;
import com.ss.android.essay.base.share.ShareableActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ActivityDetailActivity extends BaseActivity implements ShareableActivity {

    protected AppConfig config;
    private IWXAPI wxApi;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_layout);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        ((TextView)findViewById(R.id.title)).setText(R.string.activity_detail);
        // A missing extra yields -1. AdsAppActivity also passes -1 when its activity_id query
        // parameter fails to parse, and both cases end in finish() after the layout and back
        // button are already set up.
        long activityId = getIntent().getLongExtra("activity_id", -1);
        if(activityId<0){
            finish();
            return;
        }
        config = AppConfig.getInstance();
        String appId = config.getWxAppId();
        if (!StringUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(this, appId, true);
            wxApi.registerApp(appId);
        }

        ActivityDetailFragment fragment = new ActivityDetailFragment();
        Bundle args = new Bundle();
        args.putLong("activity_id", activityId);
        fragment.setArguments(args);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.activity_detail_fragment, fragment);
        
        fragmentTransaction.commit();
    }
    
    @Override
    public IWXAPI getWxApi(){
        return wxApi;
    }
}
