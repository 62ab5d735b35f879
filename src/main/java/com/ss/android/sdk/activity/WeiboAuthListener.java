/*
 * Passes Weibo authorization results to AuthorizeActivity unless isDestroyed2 reports true; both
 * failure callbacks end in onAuthFailed.
 */
package com.ss.android.sdk.activity;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.auth.c;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthListener
  implements c
{
  final AuthorizeActivity activity;

  WeiboAuthListener(AuthorizeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void a()
  {
    if (activity.isDestroyed2())
      return;
    activity.onAuthFailed();
  }

  @Override
  public void a(Bundle bundle)
  {
    if (activity.isDestroyed2())
      return;
    // c(), d() / 1000 and b() fill onAuthSuccess in the order SinaAuthListener uses for uid,
    // expires and token; for example, a d() of 7200000 is sent as "7200".
    b accessToken = b.a(bundle);
    // expiry time is passed on in seconds
    activity.onAuthSuccess(accessToken.c(), String.valueOf(accessToken.d() / 1000L), accessToken.b());
  }

  @Override
  public void a(WeiboException exception)
  {
    if (activity.isDestroyed2())
      return;
    activity.onAuthFailed();
  }
}
