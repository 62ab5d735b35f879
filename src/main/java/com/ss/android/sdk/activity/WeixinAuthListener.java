/*
 * Receives WeixinAuthHelper's auth result for WXEntryActivity and skips it once the activity
 * reports destroyed. An error just finishes the activity; success logs in through AccountManager
 * with the code under "weixin".
 */
package com.ss.android.sdk.activity;

import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.weixin.WeixinAuthHelper;

public class WeixinAuthListener
  implements WeixinAuthHelper.AuthCallback
{
  final WXEntryActivity activity;

  WeixinAuthListener(WXEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onError(int errorCode, String msg)
  {
    if (this.activity.isDestroyed2())
      return;
    activity.finish();
  }

  @Override
  public void onSuccess(String code)
  {
    if (activity.isDestroyed2())
      return;
    AccountManager.getInstance().loginWithAuthCode(activity, "weixin", code);
  }
}
