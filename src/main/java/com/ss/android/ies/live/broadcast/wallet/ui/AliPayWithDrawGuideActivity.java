/*
 * Guides the user through the two steps needed before withdrawing: binding a mobile number and
 * authorizing Alipay. Each step is shown as a circular button that turns gray, shows a done label
 * and is disabled once its step is complete. onCreate registers the activity as the login helper's
 * account listener, then builds the views and then the presenter. Taps on the two rows go through
 * an AliPayGuideClickListener that is given this activity. The presenter reports back through the
 * AliPayAuthView callbacks: showLoading and hideLoading drive statusView, onAuthDone logs an
 * event, redraws the buttons and closes the page, and showError reports the failure and allows
 * another attempt.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.bytedance.ugc.wallet.api.impl.AliPayAuthInfoImpl;
import com.bytedance.ugc.wallet.api.impl.AliPayBindImpl;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.mvp.presenter.AliPayAuthPresenter;
import com.bytedance.ugc.wallet.mvp.view.AliPayAuthView;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_live.support.callback.AccountRefreshListener;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

/**
 * 提现引导页面
 *
 */
public class AliPayWithDrawGuideActivity extends ToastBaseActivity implements AliPayAuthView, AccountRefreshListener {

    /**
     * Static hook checked by the PatchProxy guards at the top of most methods. When isSupport
     * reports true, accessDispatch handles the call and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    TextView titleView;
    /**
     * 绑定手机号
     */
    TextView bindMobileView;

    /**
     * 绑定支付宝
     */
    TextView bindAliView;
    LoadingStatusView statusView;

    private AliPayAuthPresenter presenter;

