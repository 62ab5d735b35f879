/*
 * Guide screen with two bind buttons whose look and enabled state come from the login helper.
 * onCreate wires the buttons, paints them through refreshBindButtons, and registers the activity
 * as the helper's listener so onAccountChanged repaints them. Both bind flows start with request
 * code 1001. A canceled result that carries data sets repeatBindError, and the next onResume turns
 * that flag into one showStatus call and clears it.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.support.callback.AccountRefreshListener;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.media.MediaUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class WithdrawGuideActivity extends ToastBaseActivity implements AccountRefreshListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    TextView titleView;
    TextView wechatBindButton;
    TextView mobileBindButton;

    /**
     * Set in onActivityResult and consumed in onResume. Android delivers the result before
     * resuming, so the status is shown once on return.
     */
    private boolean repeatBindError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy.isSupport reports a replacement for this method id, accessDispatch runs
        // it and the body is skipped. Every other method here except the click listener starts
        // with the same guard.
        if(PatchProxy.isSupport(new Object[]{savedInstanceState},this,changeQuickRedirect,false,7140,new Class[]{Bundle.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState},this,changeQuickRedirect,false,7140,new Class[]{Bundle.class},Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_guide);
        titleView = (TextView) findViewById(R.id.title);
        wechatBindButton = (TextView) findViewById(R.id.bind_wx);
        mobileBindButton = (TextView) findViewById(R.id.bind_mobile);
        View backView = findViewById(R.id.back);

        wechatBindButton.setOnClickListener(clickListener);
        mobileBindButton.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);

        titleView.setText(R.string.title_withdraw_guide);
        refreshBindButtons();
        // Registers this activity with the login helper so account changes reach onAccountChanged.
        LiveSDKContext.inst().getLoginHelper().setListener(this);
        LiveSDKContext.inst().getMobClick().onEvent(WithdrawGuideActivity.this, "withdraw_money_guide", "enter");
    }

    @Override
    public void onResume() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7141,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7141,new Class[0],Void.TYPE);
            return;
        }
        super.onResume();
        if (repeatBindError) {
            LiveSDKContext.inst().getLoginHelper().showStatus(this, true, true);
        }

        // Cleared whether or not it was set, so a later resume does not show the status again.
        repeatBindError = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(PatchProxy.isSupport(new Object[]{new Integer(requestCode),new Integer(resultCode),data},this,changeQuickRedirect,false,7142,new Class[]{int.class,int.class,Intent.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode),new Integer(resultCode),data},this,changeQuickRedirect,false,7142,new Class[]{int.class,int.class,Intent.class},Void.TYPE);
            return;
        }
        // 1001 is the request code passed to both bind flows. A result flag is read only for a
        // canceled result that carries data.
        if (requestCode == 1001) {
            if(resultCode == Activity.RESULT_CANCELED && data != null){
                repeatBindError = data.getBooleanExtra("repeat_bind_error", false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Buttons are repainted after any result, including other request codes, so a finished
        // bind shows at once.
        refreshBindButtons();
    }

    private void refreshBindButtons(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7143,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7143,new Class[0],Void.TYPE);
            return;
        }

        // The bind_wx button counts as bound when isShowing() returns true. Bound means a gray
        // background, the already-bound label, color hs_s7 and disabled; otherwise it is yellow,
        // shows the bind label, uses hs_s4 and is clickable.
        boolean bound = LiveSDKContext.inst().getLoginHelper().isShowing();
        wechatBindButton.setBackgroundResource(bound ? R.drawable.bg_gray_circle : R.drawable.bg_yellow_circle);
        wechatBindButton.setText(bound ? R.string.already_bind : R.string.bind);
        wechatBindButton.setTextColor(getResources().getColor(bound ? R.color.hs_s7 : R.color.hs_s4));
        wechatBindButton.setEnabled(!bound);

        // The bind_mobile button follows the same mapping, driven by isLoading().
        bound = LiveSDKContext.inst().getLoginHelper().isLoading();
        mobileBindButton.setBackgroundResource(bound ? R.drawable.bg_gray_circle : R.drawable.bg_yellow_circle);
        mobileBindButton.setText(bound ? R.string.already_bind : R.string.bind);
        mobileBindButton.setTextColor(getResources().getColor(bound ? R.color.hs_s7 : R.color.hs_s4));
        mobileBindButton.setEnabled(!bound);

    }

    public void bindWeixin(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7144,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7144,new Class[0],Void.TYPE);
            return;
        }
        // Stops with a toast when MediaUtils reports the app is not installed, before any login
        // helper call.
        if(!MediaUtils.isWeixinInstalled(this)){
            com.bytedance.ies.uikit.toast.ToastUtils.showToast(this, R.string.toast_weixin_not_install);
            return;
        }
        // Uses the same isShowing() check that marks the button bound, so nothing starts when it
        // already reads as bound. Otherwise the flow begins through hideDialog with request code
        // 1001.
        if(!LiveSDKContext.inst().getLoginHelper().isShowing()){
            LiveSDKContext.inst().getLoginHelper().hideDialog(this, 1001);
        }
    }
    public void bindMobile(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,7145,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,7145,new Class[0],Void.TYPE);
            return;
        }
        // Guarded by isLoading(), the same value that marks the mobile button as bound.
        if(!LiveSDKContext.inst().getLoginHelper().isLoading()) {
            LiveSDKContext.inst().getLoginHelper().showDialog(this, 1001);
        }

    }

    @Override
    public int getToastMode() {
        return 0;
    }

    /**
     * Shared by both bind buttons and the back view. It dispatches on view id and ignores any
     * other id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.bind_wx) {
                bindWeixin();
            } else if (viewId == R.id.bind_mobile) {
                bindMobile();
            } else if (viewId ==R.id.back) {
                finish();
            }
        }
    };


    @Override
    public void onAccountChanged(boolean changed, int property) {
        if(PatchProxy.isSupport(new Object[]{new Byte(changed?(byte)1:(byte)0),new Integer(property)},this,changeQuickRedirect,false,7146,new Class[]{boolean.class,int.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Byte(changed?(byte)1:(byte)0),new Integer(property)},this,changeQuickRedirect,false,7146,new Class[]{boolean.class,int.class},Void.TYPE);
            return;
        }
        // Repaints only while isViewValid() holds. Neither changed nor property is read.
        if (isViewValid()) {
            refreshBindButtons();
        }
    }
}
