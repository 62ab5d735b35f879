/*
 * Closes the host activity when a download dialog opened by handleDownload is dismissed, but only
 * if the fragment's finishOnDismiss is set, keepOpen is false, and the activity is not already
 * finishing. The flags are read at dismiss time, and show and cancel do nothing.
 */
package com.ss.android.essay.module.web;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.sdk.app.DialogStateListener;

public class DialogDismissListener
  implements DialogStateListener
{
  final BrowserDownloadFragment fragment;
  final Activity activity;

  DialogDismissListener(BrowserDownloadFragment fragment, Activity activity)
  {
    this.fragment = fragment;
    this.activity = activity;
  }

  @Override
  public void onShow(DialogInterface dialog)
  {
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    if ((this.fragment.finishOnDismiss) && (!this.fragment.keepOpen) && (!this.activity.isFinishing()))
      this.activity.finish();
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
  }
}
