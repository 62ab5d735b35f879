package com.ss.android.newmedia.appbase.dialog;

/**
 * The answer to the dialog that asks before an ad's app is downloaded.
 */
public interface DownloadConfirmCallback {

    void onConfirm();

    void onDeny();

    void onDialogCancel();
}
