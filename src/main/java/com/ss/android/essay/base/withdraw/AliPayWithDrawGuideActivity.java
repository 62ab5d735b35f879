/*
 * A screen for the two steps a user completes before withdrawing to Alipay: binding a mobile
 * number and authorizing Alipay. onCreate inflates the layout, then wires the views and renders
 * both rows, then creates the presenter and attaches this activity as its view. Taps reach
 * onAliPayClick and onMobileClick. The presenter reports back through showLoading, hideLoading,
 * onAuthSuccess and onAuthFailed, and isAuthing blocks a second request in between.
 * refreshBindState re-reads the account and wallet state each time an account refresh or
 * authorization success arrives, and a successful authorization closes the screen.
 */
package com.ss.android.essay.base.withdraw;

import android.os.Bundle;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.ies.live.sdk.wallet.data.repository.AliPayAuthRepository;
import com.ss.android.ies.live.sdk.wallet.data.repository.WalletRepository;
import com.ss.android.ies.live.sdk.wallet.model.WalletInfo;
import com.ss.android.ies.live.sdk.wallet.mvp.view.AliPayAuthView;
import com.ss.android.ies.live.sdk.wallet.mvp.presenter.AliPayAuthPresenter;
import com.ss.android.ies.live.sdk.wallet.WalletManager;
import com.ss.android.ies.live.sdk.widget.LoadingStatusView;
import com.ss.android.sdk.activity.SSActivity;
import com.ss.android.sdk.app.OnAccountRefreshListener;
import com.ss.android.sdk.app.AccountData;

