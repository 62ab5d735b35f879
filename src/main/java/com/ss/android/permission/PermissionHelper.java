/*
 * Entry point for permission requests: with or newRequest builds a RequestBuilder, whose request
 * methods pick MarshmallowPermissionRequester on API 23+ or LegacyPermissionRequester below it and
 * pass along the builder's panels and runnables. ImmediateHandler is the default rationale panel
 * and accepts without any dialog. BaseDialogHandler shows an alert whose buttons and Back key feed
 * a PermissionListener, and it keeps PermissionUtils' busy flag in step with the dialog.
 * NeverAskDialogHandler, built on it, is the default settings-prompt panel.
 */
package com.ss.android.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.permission.callback.PermissionCallback;
import com.ss.android.permission.callback.PermissionListener;
import com.ss.android.permission.callback.TipsPanel;

public class PermissionHelper {

    public static RequestBuilder newRequest(Activity activity) {
        return new RequestBuilder(activity);
    }

    public static RequestBuilder with(Activity activity) {
        return newRequest(activity);
    }

    /**
     * The listener's accept action runs before busy is set true, and nothing here resets it to
     * false.
     */
    public static class ImmediateHandler implements TipsPanel {

        @Override
        public void show(Activity activity, PermissionListener listener, String[] permissions, String[] ungranted) {
            listener.onAccept();
            PermissionUtils.setBusy(true);
        }
    }

    public abstract static class BaseDialogHandler implements TipsPanel {

        @Override
        final public void show(Activity activity, final PermissionListener listener, String[] permissions, String[] ungranted) {
            // The positive button calls onAccept, then the onCancelled hook. The negative button
            // and Back both cancel the dialog, which reaches the cancel listener and so onDeny and
            // onDismissed.
            new AlertDialog.Builder(activity).setTitle(getTitle(activity, permissions))
                    .setMessage(getMessage(activity, permissions)).setPositiveButton(getPositiveLabel(activity), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onAccept();
                    onCancelled();

                    PermissionUtils.setBusy(false);
                }
            }).setNegativeButton(getNegativeLabel(activity), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    PermissionUtils.setBusy(false);
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean eventHandled = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.cancel();
                            PermissionUtils.setBusy(false);
                        }
                        // Back key-down is consumed as well, so default back handling never runs;
                        // only key-up acts.
                        eventHandled = true;
                    }
                    return eventHandled;
                }
            }).setCancelable(false).setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            listener.onDeny();
                            onDismissed();

                            PermissionUtils.setBusy(false);
                        }
                    }).show();

            // busy turns true after show() returns, and onAccepted runs right after showing,
            // before any button is pressed; the click and cancel handlers set busy back to false.
            PermissionUtils.setBusy(true);
            onAccepted();
        }

        /**
         * Subclass hooks, empty by default: onAccepted after the dialog is shown, onCancelled
         * after a positive click, onDismissed after cancellation.
         */
        public void onAccepted() {
        }

        public void onCancelled() {
        }

        public void onDismissed() {
        }

        protected String getPositiveLabel(Activity activity) {
            return activity.getString(R.string.ok);
        }

        protected String getNegativeLabel(Activity activity) {
            return activity.getString(R.string.cancel);
        }

        protected abstract String getTitle(Activity activity, String... permissions);

        protected abstract String getMessage(Activity activity, String... permissions);
    }

    public static class NeverAskDialogHandler extends BaseDialogHandler {

        @Override
        protected String getTitle(Activity activity, String... permissions) {
            return activity.getString(R.string.permissions_dialog_title);
        }

        @Override
        protected String getMessage(Activity activity, String... permissions) {
            // The message is filled with the de-duplicated, comma-joined group labels of the
            // requested permissions.
            return activity.getString(R.string.permissions_dialog_neverask_message, PermissionUtils.getPermissionLabels(activity, permissions));
        }

        @Override
        protected String getPositiveLabel(Activity activity) {
            return activity.getString(R.string.setting);
        }


    }

    public static class RequestBuilder {
        /**
         * Defaults: the rationale panel accepts at once, the settings prompt asks through
         * NeverAskDialogHandler, and both runnables do nothing. The fields are package-visible, so
         * they can be replaced before a request is made.
         */
        TipsPanel grantedHandler = new ImmediateHandler();
        TipsPanel deniedHandler = new NeverAskDialogHandler();

        Runnable grantedCallback = new Runnable() {
            @Override
            public void run() {

            }
        };

        Runnable deniedCallback = new Runnable() {
            @Override
            public void run() {

            }
        };
        Activity activity;

        public RequestBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * request and requestWithRationale take the rationale path, while requestWithSettings
         * (skipRationale true) opens settings directly on API 23+. On older releases all three
         * only check the current grants.
         */
        public void request(PermissionCallback callback, String... permissions) {
            dispatch(false, false, callback, permissions);
        }

        public void requestWithRationale(boolean skipSettings, PermissionCallback callback, String... permissions) {
            dispatch(false, skipSettings, callback, permissions);
        }

        private void dispatch(boolean skipRationale, boolean skipSettings, PermissionCallback callback, String... permissions) {
            // A null activity drops the request without any callback.
            if (activity == null) {
                return;
            }
            PermissionRequester permissionRequester;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionRequester = new MarshmallowPermissionRequester(activity);
            } else {
                permissionRequester = new LegacyPermissionRequester(activity);
            }
            if (permissionRequester != null) {
                permissionRequester.requestPermissions(skipRationale, skipSettings, callback,
                        grantedCallback, grantedHandler, deniedHandler, deniedCallback, permissions);
            } else if (callback != null) {
                callback.onDenied(permissions);
            }
        }

        public void requestWithSettings(PermissionCallback callback, String... permissions) {
            dispatch(true, false, callback, permissions);
        }

    }
}