    /**
     * Blocks a second Alipay auth request while one is pending. Only requestAliPayAuth sets it;
     * onAuthDone and showError clear it.
     */
    private boolean requesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If this guard dispatches, super.onCreate, the layout and init are all skipped for this
        // call.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7148, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7148, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_withdraw_guide);
        // Registering here lets onAccountChanged redraw the buttons after a dialog opened by
        // bindMobile changes the account.
        LiveSDKContext.inst().getLoginHelper().setListener(this);
        init();
    }

    private void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7149, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7149, new Class[0], Void.TYPE);
            return;
        }
        // The views must be looked up first, because initViews calls refreshButtons, which writes
        // to bindMobileView and bindAliView.
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7150, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7150, new Class[0], Void.TYPE);
            return;
        }
        // The presenter gets this activity plus the Alipay auth-info and bind implementations, and
        // attachView makes this activity the target of its callbacks.
        presenter = new AliPayAuthPresenter(this, new AliPayAuthInfoImpl(), new AliPayBindImpl());
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // presenter stays null when init never ran, for example when onCreate was dispatched to a
        // patch.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7151, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7151, new Class[0], Void.TYPE);
            return;
        }
        titleView = (TextView)findViewById(R.id.title);
        bindMobileView = (TextView)findViewById(R.id.bind_mobile);
        bindAliView = (TextView)findViewById(R.id.bind_ali);
        statusView = (LoadingStatusView)findViewById(R.id.status_view);
        titleView.setText(R.string.title_withdraw_guide);

        // The loading view's progress indicator is sized from the default_list_progressbar_size
        // dimension.
        statusView.setBuilder(LoadingStatusView.Builder.create(this).setProgressSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
        // The buttons are painted from the current state before any click listener is attached.
        refreshButtons();
        findViewById(R.id.layout_ali_pay).setOnClickListener(clickListener);
        findViewById(R.id.layout_mobile).setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
    }

    private void refreshButtons() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7152, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7152, new Class[0], Void.TYPE);
            return;
        }
        // Each button follows the same mapping. When its step is done it gets bg_gray_circle, a
        // done label, color hs_s7 and is disabled. Otherwise it gets bg_yellow_circle, an action
        // label, hs_s4 and is enabled. For example, with Alipay already authorized, bindAliView
        // shows after_authed in gray and is disabled.
        bindMobileView.setBackgroundResource(isMobileBound() ? R.drawable.bg_gray_circle : R.drawable.bg_yellow_circle);
        bindMobileView.setText(isMobileBound() ? R.string.already_bind : R.string.bind);
        bindMobileView.setTextColor(getResources().getColor(isMobileBound() ? R.color.hs_s7 : R.color.hs_s4));
        bindMobileView.setEnabled(!isMobileBound());

        // Alipay state is read once into a local, while isMobileBound is called separately for
        // each of the four mobile settings.
        boolean aliPayAuthed = isAliPayAuthed();
        bindAliView.setBackgroundResource(aliPayAuthed ? R.drawable.bg_gray_circle : R.drawable.bg_yellow_circle);
        bindAliView.setText(aliPayAuthed ? R.string.after_authed : R.string.auth);
        bindAliView.setTextColor(getResources().getColor(aliPayAuthed ? R.color.hs_s7 : R.color.hs_s4));
        bindAliView.setEnabled(!aliPayAuthed);

    }

    private boolean isMobileBound() {
        // The result is the login helper's isLoading() value, unless a patch supplies it.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7153, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7153, new Class[0], Boolean.TYPE)).booleanValue() : LiveSDKContext.inst().getLoginHelper().isLoading();
    }

    private boolean isAliPayAuthed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7154, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7154, new Class[0], Boolean.TYPE)).booleanValue();
        }
        WalletInfo walletInfo = WalletManager.getInstance().getWalletInfo();
        // Missing wallet info counts as not authorized, so the Alipay button stays yellow and
        // enabled.
        if (walletInfo == null || !walletInfo.isAliPayAuth()) {
            return false;
        }
        return true;
    }

    /**
     * The listener is built by a field initializer, so it exists before onCreate attaches it in
     * initViews.
     */
    private View.OnClickListener clickListener = new AliPayGuideClickListener(this);


    @Override
    public int getToastMode() {
        // Returns toast mode 0 to ToastBaseActivity.
        return 0;
    }

    public void requestAliPayAuth() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7155, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7155, new Class[0], Void.TYPE);
            return;
        }
        // This returns without doing anything when Alipay is already authorized or a request is
        // still pending.
        if (isAliPayAuthed() || requesting) {
            return;
        }
        // The checks run in order: network first, then login state, and only then the request. In
        // the first two branches requesting stays false, so a later tap can try again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable);
        } else if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            // When the login helper is not enabled, a login dialog is shown instead of starting
            // the auth request.
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(this, R.string.login_dialog_message, null, -1);
        } else {
            // Set before refresh, so repeated taps are ignored until onAuthDone or showError
            // runs.
            requesting = true;
            presenter.refresh();
        }
    }


    public void bindMobile() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7156, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7156, new Class[0], Void.TYPE);
            return;
        }
        if (!isMobileBound()) {
            // The dialog is opened with code 1001, and only while isMobileBound is false;
            // otherwise the tap does nothing.
            LiveSDKContext.inst().getLoginHelper().showDialog(this, 1001);
        }
    }

    @Override
    public void onAccountChanged(boolean succeed, int errCode) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(succeed ? (byte) 1 : (byte) 0), Integer.valueOf(errCode)}, this, changeQuickRedirect, false, 7157, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(succeed ? (byte) 1 : (byte) 0), Integer.valueOf(errCode)}, this, changeQuickRedirect, false, 7157, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The buttons are redrawn only while isViewValid holds, so a callback that arrives after
        // teardown does not touch the views.
        if (isViewValid()) {
            refreshButtons();
        }
    }

    @Override
    public void onAuthDone() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7158, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7158, new Class[0], Void.TYPE);
            return;
        }
        // Records a "mandate_money" event with label "alipay", the current user's id and 0 as the
        // extra value.
        LiveSDKContext.inst().getMobClick().onEvent(this, "mandate_money", "alipay", CurrentUserManager.getInstance().getUserId(), 0L);
        requesting = false;

        if (isViewValid()) {
            refreshButtons();
        }
        // finish runs even when the views are no longer valid, so a successful auth always closes
        // this page.
        finish();

    }

    @Override
    public void showError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 7159, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 7159, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        // The flag is cleared after the error is shown, so the next tap on the Alipay row can send
        // a new request.
        ApiErrorHandler.showError(this, e);
        requesting = false;
    }

    @Override
    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7160, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7160, new Class[0], Void.TYPE);
            return;
        }
        if (isViewValid()) {
            statusView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7161, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7161, new Class[0], Void.TYPE);
        } else if (isViewValid()) {
            statusView.reset();
        }
    }
}
