/*
 * Handles a JS bridge call that checks for an app update and reports the outcome in dialogs.
 * checkUpdate shows an immediate tip if a download is already running or the network is down.
 * Otherwise it shows a non-cancelable checking dialog and starts a JsonCommonParams task that
 * queries the UpdateService. The task posts a result code to the WeakHandler, and handleMsg
 * dismisses the checking dialog and shows the matching result. The updater field is shared:
 * checkUpdate sets it, and handleMsg and the update button's listener read it.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.web.jsbridge.JsBridgeMethod;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.mi_update.UpdateService;
import com.bytedance.ies.sm.ServiceLocator;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CheckUpdateMethod implements WeakHandler.HandlerCallback, JsBridgeMethod {
    /**
     * Held weakly so a dismissed dialog can be collected. checkUpdate reads it to avoid starting a
     * second check while one is showing, and handleMsg dismisses it.
     */
    protected WeakReference<AlertDialog> checkingDialog = null;
    /**
     * handleMsg dismisses it when it still refers to a dialog.
     */
    protected WeakReference<AlertDialog> updateDialog = null;

    /**
     * Built with this object as callback, so every code sent through it arrives in handleMsg.
     */
    protected final WeakHandler handler = new WeakHandler(this);

    /**
     * Set on each checkUpdate and read later by handleMsg case 3 and the download click listener.
     */
    UpdateService updater;

    private WeakReference<Context> contextRef;

    public CheckUpdateMethod(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void call(JsMessage jsMsg, JSONObject params) throws Exception {
        checkUpdate();
    }

    public void checkUpdate(){
        if(this.contextRef == null)
            return;

        Context context = contextRef.get();
        if(context == null){
            return;
        }
        updater = ServiceLocator.getService(UpdateService.class);
        // Order matters: a running download wins over a network problem, and a real check is only
        // started when neither applies.
        if(updater.isUpdating()){
            ThemeConfig.getThemedAlertDlgBuilder(context)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.info_downloading)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        }else if (!NetworkUtils.isNetworkAvailable(context)) {
            ThemeConfig.getThemedAlertDlgBuilder(context)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.network_unavailable)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        } else {

            // A check starts only if no checking dialog exists or the previous one is gone or
            // hidden, so repeated calls while it shows do nothing.
            if (checkingDialog == null || checkingDialog.get() == null ||
                    !checkingDialog.get().isShowing()) {
                // Not cancelable, so it stays up until handleMsg dismisses it.
                AlertDialog dialog = ThemeConfig.getThemedAlertDlgBuilder(context)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.checking_update)
                        .setCancelable(false)
                        .show();
                checkingDialog = new WeakReference<AlertDialog>(dialog);
                new JsonCommonParams("CheckVersionUpdate") {
                    @Override
                    public void run() {
                        // Outcome mapping: success with an update gives 3, success without one
                        // gives 2, and failure gives 1 when the network is gone or 2 otherwise.
                        if (updater.checkVersion()) {
                            if (updater.isUpdateAvailable()) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(2);
                            }

                        } else {
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }.start();
            }

        }
    }

    @Override
    public void handleMsg(Message msg) {
        if(this.contextRef == null)
            return;
        Context context = contextRef.get();
        if(context == null){
            return;
        }
        // Dialogs are touched only when the context is an AbsActivity whose view is still valid.
        if(!(context instanceof AbsActivity) || !((AbsActivity)context).isViewValid()){
            return;
        }
        AlertDialog dialog = null;
        if(checkingDialog != null){
            dialog = checkingDialog.get();
        }
        AlertDialog updateDlg = null;
        if(updateDialog != null){
            updateDlg = updateDialog.get();
        }

        // Both earlier dialogs are dismissed first, so only the result dialog remains.
        if(dialog != null){
            dialog.dismiss();
        }
        if(updateDlg != null){
            updateDlg.dismiss();
        }
        // Final copy so the click listener below can use the context.
        final Context dialogContext = context;
        // 1: check failed without network, 2: no newer version, 3: newer version available
        switch (msg.what) {
            case 1:
                ThemeConfig.getThemedAlertDlgBuilder(context)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.network_error)
                        .setPositiveButton(R.string.confirm, null)
                        .show();
                break;
            case 2:
                ThemeConfig.getThemedAlertDlgBuilder(context)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.no_update_version)
                        .setPositiveButton(R.string.confirm, null)
                        .show();
                break;
            case 3:
                if (updater == null) {
                    return;
                }
                if (context == null) {
                    return;
                }
                // Availability is checked here and again at click time, so an update that vanished
                // in between opens no dialog or starts no download.
                if (!updater.isUpdateAvailable()) {
                    return;
                }
                DialogInterface.OnClickListener dlgCallback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (updater.isUpdateAvailable()) {
                            EventTracker.getInstance().onEvent(dialogContext,"more_tab","update_version_confirm");
                            updater.startDownload(dialogContext);
                        }
                    }
                };
                AlertDialog.Builder builder  = ThemeConfig.getThemedAlertDlgBuilder(context);
                builder.setTitle(R.string.update_info)
                        .setMessage(updater.getUpdateMessage())
                        .setPositiveButton(R.string.label_update,dlgCallback)
                        .setNegativeButton(R.string.ssl_cancel,null);
                // The negative button has no listener, so it only closes the dialog.
                builder.show();
                break;
        }
    }
}
