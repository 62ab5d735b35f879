/*
 * Screen that starts a real-name check through Alipay. It inflates the form, wires the submit and
 * other-option controls to listener classes, and acts as the VerifyView that VerifyPresenter
 * reports to. onAlipayAuthUrl opens Alipay on the returned URL. onVerifySuccess toasts and posts
 * message 1, so handleMsg sets result 120 and finishes the activity a second later. Failures
 * appear as API error messages or a lazily built dialog that offers manual verification. Each
 * presenter callback first checks isViewValid, and onDestroy drops the pending finish message.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.verify.presenter.VerifyPresenter;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyContract.VerifyView;
import com.ss.android.ies.live.broadcast.verify.response.ZhimaResult;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.user.profile.CurrentUserManager;

import java.net.URLEncoder;

public class VerifyFragment extends AbsFragment
  implements WeakHandler.Callback, VerifyView
{
  public static ChangeQuickRedirect redirect;
  private Button aliVerifyButton;
  /**
   * Error dialog built once by showErrorDialog and reused afterwards. It is package-visible so
   * DismissDialogListener can dismiss it.
   */
  AlertDialog dialog;
  /**
   * The three inputs are package-visible so SubmitClickListener can read them. bindViews sets them
   * during onCreateView, and they are null before that.
   */
  EditText idCardInput;
  /**
   * Delivers delayed messages back to handleMsg. It is used only for the delayed finish after
   * success.
   */
  private WeakHandler messageHandler = new WeakHandler(this);
  private TextView otherVerifyView;
  EditText phoneInput;
  /**
   * Set by the constructor through setPresenter with this fragment as its view.
   * SubmitClickListener calls its validators and submitIdentity through this field.
   */
  VerifyPresenter presenter;
  EditText realNameInput;
  private View rootView;

  /**
   * The presenter is attached here rather than in onCreateView, so it exists as soon as the
   * fragment does, even before its views are bound.
   */
  public VerifyFragment()
  {
    setPresenter(new com.ss.android.ies.live.broadcast.verify.presenter.VerifyPresenter(this));
  }

  /**
   * Static factory taking no arguments, so nothing is put into the fragment's arguments bundle.
   */
  public static VerifyFragment newInstance()
  {
    if (PatchProxy.isSupport(new Object[0], null, redirect, true, 6304, new Class[0], VerifyFragment.class))
      return (VerifyFragment)PatchProxy.accessDispatch(new Object[0], null, redirect, true, 6304, new Class[0], VerifyFragment.class);
    return new VerifyFragment();
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
  {
    View view;
    // When PatchProxy handles the call, its returned view is used as is and bindViews does not run
    // here.
    if (PatchProxy.isSupport(new Object[] { layoutInflater, viewGroup, bundle }, this, redirect, false, 6305, new Class[] { LayoutInflater.class, ViewGroup.class, Bundle.class }, View.class))
      view = (View)PatchProxy.accessDispatch(new Object[] { layoutInflater, viewGroup, bundle }, this, redirect, false, 6305, new Class[] { LayoutInflater.class, ViewGroup.class, Bundle.class }, View.class);
    else
    {
      // Inflated with attachToRoot false, because the fragment manager adds the returned view to
      // the container itself. bindViews must run after rootView is set, since it searches inside
      // it.
      this.rootView = layoutInflater.inflate(R.layout.fragment_select_verify, viewGroup, false);
      bindViews();
      view = this.rootView;
    }
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle bundle)
  {
    if (PatchProxy.isSupport(new Object[] { view, bundle }, this, redirect, false, 6306, new Class[] { View.class, Bundle.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { view, bundle }, this, redirect, false, 6306, new Class[] { View.class, Bundle.class }, Void.TYPE);
    else
    {
      super.onViewCreated(view, bundle);
      // Logs show_real_name_enter, tagged zhima_credit and the current user id, each time the view
      // is created.
      LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "show_real_name_enter", "zhima_credit", CurrentUserManager.getInstance().getUserId(), 0L);
    }
  }

  @Override
  public void onActivityCreated(Bundle bundle)
  {
    if (PatchProxy.isSupport(new Object[] { bundle }, this, redirect, false, 6307, new Class[] { Bundle.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { bundle }, this, redirect, false, 6307, new Class[] { Bundle.class }, Void.TYPE);
    else
      super.onActivityCreated(bundle);
  }

  @Override
  public void onPause()
  {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 6308, new Class[0], Void.TYPE))
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 6308, new Class[0], Void.TYPE);
    else
    {
      // Hides the keyboard whenever the fragment pauses. The cast assumes the host is a
      // VerifyActivity.
      super.onPause();
      ((VerifyActivity)getActivity()).hideKeyboard();
    }
  }

  /**
   * Asks the presenter to query the verification status; the body does nothing else.
   */
  public void releasePresenter()
  {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 6309, new Class[0], Void.TYPE))
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 6309, new Class[0], Void.TYPE);
    else
      this.presenter.queryVerifyStatus();
  }

  private void bindViews()
  {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 6310, new Class[0], Void.TYPE))
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 6310, new Class[0], Void.TYPE);
    else
    {
      // Each id must exist in fragment_select_verify, otherwise findViewById returns null and the
      // listener setup below throws.
      this.aliVerifyButton = ((Button)this.rootView.findViewById(R.id.bt_ali_verify));
      this.otherVerifyView = ((TextView)this.rootView.findViewById(R.id.tv_other_verify));
      this.idCardInput = ((EditText)this.rootView.findViewById(R.id.et_id_card));
      this.phoneInput = ((EditText)this.rootView.findViewById(R.id.et_phone_number));
      this.realNameInput = ((EditText)this.rootView.findViewById(R.id.et_real_name));
      // Both listeners keep this fragment as owner and read its fields when clicked, so the inputs
      // must be bound first, as they are above.
      this.aliVerifyButton.setOnClickListener(new SubmitClickListener(this));
      this.otherVerifyView.setOnClickListener(new ManualVerifyClickListener(this));
    }
  }

  @Override
  public void onVerifyFailed(Exception exception)
  {
    // Ignored once the view is no longer valid. Otherwise the exception is passed to
    // ApiErrorHandler.showError with the host activity.
    if (PatchProxy.isSupport(new Object[] { exception }, this, redirect, false, 6311, new Class[] { Exception.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { exception }, this, redirect, false, 6311, new Class[] { Exception.class }, Void.TYPE);
    else if (isViewValid())
      ApiErrorHandler.showError(getActivity(), exception);
  }

  @Override
  public void onAlipayAuthUrl(ZhimaResult zhimaResult)
  {
    if (PatchProxy.isSupport(new Object[] { zhimaResult }, this, redirect, false, 6312, new Class[] { ZhimaResult.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { zhimaResult }, this, redirect, false, 6312, new Class[] { ZhimaResult.class }, Void.TYPE);
    else if (isViewValid())
    {
      // Builds an ACTION_VIEW intent on the alipays scheme and carries the result URL, encoded as
      // one query parameter. URLEncoder.encode without a charset uses the platform default.
      // startActivity throws ActivityNotFoundException if no app handles the scheme.
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(zhimaResult.getUrl())));
      startActivity(intent);
      LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "sesame_certification", "show");
    }
  }

  @Override
  public void onAlipayFailed(Exception exception)
  {
    if (PatchProxy.isSupport(new Object[] { exception }, this, redirect, false, 6313, new Class[] { Exception.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { exception }, this, redirect, false, 6313, new Class[] { Exception.class }, Void.TYPE);
    else if (isViewValid())
    {
      // A null exception means there is no API error to show, so the local dialog offering manual
      // verification appears instead. The failed event is logged in both cases.
      if (exception != null)
        ApiErrorHandler.showError(getActivity(), exception);
      else
        showErrorDialog();
      LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "sesame_certification_result", "failed");
    }
  }

  @Override
  public void onVerifySuccess()
  {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 6314, new Class[0], Void.TYPE))
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 6314, new Class[0], Void.TYPE);
    else if (isViewValid())
    {
      ToastUtils.showToast(getActivity(), getString(R.string.verify_verify_success));
      // Message 1 is posted with a 1000 ms delay, so the activity closes about one second after
      // the success toast appears.
      this.messageHandler.sendEmptyMessageDelayed(1, 1000L);
      LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "sesame_certification_result", "success");
    }
  }

  private void showErrorDialog()
  {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 6315, new Class[0], Void.TYPE))
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 6315, new Class[0], Void.TYPE);
    else
    {
      // Built only on the first failure and reused afterwards, so its title, message and buttons
      // never change once created.
      if (this.dialog == null)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The negative button dismisses through DismissDialogListener. The positive button,
        // labelled with verify_manual_verify, moves to fragment 2 through
        // ManualVerifyDialogListener.
        builder.setTitle(getString(R.string.verify_hint_title)).setNegativeButton(R.string.cancel, new DismissDialogListener(this)).setPositiveButton(getString(R.string.verify_manual_verify), new ManualVerifyDialogListener(this)).setMessage(getString(R.string.verify_error));
        builder.setOnCancelListener(new DialogCancelListener(this));
        this.dialog = builder.create();
        // Touching outside cancels the dialog, and that cancel reaches DialogCancelListener.
        this.dialog.setCanceledOnTouchOutside(true);
      }
      this.dialog.show();
    }
  }

  @Override
  public void handleMsg(Message message)
  {
    if (PatchProxy.isSupport(new Object[] { message }, this, redirect, false, 6316, new Class[] { Message.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { message }, this, redirect, false, 6316, new Class[] { Message.class }, Void.TYPE);
      return;
    }
    // Only a message whose what is 1 falls out of the switch to the finish code below; every other
    // message returns.
    switch (message.what)
    {
    default:
      return;
    case 1:
    }
    // Result code 120 goes back to whoever started the activity for a result, and then the
    // activity finishes. getActivity must still be attached here; removing the message in
    // onDestroy keeps the delayed call from arriving later.
    getActivity().setResult(120);
    getActivity().finish();
  }

  @Override
  public void onDestroy()
  {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 6317, new Class[0], Void.TYPE))
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 6317, new Class[0], Void.TYPE);
    else
    {
      super.onDestroy();
      // Drops the delayed finish so it cannot run after the fragment is destroyed, when
      // getActivity may be null.
      this.messageHandler.removeMessages(1);
    }
  }

  /**
   * Replaces the presenter that SubmitClickListener and releasePresenter call; the constructor
   * calls it once.
   */
  public void setPresenter(VerifyPresenter verifyPresenter)
  {
    this.presenter = verifyPresenter;
  }
}
