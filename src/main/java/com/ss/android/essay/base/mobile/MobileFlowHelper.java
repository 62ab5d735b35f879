/*
 * Static entry points for the mobile-number account flows. The start methods open MobileActivity,
 * EssayAccountActivity or EssayLoginActivity through IntentBuilder, with flow_type, mobile, from
 * or request-code extras. The run methods hand work to CodeVerifyFlow, MobileAuthFlow,
 * PhoneSmsFlow or MobileMessage, and handleLogin, postMessage and startEditProfile move user info
 * to AccountManager as message 1001. checkMobileBound gates an action on login and a bound number,
 * leading to BindRequestDialog, whose confirm calls back into startMobileVerification. Every
 * method but handleLogin first defers to a registered Robust hot patch.
 */
package com.ss.android.essay.base.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.navigation.IntentBuilder;
import com.ss.android.essay.base.mobile.login.CodeVerifyFlow;
import com.ss.android.essay.base.mobile.login.MobileAuthFlow;
import com.ss.android.essay.base.mobile.login.PhoneSmsFlow;
import com.ss.android.essay.base.user.EssayAccountActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountData;
import com.ss.android.sdk.app.AccountManager;

public final class MobileFlowHelper {
    public static ChangeQuickRedirect quickRedirect;

    // The builder entry point is static; it is reached through a typed null reference.
    public static void startMobileBinding(Activity activity, int requestCode, String mobile) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(requestCode), mobile}, null, quickRedirect, true, 3068, new Class[]{Activity.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(requestCode), mobile}, null, quickRedirect, true, 3068, new Class[]{Activity.class, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        ((IntentBuilder.Builder) null).with(activity).target(MobileActivity.class).extra("flow_type", 2).extra("mobile", mobile).requestCode(requestCode).start();
    }

    /**
     * Differs from startMobileBinding only in flow_type, 1 here against 2 there. Both pass the
     * number and the caller's request code to MobileActivity.
     */
    public static void startMobileUnbinding(Activity activity, int requestCode, String mobile) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(requestCode), mobile}, null, quickRedirect, true, 3069, new Class[]{Activity.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(requestCode), mobile}, null, quickRedirect, true, 3069, new Class[]{Activity.class, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        ((IntentBuilder.Builder) null).with(activity).target(MobileActivity.class).extra("flow_type", 1).extra("mobile", mobile).requestCode(requestCode).start();
    }

    public static void startMobileVerification(Activity activity, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(requestCode)}, null, quickRedirect, true, 3070, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(requestCode)}, null, quickRedirect, true, 3070, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        ((IntentBuilder.Builder) null).with(activity).target(MobileActivity.class).extra("flow_type", 4).requestCode(requestCode).start();
    }

    /**
     * Differs from startMobileVerification only in flow_type, 5 against 4, and neither passes a
     * mobile extra. BindRequestDialog calls the verification one with request code 7011.
     */
    public static void startMobileRebind(Activity activity, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(requestCode)}, null, quickRedirect, true, 3071, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(requestCode)}, null, quickRedirect, true, 3071, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        ((IntentBuilder.Builder) null).with(activity).target(MobileActivity.class).extra("flow_type", 5).requestCode(requestCode).start();
    }

    public static void runWithHandler(Activity activity, WeakHandler handler) {
        if (PatchProxy.isSupport(new Object[]{activity, handler}, null, quickRedirect, true, 3072, new Class[]{Activity.class, WeakHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, handler}, null, quickRedirect, true, 3072, new Class[]{Activity.class, WeakHandler.class}, Void.TYPE);
            return;
        }
        // The caller's handler is not given to MobileMessage directly. A new WeakHandler around a
        // MessageForwarder receives MobileMessage's reply and re-sends it to that handler as 1019
        // or 1020.
        MobileMessage messager = new MobileMessage(activity);
        messager.start(new WeakHandler(new MessageForwarder(handler)));
    }

    public static void runWithCallbacks(Activity activity, Runnable successTask, Runnable failureTask) {
        if (PatchProxy.isSupport(new Object[]{activity, successTask, failureTask}, null, quickRedirect, true, 3073, new Class[]{Activity.class, Runnable.class, Runnable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, successTask, failureTask}, null, quickRedirect, true, 3073, new Class[]{Activity.class, Runnable.class, Runnable.class}, Void.TYPE);
            return;
        }
        // Both runnables travel together in one CallbackPair, and CodeVerifyFlow decides which of
        // them runs.
        new CodeVerifyFlow(activity).execute(new CodeVerifyFlow.CallbackPair(successTask, failureTask));
    }

    /**
     * Unlike the other MobileActivity starters, this one sets no request code; it uses flow_type
     * 7.
     */
    public static void startMobileVerifyFlow(Activity activity, String mobile) {
        if (PatchProxy.isSupport(new Object[]{activity, mobile}, null, quickRedirect, true, 3074, new Class[]{Activity.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, mobile}, null, quickRedirect, true, 3074, new Class[]{Activity.class, String.class}, Void.TYPE);
            return;
        }
        ((IntentBuilder.Builder) null).with(activity).target(MobileActivity.class).extra("mobile", mobile).extra("flow_type", 7).start();
    }

    public static void runMobileTask(Activity activity, String mobile, int taskId) {
        if (PatchProxy.isSupport(new Object[]{activity, mobile, new Integer(taskId)}, null, quickRedirect, true, 3075, new Class[]{Activity.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, mobile, new Integer(taskId)}, null, quickRedirect, true, 3075, new Class[]{Activity.class, String.class, Integer.TYPE}, Void.TYPE);
        } else {
            // The number and taskId are packed into one FlowArgs and passed to a fresh
            // MobileAuthFlow, so each call runs its own flow instance.
            new MobileAuthFlow(activity).execute(new MobileAuthFlow.FlowArgs(mobile, taskId));
        }
    }

    public static void showChangePasswordDialog(Activity activity, String mobile) {
        if (PatchProxy.isSupport(new Object[]{activity, mobile}, null, quickRedirect, true, 3076, new Class[]{Activity.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, mobile}, null, quickRedirect, true, 3076, new Class[]{Activity.class, String.class}, Void.TYPE);
            return;
        }
        // One listener serves both buttons and tells them apart by the button value. The message
        // puts the number into the change_password_confirm string.
        ChangePasswordListener listener = new ChangePasswordListener(activity, mobile);
        ThemeConfig.getThemedAlertDlgBuilder(activity).setTitle(R.string.change_password).setMessage(activity.getString(R.string.change_password_confirm, new Object[]{mobile})).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, listener).show();
    }

    static void requestChangePassword(Activity activity, String mobile) {
        if (PatchProxy.isSupport(new Object[]{activity, mobile}, null, quickRedirect, true, 3077, new Class[]{Activity.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, mobile}, null, quickRedirect, true, 3077, new Class[]{Activity.class, String.class}, Void.TYPE);
        } else {
            // Reached from the positive button of showChangePasswordDialog, and a new PhoneSmsFlow
            // is run with the number each time.
            new PhoneSmsFlow(activity).execute(mobile);
        }
    }

    /**
     * onComplete is an AccountData.UserInfo and becomes the obj of the 1001 message registered
     * below.
     */
    public static void startEditProfile(Activity activity, AccountData.UserInfo onComplete) {
        if (PatchProxy.isSupport(new Object[]{activity, onComplete}, null, quickRedirect, true, 3078, new Class[]{Activity.class, AccountData.UserInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, onComplete}, null, quickRedirect, true, 3078, new Class[]{Activity.class, AccountData.UserInfo.class}, Void.TYPE);
            return;
        }
        // Message 1001 carries the callback to the account manager on the main looper.
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 1001, onComplete);
        // The message is only registered with the account manager, not sent. This is done before
        // EssayAccountActivity opens with request code 2.
        AccountManager.getInstance().addCallbackMessage(msg);
        ((IntentBuilder.Builder) null).with(activity).target(EssayAccountActivity.class).requestCode(2).start();
    }

    /**
     * Signs in the user a mobile login answered with: the account manager takes the user as message
     * 1001 (as a user-info answer), and tells its listeners.
     */
    public static void handleLogin(AccountData.UserInfo userInfo) {
        // A null user ends the call here, so the account manager never receives a 1001 message
        // without a user from this method.
        if (userInfo == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 1001;
        msg.obj = userInfo;
        // The message has no target and is handed straight to handleMessage, so it is processed at
        // once on the caller's thread rather than queued.
        AccountManager.getInstance().handleMessage(msg);
    }

    /**
     * Like handleLogin, this passes the message straight to handleMessage rather than queuing it,
     * but here the message also carries a handler for the current looper.
     */
    public static void postMessage(AccountData.UserInfo onComplete) {
        if (PatchProxy.isSupport(new Object[]{onComplete}, null, quickRedirect, true, 3079, new Class[]{AccountData.UserInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{onComplete}, null, quickRedirect, true, 3079, new Class[]{AccountData.UserInfo.class}, Void.TYPE);
            return;
        }
        // The SMS sign-in's user goes to the account manager as message 1001 (as ResetPasswordFragment
        // hands its user), on the calling thread's looper, so it must be called from a thread that has one.
        AccountManager.getInstance().handleMessage(Message.obtain(new Handler(Looper.myLooper()), 1001, onComplete));
    }

    public static void refreshUserInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, quickRedirect, true, 3080, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, quickRedirect, true, 3080, new Class[]{Context.class}, Void.TYPE);
        } else {
            AccountManager.getInstance().refreshUserInfo(context);
        }
    }

    /**
     * Returns true when it opened the login screen or the bind dialog, and false when it showed
     * nothing.
     */
    public static boolean checkMobileBound(Context context, String from) {
        if (PatchProxy.isSupport(new Object[]{context, from}, null, quickRedirect, true, 3081, new Class[]{Context.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, from}, null, quickRedirect, true, 3081, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue();
        } else if (!(context instanceof Activity)) {
            return false;
        } else {
            Activity activity = (Activity) context;
            // A logged-out user always gets the login screen, with from passed on as an extra, and
            // the call returns true.
            if (!AccountManager.getInstance().isLogin()) {
                ((IntentBuilder.Builder) null).with(activity).extra("from", from).target(EssayLoginActivity.class).start();
            } else if (!BaseAppData.inst().isForceBindMobileEnabled() || AccountManager.getInstance().isPlatformBound("mobile") || !TextUtils.isEmpty(AccountManager.getInstance().getBoundMobile())) {
                // Reached when a logged-in user needs no prompt: force-binding is off, the mobile
                // platform is bound, or the bound number is non-empty. With force-binding on, no
                // mobile platform and an empty number, the else branch shows the dialog instead.
                return false;
            } else {
                // The show event is logged before the dialog opens, and it pairs with the bind and
                // cancel events that the dialog's buttons record.
                EventTracker.getInstance().onEvent(context, "login_bind_popup", "show");
                new BindRequestDialog(activity).show();
            }
            return true;
        }
    }
}
