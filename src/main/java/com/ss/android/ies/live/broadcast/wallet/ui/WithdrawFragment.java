/*
 * Shows a withdrawal form for the platform key in its arguments, fills in the user's name and
 * avatar, and hands submissions to a WithdrawPresenter built on WithdrawSubmitter. The presenter
 * reports back through the WalletView methods: showLoading and hideLoading drive a reused progress
 * dialog, showResult posts a WithdrawItem or shows a failure toast, and showError may offer a
 * verify page. WithdrawFragmentClickListener and AmountTextWatcher2 work on its package-private
 * fields, so onCreateView must set amountInput, platform, amountHint and presenter before either
 * of them runs. amountInCents is written by the listener just before startWithdraw and read back
 * by showResult.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.util.ToastUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ugc.wallet.api.impl.WithdrawSubmitter;
import com.bytedance.ugc.wallet.mvp.presenter.WithdrawPresenter;
import com.bytedance.ugc.wallet.mvp.view.WalletView;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.mi_live.support.callback.LiveState;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.wallet.ui.model.WithdrawItem;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import de.greenrobot.event.EventBus;

/**
 * Each method opens with a Robust guard that hands the call to a patch in changeQuickRedirect when
 * one is set.
 */
public class WithdrawFragment extends AbsFragment implements WalletView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One listener serves both the back and commit views and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new WithdrawFragmentClickListener(this);

    TextView titleView;
    SimpleDraweeView avatarView;
    TextView nameView;
    /**
     * Read and rewritten by AmountTextWatcher2, and read by the click listener when submitting.
     */
    EditText amountInput;

    WithdrawPresenter presenter;
    /**
     * Amount in cents of the last submitted request; onCreateView resets it to 0.
     */
    int amountInCents;
    /**
     * Formatted once in onCreateView; it is the weixin hint and also the toast shown when the
     * weixin limit is exceeded.
     */
    String amountHint;

    /**
     * Null when the fragment has no arguments; only "alipay" and "weixin" change behaviour here.
     */
    String platform;

    /**
     * Created on the first showProgress and reused afterwards.
     */
    private ProgressDialog progressDialog;

    public static WithdrawFragment newInstance(String platform) {
    	if(PatchProxy.isSupport(new Object[]{platform}, null, changeQuickRedirect, true, 7236, new Class[]{String.class}, WithdrawFragment.class)){
    		return (WithdrawFragment)PatchProxy.accessDispatch(new Object[]{platform}, null, changeQuickRedirect, true, 7236, new Class[]{String.class}, WithdrawFragment.class);
    	}
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle bundle = new Bundle();
        // The framework restores arguments when it recreates the fragment, so the platform
        // survives recreation.
        bundle.putString("platform", platform);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadPlatform() {
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7237, new Class[0], void.class)){
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7237, new Class[0], void.class);
    		return;
    	}
        Bundle bundle = getArguments();
        if (bundle != null)
            this.platform = bundle.getString("platform");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
    	View view;
    	if(PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 7238, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)){
    		return (View)PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 7238, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
    	}else{
	        view = inflater.inflate(R.layout.fragment_withdraw, null);
	        this.titleView = ((TextView)view.findViewById(R.id.title));
	        this.avatarView = ((SimpleDraweeView)view.findViewById(R.id.avatar));
	        this.nameView = ((TextView)view.findViewById(R.id.name));
	        this.amountInput = ((EditText)view.findViewById(R.id.withdraw_amount));
	        View backView = view.findViewById(R.id.back);
	        View commitView = view.findViewById(R.id.commit);
	        backView.setOnClickListener(this.clickListener);
	        commitView.setOnClickListener(this.clickListener);
	        // Must run before the platform checks below, which read the field it sets.
	        loadPlatform();
	        this.titleView.setText(R.string.title_withdraw);
	
	        // getState() is only called once a login is confirmed.
	        if (LiveSDKContext.inst().getLoginHelper().isEnabled())
	        {
	            LiveState user = LiveSDKContext.inst().getLoginHelper().getState();
	            this.nameView.setText(user.getNickName());
	            this.avatarView.setImageURI(Uri.parse(user.getAvatarUrl()));
	        }
	        // For alipay the name is hidden, and the avatar set above is replaced by the Alipay
	        // account's avatar from the wallet info.
	        if (StringUtils.equal(this.platform, "alipay"))
	        {
	            this.nameView.setVisibility(View.GONE);
	            this.avatarView.setImageURI(Uri.parse(WalletManager.getInstance().getWalletInfo().getAliPayUserInfo().getAvatar()));
	        }
	        // A new presenter is made for each created view; onDestroyView detaches it again.
	        this.presenter = new WithdrawPresenter(new WithdrawSubmitter());
	        this.presenter.attachView(this);
	        this.amountInCents = 0;
	        // getMaxDrawMoney is in cents, since the click listener compares it with
	        // amountInCents. For the hint it is divided by 100 and truncated, so 500050 shows as
	        // 5000.
	        this.amountHint = LiveSDKContext.inst().getContext()
	                .getString(R.string.withdraw_amount_hint_format,
	                Integer.valueOf((int)(LiveSettingsManager.getInstance().getMaxDrawMoney() / 100.0D)));
	        // Only weixin gets the hint, matching the limit check in the click listener that
	        // applies only to weixin.
	        if (StringUtils.equal(this.platform, "weixin"))
	            this.amountInput.setHint(this.amountHint);
	        // The watcher is added last, once amountInput is assigned and the hint is set.
	        this.amountInput.addTextChangedListener(new AmountTextWatcher2(this));
    	}
        return view;
    }

    @Override
    public void onDestroyView()
    {
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7239, new Class[0], void.class)){
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7239, new Class[0], void.class);
    		return;
    	}
        super.onDestroyView();
        // Pairs with attachView in onCreateView.
        this.presenter.detachView();
    }

    @Override
    public void hideLoading()
    {
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7240, new Class[0], void.class)){
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7240, new Class[0], void.class);
    		return;
    	}
        hideProgress();
    }

    @Override
    public void showLoading()
    {
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7241, new Class[0], void.class)){
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7241, new Class[0], void.class);
    		return;
    	}
        // The loading dialog carries an empty message.
        showProgress("");
    }

    @Override
    public void showResult(boolean isSuccess, final String msg)
    {
    	if(PatchProxy.isSupport(new Object[]{new Byte(isSuccess ? (byte)1 : 0), msg}, this, changeQuickRedirect, false, 7242, new Class[]{boolean.class, String.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{new Byte(isSuccess ? (byte)1 : 0), msg}, this, changeQuickRedirect, false, 7242, new Class[]{boolean.class, String.class}, void.class);
    		return;
    	}
        if (isSuccess)
        {
            // The WithdrawItem pairs the amount in cents with the server message and goes to the
            // default EventBus.
            EventBus.getDefault().post(new WithdrawItem(this.amountInCents, msg));
            // Any platform other than alipay is reported with the wechat_success label.
            String label = StringUtils.equal(platform, "alipay") ? "alipay_success" : "wechat_success";
            LiveSDKContext.inst().getMobClick().onEvent(getActivity(),
                    "withdraw_money",
                    label,
            		CurrentUserManager.getInstance().getUserId(),
                    0L);
        } else {
            // On failure msg is not shown; only the fixed failure text appears.
            ToastUtils.showToast(getActivity(), R.string.withdraw_request_fail);
        }
    }

    @Override
    public void showError(Exception exception)
    {
    	if(PatchProxy.isSupport(new Object[]{exception}, this, changeQuickRedirect, false, 7243, new Class[]{Exception.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{exception}, this, changeQuickRedirect, false, 7243, new Class[]{Exception.class}, void.class);
    		return;
    	}
        // Errors that arrive once the view is no longer valid are dropped.
        if (!isViewValid())
            return;
        // Other exception types and other server codes fall through to the generic handler at the
        // end.
        if ((exception instanceof ApiServerException))
        {
            ApiServerException ex = (ApiServerException)exception;
            long type = ex.getErrorCode();
            int i;
            // Error codes 53001 and 53002 show a confirmation dialog instead of the generic error
            if ((type == 53001L) || (type == 53002L))
            {
            	// 53001 maps to 1 and 53002 maps to 2. The value is passed to openVerifyPageFromFragment
            	// along with request code 101.
            	if(type == 53001L)
            		i = 1;
            	else if (type == 53002L)
            		i = 2;
            	else
            		i = 1;
            	// The copy is needed because i is assigned in several branches, so it is not
            	// effectively final and the anonymous listener cannot capture it.
            	final int finalI = i;
                // The dialog shows the server's alert text, and its confirm button opens the
                // verify page.
                ThemeConfig.getThemedAlertDlgBuilder(getActivity()).setMessage(ex.getAlert()).setPositiveButton(R.string.confirm_zhima, new DialogInterface.OnClickListener()
                {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    	if(PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7147, new Class[]{DialogInterface.class, int.class}, void.class)){
                    		PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7147, new Class[]{DialogInterface.class, int.class}, void.class);
                    		return;
                    	}
                        LiveFeedBridge bridge = ServiceLocator.getService(LiveFeedBridge.class);
                        // Without a registered LiveFeedBridge, the button only closes the dialog.
                        if (bridge != null)
                            bridge.openVerifyPageFromFragment(WithdrawFragment.this, finalI, 101);
                    }
                }).show();
                // Skips the generic error handling below, so the user sees only the dialog.
                return;
            }
        }
        // Generic path for all other errors, given withdraw_request_fail as its string resource.
        ApiErrorHandler.showErrorCode(getActivity(), exception, R.string.withdraw_request_fail);
    }

    private void showProgress(String message)
    {
    	if(PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 7244, new Class[]{String.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 7244, new Class[]{String.class}, void.class);
    		return;
    	}
        // The dialog cannot be closed by back or by an outside touch, so it stays until
        // hideProgress runs.
        if (this.progressDialog == null)
        {
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    private void hideProgress()
    {
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7245, new Class[0], void.class)){
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7245, new Class[0], void.class);
    		return;
    	}
        // dismiss() keeps the instance so showProgress() can show it again.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
            this.progressDialog.dismiss();
    }
}
