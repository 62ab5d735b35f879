/*
 * Shows a wallet screen with income counts, a balance and withdrawal rows for three channels, and
 * sends taps on them to withdrawal, guide or notice screens. onCreateView inflates the layout, and
 * initViews wires the views, creates an IncomeSharePresenter, attaches this fragment as its
 * IncomeShareView and starts loadIncomeShare. The presenter then calls back into showLoading,
 * showWalletInfo, showLoadError and the auth setters. bindWalletInfo copies a WalletInfo into the
 * views and into fields (auth flags, needVerify, reviewPrompt, toast texts) that onClick later
 * reads to pick a destination. onResume either reloads after the bank guide or rebinds
 * WalletManager's cached info, and onDestroy dismisses dialogs, detaches the presenter and
 * unregisters from EventBus.
 */
package com.ss.android.ies.live.broadcast.wallet.ui.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ugc.wallet.api.impl.WalletActivator;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.model.WalletInviteGuide;
import com.bytedance.ugc.wallet.model.WithdrawLimitInfo;
import com.bytedance.ugc.wallet.mvp.presenter.IncomeSharePresenter;
import com.bytedance.ugc.wallet.mvp.view.IncomeShareView;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.wallet.ui.AliPayWithDrawGuideActivity;
import com.ss.android.ies.live.broadcast.wallet.ui.BankWithdrawGuideActivity;
import com.ss.android.ies.livebroadcast.withdraw.ui.WithdrawActivity;
import com.ss.android.ies.live.broadcast.wallet.ui.WithdrawGuideActivity;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.SelectedMaterial;

import de.greenrobot.event.EventBus;

/**
 * The fragment is both the click listener for its rows and the IncomeShareView that the presenter
 * reports into, so UI state and presenter results meet in the same fields.
 */
public class WalletFragment extends AbsFragment implements View.OnClickListener, IncomeShareView {
  public static ChangeQuickRedirect changeQuickRedirect;
  private final static String TAG = WalletFragment.class.getSimpleName();
  LoadingStatusView statusView;
  LinearLayout normalView;
  TextView aliAuthTag;
  TextView weixinAuthTag;
  View bankWithdrawView;
  TextView bankAuthTag;
  TextView bankLimit;
  View aliWithdrawView;
  TextView aliLimit;
  View weixinWithdrawView;
  TextView weixinLimit;
  TextView faqView;
  TextView dayFireNums;
  TextView liveFireNums;
  TextView otherLiveFireNums;
  TextView currentMoney;
  CheckBox protocolCheckBox;
  TextView protocolRightText;
  LinearLayout liveFireNumsLayout;
  LinearLayout otherLiveFireNumsLayout;
  RelativeLayout inviteTipsLayout;
  TextView inviteTips;
  TextView inviteButtonName;
  /**
   * Captured from the inflated root in onCreateView and null before that, so the dialogs and
   * toasts that use it need the view to exist.
   */
  private Context context;
  /**
   * The three auth flags decide in onClick between opening WithdrawActivity and the channel's
   * guide screen. The weixin and ali flags come from the presenter setters, and the bank flag
   * comes from WalletInfo.getBankAuth in bindWalletInfo.
   */
  private boolean weixinAuthed;
  private boolean aliAuthed;
  private boolean bankAuthed;
  /**
   * Toast texts are copied from WalletInfo on each bind. The live and other texts are shown when
   * their rows are tapped, and a null text makes that tap do nothing.
   */
  private String videoToastRatio;
  private String liveToastRatio;
  private String otherToastRatio;
  IncomeSharePresenter walletPresenter;

  /**
   * Copied from WalletInfo.getNeedVerify. A value of 1 or 2 sends a tap on an authed channel to
   * showVerifyNotice instead of WithdrawActivity, and the value is also passed on to the bank
   * guide.
   */
  int needVerify;
  /**
   * When non-empty, showVerifyNotice shows this text as is, in place of the stock notice.
   */
  private String reviewPrompt;

  /**
   * Holds the latest dialog built by showProtocolDialog, which onDestroy dismisses.
   */
  Dialog protocolDialog;
  /**
   * Built on the first showProgress and then reused; it is hidden rather than dismissed between
   * uses.
   */
  private ProgressDialog progressDialog;

