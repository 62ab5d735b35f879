/*
 * Bottom dialog where the user types an invite code and sends it to be checked. A click on send
 * normalizes the input and rejects the user's own code. Otherwise it spins the status icon and
 * calls FantasyApi.checkInvite. The answer comes back through onResult or onEmpty, which stop the
 * spinner, re-enable the send button and tell the optional InviteCallback about success, failure
 * or timeout. A main-looper handler delays two actions: focusing the input with the keyboard 100
 * ms after the dialog appears, and the timeout dismissal 1.5 s after error code 3004.
 */
package com.alvabex.feature.fantasy.feature;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.model.CheckInviteResult;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.TimeFormatter;

import org.json.JSONObject;

public class InviteDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
    DialogInterface.OnShowListener, TextWatcher, View.OnClickListener,
    WeakHandler.IHandler, BaseRequest.ResultListener<CheckInviteResult> {

    /**
     * Outcomes of a check; onInviteTimeout follows only error code 3004.
     */
    public interface InviteCallback {
        void onInviteSuccess();
        void onInviteFailed();
        void onInviteTimeout();
    }

    private static final int MSG_TIMEOUT = 32;
    private static final int MSG_SHOW_KEYBOARD = 64;

    private Activity activity;

    private EditText inputField;
    private TextView errorText;
    private ImageView statusIcon;
    private View sendButton;
    private TextView sendBackground;
    private ObjectAnimator loadingAnimator;

    /**
     * Delivers the delayed messages to handleMsg on the main thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private FantasyApi inviteService;
    private InviteCallback callback;
    /**
     * True while the spinner runs; stops onClick from sending a second request before the first
     * answers.
     */
    private boolean loading = false;
    /**
     * Set by setInviteInfo and cleared on the first successful check, so each setInviteInfo call
     * leads to at most one report.
     */
    private boolean pendingReport = false;
    private JSONObject extras;
    private String reportSource = "";

    public InviteDialog(Activity activity) {
        super(activity, R.style.FantasyShareDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fantasy_dialog_input_invite);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Full width, content height, pinned to the bottom of the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        initViews();
    }

    /**
     * Must run after setContentView, because every lookup needs the inflated layout. The dialog
     * itself is the listener for clicks, text, keys, show, dismiss and the request result.
     */
    private void initViews() {
        inputField = findViewById(R.id.edit_text);
        errorText = findViewById(R.id.error);
        statusIcon = findViewById(R.id.status_icon);
        sendButton = findViewById(R.id.send);
        sendBackground = findViewById(R.id.send_bg);
        sendButton.setOnClickListener(this);
        inviteService = new FantasyApi();
        inviteService.setListener(this);
        setOnShowListener(this);
        setOnDismissListener(this);
        inputField.addTextChangedListener(this);
        setOnKeyListener(this);
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Spins the status icon one full turn per second, endlessly, until hideLoading. Before
     * onCreate, statusIcon is null, so nothing happens and loading stays false.
     */
    public void showLoading() {
        if (statusIcon != null) {
            statusIcon.setImageResource(R.drawable.fantasy_ic_loading);
            loadingAnimator = ObjectAnimator.ofFloat(statusIcon, "rotation", 0.0f, 360.0f);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setDuration(1000).start();
            loading = true;
        }
    }

    /**
     * Turns the input text red and shows the error line. An empty message leaves whatever text the
     * error line already held.
     */
    private void showError(String errorStr) {
        if (inputField != null) {
            inputField.setTextColor(ContextCompat.getColor(getContext(), R.color.fantasy_red1));
        }
        if (errorText != null) {
            if (!TextUtils.isEmpty(errorStr)) {
                errorText.setText(errorStr);
            }
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the spinner and resets the rotation to 0, so the send icon is not left tilted.
     */
    private void hideLoading() {
        if (loadingAnimator != null) {
            if (loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
        }
        if (statusIcon != null) {
            statusIcon.setRotation(0.0f);
            statusIcon.setImageResource(R.drawable.fantasy_ic_send);
        }
        loading = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send) {
            // Both codes go through the same normalize, so formatting differences cannot hide a
            // match with the user's own code. Empty input does nothing.
            String inputContent = TimeFormatter.normalize(inputField.getText().toString());
            String selfCode = TimeFormatter.normalize(FantasyState.getInstance().getReliveText());
            if (!TextUtils.isEmpty(inputContent)) {
                if (TextUtils.equals(selfCode, inputContent)) {
                    showError(getContext().getResources().getString(R.string.fantasy_invite_for_oneself));
                } else {
                    if (!loading) {
                        showLoading();
                        inviteService.checkInvite(inputContent);
                        // Stays unclickable until onResult or onEmpty turns it back
                        // on.
                        sendButton.setClickable(false);
                    }
                }
            }
        }
    }

    /**
     * Stores the report source and extras and arms a one-time report for the next successful
     * check.
     */
    public void setInviteInfo(JSONObject extra, String source) {
        this.extras = extra;
        this.pendingReport = true;
        this.reportSource = source;
    }

    @Override
    public void onResult(CheckInviteResult result) {
        // Code 0 is success: the dialog closes, the relive time is cleared, the pending report
        // goes out, and then the callback hears of it.
        if (result.errorCode == 0) {
            dismiss();
            FantasyState.getInstance().clearReliveTime();
            if (this.pendingReport) {
                MillionPoundStats.reportTaskDone(this.reportSource, this.extras);
                this.pendingReport = false;
            }
            if (callback != null) {
                callback.onInviteSuccess();
            }
        } else if (result.errorCode == 3004) {
            showError(result.errorTips);
            // After 1.5 s handleMsg dismisses and calls onInviteTimeout,
            // but only if a callback is set.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1500);
        } else if (result.errorCode == 3 || TextUtils.isEmpty(result.errorTips)) {
            showError(getContext().getResources().getString(R.string.fantasy_invite_error));
            if (callback != null) {
                callback.onInviteFailed();
            }
        } else {
            showError(result.errorTips);
            if (callback != null) {
                callback.onInviteFailed();
            }
        }
        // Runs after every branch, success included, so the spinner and send button are always
        // reset.
        hideLoading();
        sendButton.setClickable(true);
    }

    /**
     * Handles a request that produced no result: it shows the unknown-error string, resets the
     * spinner and button, and reports a failure.
     */
    @Override
    public void onEmpty() {
        loading = false;
        showError(getContext().getResources().getString(R.string.fantasy_invite_error_unknow));
        hideLoading();
        if (callback != null) {
            callback.onInviteFailed();
        }
        sendButton.setClickable(true);
    }

    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the dialog only when it is not already showing and the activity is not finishing; any
     * exception from the window is swallowed.
     */
    @Override
    public void show() {
        if (isActivityAlive() && !isShowing()) {
            try {
                super.show();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Hides the keyboard before closing. It does nothing once the activity is finishing and
     * swallows exceptions.
     */
    @Override
    public void dismiss() {
        if (isActivityAlive()) {
            try {
                toggleKeyboard(false);
                super.dismiss();
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Waits 100 ms before handleMsg focuses the input and raises the keyboard.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (isActivityAlive()) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 100);
        }
    }

    /**
     * Showing goes through toggleSoftInputFromWindow with SHOW_FORCED on the application window
     * token; hiding uses the input's own window token.
     */
    private void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (show) {
                imm.toggleSoftInputFromWindow(inputField.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any edit clears the red styling and error line left by showError. It also switches the send
     * background between the empty and filled drawables.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputField.setTextColor(ContextCompat.getColor(getContext(), R.color.fantasy_text_color));
        errorText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(s)) {
            sendBackground.setBackgroundResource(R.drawable.bg_fantasy_invite_empty);
        } else {
            sendBackground.setBackgroundResource(R.drawable.bg_fantasy_invite_input);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            if (msg.what == MSG_TIMEOUT) {
                if (callback != null) {
                    dismiss();
                    callback.onInviteTimeout();
                }
            } else if (msg.what == MSG_SHOW_KEYBOARD) {
                // Checks the activity again, since it may have started finishing during the 100 ms
                // delay.
                if (isActivityAlive()) {
                    inputField.setFocusable(true);
                    inputField.requestFocus();
                    toggleKeyboard(true);
                }
            }
        }
    }

    /**
     * Takes the back key on release and routes it through this class's dismiss, so the keyboard is
     * hidden and the activity check applies. The press itself and all other keys go on to default
     * handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
            return true;
        }
        return false;
    }
}