public class AliPayWithDrawGuideActivity extends SSActivity implements AliPayAuthView, OnAccountRefreshListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created in initPresenter and detached in onDestroy.
     */
    private AliPayAuthPresenter presenter;
    TextView titleView;
    TextView bindMobileView;
    TextView bindAliView;
    LoadingStatusView statusView;
    /* Guards against starting a second Alipay authorization while one is pending */
    private boolean isAuthing;

    @Override
    protected void onCreate(Bundle bundle) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, 5097)) {
            super.onCreate(bundle);
            setContentView(R.layout.activity_alipay_withdraw_guide);
            // Must follow setContentView, because initViews looks views up with findViewById.
            init();
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{bundle}, this, changeQuickRedirect, false, 5097);
    }

    private void init() {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5098)) {
            initViews();
            // Views come first, so the rows are already rendered before any presenter callback can
            // touch statusView.
            initPresenter();
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 5098);
    }

    private void initPresenter() {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5099)) {
            this.presenter = new AliPayAuthPresenter(this, new AliPayAuthRepository(), new WalletRepository());
            // From here the presenter calls back into this activity's AliPayAuthView methods until
            // detachView in onDestroy.
            this.presenter.attachView(this);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 5099);
    }

    @Override
    protected void onDestroy() {
        // Covers the case where initPresenter did not run.
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        super.onDestroy();
    }

    private void initViews() {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5100)) {
            this.titleView = (TextView) findViewById(R.id.title);
            this.bindMobileView = (TextView) findViewById(R.id.bind_mobile);
            this.bindAliView = (TextView) findViewById(R.id.bind_ali);
            this.statusView = (LoadingStatusView) findViewById(R.id.status_view);
            findViewById(R.id.layout_ali_pay).setOnClickListener(new AliPayClickListener(this));
            findViewById(R.id.layout_mobile).setOnClickListener(new MobileClickListener(this));
            findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
            this.titleView.setText(R.string.title_withdraw_guide);
            // Sets up the loading indicator later driven by showLoading and hideLoading.
            this.statusView.setBuilder(LoadingStatusView.Builder.create(this)
                    .setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
            // First render of both rows from the current account and wallet state.
            refreshBindState();
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 5100);
    }

    private void refreshBindState() {
        // Starts true and flips only when Alipay is authorized, so it ends as the inverse of
        // aliPayAuthed.
        boolean enabled = true;
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5101)) {
            // A bound number gives a gray circle, the "already bound" text, color s7 and a
            // disabled view. An unbound number gives a yellow circle, the bind text, color s4 and
            // an enabled view. isMobileBound is queried again for each property.
            this.bindMobileView.setBackgroundResource(isMobileBound() ? R.drawable.bg_gray_circle : R.drawable.bg_yellow_circle);
            this.bindMobileView.setText(isMobileBound() ? R.string.already_bind : R.string.bind);
            this.bindMobileView.setTextColor(getResources().getColor(isMobileBound() ? R.color.hs_s7 : R.color.hs_s4));
            // The click listener is set on R.id.layout_mobile, a different view, so onMobileClick
            // repeats the bound check rather than relying on this.
            this.bindMobileView.setEnabled(!isMobileBound());
            // Read once into a local and then styled the same way as the mobile row.
            boolean aliPayAuthed = isAliPayAuthed();
            this.bindAliView.setBackgroundResource(aliPayAuthed ? R.drawable.bg_gray_circle : R.drawable.bg_yellow_circle);
            this.bindAliView.setText(aliPayAuthed ? R.string.after_authed : R.string.auth);
            this.bindAliView.setTextColor(getResources().getColor(aliPayAuthed ? R.color.hs_s7 : R.color.hs_s4));
            TextView textView = this.bindAliView;
            if (aliPayAuthed) {
                enabled = false;
            }
            textView.setEnabled(enabled);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 5101);
    }

    private boolean isMobileBound() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5102)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5102)).booleanValue();
        }
        // Reads the MOBILE platform binding from AccountData.
        return AccountData.getInstance().isPlatformBound(com.ss.android.sdk.data.PlatformItems.MOBILE.name);
    }

    private boolean isAliPayAuthed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5103)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5103)).booleanValue();
        }
        WalletInfo walletInfo = WalletManager.getInstance().getWalletInfo();
        // Missing wallet info counts as not authorized, so the row offers authorization.
        if (walletInfo == null || !walletInfo.isAliPayAuth()) {
            return false;
        }
        return true;
    }

    public void onAliPayClick() {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5104)) {
            // Taps are ignored once Alipay is authorized or while a request is pending.
            if (!isAliPayAuthed() && !this.isAuthing) {
                // Checks run in order: network, then login, then the request. Only the last branch
                // sets isAuthing, so a failed check leaves the user free to tap again.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    com.bytedance.ies.uikit.toast.ToastUtils.showToast(this, R.string.network_unavailable);
                } else if (!AccountData.getInstance().isLogin()) {
                    com.ss.android.ugc.live.core.ui.utils.LoginDialogUtils.showLoginDialog(this, R.string.login_dialog_message);
                } else {
                    // Set before authAliPay so that a synchronous onAuthSuccess or onAuthFailed,
                    // which both clear it, does not leave it stuck true.
                    this.isAuthing = true;
                    this.presenter.authAliPay();
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 5104);
        }
    }

    public void onMobileClick() {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5105)) {
            if (!isMobileBound()) {
                // Starts mobile verification from this activity with request code 1001.
                com.ss.android.essay.base.mobile.MobileFlowHelper.startMobileVerification(this, 1001);
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 5105);
        }
    }

    public void onAccountRefresh(boolean loginSucess, int eventType) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Boolean(loginSucess), new Integer(eventType)}, this, changeQuickRedirect, false, 5106)) {
            // Both parameters are ignored; any account event re-renders both rows while
            // isViewValid reports true.
            if (isViewValid()) {
                refreshBindState();
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(loginSucess), new Integer(eventType)}, this, changeQuickRedirect, false, 5106);
        }
    }

    public void onAuthSuccess() {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5107)) {
            // Logs the authorization event with the current user id before any state change.
            MobClickCombiner.onEvent(this, "mandate_money", "alipay", com.ss.android.ies.live.sdk.user.manager.UserManager.getInstance().getCurrentUserId(), 0L);
            // Cleared whether or not the view is still valid.
            this.isAuthing = false;
            if (isViewValid()) {
                refreshBindState();
            }
            // The screen closes after success even when the view was no longer valid for a
            // refresh.
            finish();
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 5107);
        }
    }

    public void onAuthFailed(Exception e) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 5108)) {
            // The error is shown through ApiExceptionHandler. The flag is cleared so the user can
            // retry, and the screen stays open.
            com.ss.android.ies.live.sdk.app.api.exceptions.ApiExceptionHandler.handle(this, e);
            this.isAuthing = false;
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{e}, this, changeQuickRedirect, false, 5108);
        }
    }

    public void showLoading() {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5109)) {
            // Skipped once the view is no longer valid, so a late presenter callback does not
            // touch the layout.
            if (isViewValid()) {
                this.statusView.showLoading();
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 5109);
        }
    }

    public void hideLoading() {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5110)) {
            if (isViewValid()) {
                // reset clears the loading display started by showLoading.
                this.statusView.reset();
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 5110);
        }
    }
}