  /**
   * Built on the first showAgreement and kept for later taps.
   */
  private Dialog agreementDialog;

  // Set when the bank guide is opened, so the wallet is reloaded on return.
  boolean pendingRefresh = false;

  /**
   * No arguments bundle is set, so all data reaches the fragment through the presenter after it is
   * created.
   */
  public static WalletFragment newInstance() {
    // As in most methods here, when PatchProxy reports support for this method the call goes
    // through PatchProxy.accessDispatch and the body below does not run.
    if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 7179,
        new Class[0], WalletFragment.class)) {
      return (WalletFragment) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect,
          true, 7179, new Class[0], WalletFragment.class);
    }

    return new WalletFragment();
  }

  @Override public void onResume() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7180,
        new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7180,
          new Class[0], Void.TYPE);
      return;
    }

    super.onResume();
    // After the bank guide, the wallet is fetched again so the screen shows fresh data. Clearing
    // the flag makes later resumes take the cheaper path below.
    if (pendingRefresh && walletPresenter != null) {
      walletPresenter.loadIncomeShare();
      pendingRefresh = false;
    } else if (!walletPresenter.isLoading()) {
      bindWalletInfo(WalletManager.getInstance().getWalletInfo());
    }
  }

  @Override public void onDestroy() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7181,
        new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7181,
          new Class[0], Void.TYPE);
      return;
    }

    if (agreementDialog != null) {
      agreementDialog.dismiss();
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (protocolDialog != null) {
      protocolDialog.dismiss();
    }
    // The presenter is detached so its callbacks stop reaching this fragment, and the EventBus
    // registration is dropped. The dialogs are dismissed first so their windows do not
    // outlive the fragment.
    walletPresenter.detachView();
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedinstanceState) {
    if (PatchProxy.isSupport(new Object[]{inflater, container, savedinstanceState},
        this, changeQuickRedirect, false, 7182,
        new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
        View.class)) {
      return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedinstanceState},
          this, changeQuickRedirect, false, 7182,
          new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
    }

    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    View v = inflater.inflate(R.layout.fragment_wallet, container, false);
    context = v.getContext();
    initViews(v);
    return v;
  }

  private void initViews(View v) {
    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect,
        false, 7183, new Class[]{View.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect,
          false, 7183, new Class[]{View.class}, Void.TYPE);
      return;
    }

    statusView = (LoadingStatusView) v.findViewById(R.id.status_view);
    normalView = (LinearLayout) v.findViewById(R.id.normal_view);

    aliAuthTag = (TextView) v.findViewById(R.id.tag_ali_auth);
    weixinAuthTag = (TextView) v.findViewById(R.id.tag_weixin_auth);

    bankWithdrawView = v.findViewById(R.id.bank_withdraw);
    bankAuthTag = (TextView) v.findViewById(R.id.tag_bank_auth);
    bankLimit = (TextView) v.findViewById(R.id.bank_limit);

    aliWithdrawView = v.findViewById(R.id.ali_withdraw);
    aliLimit = (TextView) v.findViewById(R.id.ali_limit);

    weixinWithdrawView = v.findViewById(R.id.weixin_withdraw);
    weixinLimit = (TextView) v.findViewById(R.id.weixin_limit);

    protocolCheckBox = (CheckBox) v.findViewById(R.id.cb_agree_protocal);
    protocolRightText = (TextView) v.findViewById(R.id.tv_protocal_right);

    // The weixin row is shown only while LiveBroadcastManager reports enabled. The other rows get
    // their visibility later, from bindWalletInfo.
    if (LiveBroadcastManager.getInstance().isEnabled()) {
      weixinWithdrawView.setVisibility(View.VISIBLE);
    } else {
      weixinWithdrawView.setVisibility(View.GONE);
    }

    faqView = (TextView) v.findViewById(R.id.faq);
    dayFireNums = (TextView) v.findViewById(R.id.tv_day_firenums);
    liveFireNums = (TextView) v.findViewById(R.id.tv_live_firenums);
    otherLiveFireNums = (TextView) v.findViewById(R.id.tv_live_other_firenums);
    currentMoney = (TextView) v.findViewById(R.id.tv_current_money);
    liveFireNumsLayout = (LinearLayout) v.findViewById(R.id.ll_live_firenums);
    otherLiveFireNumsLayout = (LinearLayout) v.findViewById(R.id.ll_other_live_firenums);

    inviteTipsLayout = (RelativeLayout) v.findViewById(R.id.wallet_invite_tips_ly);
    inviteTips = (TextView) v.findViewById(R.id.wallet_invite_tips);
    inviteButtonName = (TextView) v.findViewById(R.id.wallet_invite_button_name);

    // The error view is inflated without a parent and handed to statusView's builder. Tapping it
    // goes to WithdrawBackListener.
    View errorView =
        LayoutInflater.from(context).inflate(R.layout.layout_diamond_loading_error, null);
    errorView.setOnClickListener(new WithdrawBackListener(this));
    statusView.setBuilder(LoadingStatusView.Builder.createDefaultBuilder(context)
        .setErrorView(errorView)
        .setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));

    // These six views send their taps into onClick, which branches on the view id.
    weixinWithdrawView.setOnClickListener(this);
    aliWithdrawView.setOnClickListener(this);
    bankWithdrawView.setOnClickListener(this);
    liveFireNumsLayout.setOnClickListener(this);
    otherLiveFireNumsLayout.setOnClickListener(this);
    protocolRightText.setOnClickListener(this);

    // The view is attached before loadIncomeShare so that the callbacks the load triggers have a
    // target. The first load therefore starts as soon as the view is built.
    walletPresenter = new IncomeSharePresenter(new WalletActivator());
    walletPresenter.attachView(this);
    walletPresenter.loadIncomeShare();
    faqView.setVisibility(View.GONE);
    // One analytics event with category my_wallet and label enter is logged each time the view is
    // created.
    LiveSDKContext.inst().getMobClick().onEvent(context, "my_wallet", "enter");
  }

  private void updateAuthTags() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
        false, 7184, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
          false, 7184, new Class[0], Void.TYPE);
      return;
    }

    // All three tags are redrawn whichever flag changed. A true flag gives the hs_s2 colour and
    // after_authed text, and a false one gives not_auth and before_authed.
    Context context = LiveSDKContext.inst().getContext();
    aliAuthTag.setTextColor(
        context.getResources().getColor(aliAuthed ? R.color.hs_s2 : R.color.not_auth));
    aliAuthTag.setText(context.getResources()
        .getString(aliAuthed ? R.string.after_authed : R.string.before_authed));

    weixinAuthTag.setTextColor(
        context.getResources().getColor(weixinAuthed ? R.color.hs_s2 : R.color.not_auth));
    weixinAuthTag.setText(context.getResources()
        .getString(weixinAuthed ? R.string.after_authed : R.string.before_authed));

    bankAuthTag.setTextColor(
        context.getResources().getColor(bankAuthed ? R.color.hs_s2 : R.color.not_auth));
    bankAuthTag.setText(context.getResources()
        .getString(bankAuthed ? R.string.after_authed : R.string.before_authed));
  }

  private void showProtocolDialog(String url, String title) {
    if (PatchProxy.isSupport(new Object[]{url, title},
        this, changeQuickRedirect, false, 7185,
        new Class[]{String.class, String.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{url, title},
          this, changeQuickRedirect, false, 7185,
          new Class[]{String.class, String.class}, Void.TYPE);
      return;
    }

    // A new dialog is built on every call and replaces the field. Its OK button is hidden, so it
    // closes through the back button's HideDialogListener or by cancelling.
    protocolDialog = new Dialog(context, R.style.protocol_dialog);
    protocolDialog.setContentView(R.layout.protocol_layout);
    protocolDialog.setCancelable(true);
    TextView titleView = (TextView) protocolDialog.findViewById(R.id.title);
    titleView.setText(title);
    protocolDialog.findViewById(R.id.back_btn).setOnClickListener(new HideDialogListener(this));
    Button okButton = (Button) protocolDialog.findViewById(R.id.ok_btn);
    okButton.setVisibility(View.GONE);

    WebView webView = (WebView) protocolDialog.findViewById(R.id.webview);
    webView.loadUrl(url);
    protocolDialog.show();
  }

  /**
   * This gate runs before WithdrawActivity opens. It returns false and shows a toast when
   * WalletManager's available money is below 100: for example, 99 blocks and 100 passes.
   */
  private boolean setupWindow() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
        7186, new Class[0], Boolean.TYPE)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
          7186, new Class[0], Boolean.TYPE);
    }
    if (WalletManager.getInstance().getAvailableMoney() < 100) {
      com.bytedance.ies.uikit.toast.ToastUtils.displayToast(context, R.string.withdraw_available_money_not_enough);
      return false;
    }
    return true;
  }

  public void showFaq() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7187,
        new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7187,
          new Class[0], Void.TYPE);
      return;
    }

    // Opens the FAQ page in the protocol dialog under the wallet FAQ title.
    showProtocolDialog("https://www.video.example/inapp/faq/", getString(R.string.title_wallet_faq));
  }

  @Override public void onClick(View v) {
    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7188,
        new Class[]{View.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7188,
          new Class[]{View.class}, Void.TYPE);
      return;
    }

    // Withdraw taps pass two gates first. Nothing happens until statusView has been reset by
    // hideLoading or showWalletInfo, and an unchecked protocol box only shows an alert asking the
    // user to read the agreement.
    int i = v.getId();
    if (i == R.id.ali_withdraw || i == R.id.weixin_withdraw || i == R.id.bank_withdraw) {
      if (statusView != null && !statusView.isReset()) return;
      if (!protocolCheckBox.isChecked()) {
        ThemeConfig.getThemedAlertDlgBuilder(getActivity())
            .setMessage(R.string.notify_read_protocal)
            .setPositiveButton(R.string.confirm, null)
            .show();
        return;
      }
    }

    // Each channel follows the same rule. If authed and needVerify is 1 or 2, showVerifyNotice
    // runs; if authed otherwise, setupWindow gates WithdrawActivity with a platform extra; if not
    // authed, the channel's guide opens.
    if (i == R.id.ali_withdraw) {
      if (aliAuthed) {
        if (needVerify == 1 || needVerify == 2) {
          showVerifyNotice();
        } else {
          if (setupWindow()) {
            Intent intent = new Intent(getActivity(), WithdrawActivity.class);
            intent.putExtra("platform", "alipay");
            startActivity(intent);
          }
        }
      } else {
        Intent intent = new Intent(getActivity(), AliPayWithDrawGuideActivity.class);
        startActivity(intent);
      }
    } else if (i == R.id.weixin_withdraw) {
      if (weixinAuthed) {
        if (needVerify == 1 || needVerify == 2) {
          showVerifyNotice();
        } else {
          if (setupWindow()) {
            Intent intent = new Intent(getActivity(), WithdrawActivity.class);
            intent.putExtra("platform", "weixin");
            startActivity(intent);
          }
        }
      } else {
        Intent intent = new Intent(getActivity(), WithdrawGuideActivity.class);
        startActivity(intent);
      }
    } else if (i == R.id.bank_withdraw) {
      // For the bank row, an existing but unverified SelectedMaterial is handed to the login
      // helper before any auth check. A null SelectedMaterial skips this gate.
      SelectedMaterial selectedMaterial = AccountManager.getInstance().getSelectedMaterial();
      if (selectedMaterial != null && !selectedMaterial.verified) {
        LiveSDKContext.inst().getLoginHelper().dismissDialog(getActivity(), 10005);
      } else if (bankAuthed) {
        if (needVerify == 1 || needVerify == 2) {
          showVerifyNotice();
        } else {
          if (setupWindow()) {
            Intent intent = new Intent(getActivity(), WithdrawActivity.class);
            intent.putExtra("platform", "yunzhanghu");
            startActivity(intent);
          }
        }
      } else {
        // pendingRefresh is set before the guide starts so that onResume reloads the wallet on
        // return. needVerify and reviewPrompt travel to the guide as extras.
        pendingRefresh = true;
        Intent intent = new Intent(getActivity(), BankWithdrawGuideActivity.class);
        intent.putExtra("extra_need_verify", needVerify);
        intent.putExtra("extra_verify_status", reviewPrompt);
        startActivity(intent);
      }
    } else if (i == R.id.today_ticket_intro) {
      // The page URL comes from the tapped view's tag; a null or empty tag makes the tap do
      // nothing.
      String url = (String) v.getTag();
      if (StringUtils.isEmpty(url)) return;
      showProtocolDialog(url, getString(R.string.title_wallet_faq));
    } else if (i == R.id.faq) {
      showFaq();
    } else if (i == R.id.ll_live_firenums) {
      // These row taps toast the ratio text copied in bindWalletInfo; null skips the toast.
      if (liveToastRatio != null) {
        com.bytedance.ies.uikit.toast.ToastUtils.displayToast(context, liveToastRatio);
      }
    } else if (i == R.id.ll_other_live_firenums) {
      if (otherToastRatio != null) {
        com.bytedance.ies.uikit.toast.ToastUtils.displayToast(context, otherToastRatio);
      }
    } else if (i == R.id.tv_protocal_right) {
      showAgreement();
    }
  }

  private void showVerifyNotice() {
    if (PatchProxy.isSupport(new Object[0], this,
        changeQuickRedirect, false, 7189, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this,
          changeQuickRedirect, false, 7189, new Class[0], Void.TYPE);
      return;
    }

    // A prompt from WalletInfo takes priority and gets a plain confirm button with no listener.
    // Otherwise needVerify 2 selects withdraw_verify_notice_user, and every other value, 1
    // included, keeps withdraw_verify_notice. In that case the confirm_zhima button carries
    // ConfirmDialogListener.
    if (!TextUtils.isEmpty(reviewPrompt)) {
      ThemeConfig.getThemedAlertDlgBuilder(getActivity())
          .setMessage(reviewPrompt)
          .setPositiveButton(R.string.confirm, null)
          .show();
    } else {
      int messageResId = R.string.withdraw_verify_notice;
      if (needVerify == 1) {
        messageResId = R.string.withdraw_verify_notice;
      } else if (needVerify == 2) {
        messageResId = R.string.withdraw_verify_notice_user;
      }
      ThemeConfig.getThemedAlertDlgBuilder(getActivity())
          .setMessage(messageResId)
          .setPositiveButton(R.string.confirm_zhima, new ConfirmDialogListener(this))
          .show();
    }
  }

  private void showProgress(String message) {
    if (PatchProxy.isSupport(new Object[]{message},
        this, changeQuickRedirect, false, 7190,
        new Class[]{String.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{message},
          this, changeQuickRedirect, false, 7190,
          new Class[]{String.class}, Void.TYPE);
      return;
    }

    // The dialog cannot be closed by back or by an outside touch, so only dismissProgress or
    // onDestroy removes it. Each call replaces the message.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(context);
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
    }
    progressDialog.setMessage(message);
    progressDialog.show();
  }

  private void setupImmersion() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
        7191, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
          7191, new Class[0], Void.TYPE);
      return;
    }

    // hide keeps the dialog object for reuse by showProgress; only onDestroy dismisses it.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.hide();
    }
  }

  private void bindWalletInfo(WalletInfo walletInfo) {
    if (PatchProxy.isSupport(new Object[]{walletInfo},
        this, changeQuickRedirect, false, 7192,
        new Class[]{WalletInfo.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{walletInfo},
          this, changeQuickRedirect, false, 7192,
          new Class[]{WalletInfo.class}, Void.TYPE);
      return;
    }

    // A null info leaves both the views and the copied fields unchanged.
    if (walletInfo == null) {
      return;
    }

    // Counts and balance are only written while normalView is visible. showWalletInfo makes it
    // visible first, but a rebind from onResume after showLoading or showLoadError skips this
    // block.
    if (normalView.getVisibility() == View.VISIBLE) {
      String todayTicket = String.valueOf(walletInfo.getmTodayTicket());
      // The video total is formatted but not shown.
      long videoTotalTickets = walletInfo.getmTotalVideoTicket();
      String videoIncome = "";
      // The same rule applies to all three totals. Below 10000 the number is shown plainly; an
      // exact multiple drops the decimals, so 30000 gives 3万; any other value gets two decimals,
      // so 25000 gives 2.50万 and 12345 gives 1.23万. String.format uses the default locale for the
      // decimal separator.
      if (videoTotalTickets >= 10000) {
        if (videoTotalTickets % 10000 == 0) {
          videoIncome = String.valueOf(videoTotalTickets / 10000) + "万";
        } else {
          videoIncome = String.format("%.2f", videoTotalTickets / 10000.00) + "万";
        }
      } else {
        videoIncome = String.valueOf(videoTotalTickets);
      }

      long liveTotalTickets = walletInfo.getmTotalLiveTicket();
      String liveIncome = "";
      if (liveTotalTickets >= 10000L) {
        if (liveTotalTickets % 10000L == 0) {
          liveIncome = String.valueOf(liveTotalTickets / 10000) + "万";
        } else {
          liveIncome = String.format("%.2f", liveTotalTickets / 10000.00) + "万";
        }
      } else {
        liveIncome = String.valueOf(liveTotalTickets);
      }

      long otherTotalTickets = walletInfo.getmTotalOtherTicket();
      String otherIncome = "";
      if (otherTotalTickets >= 10000L) {
        if (otherTotalTickets % 10000L == 0) {
          otherIncome = String.valueOf(otherTotalTickets / 10000) + "万";
        } else {
          otherIncome = String.format("%.2f", otherTotalTickets / 10000.00) + "万";
        }
      } else {
        otherIncome = String.valueOf(otherTotalTickets);
      }

      // String.valueOf of the total is never empty, so the balance is always written. It is
      // divided by 100 with two decimals: for example, 12345 becomes 123.45.
      String amount = String.valueOf(walletInfo.getTotalMoney());
      if (!TextUtils.isEmpty(todayTicket)) {
        dayFireNums.setText(todayTicket);
      }
      if (!TextUtils.isEmpty(liveIncome)) {
        liveFireNums.setText(liveIncome);
      }
      if (!TextUtils.isEmpty(otherIncome)) {
        otherLiveFireNums.setText(otherIncome);
      }
      if (!TextUtils.isEmpty(amount)) {
        currentMoney.setText(String.format("%.2f", (walletInfo.getTotalMoney() / 100.00)));
      }
    }

    // The ali row is shown only when WalletManager's current WalletInfo carries AliPay user info.
    if (WalletManager.getInstance().getWalletInfo().getAliPayUserInfo() == null) {
      aliWithdrawView.setVisibility(View.GONE);
    } else {
      aliWithdrawView.setVisibility(View.VISIBLE);
    }

    Context context = LiveSDKContext.inst().getContext();
    videoToastRatio = walletInfo.getmToastVideoRatio();
    liveToastRatio = walletInfo.getmToastLiveRatio();
    otherToastRatio = walletInfo.getmToastOtherRatio();

    // A bankAuth of 2 marks the bank as authed, 0 hides the bank row, and any other value shows
    // the row as not authed.
    int bankAuth = walletInfo.getBankAuth();
    bankAuthed = bankAuth == 2;
    needVerify = walletInfo.getNeedVerify();
    reviewPrompt = walletInfo.getReviewPrompt();
    bankWithdrawView.setVisibility(bankAuth == 0 ? View.GONE : View.VISIBLE);

    bankAuthTag.setTextColor(
        context.getResources().getColor(bankAuthed ? R.color.hs_s2 : R.color.hs_s3));
    bankAuthTag.setText(context.getResources()
        .getString(bankAuthed ? R.string.after_authed : R.string.before_authed));

    // The limit texts change only when a draw limit is present; otherwise the earlier texts stay.
    WithdrawLimitInfo info = walletInfo.getDrawLimit();
    if (info != null) {
      bankLimit.setText(info.getBank());
      aliLimit.setText(info.getAlipay());
      weixinLimit.setText(info.getWeixin());
    }

    final WalletInviteGuide guide = walletInfo.getmWalletGuide();
    bindInviteGuide(guide);

    // Every bind with a non-null info ends by asking the presenter to run both auth checks.
    isStatusBarTintEnabled();
  }

  private void bindInviteGuide(final WalletInviteGuide guide) {
    if (PatchProxy.isSupport(new Object[]{guide}, this, changeQuickRedirect,
        false, 7193, new Class[]{WalletInviteGuide.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{guide}, this, changeQuickRedirect,
          false, 7193, new Class[]{WalletInviteGuide.class}, Void.TYPE);
      return;
    }

    // A null guide hides the invite banner. Otherwise the banner shows the guide's text and button
    // name, and its listener is replaced on each bind so a tap uses the latest guide.
    if (guide == null) {
      inviteTipsLayout.setVisibility(View.GONE);
    } else {
      inviteTipsLayout.setVisibility(View.VISIBLE);
      inviteTips.setText(guide.getText());
      inviteButtonName.setText(guide.getButtonName());

      inviteTipsLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if(PatchProxy.isSupport(new Object[]{v},this, changeQuickRedirect, false, 7207,
              new Class[]{View.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{v},this, changeQuickRedirect, false, 7207,
                new Class[]{View.class},Void.TYPE);
            return;
          }

          // A tap logs a my_wallet event with the label pyramid_selling before opening the guide's
          // schema URL.
          LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "my_wallet", "pyramid_selling");
          openSchema(guide.getSchemaUrl());
        }
      });
    }
  }

  private void openSchema(String schemaUrl) {
    if (PatchProxy.isSupport(new Object[]{schemaUrl}, this, changeQuickRedirect, false,
        7194, new Class[]{String.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{schemaUrl}, this, changeQuickRedirect, false,
          7194, new Class[]{String.class}, Void.TYPE);
      return;
    }

    // An empty URL is ignored. Any exception from openBrowser is caught and dropped, so a URL that
    // cannot be opened leaves the screen as it was.
    if (!TextUtils.isEmpty(schemaUrl)) {
      try {
        NavigationHelper.openBrowser(getActivity(), schemaUrl, "");
      } catch (Exception e) {
      }
    }
  }

  private void isStatusBarTintEnabled() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
        false, 7195, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
          false, 7195, new Class[0], Void.TYPE);
      return;
    }

    // Logs a fixed message at error level, then asks the presenter for both the AliPay check and
    // the general auth check.
    Logger.e(TAG, "syncAuthAfterWallet");
    walletPresenter.checkAliPayAuth();
    walletPresenter.checkAuth();
  }

  @Override public void showLoading() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
        false, 7196, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
          false, 7196, new Class[0], Void.TYPE);
      return;
    }

    // INVISIBLE keeps the layout space but hides the content, which also stops bindWalletInfo from
    // writing counts until showWalletInfo runs.
    statusView.showLoading();
    normalView.setVisibility(View.INVISIBLE);
  }

  @Override public void hideLoading() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
        false, 7197, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
          false, 7197, new Class[0], Void.TYPE);
      return;
    }

    // isViewValid keeps a callback that arrives after the view is gone from touching the views.
    if (isViewValid()) {
      statusView.reset();
    }
  }

  @Override public void showLoadError(Exception e) {
    if (PatchProxy.isSupport(new Object[]{e},
        this, changeQuickRedirect, false, 7198,
        new Class[]{Exception.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{e},
          this, changeQuickRedirect, false, 7198,
          new Class[]{Exception.class}, Void.TYPE);
      return;
    }

    // Shows statusView's error view. The toast uses the server's prompt for an ApiServerException
    // and a generic load error for anything else.
    if (isViewValid()) {
      statusView.showError();
      normalView.setVisibility(View.INVISIBLE);
      if (e instanceof ApiServerException) {
        com.bytedance.ies.uikit.toast.ToastUtils.displayToast(context, ((ApiServerException) e).getPrompt());
      } else {
        com.bytedance.ies.uikit.toast.ToastUtils.displayToast(context, R.string.load_status_error);
      }
    }
  }

  @Override public void showWalletInfo(WalletInfo walletInfo) {
    if (PatchProxy.isSupport(new Object[]{walletInfo}, this,
        changeQuickRedirect, false, 7199,
        new Class[]{WalletInfo.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{walletInfo}, this,
          changeQuickRedirect, false, 7199,
          new Class[]{WalletInfo.class}, Void.TYPE);
      return;
    }

    // normalView is made visible before binding so that bindWalletInfo writes the counts and
    // balance.
    if (isViewValid()) {
      normalView.setVisibility(View.VISIBLE);
      statusView.reset();
      bindWalletInfo(walletInfo);
    }
  }

  /**
   * showMessage and dismissPrompt do nothing, so presenter messages sent through them are dropped.
   */
  @Override public void showMessage(String message) {

  }

  @Override public void dismissPrompt() {

  }

  @Override public void showProgress() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
        false, 7200, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
          false, 7200, new Class[0], Void.TYPE);
      return;
    }

    // Uses an empty message for the shared progress dialog.
    showProgress("");
  }

  @Override public void dismissProgress() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
        false, 7201, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
          false, 7201, new Class[0], Void.TYPE);
      return;
    }

    // Delegates to setupImmersion, which hides the progress dialog if it is showing.
    setupImmersion();
  }

  @Override public void setWeixinAuthed(boolean weixinAuthed) {
    if (PatchProxy.isSupport(new Object[]{new Byte(weixinAuthed ? (byte) 1 : (byte) 0)}, this,
        changeQuickRedirect, false, 7202,
        new Class[]{boolean.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{new Byte(weixinAuthed ? (byte) 1 : (byte) 0)}, this,
          changeQuickRedirect, false, 7202,
          new Class[]{boolean.class}, Void.TYPE);
      return;
    }

    // The flag is stored first because updateAuthTags reads all three flags.
    this.weixinAuthed = weixinAuthed;
    updateAuthTags();
  }

  @Override public void showRequestError(Exception e) {
    if (PatchProxy.isSupport(new Object[]{e},
        this, changeQuickRedirect, false, 7203,
        new Class[]{Exception.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{e},
          this, changeQuickRedirect, false, 7203,
          new Class[]{Exception.class}, Void.TYPE);
      return;
    }

    if (isViewValid()) {
      // ApiErrorHandler chooses the message for the error, with withdraw_request_fail as the
      // fallback string.
      ApiErrorHandler.showErrorCode(context, e, R.string.withdraw_request_fail);
    }
  }

  @Override public void setAliAuthed(boolean aliAuthed) {
    if (PatchProxy.isSupport(new Object[]{new Byte(aliAuthed ? (byte) 1 : (byte) 0)}, this,
        changeQuickRedirect, false, 7204,
        new Class[]{boolean.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{new Byte(aliAuthed ? (byte) 1 : (byte) 0)}, this,
          changeQuickRedirect, false, 7204,
          new Class[]{boolean.class}, Void.TYPE);
      return;
    }

    this.aliAuthed = aliAuthed;
    updateAuthTags();
  }

  private void showAgreement() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7205,
        new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7205,
          new Class[0], Void.TYPE);
      return;
    }

    // The agreement page loads in a JavaScript-enabled WebView. Its OK button checks
    // protocolCheckBox, which unblocks withdraw taps in onClick, and then hides the dialog for
    // reuse.
    if (agreementDialog == null) {
      agreementDialog = new BaseDialog2(getActivity(), R.style.protocol_dialog);
      agreementDialog.setContentView(R.layout.wallet_protocol_layout);
      WebView webView = (WebView) agreementDialog.findViewById(R.id.webview);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.loadUrl("https://static.example/page/settlement_agreement.html");
      Button okButton = (Button) agreementDialog.findViewById(R.id.ok_btn);
      okButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if(PatchProxy.isSupport(new Object[]{v},this, changeQuickRedirect, false, 7210,
              new Class[]{View.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{v},this, changeQuickRedirect, false, 7210,
                new Class[]{View.class},Void.TYPE);
            return;
          }
          protocolCheckBox.setChecked(true);
          agreementDialog.hide();
        }
      });
    }
    agreementDialog.show();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // No request codes are handled here; the result goes either through PatchProxy or to the
    // superclass.
    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data},
        this, changeQuickRedirect, false, 7206,
        new Class[]{int.class, int.class, Intent.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data},
          this, changeQuickRedirect, false, 7206,
          new Class[]{int.class, int.class, Intent.class}, Void.TYPE);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
