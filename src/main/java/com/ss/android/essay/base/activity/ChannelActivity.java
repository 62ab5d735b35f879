/*
 * Shows one category as a channel screen with a publish button and a share popup. init resolves
 * the category from the long extra category_id and closes the screen when none is found. It then
 * wires the title, back and publish views, registers the WeChat API when configured, and adds a
 * ChannelFragment unless one is already in R.id.root_view. Publishing needs a login: without one,
 * the login screen opens for a result, and a RESULT_OK return retries the check. The share dialog
 * and its lifecycle helper are created on the first popup request, and this activity then forwards
 * onResume, onStop and onDestroy to the helper.
 */
package com.ss.android.essay.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.DensityUtils;
import com.ss.android.common.util.DisposableTracker;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.EssayDialogContext;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.app.CategoryManager;
import com.ss.android.essay.base.model.CategoryModel;
import com.ss.android.essay.base.fragment.ChannelFragment;
import com.ss.android.essay.base.share.ChannelPopupListener;
import com.ss.android.essay.base.share.ShareableActivity;
import com.ss.android.essay.base.publish.ui.UgcPublishEssayActivity;
import com.ss.android.newmedia.app.PopupLifecycleHelper;
import com.ss.android.newmedia.app.ShareDialog;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;
import com.ss.android.sdk.activity.LoginActivity;
import com.ss.android.sdk.app.AccountManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class ChannelActivity extends BaseDiscoveryActivity implements ShareableActivity, 
     ChannelPopupListener{

    private CategoryModel category;
    private IWXAPI wxApi;
    private TextView titleView;
    private View backView;
    private View publishView;
    
    private ShareDialog sharePopup;
    private PopupLifecycleHelper lifecycleHelper;
    private DisposableTracker disposables;
    
    @Override
    protected void init(){
        super.init();
        
        // startChannel stores the id as a long, so it is read back as a long and cast to int. For
        // example, startChannel(ctx, 42) puts 42L and yields 42 here, while a missing extra gives
        // -1.
        int categoryId = (int) getIntent().getLongExtra("category_id", -1);
        category = CategoryManager.getInstance(this).getCategory(categoryId);
        if(category==null){
            finish();
            return;
        }
        initViews();
        AppConfig config = AppConfig.getInstance();
        String appId = config.getWxAppId();
        if (!StringUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(this, appId, true);
            wxApi.registerApp(appId);
        }
        // After a recreation, the fragment manager has already restored the fragment in root_view,
        // and adding another would stack a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.root_view) != null) {
            return;
        }
        ChannelFragment fragment = new ChannelFragment();

        Bundle arguments = new Bundle();
        // The fragment gets the resolved category's own id rather than the raw extra, plus a fixed
        // category_level of 6.
        arguments.putInt("category_id", category.id);
        arguments.putInt("category_level", 6);
        fragment.setArguments(arguments);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.root_view, fragment);
        fragmentTransaction.commit();
    }
    
    @Override
    protected int getLayoutId(){
        return R.layout.discovery_activity_layout;
    }
    
    /**
     * The int id is widened to long because init reads it with getLongExtra.
     */
    public static void startChannel(Context context,int categoryId){
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("category_id", (long)categoryId);
        context.startActivity(intent);
    }

    @Override
    public IWXAPI getWxApi() {
        return wxApi;
    }
    
    private void initViews(){
        titleView = (TextView) findViewById(R.id.title);
        backView = findViewById(R.id.back);
        publishView = findViewById(R.id.publish);
        
        titleView.setText(category.name);
        backView.setOnClickListener(clickListener);
        publishView.setOnClickListener(clickListener);
    }
    
    /**
     * The listener is created with the instance, before init runs initViews, so the back and
     * publish views get a listener object to attach.
     */
    private View.OnClickListener clickListener = new ChannelClickListener(this);
    
    /**
     * Package-visible, so code in this package can start publishing. Without a login, a toast
     * explains the need before the login screen opens with REQ_LOGIN.
     */
    final void checkLoginAndPublish(){
        if(!AccountManager.getInstance().isLogin()){
            DensityUtils.showToast(this,R.string.ugc_toast_setting_need_login,Gravity.CENTER);
            Intent intent = new Intent(this,LoginActivity.class);
            startActivityForResult(intent,REQ_LOGIN);
        }else{
            publish();
        }
        
    }
    private final int REQ_LOGIN = 103;
    private void publish(){
        // A null category or a negative id leaves nothing to publish to, so the method returns
        // without starting the publish screen.
        if(category==null || category.id<0){
            return;
        }
        UgcPublishEssayActivity.start(this,category.id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQ_LOGIN:
            if (resultCode == RESULT_OK) {
                // Only a successful login return retries, and the retry checks the login again
                // instead of publishing straight away.
                checkLoginAndPublish();
            }
            break;
        }
    }

    @Override
    public void showPopup(String channelName,String channelId,Bitmap bitmap) {
        // Returns without showing when the name is empty, the activity is destroyed or the popup
        // is already showing, so the one dialog is never shown twice.
        if(StringUtils.isEmpty(channelName) || isActivityDestroyed() || (sharePopup!=null && sharePopup.isShowing())){
            return;
        }
        
        // The dialog, its context, the disposable tracker and the lifecycle helper are built once
        // and reused by both popup methods.
        if(sharePopup==null){
            EssayDialogContext dialogContext = new EssayDialogContext(this);
            sharePopup = new ShareDialog(this, dialogContext,true);
            disposables = new DisposableTracker();
            lifecycleHelper = new PopupLifecycleHelper(this, disposables, dialogContext, sharePopup, sharePopup);
            sharePopup.setHelper(lifecycleHelper);
        }
        sharePopup.setChannelInfo(channelName,channelId, bitmap);
        sharePopup.show();
        sharePopup.updateViews();
    }

    @Override
    public void showPopupList(List resList,int favPos) {
        // favPos must index into resList. With 3 entries, 0 to 2 pass, while 3 or -1 return early,
        // as does a null or empty list.
        if(resList==null || resList.isEmpty() ||
                favPos<0 || favPos>=resList.size() || isActivityDestroyed() ||(sharePopup!=null && sharePopup.isShowing())){
            return;
        }
        if(sharePopup==null){
            EssayDialogContext dialogContext = new EssayDialogContext(this);
            sharePopup = new ShareDialog(this, dialogContext,true);
            disposables = new DisposableTracker();
            lifecycleHelper = new PopupLifecycleHelper(this, disposables, dialogContext, sharePopup, sharePopup);
            sharePopup.setHelper(lifecycleHelper);
        }
        sharePopup.setChannelList(resList,favPos);
        sharePopup.show();
        sharePopup.updateViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The helper is null until a popup has been requested, so each lifecycle forward checks
        // for it first.
        if (lifecycleHelper != null)
            lifecycleHelper.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper gets onDestroy before the tracker is disposed.
        if(lifecycleHelper!=null){
            lifecycleHelper.onDestroy();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        if(lifecycleHelper!=null){
            lifecycleHelper.onResume();
        }
    }
}
