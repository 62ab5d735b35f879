/*
 * Offers two ways to sign in: a phone number, or one of three external platforms. The phone path
 * needs a non-empty trimmed number, logs the choice and opens MobileActivity with it. The platform
 * path first checks that the platform's app is installed, then logs and opens AuthorizeActivity
 * with the platform's name. Both are started from the fragment under their own request codes, so
 * their results come back to this onActivityResult. There the host screen closes with RESULT_OK
 * only if the result is OK and AccountManager reports a signed-in user.
 */
package com.ss.android.essay.base.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.activity.AuthorizeActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.SelectedMaterial;
import com.ss.android.sdk.qq.QqUtils;

/**
 * The sign-in panel (EssayLoginActivity's, also used to bind): sign in with the phone number typed
 * here (MobileActivity's password step, which takes it as "mobile"; from there a code by SMS) or through WeChat, QQ or Weibo (AuthorizeActivity,
 * the platform's sign-in stand-in). The "tip" argument says why signing in is asked for. Signed
 * in, the panel's screen closes with RESULT_OK.
 */
public class LoginFragment extends AbsFragment implements View.OnClickListener {
    /**
     * These codes tell this panel's results apart from any other result the fragment receives.
     */
    static final int REQUEST_MOBILE = 1101;
    static final int REQUEST_PLATFORM = 1102;

    private EditText phoneInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.essay_login_fragment, container, false);
        TextView tip = (TextView) root.findViewById(R.id.login_tip);
        // A missing or empty tip leaves whatever text the layout already has.
        String tipText = getArguments() != null ? getArguments().getString("tip") : null;
        if (!TextUtils.isEmpty(tipText)) {
            tip.setText(tipText);
        }
        phoneInput = (EditText) root.findViewById(R.id.login_phone);
        root.findViewById(R.id.login_mobile).setOnClickListener(this);
        root.findViewById(R.id.login_weixin).setOnClickListener(this);
        root.findViewById(R.id.login_qq).setOnClickListener(this);
        root.findViewById(R.id.login_weibo).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // A click after detaching does nothing, since no activity is left to start anything from.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.login_mobile) {
            // The number is trimmed, so a field of only spaces counts as empty: a toast shows and
            // nothing starts.
            String mobile = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastHelper.showToast(activity, R.string.error_mobile_empty);
                return;
            }
            // The event is logged only once the number has passed the check.
            EventTracker.getInstance().onEvent(activity, "login", "mobile");
            Intent intent = new Intent(activity, MobileActivity.class);
            intent.putExtra("mobile", mobile);
            startActivityForResult(intent, REQUEST_MOBILE);
        } else if (id == R.id.login_weixin) {
            signInWith(SelectedMaterial.WEIXIN);
        } else if (id == R.id.login_qq) {
            signInWith(SelectedMaterial.QQ);
        } else if (id == R.id.login_weibo) {
            signInWith(SelectedMaterial.WEIBO);
        }
    }

    /** A platform's sign-in, once its app is there. */
    void signInWith(SelectedMaterial platform) {
        Activity activity = getActivity();
        // Each platform needs its app installed; when it is missing, a toast shows and nothing is
        // logged or started.
        if (platform == SelectedMaterial.WEIXIN && !AppDownloadUtils.isWeixinInstalled(activity)) {
            ToastHelper.showToast(activity, R.string.toast_weixin_not_install);
            return;
        }
        if (platform == SelectedMaterial.QQ && !QqUtils.isQqInstalled(activity)) {
            ToastHelper.showToast(activity, R.string.toast_qq_not_install);
            return;
        }
        if (platform == SelectedMaterial.WEIBO && !AppDownloadUtils.isWeiboInstalled(activity)) {
            ToastHelper.showToast(activity, R.string.toast_weibo_not_install);
            return;
        }
        // The same platform string is used as the event label and as the "platform" extra.
        EventTracker.getInstance().onEvent(activity, "login", platform.platform);
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("platform", platform.platform);
        startActivityForResult(intent, REQUEST_PLATFORM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests are left alone.
        if (requestCode != REQUEST_MOBILE && requestCode != REQUEST_PLATFORM) {
            return;
        }
        Activity activity = getActivity();
        // Both checks are needed: if the result is not OK, or the account still is not signed in,
        // the panel stays open so the user can try again.
        if (activity != null && resultCode == Activity.RESULT_OK && AccountManager.getInstance().isLogin()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
