/*
 * Collects a real name, ID card number, phone number, opening bank, bank card number and two
 * identity photos in a dialog fragment, then hands them to BankCardVerifyPresenter to submit. Text
 * watchers and the bank picker recheck fields as they change, which updates a check icon, the
 * field backgrounds and the commit button's look. Photo paths arrive as VerifyPicSelected events
 * on EventBus and are matched to a view by request code. The fragment registers on EventBus in
 * onActivityCreated and unregisters in onDestroyView, so it handles events only between those
 * calls. The presenter's outcome reaches onVerifySuccess or onVerifyError, and on success the host
 * activity finishes once the user confirms.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.verify.TextWatcherAdapter;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyCallbacks;
import com.ss.android.ies.live.broadcast.verify.event.VerifyPicSelected;
import com.ss.android.ies.live.broadcast.verify.event.VerifySubmitSuccess;
import com.ss.android.ies.live.broadcast.verify.model.UserVerifyResult;
import com.ss.android.ies.live.broadcast.verify.presenter.BankCardVerifyPresenter;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyView;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.base2.BaseDialogFragment;

import de.greenrobot.event.EventBus;

public class VerifyDialogFragment extends BaseDialogFragment implements VerifyView, VerifyCallbacks.PathCallback {
  /**
   * Request codes given to the two photo upload views; onEvent compares against them to route a
   * selected path to holdPhotoUrl or identifyPhotoUrl.
   */
  final int holdRequestCode = 110;
  final int identifyRequestCode = 111;
  private BankCardVerifyPresenter presenter;
  /**
   * Stored by setVerifyFrom; nothing in this class reads it.
   */
  private String verifyFrom;
  /**
   * Paths of the selected photos; null or empty counts as not set, and onDestroyView clears both.
   */
  private String holdPhotoUrl;
  private String identifyPhotoUrl;
  /**
   * Restored from the "bank" key written in onSaveInstanceState; initViews copies it onto
   * openBankView.
   */
  private String selectedBank;
  /**
   * Built lazily by showProtocol and reused; its back button only hides it, so the same dialog and
   * page come back on the next show.
   */
  private Dialog protocolDialog;

  ScrollView scrollView;
  EditText realNameInput;
  EditText idCardInput;
  EditText phoneInput;
  TextView openBankView;
  EditText bankCardInput;
  TextView commitButton;

  PhotoUploadView holdIdentifyView;
  PhotoUploadView identifyView;

  /**
   * One listener shared by openBankView, the commit view and agreeProtocolView.
   */
  private View.OnClickListener clickListener = new VerifyClickListener(this);

  private TextWatcher realNameWatcher = new NameInputWatcher(this);
  private TextWatcher idCardWatcher = new PhoneInputWatcher(this);
  private TextWatcher phoneWatcher = new IdCardInputWatcher(this);
  /**
   * Every edit of the bank card text goes straight to onBankCardChanged.
   */
  private TextWatcher bankCardWatcher = new TextWatcherAdapter() {
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
      onBankCardChanged(charSequence);
    }
  };

  public static VerifyDialogFragment newInstance() {
    return new VerifyDialogFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // STYLE_NO_TITLE drops the dialog title area; setStyle has to run here, before the dialog is
    // created.
    int style = STYLE_NO_TITLE, theme = R.style.VerifyDialogStyle;
    setStyle(style, theme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_verify, container, false);

    scrollView = (ScrollView) view.findViewById(R.id.scrollview);
    realNameInput = (EditText) view.findViewById(R.id.real_name);
    idCardInput = (EditText) view.findViewById(R.id.id_card);
    phoneInput = (EditText) view.findViewById(R.id.phone_number);
    openBankView = (TextView) view.findViewById(R.id.open_bank);
    bankCardInput = (EditText) view.findViewById(R.id.bank_card);
    commitButton = (TextView) view.findViewById(R.id.commit_verify);
    holdIdentifyView = (PhotoUploadView) view.findViewById(R.id.hold_identify_view);
    identifyView = (PhotoUploadView) view.findViewById(R.id.identify_view);
    View agreeProtocolView = view.findViewById(R.id.agree_protocol);
    // Same id as commitButton, so clicks and styling act on one view.
    View commitView = view.findViewById(R.id.commit_verify);

    openBankView.setOnClickListener(clickListener);
    commitView.setOnClickListener(clickListener);
    agreeProtocolView.setOnClickListener(clickListener);

    realNameInput.addTextChangedListener(realNameWatcher);
    idCardInput.addTextChangedListener(idCardWatcher);
    phoneInput.addTextChangedListener(phoneWatcher);
    bankCardInput.addTextChangedListener(bankCardWatcher);

    // Gaining focus on the bank card field starts keyboard layout listening through
    // listenLayoutChanges.
    bankCardInput.setOnFocusChangeListener(new VerifyFocusListener(this));

    return view;
  }

  /**
   * Adds a new KeyboardLayoutListener to the activity's decor view on every call; getActivity()
   * must be non-null here.
   */
  final void listenLayoutChanges() {
    final Activity activity = getActivity();
    ViewTreeObserver.OnGlobalLayoutListener listener = new KeyboardLayoutListener(this, activity);

    activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
  }

  final void scrollDelayed() {
    // Runs ScrollToBottomRunnable 100 ms later on the looper of the calling thread, which must
    // have one, such as the main thread.
    new Handler().postDelayed(new ScrollToBottomRunnable(this), 100);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Paired with the unregister in onDestroyView; VerifyPicSelected events reach onEvent only in
    // between.
    EventBus.getDefault().register(this);
    initViews(savedInstanceState);
  }

  private void initViews(Bundle savedInstanceState) {
    // If no bank was picked before recreation, the saved text is the R.string.bank placeholder; it
    // is restored here and isBankValid still rejects it.
    if (savedInstanceState != null) {
      selectedBank = savedInstanceState.getString("bank");
    }

    if (!TextUtils.isEmpty(selectedBank)) {
      openBankView.setText(selectedBank);
    }

    // Icons are computed from the text the inputs already hold, so existing input shows its state
    // before any keystroke.
    setCheckDrawable(realNameInput, isRealNameValid());
    setCheckDrawable(phoneInput, isPhoneValid());
    setCheckDrawable(idCardInput, isIdCardValid());
    setCheckDrawable(bankCardInput, isBankCardValid());
    updateBankView();

    // Created only on the first call; a later view recreation reuses the same presenter.
    if (null == presenter) {
      presenter = new BankCardVerifyPresenter(this);
    }

    holdIdentifyView.setFragment(this);
    holdIdentifyView.setRequestCode(holdRequestCode);
    identifyView.setFragment(this);
    identifyView.setRequestCode(identifyRequestCode);

    updateCommitButton();

    // Cleared so the next showProtocol builds a fresh dialog against the current activity.
    protocolDialog = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (getActivity() == null) {
      return;
    }

    // Both upload views receive every result; each was given its own request code in initViews.
    holdIdentifyView.onActivityResult(requestCode, resultCode, data);
    identifyView.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The protocol dialog may still exist after only being hidden, so it is dismissed and dropped
    // with the view.
    if (protocolDialog != null) {
      protocolDialog.dismiss();
      protocolDialog = null;
    }
    EventBus.getDefault().unregister(this);
    // Photo paths are not saved in onSaveInstanceState, so a recreated view starts with both
    // photos unset.
    holdPhotoUrl = null;
    identifyPhotoUrl = null;
  }

  public void showBankPicker() {
    if (!isViewCreated()) {
      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // The chosen entry becomes openBankView's text, which isBankValid and submit read.
    final String[] bankList = getResources().getStringArray(R.array.bank_list);
    builder.setItems(bankList, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        selectedBank = bankList[which];
        openBankView.setText(selectedBank);
        openBankView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gray_arrow, 0);
        setFieldHighlight(openBankView, true);
        openBankView.setTextColor(getResources().getColor(R.color.hs_s1));
        updateCommitButton();
      }
    });

    AlertDialog dialog = builder.create();
    dialog.show();

    android.view.Window window = dialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // Limits the picker to half the screen height, e.g. a 1920 px screen gives 960 px; applied to
    // the window after show().
    lp.height = UIUtils.getScreenHeight(getActivity()) / 2;
    window.setAttributes(lp);
  }

  public void showProtocol() {
    // Built on first use only; later calls show the same dialog again.
    if (null == protocolDialog) {
      protocolDialog = new Dialog(getActivity(), R.style.protocol_dialog);
      protocolDialog.setContentView(R.layout.verify_protocol_layout);
      protocolDialog.setCancelable(true);

      TextView title = (TextView) protocolDialog.findViewById(R.id.title);
      title.setText(R.string.anchor_protocol);
      protocolDialog.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          protocolDialog.hide();
        }
      });

      WebView webView = (WebView) protocolDialog.findViewById(R.id.webview);
      webView.loadUrl("https://www.live.example/inapp/anchor_terms/");

      Button button = (Button) protocolDialog.findViewById(R.id.ok_btn);
      // With the OK button gone, the back button or cancelling closes the dialog.
      button.setVisibility(View.GONE);
    }
    protocolDialog.show();
  }

  public void submit() {
    // An incomplete form sends nothing; every field is marked, valid ones with the plain
    // background and invalid ones with the warning background.
    if (!isFormComplete()) {
      setFieldHighlight(realNameInput, isRealNameValid());
      setFieldHighlight(idCardInput, isIdCardValid());
      setFieldHighlight(phoneInput, isPhoneValid());
      setFieldHighlight(openBankView, isBankValid());
      setFieldHighlight(bankCardInput, isBankCardValid());
      setFieldHighlight(holdIdentifyView, isHoldPhotoSet());
      setFieldHighlight(identifyView, isIdentifyPhotoSet());
      return;
    } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      ToastUtils.showToast(getActivity(), R.string.network_unavailable);
      return;
    } else {
      // Argument order is the two photo paths, then ID card before real name, then phone, bank
      // name and card number.
      presenter.submit(holdPhotoUrl, identifyPhotoUrl,
          idCardInput.getText().toString(), realNameInput.getText().toString(), phoneInput.getText().toString(),
          openBankView.getText().toString(),
          bankCardInput.getText().toString());
    }
  }

  /**
   * The icon is refreshed on every change, but the background returns to normal only once the
   * field is valid, so a warning left by a failed submit stays until then.
   */
  public void onRealNameChanged(CharSequence charSequence) {
    setCheckDrawable(realNameInput, isRealNameValid());
    if (isRealNameValid()) {
      setFieldHighlight(realNameInput, true);
    }
    updateCommitButton();
  }

  public void onIdCardChanged(CharSequence charSequence) {
    setCheckDrawable(idCardInput, isIdCardValid());
    if (isIdCardValid()) {
      setFieldHighlight(idCardInput, true);
    }
    updateCommitButton();
  }

  public void onPhoneChanged(CharSequence charSequence) {
    setCheckDrawable(phoneInput, isPhoneValid());
    if (isPhoneValid()) {
      setFieldHighlight(phoneInput, true);
    }
    updateCommitButton();
  }

  public void onBankCardChanged(CharSequence charSequence) {
    setCheckDrawable(bankCardInput, isBankCardValid());
    if (isBankCardValid()) {
      setFieldHighlight(bankCardInput, true);
    }
    updateCommitButton();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves whatever openBankView shows, including the placeholder when no bank was picked;
    // initViews reads it back under the same key.
    if (!TextUtils.isEmpty(openBankView.getText())) {
      outState.putString("bank", openBankView.getText().toString());
    }
  }

  /** Where the form was opened from (VerifyActivity's verify_from); kept with the form. */
  @Override
  public void setVerifyFrom(String verifyFrom) {
    this.verifyFrom = verifyFrom;
  }

  @Override
  public void onMessage(String msg) {

  }

  /**
   * When no real bank is shown, sets the placeholder text in the muted color; isBankValid treats
   * that placeholder as unset.
   */
  private void updateBankView() {
    if (!isBankValid()) {
      openBankView.setTextColor(getResources().getColor(R.color.hs_s7));
      openBankView.setText(getResources().getString(R.string.bank));
    } else {
      openBankView.setTextColor(getResources().getColor(R.color.hs_s1));
    }
  }

  // Always reports false; callers ignore the result.
  private boolean setCheckDrawable(TextView v, boolean checked) {
    if (checked) {
      v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choice, 0);
    } else {
      v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    return false;
  }

  private void setFieldHighlight(View v, boolean checked) {
    if (checked) {
      v.setBackgroundResource(R.color.hs_s13);
    } else {
      v.setBackgroundResource(R.drawable.bg_commit_warn);
    }
  }

  /**
   * Only changes the button's look; clicks are not enabled or disabled here.
   */
  private void updateCommitButton() {
    if (isFormComplete()) {
      commitButton.setBackgroundResource(R.drawable.bg_commit_verify_complete);
      commitButton.setTextColor(getResources().getColor(R.color.hs_s5));
    } else {
      commitButton.setBackgroundResource(R.drawable.bg_commit_verify);
      commitButton.setTextColor(getResources().getColor(R.color.hs_s1));
    }
  }

  private boolean isRealNameValid() {
    // At least 2 characters: a 2-character name passes and a 1-character one fails.
    return !TextUtils.isEmpty(realNameInput.getText()) && realNameInput.getText().toString().length() >= 2;
  }

  private boolean isIdCardValid() {
    // Exact length only: 17 or 19 characters fail, and the characters themselves are not checked.
    return !TextUtils.isEmpty(idCardInput.getText()) && idCardInput.getText().toString().length() == 18;
  }

  private boolean isPhoneValid() {
    // Exactly 11 characters, with no check that they are digits.
    return !TextUtils.isEmpty(phoneInput.getText()) && phoneInput.getText().toString().length() == 11;
  }

  private boolean isBankValid() {
    // Rejects both empty text and the R.string.bank placeholder that updateBankView sets.
    return !TextUtils.isEmpty(openBankView.getText()) && !StringUtils.equal(openBankView.getText().toString(), getString(R.string.bank));
  }

  private boolean isBankCardValid() {
    // At least 16 characters: 16 or 19 pass, 15 fails.
    return !TextUtils.isEmpty(bankCardInput.getText()) && bankCardInput.getText().toString().length() >= 16;
  }

  private boolean isHoldPhotoSet() {
    return !TextUtils.isEmpty(holdPhotoUrl);
  }

  private boolean isIdentifyPhotoSet() {
    return !TextUtils.isEmpty(identifyPhotoUrl);
  }

  private boolean isFormComplete() {
    // All seven checks must pass; submit and updateCommitButton both depend on this.
    return isRealNameValid() && isIdCardValid() && isPhoneValid() && isBankValid() && isBankCardValid() && isIdentifyPhotoSet() &&
        isHoldPhotoSet();
  }

  // The request code tells which upload view the selected photo belongs to.
  public void onEvent(VerifyPicSelected picSelected) {
    if (!isViewCreated()) {
      return;
    }

    // A path with any other request code is ignored, though the commit button is still refreshed.
    if (picSelected.requestCode == holdRequestCode) {
      holdPhotoUrl = picSelected.path;
      setFieldHighlight(holdIdentifyView, isHoldPhotoSet());
    } else if (picSelected.requestCode == identifyRequestCode) {
      identifyPhotoUrl = picSelected.path;
      setFieldHighlight(identifyView, isIdentifyPhotoSet());
    }

    updateCommitButton();
  }

  @Override
  public void onVerifySuccess(UserVerifyResult result) {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      // Records the "real_name_authentication_post" event before the thank-you dialog is shown.
      LiveSDKContext.inst().getMobClick().onEvent(activity, "real_name_authentication_post", "post");
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
      dialogBuilder.setTitle(R.string.thanks_for_write)
          .setMessage(R.string.thanks_content)
          .setPositiveButton(R.string.thanks_op, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Dismisses this fragment, then sets result code 130 and finishes the host activity
              // if it is still attached.
              dismiss();
              if (VerifyDialogFragment.this.getActivity() != null) {
                VerifyDialogFragment.this.getActivity().setResult(130);
                VerifyDialogFragment.this.getActivity().finish();
              }
            }
          });
      dialogBuilder.show();

      // Posted as soon as the dialog appears, without waiting for the user to tap.
      EventBus.getDefault().post(new VerifySubmitSuccess());
    }
  }

  @Override
  public void onVerifyError(Exception e) {
    // Errors that arrive after the view is gone are dropped instead of shown.
    if (!isViewCreated()) {
      return;
    }

    ApiErrorHandler.showError(getActivity(), e);
  }
}
